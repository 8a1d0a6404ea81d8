package eu.sollatix.sdk.api;

import java.util.List;

public class ConfigResponse {

    /**
     * Proximity UUIDs of the app's regions, in the scanner's form (lower case, with hyphens).
     */
    private List<String> uuids;

    public List<String> getUuids() {
        return uuids;
    }
}
