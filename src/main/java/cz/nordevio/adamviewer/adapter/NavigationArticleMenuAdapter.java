/*
 * Renders navigation menu items as article-style rows. Each row has a tinted container, a title
 * band, a description, an optional event date and an image loaded with Picasso. getView reuses
 * convertView through a ViewHolder kept in the view's tag, resets the fields that vary between
 * items, then runs the container, title, description and image setup in that order. Colors come
 * from the color schema, which the constructor reads once from the MobileApps config. setData
 * replaces the item list and asks the list to redraw.
 */
package cz.nordevio.adamviewer.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.model.ColorSchema;
import cz.nordevio.adamviewer.model.Menu;
import cz.nordevio.adamviewer.model.MobileApps;
import cz.nordevio.adamviewer.model.UniImage;
import cz.nordevio.adamviewer.util.AdamUtils;

import java.util.List;

public class NavigationArticleMenuAdapter extends BaseAdapter {
    public static final String TAG = NavigationArticleMenuAdapter.class.getSimpleName();
    private final LayoutInflater mInflater;
    private List<Menu.Item> mItems;
    private Activity mActivity;
    private Context mContext;
    private ColorSchema mColorSchema;
    private MobileApps mMobileApp;
    private int mSelectedItem;

    public NavigationArticleMenuAdapter(Context context, Activity activity, List<Menu.Item> items, MobileApps mobileApps) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        mActivity = activity;
        mItems = items;
        mSelectedItem = 0;
        mMobileApp = mobileApps;
        // mobileApps and its config must be non-null, because the schema is read here.
        mColorSchema = mMobileApp.getConfig().getColorSchema();
    }

    public void setData(List<Menu.Item> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    public void setSelectedItem(int position) {
        mSelectedItem = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    /**
     * Returns the item's name rather than the Menu.Item itself, so callers of getItem receive a
     * String.
     */
    @Override
    public String getItem(int position) {
        return mItems.get(position).getName();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A row is inflated and given a holder only when no recycled view is passed in. A reused
        // row keeps the holder stored in its tag.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_navigation_article_menu, null);
            ViewHolder viewHolder = createViewHolder(view);
            view.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        final Menu.Item item = mItems.get(position);

        // A recycled row may still carry the visible date and the 3-line limit from an item that
        // had an event date. Both are reset here before setupMenuItemDescription decides again.
        viewHolder.eventDate.setVisibility(View.GONE);
        viewHolder.description.setMaxLines(4);

        setupMenuContainer(viewHolder);
        setupMenuItemTitle(viewHolder, item);
        setupMenuItemDescription(viewHolder, item);
        setupMenuItemImage(viewHolder, item);

        return view;
    }

    private void setupMenuContainer(ViewHolder viewHolder) {
        int bgColor = mColorSchema.getBgSecondaryInt();
        // The container and the title band both use the same 0.65 factor passed to adjustAlpha.
        viewHolder.container.setBackgroundColor(AdamUtils.adjustAlpha(bgColor, 0.65f));
    }

    private void setupMenuItemTitle(ViewHolder viewHolder, Menu.Item item) {
        String title = item.getName();
        // Null is mapped to "", so setText always receives a non-null string.
        if (title == null || title.isEmpty()) {
            title = "";
        }

        int titleBgColor = mColorSchema.getBgPrimaryInt();
        viewHolder.titleContainer.setBackgroundColor(AdamUtils.adjustAlpha(titleBgColor, 0.65f));
        int titleFontColor = mColorSchema.getFontPrimaryInt();
        viewHolder.title.setTextColor(titleFontColor);
        viewHolder.title.setText(title);
    }

    private void setupMenuItemDescription(ViewHolder viewHolder, Menu.Item item) {
        String description = item.getDescription();
        if (description == null || description.isEmpty()) {
            description = "";
        }

        int descriptionFontColor = mColorSchema.getFontSecondaryInt();
        viewHolder.description.setTextColor(descriptionFontColor);
        viewHolder.description.setText(description);

        // getEventDate is read without a null check, so it must return a non-null string. An empty
        // date keeps the date hidden and the description at 4 lines. Any other value cuts the
        // description to 3 lines and shows the date in the description color.
        if (!(item.getEventDate().isEmpty())) {
            viewHolder.description.setMaxLines(3);
            viewHolder.eventDate.setVisibility(View.VISIBLE);
            viewHolder.eventDate.setText(item.getEventDate());
            viewHolder.eventDate.setTextColor(descriptionFontColor);
        }
    }

    private void setupMenuItemImage(ViewHolder viewHolder, Menu.Item item) {
        UniImage image = item.getImage();

        // Cancelling any pending load and clearing the view to transparent keeps a recycled row
        // from showing the previous item's image, even when this item has no image.
        Picasso.get().cancelRequest(viewHolder.image);
        viewHolder.image.setImageResource(android.R.color.transparent);

        if (viewHolder.image != null && image != null) {
            String imageUrl = image.getUrl();
            final ImageView imageView = viewHolder.image;
            final int width = imageView.getLayoutParams().width;
            final int height = imageView.getLayoutParams().height;
            // The target size is the ImageView's width and height from its layout params.
            // centerCrop fills that box and trims the overflow.
            Picasso.get().load(imageUrl).resize(width, height).centerCrop().into(imageView);
        }
    }

    /**
     * Runs once per inflated row, and its result is cached in the view's tag by getView.
     */
    private ViewHolder createViewHolder(View vi) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.container = (ViewGroup) vi.findViewById(R.id.container);
        viewHolder.image = (ImageView) vi.findViewById(R.id.image);
        viewHolder.titleContainer = (ViewGroup) vi.findViewById(R.id.title_container);
        viewHolder.title = (TextView) vi.findViewById(R.id.title);
        viewHolder.description = (TextView) vi.findViewById(R.id.description);
        viewHolder.eventDate = (TextView) vi.findViewById(R.id.eventDate);
        return viewHolder;
    }

    static class ViewHolder {
        TextView title;
        TextView description;
        TextView eventDate;
        ImageView image;
        ViewGroup container;
        ViewGroup titleContainer;
    }
}
