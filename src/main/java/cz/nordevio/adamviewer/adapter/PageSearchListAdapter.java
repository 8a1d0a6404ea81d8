/*
 * Binds search-result pages to list rows whose layout and image handling depend on the Display
 * setting passed to setData. getView inflates a new row on every call and never reuses
 * convertView. It picks the design2 or design3 layout when one is selected and the plain image
 * list layout otherwise, then fills the image, title, subtitle and publish time. Images appear
 * only for the image_list, modern_list, design2, design3 and viewpager display types. Pages of
 * KladnoType FREE get a fixed placeholder, and pages without a small image URL get a different
 * one.
 */
package cz.nordevio.adamviewer.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.base.BaseFragmentActivity;
import cz.nordevio.adamviewer.base.BaseListAdapter;
import cz.nordevio.adamviewer.model.Page;
import cz.nordevio.adamviewer.model.Tab;
import cz.nordevio.adamviewer.util.AdamUtils;

import cz.nordevio.adamviewer.util.Utils;

import java.util.List;

public class PageSearchListAdapter extends BaseListAdapter<Page> {
    public static final String TAG = "PageSearchListAdapter";
    private Tab.Config.ShowTime mShowTime;
    private Tab.Config.Display mDisplayType;

    public PageSearchListAdapter(BaseFragmentActivity activity) {
        super(activity);
    }

    public void setData(List<Page> list, Tab.Config.Display display, Tab.Config.ShowTime showTime) {
        mShowTime = showTime;
        mDisplayType = display;
        super.setData(list);
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Page page = getItem(i);

        String image;
        String subTitle = "";

        // Small-size image URL from Utils. It may be null, which the image branch below handles.
        image = Utils.getImageUrl(page, Utils.ImageSize.small);
        // The subtitle must be non-null, because length() is called on it.
        subTitle = page.getSubtitle();
        int length = subTitle.length();

        // Length of the image URL, or 0 when there is none.
        int descrLength = image == null ? 0 : image.length();

        View v;
        if (mDisplayType == Tab.Config.Display.list) {
            if (subTitle.length() > 2 && descrLength < 1) {
                v = getInflater().inflate(R.layout.item_image_list, null);
            } else {
                v = getInflater().inflate(R.layout.item_image_list, null);
            }
        } else {
            if (mDisplayType == Tab.Config.Display.design3) {
                v = getInflater().inflate(R.layout.item_image_list_design3, null);
            } else if (mDisplayType == Tab.Config.Display.design2) {
                v = getInflater().inflate(R.layout.item_image_list_design2, null);
            } else {
                v = getInflater().inflate(R.layout.item_image_list, null);
            }
        }

        // Because every call inflates a new view, a new holder is built and tagged each time.
        ViewHolder holder = new ViewHolder();  /** Creating a ViewHolder to store references to the child views. */
        holder.image = (ImageView) v.findViewById(R.id.image);
        holder.title = (TextView) v.findViewById(R.id.title);

        holder.subtitle = (TextView) v.findViewById(R.id.subtitle);

        holder.published = (TextView) v.findViewById(R.id.published);
        v.setTag(holder);

        ViewHolder tagHolder = (ViewHolder) v.getTag();
        if (mDisplayType == Tab.Config.Display.image_list || mDisplayType == Tab.Config.Display.modern_list || mDisplayType == Tab.Config.Display.design2 || mDisplayType == Tab.Config.Display.design3 || mDisplayType == Tab.Config.Display.viewpager) {
            tagHolder.image.setVisibility(View.VISIBLE);
            // The FREE check comes before the null-URL check, so FREE pages show noimage even when
            // they have a URL.
            if (page.getKladnoType() != null && page.getKladnoType() == Page.KladnoType.FREE) {
                tagHolder.image.setImageResource(R.drawable.noimage);
            } else if (image == null) {
                tagHolder.image.setImageResource(R.drawable.no_picture_available);
            } else {
                // fit with centerCrop fills the whole view and crops whatever overflows.
                Picasso.get()
                        .load(image)
                        .fit()
                        .centerCrop()
                        .into(tagHolder.image);
            }
        } else {
            // Display types such as list show no image at all.
            tagHolder.image.setVisibility(View.GONE);
        }
        tagHolder.title.setText(page.getTitle());
        // Pages with a KladnoType keep their subtitle as is. Pages without one have hashtags
        // stripped by AdamUtils.
        if (page.getKladnoType() != null) {
            tagHolder.subtitle.setText(page.getSubtitle());
        } else {
            String subTitleWithoutHashtag = AdamUtils.removeHashTag(page.getSubtitle());
            tagHolder.subtitle.setText(subTitleWithoutHashtag);
        }
        showTime(mShowTime, tagHolder.published, page.getDateFrom());
        return v;
    }

    private static class ViewHolder {
        ImageView image;
        TextView title;
        TextView published;
        TextView subtitle;
    }

}
