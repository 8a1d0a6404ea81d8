package cz.nordevio.adamviewer.listener;

/**
 * Callbacks of a client request (login, password reset): the response, or an error message.
 */
public interface OnRequestListener<T> {
    void onRequestSuccess(T response);
    void onRequestError(String message);
}
