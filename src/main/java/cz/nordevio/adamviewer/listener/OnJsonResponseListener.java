package cz.nordevio.adamviewer.listener;

import com.android.volley.VolleyError;

/**
 * Callbacks of a server request: the parsed response, or the Volley error.
 */
public interface OnJsonResponseListener<T> {
    void onResponse(T response);
    void onVolleyError(VolleyError error);
}
