/*
 * Renders a blog post as a list of BlogItem rows. Each row is a header image, an HTML block, an
 * inline image, a title or a date. getView picks the layout from the item's type: HTML rows reuse
 * a recycled view that carries an HtmlViewHolder tag, and every other type inflates a new view on
 * each call. Image rows open PhotoActivity with the full-size URL when tapped. Date rows follow
 * the ShowTime option given to setData, which stores it with the display type before handing the
 * list to the base adapter.
 */
package cz.nordevio.adamviewer.adapter;

import android.annotation.TargetApi;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.activity.PhotoActivity;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.base.BaseFragmentActivity;
import cz.nordevio.adamviewer.base.BaseListAdapter;
import cz.nordevio.adamviewer.model.Image;
import cz.nordevio.adamviewer.model.Tab;
import cz.nordevio.adamviewer.util.PicassoTrustAll;

import java.util.List;

public class BlogListAdapter extends BaseListAdapter<BlogListAdapter.BlogItem> {

    public static final String TAG = "BlogListAdapter";

    private Tab.Config.Display mDisplayType;
    private Tab.Config.ShowTime mShowTime;
    private List<BlogItem> mBlogList;

    public BlogListAdapter(BaseFragmentActivity activity) {
        super(activity);
    }

    /**
     * Stores the options first so rows drawn from the new list see them.
     */
    public void setData(List<BlogItem> list, Tab.Config.Display display, Tab.Config.ShowTime showTime) {
        mShowTime = showTime;
        mDisplayType = display;
        super.setData(list);
    }

    @TargetApi(11)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        App.getInstance().getMobileApps().getConfig();
        final BlogItem item = getItem(position);
        if (item.getType() == BlogItem.Type.html) {
            HtmlViewHolder tag;
            // Only HTML rows ever get a tag from this adapter, so a tagged convertView always
            // holds an HtmlViewHolder. An untagged row of another type is replaced with a fresh
            // HTML layout.
            if (convertView == null || convertView.getTag() == null) {
                convertView = getInflater().inflate(R.layout.item_blog_list_content_html, null);
                tag = new HtmlViewHolder();
                tag.webView = (WebView) convertView.findViewById(R.id.webview);
                convertView.setTag(tag);
            } else {
                tag = (HtmlViewHolder) convertView.getTag();
            }
            if (item != null) {
                // Uses the color scheme's secondary font color. The style rule colors table cells
                // and the wrapping div colors the rest of the HTML, which is loaded with no base
                // URL.
                final String fontColorPrimaryHex = App.getInstance().getMobileApps().getConfig().getColorSchema().getFontSecondaryString();
                tag.webView.loadDataWithBaseURL(
                        null,
                        "<style>td, th {color: " + fontColorPrimaryHex + "}</style>" +
                        "<div style='color:" + fontColorPrimaryHex + "'>" + item.getHtml() + "</div>",
                        "text/html",
                        "utf-8",
                        null);
            }
        }
        // These type checks are separate ifs, but an item has one type, so at most one of them
        // builds the row.
        if (item.getType() == BlogItem.Type.title) {
            convertView = getInflater().inflate(R.layout.item_blog_list_title, null);
            TextView title = (TextView) convertView.findViewById(R.id.title);
            title.setText(item.getTitle());
        }
        if (item.getType() == BlogItem.Type.headerImage) {
            convertView = getInflater().inflate(R.layout.item_blog_list_image, null);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
            // The medium URL is trimmed before loading. A tap passes the full-size URL, untrimmed,
            // to PhotoActivity under the "image_url" extra.
            PicassoTrustAll.getInstance(getContext()).load(item.getImage().getMedium().getUrl().trim()).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), PhotoActivity.class);
                    intent.putExtra("image_url", item.getImage().getFull().getUrl());
                    getContext().startActivity(intent);
                }
            });
        }
        // Same as the header image, but with the inline-image layout.
        if (item.getType() == BlogItem.Type.image) {
            convertView = getInflater().inflate(R.layout.item_blog_list_content_image, null);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
            PicassoTrustAll.getInstance(getContext()).load(item.getImage().getMedium().getUrl().trim()).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), PhotoActivity.class);
                    intent.putExtra("image_url", item.getImage().getFull().getUrl());
                    getContext().startActivity(intent);
                }
            });
        }
        if (item.getType() == BlogItem.Type.date) {
            convertView = getInflater().inflate(R.layout.item_text_content, null);
            TextView textView = (TextView) convertView.findViewById(R.id.tv1);
            // With ShowTime.no the date row is still shown, just with empty text.
            if (mShowTime == Tab.Config.ShowTime.no) {
                textView.setText("");
            } else {
                textView.setText(item.getDate());
            }
        }
        // An item with a null type matches no branch, so convertView comes back exactly as it was
        // passed in.
        return convertView;
    }

    private static class HtmlViewHolder {
        WebView webView;
    }

    /**
     * Plain holder whose relevant field depends on type: html rows use html, title rows use title,
     * both image types use image, and date rows use date.
     */
    public static class BlogItem {

        public enum Type {
            headerImage,
            html,
            image,
            title,
            date
        }

        private String date;
        private Image image;
        private String html;
        private Type type;
        private String title;

        public Image getImage() {
            return image;
        }

        public void setImage(Image image) {
            this.image = image;
        }

        public String getHtml() {
            return html;
        }

        public void setHtml(String html) {
            this.html = html;
        }

        public Type getType() {
            return type;
        }

        public void setType(Type type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }

}
