/*
 * Describes one analytics event: a name, a creation time kept as an ISO 8601 string, and a list of
 * name/value parameters built up through chained addParam calls. Timestamps cross this API as long
 * values and are converted through ISO8601 on each get and set.
 */
package eu.sollatix.sdk.analytics;

import eu.sollatix.sdk.tools.ISO8601;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class LimeAnalyticsEvent {

    public static final String PARAM_BEACON_ID = "beacon";

    public static final String PARAM_RULE_ID = "content_rule";

    public static final String PARAM_EVENT_TYPE = "event_type";

    public static final String PARAM_UUID = "uuid";

    public static final String PARAM_MINOR = "minor";

    public static final String PARAM_MAJOR = "major";

    public static final String NAME_BEACON_FOUND = "beacon_found";

    public static final String NAME_BEACON_LOST = "beacon_lost";

    public static final String NAME_CONTENT_ADDED = "content_added";

    public static final String NAME_CONTENT_DROPPED = "content_dropped";

    public static final String NAME_NOTIFICATION_SHOWN = "notification_shown";

    public static final String NAME_NOTIFICATION_OPENED = "notification_opened";

    public static class Param {
        private String name;
        private String value;

        /**
         * The value is stored as text through String.valueOf, so a number such as a rule id
         * becomes its decimal string and a null value becomes the string "null".
         */
        public Param(String name, Object value) {
            this.name = name;
            this.value = String.valueOf(value);
        }
    }

    private String name;

    private String time_stamp;

    private List<Param> parameters;

    public LimeAnalyticsEvent(String name) {
        this.name = name;
        this.parameters = new ArrayList<>();
        // Stamped at construction, so the time reflects when the event was created, not when it is
        // later saved or uploaded.
        time_stamp = ISO8601.now();
    }

    public LimeAnalyticsEvent addParam(Param p) {
        parameters.add(p);
        return this;
    }

    public void setParameters(List<Param> parameters) {
        this.parameters = parameters;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Replaces the construction time; the long is turned back into the same ISO 8601 text form
     * that getTimeStamp parses.
     */
    public void setTimeStamp(long timeStamp) {
        this.time_stamp = ISO8601.fromTimestamp(timeStamp);
    }

    public List<Param> getParameters() {
        return parameters;
    }

    public String getName() {
        return name;
    }

    public long getTimeStamp() {
        // A time_stamp that fails to parse yields 0 after its stack trace is printed.
        try {
            return ISO8601.toTimestamp(time_stamp);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
