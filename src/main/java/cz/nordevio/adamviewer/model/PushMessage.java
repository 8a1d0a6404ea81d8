package cz.nordevio.adamviewer.model;

import java.io.Serializable;

/**
 * A received push message as kept in the inbox file.
 */
public class PushMessage implements Serializable {

    private String date;
    private String message;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
