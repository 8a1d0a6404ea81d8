/*
 * Request body of the LimeServer.postAnalytics call, carrying the app key, the device id and a
 * batch of events.
 */
package eu.sollatix.sdk.api;

import eu.sollatix.sdk.analytics.LimeAnalyticsEvent;

import java.util.List;

public class AnalyticsRequest {
    private String app_key;

    private String device_id;

    private List<LimeAnalyticsEvent> events;

    /**
     * The list reference is stored as given, so any later change to that list also shows up in
     * this request.
     */
    public AnalyticsRequest(String appKey, String deviceId, List<LimeAnalyticsEvent> events) {
        this.app_key = appKey;
        this.device_id = deviceId;
        this.events = events;
    }
}
