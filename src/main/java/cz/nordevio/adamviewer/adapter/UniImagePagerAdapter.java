/*
 * Builds the pages of an image pager, where each page inflates a zoomable PhotoView, loads its
 * image URL with Picasso and shows an optional caption. instantiateItem adds the page view to the
 * container and returns that same view as the page key, and destroyItem removes it again.
 */
package cz.nordevio.adamviewer.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.model.UniImage;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class UniImagePagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<UniImage> images;

    public UniImagePagerAdapter(List<UniImage> images, Context mContext) {
        this.images = images;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View imageLayout = inflater.inflate(R.layout.item_photo_detail, null);
        final PhotoView imageView = (PhotoView) imageLayout
                .findViewById(R.id.imageView);

        final RelativeLayout progress = (RelativeLayout) imageLayout.findViewById(R.id.progress);

        UniImage uniImage = images.get(position);
        String url = uniImage.getUrl();

        // The progress overlay is hidden only when the load succeeds; on error it stays visible
        // and only a debug line is logged.
        Picasso.get()
                .load(url)
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        progress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.d("Pager Adapter", "On Error");
                    }
                });

        TextView textView = (TextView) imageLayout.findViewById(R.id.text);
        // An empty title hides the caption view, so a page without a caption gets no blank text
        // area.
        if(uniImage.getTitle().length()>0){
            textView.setVisibility(View.VISIBLE);
            textView.setText(uniImage.getTitle());
        }else{
            textView.setVisibility(View.GONE);
        }

        container.addView(imageLayout);
        return imageLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as changed, so notifyDataSetChanged makes the pager
        // destroy and rebuild all pages, not just new ones.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so comparing references is
        // enough to match a view to its page.
        return view == object;
    }
}
