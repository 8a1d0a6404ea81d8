package eu.sollatix.sdk;

import eu.sollatix.sdk.data.LimeRule;

import java.util.Set;

/**
 * Gets the rules currently in effect whenever they are updated.
 */
public interface LimeContentRulesListener {

    void onContentRulesChanged(Set<LimeRule> rules);
}
