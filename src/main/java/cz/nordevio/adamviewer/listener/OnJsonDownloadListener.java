package cz.nordevio.adamviewer.listener;

import cz.nordevio.adamviewer.model.MobileApps;

/**
 * Callbacks of the app data download: the parsed model (null when there is none), or an error text.
 */
public interface OnJsonDownloadListener {
    void onJsonDownload(MobileApps mobileApps);
    void onErrorDownload(String error);
}
