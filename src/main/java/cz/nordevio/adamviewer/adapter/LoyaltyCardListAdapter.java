/*
 * Shows one image per loyalty card, loading each from the card's image URL after it passes through
 * Utils.urlFormater. Every getView call inflates a new row, and the card list is kept by reference
 * from the constructor.
 */
package cz.nordevio.adamviewer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.base.BaseFragmentActivity;
import cz.nordevio.adamviewer.model.LoyaltyCard;
import cz.nordevio.adamviewer.util.Utils;

import java.util.List;

/**
 * Loyalty card list adapter
 */

public class LoyaltyCardListAdapter extends BaseAdapter {

    public static final String TAG = LoyaltyCardListAdapter.class.getSimpleName();

    List<LoyaltyCard> cards;

    public LoyaltyCardListAdapter(BaseFragmentActivity context, List<LoyaltyCard> data) {
        // The list is kept by reference, so changes to it show after notifyDataSetChanged.
        cards = data;
    }

    @Override
    public int getCount() {
        // A null list shows as zero rows.
        if (cards != null) {
            return cards.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and convertView is not reused. The holder is not
        // stored as a tag, so it lives only for this call.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loyalty_card_list, null);

        ViewHolder holder = new ViewHolder();
        holder.image = (ImageView) view.findViewById(R.id.image);

        LoyaltyCard itemLoyaltyCard = cards.get(position);

        Picasso.get().load(Utils.urlFormater(itemLoyaltyCard.getImage_url()))
                .into(holder.image);

        return view;
    }

    private static class ViewHolder {
        ImageView image;
    }
}
