/*
 * Shows each icon as a square image loaded by Picasso and tinted with the secondary font color
 * once the load succeeds. Each entry is a String array whose element at index 1 is the image URL.
 * The row count comes from the list given to the ArrayAdapter constructor, while getView reads the
 * separate icons field set by setIconData.
 */
package cz.nordevio.adamviewer.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.component.SquaredImageView;

import java.util.List;

public class IconPickerAdapter extends ArrayAdapter<String[]> {


    public static final String TAG = IconPickerAdapter.class.getSimpleName();

    List<String[]> icons;

    public IconPickerAdapter(Context context, int resource, List<String[]> icons) {
        super(context, resource, icons);
    }

    public void setIconData(List<String[]> icons) {
        this.icons = icons;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {

         // The recycled view is reused as a SquaredImageView. A new one with center-crop scaling
         // is made only when there is nothing to recycle.
         SquaredImageView squaredImageView = (SquaredImageView) view;
        if (squaredImageView == null) {
            squaredImageView = new SquaredImageView(getContext());
            squaredImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        Log.d("test", "icons size " + (icons != null ? icons.size() : 0));
        // With no icons list or a null entry, any pending load into the view is cancelled and a
        // placeholder is shown. The cancel keeps an earlier load for a recycled view from
        // replacing the placeholder later.
        if(icons != null && icons.get(position) != null) {
            Log.d("test", "icon url " + icons.get(position)[1]);

            // A final reference so the callback can reach the view after the load completes.
            final SquaredImageView finalSquaredImageView = squaredImageView;
            Picasso.get()
                    .load(icons.get(position)[1])
                    .into(squaredImageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            // Tint the loaded icon with the secondary font color
                            PorterDuffColorFilter colorFilter
                                    = new PorterDuffColorFilter(
                                            App.getInstance().getMobileApps().getConfig().getColorSchema().getFontSecondaryInt(),
                                            PorterDuff.Mode.SRC_ATOP);

                            // SRC_ATOP keeps the image's alpha and replaces its colors, so the
                            // icon keeps its shape but takes the theme color. A failed load gets
                            // no tint.
                            finalSquaredImageView.getDrawable().setColorFilter(colorFilter);
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
        } else {
            Picasso.get().cancelRequest(squaredImageView);
            squaredImageView.setImageResource(R.drawable.no_picture_available);
        }


        return squaredImageView;


    }
}
