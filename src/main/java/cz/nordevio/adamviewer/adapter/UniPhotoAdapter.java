/*
 * Shows a grid or list of photos for a UniItem and sizes each image so that the item's number of
 * photos per row fits the screen width. getView inflates a new cell for every position, passes the
 * screen width to setupImageShape, and pads the cell by half the item's margin on each side.
 * setupImageShape picks the Picasso transformation from the item's shape.
 */
package cz.nordevio.adamviewer.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.model.UniImage;
import cz.nordevio.adamviewer.model.UniItem;
import cz.nordevio.adamviewer.util.CircleTransformation;
import cz.nordevio.adamviewer.util.RoundEdgeTransformation;
import cz.nordevio.adamviewer.util.Utils;

import java.util.List;

public class UniPhotoAdapter extends ArrayAdapter<UniImage> {

    public static final String TAG = UniPhotoAdapter.class.getSimpleName();

    List<UniImage> images;
    /**
     * It holds the shape, margin and per-row count that apply to every photo in this adapter.
     */
    UniItem item;

    public UniPhotoAdapter(Context context, int textViewResourceId, List<UniImage> objects, UniItem uniItem) {
        super(context, textViewResourceId, objects);
        images = objects;
        item = uniItem;
    }

    private void setupImageShape(ImageView image, int position, int containerWidth) {
        UniImage ui = getItem(position);
        UniItem.Shape shape = item.getShape();
        // The margin in pixels is halved and doubled with integer division, which drops an odd
        // pixel. For example, width 1080 and a margin of 31 px give 1080 - 15*2 = 1050, and 3 per
        // row give a size of 350.
        int margin = containerWidth - (Utils.dpToPx(item.getMargin()) / 2) * 2;
        int size = margin / item.getNumberItemsInRow();
        String imageUrl = ui.getUrl();
        // Circle, rounded edges and square all resize to a size by size square and center-crop
        // before any transform. Any other shape, including null, loads the image at its natural
        // size.
        if (shape == UniItem.Shape.CIRCLE) {
            Picasso.get()
                    .load(imageUrl)
                    .resize(size, size)
                    .centerCrop()
                    .transform(new CircleTransformation())
                    .into(image);
        } else if (shape == UniItem.Shape.ROUND_EDGES) {
            Picasso.get()
                    .load(imageUrl)
                    .resize(size, size)
                    .centerCrop()
                    .transform(new RoundEdgeTransformation())
                    .into(image);
        } else if (shape == UniItem.Shape.SQUARE) {
            Picasso.get()
                    .load(imageUrl)
                    .resize(size, size)
                    .centerCrop()
                    .into(image);
        } else {
            Picasso.get()
                    .load(imageUrl)
                    .into(image);
        }
    }

    @Override
    public View getView(int position, View icon, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The passed-in view is replaced by a new inflation every time, so no recycled cell state
        // carries over.
        icon = inflater.inflate(R.layout.item_adapter_photo_detail, null);
        Point p = Utils.getScreenDimensions();
        int w = p.x;
        LinearLayout layout = (LinearLayout) icon.findViewById(R.id.image_container);
        ImageView image = (ImageView) icon.findViewById(R.id.image);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        setupImageShape(image, position, w);
        // This half margin matches the value subtracted in setupImageShape, so the padding on both
        // sides of each cell is already counted in the image size.
        int space = Utils.dpToPx(item.getMargin()) / 2;
        icon.setPadding(space, 0, space, 0);

        return icon;
    }
}
