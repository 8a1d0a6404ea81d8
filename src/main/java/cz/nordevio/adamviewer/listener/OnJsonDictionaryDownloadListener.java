package cz.nordevio.adamviewer.listener;

import cz.nordevio.adamviewer.model.Vocabulary;

/**
 * Callbacks of the dictionary download: the parsed vocabulary, or an error text.
 */
public interface OnJsonDictionaryDownloadListener {
    void onJsonDownload(Vocabulary vocabulary);
    void onErrorDownload(String error);
}
