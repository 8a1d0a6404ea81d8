/*
 * Lists push messages, each row showing the text, the date and a delete icon, and recycles rows
 * through a tagged holder. Tapping the delete icon calls the DeleteListener's onItemClick with a
 * null parent, the icon view, the row position and its item id. remove only takes a message out of
 * the base class's data list and does not itself call notifyDataSetChanged.
 */
package cz.nordevio.adamviewer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.base.BaseListAdapter;
import cz.nordevio.adamviewer.fragment.dialog.PushMessageDialogFragment;
import cz.nordevio.adamviewer.model.PushMessage;

public class PushListAdapter extends BaseListAdapter<PushMessage> {
    public static final String TAG = "PushListAdapter";
    private PushMessageDialogFragment.DeleteListener mListener;


    public PushListAdapter(Context context, PushMessageDialogFragment.DeleteListener listener) {
        super(context);
        mListener = listener;
    }


    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View v = view;

        // A row is inflated and given a holder tag only when no recycled view is passed in.
        if (v == null) {
            v = getInflater().inflate(R.layout.item_push_list, null);
            ViewHolder holder = new ViewHolder();  /** Creating a ViewHolder to store references to the child views. */
            holder.date = (TextView) v.findViewById(R.id.push_date);
            holder.text = (TextView) v.findViewById(R.id.push_text);
            holder.delete = (ImageView) v.findViewById(R.id.push_delete);

            v.setTag(holder);

        }

        ViewHolder holder = (ViewHolder) v.getTag();

        PushMessage pushMessage = getItem(position);

        holder.text.setText(pushMessage.getMessage());
        holder.date.setText(pushMessage.getDate());
        // The click listener is replaced on every bind, so a recycled row reports its current
        // position rather than the one it was first built for.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onItemClick(null, view, position, getItemId(position));
            }
        });

        return v;
    }

    public void remove(PushMessage object) {
        // List.remove(Object) drops only the first element equal to the given message.
        getData().remove(object);
    }


    private static class ViewHolder {
        TextView date;
        TextView text;
        ImageView delete;
    }

}
