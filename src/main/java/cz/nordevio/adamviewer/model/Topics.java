/*
 * Wraps a list of user notification topics for Gson, which maps the field to the
 * "notificationTopic" key. The fixed serialVersionUID keeps Java serialization compatible across
 * class changes.
 */
package cz.nordevio.adamviewer.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Topics implements Serializable {

    private static final long serialVersionUID = -4599493415795077159L;
    @SerializedName("notificationTopic")
    @Expose
    private List<UserTopic> notificationTopic = null;

    public Topics() {
    }

    public Topics(List<UserTopic> notificationTopic) {
        this.notificationTopic = notificationTopic;
    }

    public List<UserTopic> getNotificationTopic() {
        return notificationTopic;
    }

    public void setNotificationTopic(List<UserTopic> notificationTopic) {
        this.notificationTopic = notificationTopic;
    }
}
