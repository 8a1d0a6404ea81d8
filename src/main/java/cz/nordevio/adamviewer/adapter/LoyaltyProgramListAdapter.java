/*
 * Supplies a fixed two-entry list to an Android list widget. getCount and getItem both read the
 * same in-code array, so the row count and the row values always stay in step. getView inflates
 * the voucher item layout anew on each call instead of reusing convertView.
 */
package cz.nordevio.adamviewer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.base.BaseFragmentActivity;
import cz.nordevio.adamviewer.model.Vocabulary;

public class LoyaltyProgramListAdapter extends BaseAdapter {
    public static final String TAG = LoyaltyProgramListAdapter.class.getSimpleName();

    /**
     * The row values in display order: position 0 gives "Loyalty Card" and position 1 gives
     * "Vouchers".
     */
    String[] items = { "Loyalty Card", "Vouchers" };

    public LoyaltyProgramListAdapter(BaseFragmentActivity activity) {
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        Vocabulary vocabulary = Vocabulary.getFromPreferences(context);
        // A new row is inflated on every call, and the passed-in convertView is not reused.
        View vi = LayoutInflater.from(context).inflate(R.layout.item_voucher, null);
        ViewHolder holder = new ViewHolder(vi);

        return vi;
    }

    /**
     * Looks up five child views of an inflated row by id once, so later code can reach them
     * without searching the view tree again.
     */
    private static class ViewHolder {
        ImageView image;
        TextView expiration;
        TextView subtitle;
        TextView repeat;
        TextView title;

        public ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.image);
            expiration = (TextView) view.findViewById(R.id.expiration);
            subtitle = (TextView) view.findViewById(R.id.subtitle);
            repeat = (TextView) view.findViewById(R.id.repeat);
            title = (TextView) view.findViewById(R.id.title);
        }
    }
}
