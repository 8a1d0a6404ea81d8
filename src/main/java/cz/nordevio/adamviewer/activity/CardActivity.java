/*
 * Shows a loyalty card detail screen by placing LoyaltyCardDetailFragment for the card position
 * given in the intent. It always reports RESULT_OK to the caller when it finishes.
 */
package cz.nordevio.adamviewer.activity;

import android.content.Intent;
import android.os.Bundle;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.base.BaseFragmentActivity;
import cz.nordevio.adamviewer.fragment.LoyaltyCardDetailFragment;

public class CardActivity extends BaseFragmentActivity {

    /**
     * Callers must use this exact key, spelling included, for the card position extra.
     */
    public static final String KEY_CARD_POSSITION = "key_card_possition";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);

        // If the extra is missing, position 0 is used.
        replaceFragment(LoyaltyCardDetailFragment.newInstance(getIntent().getIntExtra(KEY_CARD_POSSITION, 0)), LoyaltyCardDetailFragment.TAG, false);
    }

    @Override
    public void finish() {
        // Set before super.finish, so the caller receives RESULT_OK however the screen is
        // closed.
        setResult(RESULT_OK, new Intent());
        super.finish();
    }
}
