/*
 * Keeps the client's log-in or password-reset values in the inherited params map under the keys
 * below. The constructor puts the push token in, so every log-in request carries it.
 */
package cz.nordevio.adamviewer.model;

import java.util.HashMap;

/**
 * Client log-in (email, password and the device's push token) or password reset (email only).
 */
public class ClientLoginRequest extends FormRequest {

    public static final String EMAIL_KEY = "email";
    public static final String PASSWORD_KEY = "password";
    public static final String PUSH_TOKEN_KEY = "push_token";

    public ClientLoginRequest(String regId) {
        getParams().put(PUSH_TOKEN_KEY, regId);
    }

    public String getEmail() {
        return getParams().get(EMAIL_KEY);
    }

    public void setEmail(String email) {
        getParams().put(EMAIL_KEY, email);
    }

    public String getPassword() {
        return getParams().get(PASSWORD_KEY);
    }

    public void setPassword(String password) {
        getParams().put(PASSWORD_KEY, password);
    }

    /**
     * Builds a fresh map holding only the email, so a reset posts neither the password nor the
     * push token.
     */
    public HashMap<String, String> getResetParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put(EMAIL_KEY, getEmail());
        return params;
    }
}
