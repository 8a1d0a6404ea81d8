/*
 * Renders navigation menu items as list rows made of a font icon, a title and a separator line.
 * The constructor reads the color schema once from the application singleton's MobileApps config.
 * getView reuses convertView through a holder in the view's tag, then sets the text, the icon and
 * the separator. Every row except the last shows its separator in the schema's secondary font
 * color. The icon font is the custom asset when the custom_icon_asset string is non-empty, and
 * Font Awesome otherwise.
 */
package cz.nordevio.adamviewer.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.model.ColorSchema;
import cz.nordevio.adamviewer.model.Menu;
import cz.nordevio.adamviewer.util.AdamUtils;

import java.util.List;

public class NavigationListMenuAdapter extends BaseAdapter {
    public static final String TAG = NavigationListMenuAdapter.class.getSimpleName();
    private final LayoutInflater mInflater;
    private List<Menu.Item> mItems;
    private Activity mActivity;
    private Context mContext;
    private ColorSchema mColorSchema;
    private int mSelectedItem;

    public NavigationListMenuAdapter(Context context, Activity activity, List<Menu.Item> items) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        mActivity = activity;
        mItems = items;
        mSelectedItem = 0;
        // The schema comes from App.getInstance(), so the application singleton must already hold
        // MobileApps with a config when this adapter is built.
        mColorSchema = App.getInstance().getMobileApps().getConfig().getColorSchema();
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

    @Override
    public String getItem(int position) {
        // Returns the item's name rather than the Menu.Item, so getItem yields a String.
        return mItems.get(position).getName();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = mInflater.inflate(R.layout.item_navigation_list_menu, null);
            ViewHolder viewHolder = createViewHolder(view);
            view.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        final Menu.Item item = mItems.get(position);

        setupMenuItemText(viewHolder, item);
        setupMenuItemIcon(viewHolder, item);

        // Visibility is set on both branches because rows are recycled. Example: with 5 items,
        // positions 0 to 3 get a colored separator and position 4 hides it with INVISIBLE, which
        // still keeps its space.
        if (position != mItems.size() - 1) {
            setupSeparator(viewHolder);
        } else {
            viewHolder.separator.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    private void setupMenuItemText(ViewHolder viewHolder, Menu.Item item) {
        String title = item.getName();
        if (title == null || title.isEmpty()) {
            title = "";
        }

        int descriptionFontColor = mColorSchema.getFontSecondaryInt();
        viewHolder.text.setTextColor(descriptionFontColor);
        viewHolder.text.setText(title);
    }

    private void setupMenuItemIcon(ViewHolder viewHolder, Menu.Item item) {
        if (viewHolder.icon != null) {
            String customFontPath = mContext.getString(R.string.custom_icon_asset);
            // An empty custom_icon_asset string selects the Font Awesome asset instead.
            if (customFontPath.contentEquals("")) {
                customFontPath = mContext.getString(R.string.font_awesome_asset);
            }

            Typeface font = Typeface.createFromAsset(mContext.getAssets(), customFontPath);
            viewHolder.icon.setTypeface(font);
            int descriptionFontColor = mColorSchema.getFontSecondaryInt();
            viewHolder.icon.setTextColor(descriptionFontColor);
            // Icons use a fixed 32 sp size whatever the screen.
            viewHolder.icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
            String icon;
            // With the custom font, every row gets the same single character built from the fixed
            // hex code point, whatever its item. Only with Font Awesome does the item's icon value
            // pick the glyph through AdamUtils.getIcon.
            if (customFontPath.contentEquals(mContext.getString(R.string.custom_icon_asset))) {
                icon = String.valueOf(Character.toChars(Integer.parseInt("0041", 16)));
            } else {
                icon = AdamUtils.getIcon(item.getIcon());
            }
            viewHolder.icon.setText(icon);
        }
    }

    private void setupSeparator(ViewHolder viewHolder) {
        int descriptionFontColor = mColorSchema.getFontSecondaryInt();
        // The separator uses the same secondary font color as the text and icon, so all three
        // match.
        viewHolder.separator.setBackgroundColor(descriptionFontColor);
        viewHolder.separator.setVisibility(View.VISIBLE);
    }

    private ViewHolder createViewHolder(View vi) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.icon = (TextView) vi.findViewById(R.id.icon);
        viewHolder.text = (TextView) vi.findViewById(R.id.text);
        // The separator is a plain View, so only its background color and visibility are set.
        viewHolder.separator = vi.findViewById(R.id.separator);
        return viewHolder;
    }

    private static class ViewHolder {
        TextView text;
        TextView icon;
        View separator;
    }
}
