/*
 * Renders article search results as rows with a title, the article text with hashtags removed and,
 * for image-style displays, a thumbnail. setData stores the display options and hands the list to
 * the base adapter. getView chooses one of three row layouts from the display type. A new row and
 * a new holder are built on every call, so convertView is never reused.
 */
package cz.nordevio.adamviewer.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.base.BaseFragmentActivity;
import cz.nordevio.adamviewer.base.BaseListAdapter;
import cz.nordevio.adamviewer.model.Article;
import cz.nordevio.adamviewer.model.Tab;
import cz.nordevio.adamviewer.util.AdamUtils;
import cz.nordevio.adamviewer.util.PicassoTrustAll;

import java.util.List;

public class ArticleSearchListAdapter extends BaseListAdapter<Article> {

    public static final String TAG = "ArticleSearchListAdapter";

    private Tab.Config.Display mDisplayType;
    private Tab.Config.ShowTime mShowTime;

    public ArticleSearchListAdapter(BaseFragmentActivity activity) {
        super(activity);
    }

    /**
     * The options are stored before the list goes to the base class, so any rows drawn afterwards
     * use the new display type.
     */
    public void setData(List<Article> list, Tab.Config.Display display, Tab.Config.ShowTime showTime) {
        mShowTime = showTime;
        mDisplayType = display;
        super.setData(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Article article = getItem(position);
        // getUrl(160) may return null, which selects the placeholder image below.
        String imageUrl = article.getImage().getUrl(160);
        // design3 and design2 have their own layouts; every other display type uses the plain
        // image list layout. Inflating each time means a recycled row of another layout is never
        // shown.
        if (mDisplayType == Tab.Config.Display.design3) {
            convertView = getInflater().inflate(R.layout.item_image_list_design3, null);
        } else if (mDisplayType == Tab.Config.Display.design2) {
            convertView = getInflater().inflate(R.layout.item_image_list_design2, null);
        } else {
            convertView = getInflater().inflate(R.layout.item_image_list, null);
        }
        ViewHolder holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            holder.published = (TextView) convertView.findViewById(R.id.published);
        convertView.setTag(holder);
        ViewHolder tag = (ViewHolder) convertView.getTag();
        // Five display types show the image. Any other type hides it with GONE so the text takes
        // the full width.
        if (mDisplayType == Tab.Config.Display.image_list
                || mDisplayType == Tab.Config.Display.modern_list
                || mDisplayType == Tab.Config.Display.design2
                || mDisplayType == Tab.Config.Display.design3
                || mDisplayType == Tab.Config.Display.viewpager) {
            tag.image.setVisibility(View.VISIBLE);
            if (imageUrl != null) {
                PicassoTrustAll.getInstance(getContext()).load(imageUrl).fit().centerCrop().into(tag.image);
            } else {
                tag.image.setImageResource(R.drawable.no_picture_available);
            }
        } else {
            tag.image.setVisibility(View.GONE);
        }
        tag.title.setText(article.getTitle());
        // The text is passed through AdamUtils.removeHashTag before it becomes the subtitle.
        String removeHash = AdamUtils.removeHashTag(article.getText());
        tag.subtitle.setText(removeHash);

        return convertView;
    }

    private static class ViewHolder {
        TextView title;
        TextView subtitle;
        TextView published;
        ImageView image;
    }


}
