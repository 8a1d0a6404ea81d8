/*
 * Opens the rule's payload as a URI through an ACTION_VIEW intent, then finishes at once and shows
 * no UI of its own; a failed launch is only printed.
 */
package eu.sollatix.sdk.content;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import eu.sollatix.sdk.data.LimeRule;

public class LimeRedirectActivity extends BaseLimeActivity {

    public static final String TYPE = "application/vnd.lime-redirect";

    @Override
    protected void onRuleAvailable(Bundle savedInstanceState, LimeRule rule) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(rule.getContent().getPayload())));
        } catch (Exception e) {
            e.printStackTrace();
        }

        finish();
    }
}
