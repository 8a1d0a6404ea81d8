/*
 * Reply of the LimeServer.rules call, holding the rules the server returned.
 */
package eu.sollatix.sdk.api;

import eu.sollatix.sdk.data.LimeRule;

import java.util.List;

public class RuleListResponse {

    private List<LimeRule> rules;

    public List<LimeRule> getRules() {
        return rules;
    }
}
