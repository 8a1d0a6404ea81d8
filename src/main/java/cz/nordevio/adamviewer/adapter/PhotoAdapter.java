/*
 * Shows content items as a grid of square, centre-cropped images. A recycled view is reused when
 * one is passed in; otherwise a new SquaredImageView is created. Content whose whole chain down to
 * the medium image URL is non-null loads through Picasso. Any missing link cancels pending loads
 * for that view and shows the no-picture drawable.
 */
package cz.nordevio.adamviewer.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.base.BaseFragmentActivity;
import cz.nordevio.adamviewer.base.BaseListAdapter;
import cz.nordevio.adamviewer.component.SquaredImageView;
import cz.nordevio.adamviewer.model.Content;

public class PhotoAdapter extends BaseListAdapter<Content> {
    public static final String TAG = "PhotoAdapter";

    public PhotoAdapter(BaseFragmentActivity activity) {
        super(activity);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SquaredImageView view2;
        // The cast in the else branch relies on the recycled view being a SquaredImageView that
        // this adapter created earlier.
        if (view == null) {
            view2 = new SquaredImageView(getContext());
            view2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            view2 = (SquaredImageView) view;
        }

        Content content = getItem(i);

        if (content != null && content.getImage() != null && content.getImage().getMedium() != null && content.getImage().getMedium().getUrl() != null) {
            Picasso.get()
                    .load(content.getImage().getMedium().getUrl())
                    .into(view2);

        } else {
            // Cancelling first stops an earlier load for this recycled view from replacing the
            // placeholder when it finishes.
            Picasso.get().cancelRequest(view2);
            view2.setImageResource(R.drawable.no_picture_available);
        }


        return view2;
    }
}
