/*
 * Renders a navigation menu as grid cells whose layout depends on the menu's shape, its
 * illustration type and its outline flag. setData must be called before the grid asks for data,
 * since getCount and getView read the Menu it stores. For a new cell, getView inflates one layout
 * variant and caches its child views in a holder. Every call then sets the title text and either a
 * font icon or a Picasso image, and adds a drawn border when the menu is outlined. Sizes come from
 * the screen width divided by the menu's column count.
 */
package cz.nordevio.adamviewer.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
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
import cz.nordevio.adamviewer.util.AdamUtils;
import cz.nordevio.adamviewer.util.CircleTransformation;
import cz.nordevio.adamviewer.util.Utils;

public class NavigationGridMenuAdapter extends BaseAdapter {
    public static final String TAG = NavigationGridMenuAdapter.class.getSimpleName();

    /**
     * Outlined cells set their image container's alpha to this value, making it 70% opaque.
     */
    private static final Float MENU_GRID_ALPHA_RATE = 0.7f;

    private final LayoutInflater mInflater;
    private Menu menu;
    private int mColumns;
    private ColorSchema mColorSchema;
    private Context mContext;
    private MobileApps mMobileApp;
    private int mSelectedItem;

    public NavigationGridMenuAdapter(Context context, int columns, MobileApps mobileApps) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        mSelectedItem = 0;
        mColumns = columns;
        mMobileApp = mobileApps;
        mColorSchema = mMobileApp.getConfig().getColorSchema();
    }

    public void setData(Menu menuData) {
        menu = menuData;
        notifyDataSetChanged();
    }

    public void setSelectedItem(int position) {
        mSelectedItem = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return menu.getItems().size();
    }

    @Override
    public String getItem(int position) {
        // Each element is cast to Menu.Item, so menu.getItems() must hold only Menu.Item objects.
        return ((Menu.Item) menu.getItems().get(position)).getName();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps the layout variant it was first inflated with. Only a null
        // convertView goes through setupGridMenuItem.
        View view = convertView;
        if (view == null) {
            view = setupGridMenuItem();
            ViewHolder viewHolder = createViewHolder(view);
            view.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        final Menu.Item item = (Menu.Item) menu.getItems().get(position);

        setupMenuItemText(viewHolder, item, menu.isText());
        setupMenuItemIllustration(viewHolder, item);

        return view;
    }

    /**
     * SQUARE and CIRCLE each pick one of four layouts. Any other shape gets the plain square
     * layout and ignores outline. For SQUARE or CIRCLE, any illustration other than ICON gets the
     * image layout.
     */
    private View setupGridMenuItem() {
        // Example: shape CIRCLE, illustration ICON and outline false select
        // item_navigation_grid_menu_icon_circle.
        View view = null;
        if (menu.getShape() == Menu.Shape.SQUARE) {
            if (menu.getIllustration() == Menu.Illustration.ICON) {
                if (menu.isOutline()) {
                    view = mInflater.inflate(R.layout.item_navigation_grid_menu_icon_square_with_border, null);
                } else {
                    view = mInflater.inflate(R.layout.item_navigation_grid_menu_icon_square, null);
                }
            } else {
                if (menu.isOutline()) {
                    view = mInflater.inflate(R.layout.item_navigation_grid_menu_image_square_with_border, null);
                } else {
                    view = mInflater.inflate(R.layout.item_navigation_grid_menu_image_square, null);
                }
            }
        } else if (menu.getShape() == Menu.Shape.CIRCLE) {
            if (menu.getIllustration() == Menu.Illustration.ICON) {
                if (menu.isOutline()) {
                    view = mInflater.inflate(R.layout.item_navigation_grid_menu_icon_circle_with_border, null);
                } else {
                    view = mInflater.inflate(R.layout.item_navigation_grid_menu_icon_circle, null);
                }
            } else {
                if (menu.isOutline()) {
                    view = mInflater.inflate(R.layout.item_navigation_grid_menu_image_round_with_border, null);
                } else {
                    view = mInflater.inflate(R.layout.item_navigation_grid_menu_image_round, null);
                }
            }
        } else {
            if (menu.getIllustration() == Menu.Illustration.ICON) {
                view = mInflater.inflate(R.layout.item_navigation_grid_menu_icon_square, null);
            } else {
                view = mInflater.inflate(R.layout.item_navigation_grid_menu_image_square, null);
            }
        }

        return view;
    }

    private void setupMenuItemText(ViewHolder viewHolder, Menu.Item item, boolean isMenuText) {
        String title = item.getName();
        if (title == null || title.isEmpty()) {
            title = "";
        }

        int fontColor = mColorSchema.getFontSecondaryInt();
        viewHolder.itemText.setTextColor(fontColor);
        viewHolder.itemText.setText(title);

        // isMenuText comes from menu.isText(). When it is false, the title is set but hidden with
        // GONE, so it takes no space.
        if (isMenuText) {
            viewHolder.itemText.setVisibility(View.VISIBLE);
            // Sizes are in sp: 2 columns give 15, 3 give 12 and 4 give 9. Any other count keeps
            // whatever size the view already had.
            if (menu.getColumns() == 2) {
                viewHolder.itemText.setTextSize(15);
            } else if (menu.getColumns() == 3) {
                viewHolder.itemText.setTextSize(12);
            } else if (menu.getColumns() == 4) {
                viewHolder.itemText.setTextSize(9);
            }
        } else {
            viewHolder.itemText.setVisibility(View.GONE);
        }
    }

    private void setupMenuItemIllustration(ViewHolder viewHolder, Menu.Item item) {
        // The border is set before the icon or image is bound, and only when the menu is outlined.
        if (menu.isOutline()) {
            setupMenuItemBorder(viewHolder);
        }

        if (menu.getIllustration() == Menu.Illustration.ICON) {
            setupGridMenuItemIcon(viewHolder, item);
        } else {
            setupImageMenuItem(viewHolder, item);
        }
    }

    private void setupMenuItemBorder(ViewHolder viewHolder) {
        int drawableResource;
        // Any shape other than SQUARE gets the circle border. This includes shapes whose cell
        // layout came from the fallback branch in setupGridMenuItem.
        if (menu.getShape() == Menu.Shape.SQUARE) {
            drawableResource = R.drawable.grid_menu_item_rectangle_border;
        } else {
            drawableResource = R.drawable.grid_menu_item_circle_border;
        }

        GradientDrawable gradientDrawable;
        // Context.getDrawable(int) exists from API 21. Older versions use the Resources overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            gradientDrawable = (GradientDrawable) mContext.getDrawable(drawableResource);
        } else {
            gradientDrawable = (GradientDrawable) mContext.getResources().getDrawable(drawableResource);
        }

        if (gradientDrawable != null) {
            // getDimension returns pixels as a float, and the cast truncates it.
            int borderSize = (int) mContext.getResources().getDimension(R.dimen.menu_item_grid_border_size);
            gradientDrawable.setStroke(borderSize, mColorSchema.getFontSecondaryInt());
            viewHolder.imageContainer.setAlpha(MENU_GRID_ALPHA_RATE);
            // Integer division happens first. Example: a 1080 px wide screen with 3 columns and a
            // 4 px border gives 1080 / 3 - 8 = 352, so the drawable is 352 by 352.
            int finalGridWidth = Utils.getScreenDimensions().x / menu.getColumns() - (2 * borderSize);
            gradientDrawable.setSize(finalGridWidth, finalGridWidth);

            // View.setBackground exists from API 16. Older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                viewHolder.imageContainer.setBackground(gradientDrawable);
            } else {
                viewHolder.imageContainer.setBackgroundDrawable(gradientDrawable);
            }
            viewHolder.imageContainer.invalidate();
        }
    }

    private void setupGridMenuItemIcon(ViewHolder viewHolder, Menu.Item item) {
        if (viewHolder.icon != null) {
            // The typeface is loaded from the asset again on every bind.
            Typeface font = Typeface.createFromAsset(mContext.getAssets(), "fonts/fontawesome.ttf");
            viewHolder.icon.setTypeface(font);
            // The glyph size in pixels is the cell width divided by 2.4. Example: 1080 px and 3
            // columns give 360 / 2.4 = 150 px.
            viewHolder.icon.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ((float) Utils.getScreenDimensions().x / menu.getColumns() / 2.4f));
            int fontColor = mColorSchema.getFontSecondaryInt();
            viewHolder.icon.setTextColor(fontColor);
            // The item's icon value goes through AdamUtils.getIcon, and the result is drawn in the
            // Font Awesome typeface set above.
            String icon = AdamUtils.getIcon(item.getIcon());
            viewHolder.icon.setText(icon);
            viewHolder.icon.setVisibility(View.VISIBLE);
        }
    }

    private void setupListMenuItemIcon(ViewHolder viewHolder, Menu.Item item) {
        if (viewHolder.icon != null) {
            Typeface font = Typeface.createFromAsset(mContext.getAssets(), "fonts/fontawesome.ttf");
            viewHolder.icon.setTypeface(font);
            String icon = AdamUtils.getIcon(item.getIcon());
            viewHolder.icon.setText(icon);
            viewHolder.icon.setVisibility(View.VISIBLE);
        }
    }

    private void setupImageMenuItem(ViewHolder viewHolder, Menu.Item item) {
        if (item.getImage() != null) {
            int columnsNumber = menu.getColumns();
            // This check guards the division below. With zero or fewer columns nothing is loaded
            // and the image's visibility is left as it was.
            if (columnsNumber > 0) {
                int requestedWidth = Utils.getScreenDimensions().x / columnsNumber;
                // The screen-width share is passed to getUrl and reused as the square resize size.
                // Example: 1080 px and 2 columns give 540.
                String imageUrl = item.getImage().getUrl(requestedWidth);

                final ImageView imageView = viewHolder.image;
                Menu.Shape shapeType = menu.getShape();
                // CIRCLE crops through CircleTransformation, SQUARE resizes to a requestedWidth
                // square with centerCrop, and AUTO loads at the image's own size. Any other shape
                // starts no load but still makes the image visible.
                if (shapeType == Menu.Shape.CIRCLE) {
                    Picasso.get().load(imageUrl).transform(new CircleTransformation()).into(imageView);
                } else if (shapeType == Menu.Shape.SQUARE) {
                    Picasso.get().load(imageUrl).resize(requestedWidth, requestedWidth).centerCrop().into(imageView);
                } else if (shapeType == Menu.Shape.AUTO) {
                    Picasso.get().load(imageUrl).into(imageView);
                }

                viewHolder.image.setVisibility(View.VISIBLE);
            }
        } else {
            // With no image, any pending load is cancelled and the drawable cleared, so a recycled
            // cell does not show the previous item's picture.
            Picasso.get().cancelRequest(viewHolder.image);
            viewHolder.image.setImageDrawable(null);
        }
    }

    /**
     * Each id is looked up in whichever layout variant was inflated. findViewById returns null for
     * an id that variant lacks, which is why the icon setter checks icon for null.
     */
    private ViewHolder createViewHolder(View vi) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.itemText = (TextView) vi.findViewById(R.id.text);
        viewHolder.imageContainer = (ViewGroup) vi.findViewById(R.id.image_container);
        viewHolder.image = (ImageView) vi.findViewById(R.id.image);
        viewHolder.icon = (TextView) vi.findViewById(R.id.icon);
        return viewHolder;
    }

    static class ViewHolder {
        TextView itemText;
        ImageView image;
        ViewGroup imageContainer;
        TextView icon;
    }
}
