package eu.sollatix.sdk.api;

/**
 * Answer to an analytics upload: {"status": "ok"} when the events were accepted.
 */
public class AnalyticsResponse {

    private String status;

    public boolean isOk() {
        return "ok".equals(status);
    }
}
