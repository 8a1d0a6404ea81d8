/*
 * Binds chat sections to list rows that show an icon, the section name and its message count, all
 * colored from a ColorSchema. getView fills a cached ViewHolder, then runs the setup helpers in
 * order: background, icon, title, count. A section whose icon has an icon id is drawn as a glyph
 * from a font asset. Any other section takes the image path, which either loads a remote picture
 * with Picasso and tints it, or shows a placeholder, depending on the chat's icon flag.
 */
package cz.nordevio.adamviewer.adapter;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.base.BaseFragmentActivity;
import cz.nordevio.adamviewer.base.BaseListAdapter;
import cz.nordevio.adamviewer.model.Chat;
import cz.nordevio.adamviewer.model.ColorSchema;
import cz.nordevio.adamviewer.model.Tab;
import cz.nordevio.adamviewer.util.AdamUtils;

import java.util.List;

public class SectionListAdapter extends BaseListAdapter<Chat.Section> {

    public static final String TAG = SectionListAdapter.class.getSimpleName();

    /**
     * Only its isIcons flag is read here; it decides whether sections without an icon id get an
     * image.
     */
    private Chat chat;
    private ColorSchema mColorSchema;
    private Tab.Config.Display mDisplayType;


    public SectionListAdapter(BaseFragmentActivity activity, ColorSchema colorSchema, Chat chat) {
        super(activity);
        this.chat = chat;
        this.mColorSchema = colorSchema;
    }

    /**
     * The display type is stored before the list is handed to the base adapter, so it is already
     * set when the new data is in place.
     */
    public void setData(List<Chat.Section> data, Tab.Config.Display displayType) {
        this.mDisplayType = displayType;
        super.setData(data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row layout and its view lookups are built only for a fresh row. Recycled rows reuse
        // the holder kept in the view tag, so every field set below must be set again on each
        // call.
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_section_list, null);
            ViewHolder holder = new ViewHolder();
            holder.container = (ViewGroup) convertView.findViewById(R.id.container);
            holder.image = (ImageView) convertView.findViewById(R.id.image_view1);
            holder.title = (TextView) convertView.findViewById(R.id.tv1);
            holder.count = (TextView) convertView.findViewById(R.id.tv2);
            holder.imgFromFont = (TextView) convertView.findViewById(R.id.txt_item_section_list_img_from_font);

            convertView.setTag(holder);
        }
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        Chat.Section item = getItem(position);

        setupBackground(holder);

        if (item.getIcon() != null && item.getIcon().getIconId() != null){
            // A recycled row may still have an image load running from an earlier section.
            // Cancelling it and clearing the drawable stops a late picture from showing next to
            // the font glyph.
            Picasso.get().cancelRequest(holder.image);
            holder.image.setImageDrawable(null);
            setupMenuItemIcon(holder, item.getIcon().getIconId());
        } else {
            // Clears any glyph left from a recycled row that last showed a font icon, because this
            // section uses the image path instead.
            holder.imgFromFont.setText("");
            setupIcon(item, holder);
        }
        setupTitle(item, holder);
        setupCount(item, holder);
        return convertView;
    }

    private void setupBackground(ViewHolder holder){
        int bgColor = mColorSchema.getBgPrimaryInt();
        holder.container.setBackgroundColor(bgColor);
    }

    private void setupIcon(Chat.Section item, final ViewHolder holder) {
        // When icons are off, the image view is hidden. When they are on, a section with no icon
        // gets the bundled placeholder and any pending load is cancelled, so a late picture cannot
        // replace it.
        if (chat.isIcons()) {
            if (item.getIcon() == null) {
                Picasso.get().cancelRequest(holder.image);
                holder.image.setImageResource(R.drawable.no_picture_available);
            } else {
                Picasso.get()
                        .load(item.getIcon().getFull().getUrl())
                        .into(holder.image, new Callback() {
                            @Override
                            public void onSuccess() {
                                // The tint is applied only after a successful load, because the
                                // drawable is not in the view before then. SRC_ATOP recolors the
                                // opaque pixels with the primary font color and keeps the
                                // transparency.
                                PorterDuffColorFilter filter = new PorterDuffColorFilter(mColorSchema.getFontPrimaryInt(), PorterDuff.Mode.SRC_ATOP);
                                holder.image.getDrawable().setColorFilter(filter);
                            }

                            @Override
                            public void onError(Exception e) {
                            }
                        });
            }
        } else {
            holder.image.setVisibility(View.GONE);
        }
    }

    private void setupMenuItemIcon(ViewHolder holder, String optionalIcon){
        String imgFont = "";
        // A non-empty custom icon asset name wins; otherwise the bundled font-awesome asset is
        // used.
        String customFontAssetName = App.getInstance().getString(R.string.custom_icon_asset);
        if(!customFontAssetName.contentEquals("")){
            imgFont = customFontAssetName;
        }else{
            imgFont = App.getInstance().getString(R.string.font_awesome_asset);
        }

        // A Typeface is created from the asset on every bind, because nothing here caches it.
        Typeface fontAwesome = Typeface.createFromAsset(App.getInstance().getAssets(), imgFont);

        holder.imgFromFont.setTypeface(fontAwesome);

        int fontColor = mColorSchema.getFontSecondaryInt();
        holder.imgFromFont.setTextColor(fontColor);
        holder.imgFromFont.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);

        String optionIcon = "";
        // This is true when the custom asset was chosen above. In that case every section shows
        // the same fixed character, parsed from a hex string into a code point, and its own icon
        // id is ignored.
        if(imgFont.contentEquals(App.getInstance().getString(R.string.custom_icon_asset))) {
            String customIconHexCode = "0041";
            int iconId = Integer.parseInt(customIconHexCode, 16);
            char optionChar[] = Character.toChars(iconId);
            optionIcon = String.valueOf(optionChar);
        }else{
            // For the default font, the icon id must be a decimal integer string. Integer.parseInt
            // throws NumberFormatException on anything else, for example "abc", before AdamUtils
            // maps the number to a glyph.
            optionIcon = AdamUtils.getIcon(Integer.parseInt(optionalIcon));
        }
        holder.imgFromFont.setText(optionIcon);
    }

    private void setupTitle(Chat.Section item, ViewHolder holder) {
        int htmlColor = mColorSchema.getFontPrimaryInt();

        holder.title.setTextColor(htmlColor);
        holder.title.setText(item.getName());
    }

    private void setupCount(Chat.Section item, ViewHolder holder) {
        int htmlColor = mColorSchema.getFontPrimaryInt();

        holder.count.setTextColor(htmlColor);
        // For example, a section with 5 messages shows "(5)".
        holder.count.setText("(" + item.getNumberOfMessages() + ")");
    }


    private static class ViewHolder {
        ViewGroup container;
        ImageView image;
        TextView title;
        TextView count;
        TextView imgFromFont;
    }
}
