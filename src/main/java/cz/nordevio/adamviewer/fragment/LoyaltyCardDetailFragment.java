/*
 * Displays one loyalty card, chosen by its index among the cards of the user object stored Base64
 * in preferences. The index comes from the fragment arguments. When the user, the card list or the
 * indexed card is missing, the barcode field shows the vocabulary "no card" text and the image and
 * rows stay empty.
 */
package cz.nordevio.adamviewer.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.base.BaseFragment;
import cz.nordevio.adamviewer.model.LoyaltyCard;
import cz.nordevio.adamviewer.model.User;
import cz.nordevio.adamviewer.model.Vocabulary;
import cz.nordevio.adamviewer.util.AppPreferences;
import cz.nordevio.adamviewer.util.Utils;

import java.util.List;

/**
 * One loyalty card of the logged user (Pref.USER_DATA): its image, barcode number and rows.
 */
public class LoyaltyCardDetailFragment extends BaseFragment {
    public static final String TAG = "LoyaltyCardDetailFragment";

    private static final String CARD_POSITION_KEY = "cardPosition";

    public static LoyaltyCardDetailFragment newInstance(int cardPosition) {
        LoyaltyCardDetailFragment fragment = new LoyaltyCardDetailFragment();
        Bundle args = new Bundle();
        args.putInt(CARD_POSITION_KEY, cardPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loyalty_card_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView image = (ImageView) view.findViewById(R.id.image);
        TextView barcode = (TextView) view.findViewById(R.id.tv1);
        TextView rows = (TextView) view.findViewById(R.id.tv2);

        // The user is read anew on each view creation, so the card shown matches what is stored at
        // that moment.
        User user = AppPreferences.getObjectBase64Preferences(getActivity(), AppPreferences.Pref.USER_DATA, User.class);
        List<LoyaltyCard> cards = user != null ? user.getLoyaltyCards() : null;
        int position = getArguments().getInt(CARD_POSITION_KEY);

        // An index equal to or past the end falls back to the message; for example, with two
        // cards, position 2 shows the "no card" text.
        if (cards == null || position >= cards.size()) {
            barcode.setText(Vocabulary.getFromPreferences(getActivity()).get(Vocabulary.OTHER_LOYALTY_CARD_NO_CARD_KEY));
            return;
        }

        LoyaltyCard card = cards.get(position);
        // Picasso loads the image asynchronously and sets it on the ImageView when it arrives.
        Picasso.get().load(Utils.urlFormater(card.getImage_url())).into(image);
        barcode.setText(card.getBarcode());
        // The rows are joined with line breaks; for example, ["Gold", "1200 pts"] becomes
        // "Gold\n1200 pts".
        rows.setText(TextUtils.join("\n", card.getRows()));
    }
}
