/*
 * Binds blog pages to list rows. Each row shows the page's medium image when one is present, the
 * title, the HTML of the page's first content block rendered in a WebView, and a publish date. The
 * display and show-time settings arrive with the data through setData and are read on each
 * getView. Rows are recycled through a tag that holds their child views. WebView colours come from
 * the App singleton's current color schema at bind time.
 */
package cz.nordevio.adamviewer.adapter;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.base.BaseFragmentActivity;
import cz.nordevio.adamviewer.base.BaseListAdapter;
import cz.nordevio.adamviewer.model.Content;
import cz.nordevio.adamviewer.model.Image;
import cz.nordevio.adamviewer.model.Page;
import cz.nordevio.adamviewer.model.Tab;

import java.util.List;

public class OldBlogListAdapter extends BaseListAdapter<Page> {
    public static final String TAG = "OldBlogListAdapter";


    private Tab.Config.ShowTime mShowTime;
    private Tab.Config.Display mDisplayType;
    private List<Page> mPageList;

    public OldBlogListAdapter(BaseFragmentActivity activity) {
        super(activity);
    }

    /**
     * The settings are stored before the list is handed to the base class, so they are in place
     * for the rows drawn from it.
     */
    public void setData(List<Page> list, Tab.Config.Display display, Tab.Config.ShowTime showTime) {
        mShowTime = showTime;
        mDisplayType = display;
        super.setData(list);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v = view;
        if (v == null) {
            // A new row is inflated only when no recycled view is passed in, and its holder is
            // stored as the tag.
            v = getInflater().inflate(R.layout.item_blog_list, null);
            ViewHolder holder = new ViewHolder();  /** Creating a ViewHolder to store references to the child views. */
            holder.image = (ImageView) v.findViewById(R.id.image);
            holder.title = (TextView) v.findViewById(R.id.title);
            holder.webView = (WebView) v.findViewById(R.id.webView);
            holder.published = (TextView) v.findViewById(R.id.published);

            v.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) v.getTag();

        Page page = getItem(i);

        // Each page must have at least one content entry; get(0) throws on an empty list.
        Content content = page.getContentList().get(0);

        Image image = page.getImage();
        if (image != null) {
            Log.d("test", "image:" + image.getMedium().getUrl().trim());
            // The URL is trimmed of surrounding whitespace. fit and centerInside scale the whole
            // image to fit within the view.
            Picasso.get()
                    .load(image.getMedium().getUrl().trim())
                    .fit()
                    .centerInside()
                    .into(holder.image);
            holder.image.setVisibility(View.VISIBLE);
        } else {
            // Hidden when there is no image, so a recycled row does not show the previous page's
            // picture.
            holder.image.setVisibility(View.GONE);
        }
        holder.title.setText(page.getTitle());
        holder.webView.setBackgroundColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getBgSecondaryInt());
        // These three calls keep the WebView and its children from taking focus inside the list
        // row.
        holder.webView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        holder.webView.setFocusableInTouchMode(false);
        holder.webView.setFocusable(false);
        String fontSecondary = App.getInstance().getMobileApps().getConfig().getColorSchema().getFontSecondaryString();
        // The HTML is wrapped in a div coloured with the schema's secondary font colour. A
        // separate rule gives td and th cells the same colour.
        holder.webView.loadDataWithBaseURL(null, "<style>td, th {color: " + fontSecondary + "}</style><div style='color:" + fontSecondary + "'>" + content.getHtml() + "</div>", "text/html", "utf-8", null);
        showTime(mShowTime, holder.published, page.getDateFromMoreNice());

        return v;
    }

    private static class ViewHolder {
        ImageView image;
        TextView title;
        TextView published;
        WebView webView;
    }

}
