/*
 * Lists vouchers below a header row that shows rules text taken from the stored vocabulary.
 * Position 0 is the header, and every later position p maps to voucher p - 1, in getCount, getItem
 * and getView alike. getView inflates a new view on each call and reads the vocabulary from
 * preferences each time to fill the header text and each voucher's repeat label.
 */
package cz.nordevio.adamviewer.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.base.BaseFragmentActivity;
import cz.nordevio.adamviewer.model.Vocabulary;
import cz.nordevio.adamviewer.model.Voucher;
import cz.nordevio.adamviewer.util.Utils;

import java.util.List;

public class VoucherListAdapter extends BaseAdapter {

    public static final String TAG = VoucherListAdapter.class.getSimpleName();

    List<Voucher> cards;

    public VoucherListAdapter(BaseFragmentActivity activity, List<Voucher> cards) {
        this.cards = cards;
    }

    @Override
    public int getCount() {
        // The extra slot is for the header, so an empty voucher list still gives one row.
        int size = cards.size()+1;
        return size;
    }

    @Override
    public Object getItem(int position) {
        // The header row has no data item, so any position 0 or below returns null. For example,
        // position 3 returns voucher index 2.
        if(position <= 0) return null;
        else{
            return cards.get(position - 1);
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View covertView, ViewGroup container) {

        Context context = container.getContext();
        Vocabulary dictionary = Vocabulary.getFromPreferences(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v;
        // No convertView is reused. Each call inflates either a voucher row or the header, since
        // the two layouts differ.
        if(position > 0) {

            v = inflater.inflate(cz.nordevio.adamviewer.R.layout.item_voucher, null);

            ViewHolder holder = new ViewHolder(v);

            Voucher voucher = cards.get(position - 1);

            // Vouchers without an image leave the image view as inflated. Otherwise the medium
            // image URL goes through Utils.urlFormater before Picasso loads it.
            if(voucher.getImage()!=null) {
                String urlFormated = Utils.urlFormater(voucher.getImage().getMedium().getUrl());
                Picasso.get()
                        .load(urlFormated)
                        .into(holder.image);
            }

            holder.title.setText(voucher.getName());
            holder.subtitle.setText(voucher.getSubtitle());
            holder.expiration.setText(voucher.getExpirationStr());
            // The repeat label comes from the vocabulary, using one key for repeatable vouchers
            // and another for single-use ones.
            if (voucher.isRepeat()) {
                holder.repeat.setText(dictionary.get("client_voucher_repeat"));
            } else {
                holder.repeat.setText(dictionary.get("client_voucher_only_once"));
            }

        }else{
            v = inflater.inflate(R.layout.voucher_adapter_header_view_layout, null);
            TextView header_text = (TextView) v.findViewById(R.id.voucher_main_rules_textview);
            String htmlText = dictionary.get("client_voucher_main_rules");
            // The rules text is stored as HTML, so it is parsed with Html.fromHtml before display.
            header_text.setText(Html.fromHtml(htmlText));
        }

        return v;
    }

    private static class ViewHolder {
        ImageView image;
        TextView title, subtitle, repeat, expiration;

        public ViewHolder(View item) {
            image = (ImageView) item.findViewById(R.id.image);
            expiration = (TextView) item.findViewById(R.id.expiration);
            subtitle = (TextView) item.findViewById(R.id.subtitle);
            repeat = (TextView) item.findViewById(R.id.repeat);
            title = (TextView) item.findViewById(R.id.title);
        }
    }
}
