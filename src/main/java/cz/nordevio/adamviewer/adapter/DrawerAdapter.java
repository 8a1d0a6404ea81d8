/*
 * Feeds the navigation drawer list from a Menu. The row count, names, tab ids and ids all come
 * from the menu's items. getView fills each row's text, icon glyph and separator using the color
 * schema read once from the application config in the constructor. setData, setIconsData and
 * setSelectedItem store their values and call notifyDataSetChanged to redraw the list.
 */
package cz.nordevio.adamviewer.adapter;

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
import cz.nordevio.adamviewer.util.AdamLog;
import cz.nordevio.adamviewer.util.AdamUtils;

/**
 * Class that represent data for drawer menu in navigation
 */
public class DrawerAdapter extends BaseAdapter {

    public static final String TAG = DrawerAdapter.class.getSimpleName();

    private final LayoutInflater mInflater;
    private Context mContext;
    private Menu mMenu;

    private String[] mDrawerMenuData;
    private int mSelectedItem;

    private String[] mDrawerMenuIconsData;
    private int mColor;

    private ColorSchema mColorSchema;

    public DrawerAdapter(Context context,Menu menu) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDrawerMenuData = new String[0];
        mDrawerMenuIconsData = new String[0];
        mContext = context;
        mSelectedItem = 0;
        mMenu = menu;
        // The color schema is read once at construction from the application-wide config and then
        // used for every row.
        mColorSchema = App.getInstance().getMobileApps().getConfig().getColorSchema();
    }

    /**
     * A null array is replaced by an empty one and a warning is logged, so the field is never
     * null.
     */
    public void setData(String[] newData) {
        if (newData == null) {
            AdamLog.w(TAG, "New data shouldn't be null");
            newData = new String[0];
        }
        mDrawerMenuData = newData;
        notifyDataSetChanged();
    }

    /**
     * Same null handling as setData: null becomes an empty array, with a warning.
     */
    public void setIconsData(String[] newData) {
        if (newData == null) {
            AdamLog.w(TAG, "New data shouldn't be null");
            newData = new String[0];
        }
        mDrawerMenuIconsData = newData;
        notifyDataSetChanged();
    }

    public void setSelectedItem(int newSelectedItem) {
        mSelectedItem = newSelectedItem;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMenu.getItems().size();
    }

    @Override
    public String getItem(int position) {
        return mMenu.getItems().get(position).getName();
    }

    public int getItemTabId(int position) {
        return mMenu.getItems().get(position).getTab();
    }

    /**
     * Overrides BaseAdapter's getItemId and returns the menu item's own id, not its position.
     */
    public long getItemId(int position) {
        return mMenu.getItems().get(position).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A holder is created only for freshly inflated views. Recycled views already carry one in
        // their tag.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_navigation_list_menu, null);
            ViewHolder holder = new ViewHolder();
            holder.icon = (TextView) view.findViewById(R.id.icon);
            holder.text = (TextView) view.findViewById(R.id.text);
            holder.separator = view.findViewById(R.id.separator);
            view.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) view.getTag();

        Menu.Item menuItem = mMenu.getItems().get(position);

        setupMenuItemText(holder, menuItem);

        setupMenuItemIcon(holder, menuItem);

        setupSeparator(holder, position);

        return view;
    }

    private void setupMenuItemText(ViewHolder holder, Menu.Item menuItem) {
        String title = menuItem.getName();

        // A null or empty name shows as empty text.
        if (title == null || title.isEmpty()) {
            title = "";
        }

        // The side-menu font color is used unless it is 0, which is treated as unset. In that case
        // the primary font color is used.
        if (mColorSchema.getFontSideMenuInt()!=0) {
            holder.text.setTextColor(mColorSchema.getFontSideMenuInt());
        } else {
            holder.text.setTextColor(mColorSchema.getFontPrimaryInt());
        }

        holder.text.setText(title);
    }

    private void setupMenuItemIcon(ViewHolder holder, Menu.Item menuItem) {
        // Set custom font from assets
        if (holder.icon != null) {
            // The icon font is loaded from assets each time a row is bound, and the glyph is drawn
            // as 32sp text in the primary font color.
            Typeface iconsFont = Typeface.createFromAsset(mContext.getAssets(),"fonts/fontawesome.ttf");

            holder.icon.setTypeface(iconsFont);

            int fontPrimary = mColorSchema.getFontPrimaryInt();
            holder.icon.setTextColor(fontPrimary);

            // Set text size
            holder.icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);

            // Set icon by textview
            int menuItemIconName = menuItem.getIcon();
            // Converts the item's numeric icon value into the text that the icon font draws as a
            // glyph.
            String iconUTF8 = AdamUtils.getIcon(menuItemIconName);
            holder.icon.setText(iconUTF8);
        }
    }

    private void setupSeparator(ViewHolder holder, int position) {
            // The separator takes the primary font color, the same as the icon.
            int fontPrimary = mColorSchema.getFontPrimaryInt();
            holder.separator.setBackgroundColor(fontPrimary);
    }

    private static class ViewHolder {
        TextView icon;
        TextView text;
        View separator;
    }
}
