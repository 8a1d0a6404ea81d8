/*
 * Pages through the full-size images of a Content list, one zoomable PhotoView per entry.
 * instantiateItem inflates a page, adds it to the container and starts a Picasso load that hides
 * the progress overlay on success. destroyItem removes the page again. getItemPosition returns
 * POSITION_NONE, so notifyDataSetChanged makes the pager rebuild every page.
 */
package cz.nordevio.adamviewer.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.model.Content;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class ImagePagerAdapter extends PagerAdapter {
    private List<Content> mContentList;
    private Context mContext;

    public ImagePagerAdapter(List<Content> contentList, Context context) {
        mContentList = contentList;
        mContext = context;
    }

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View imageLayout = inflater.inflate(R.layout.item_photo_detail, null);

		final PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.imageView);

        //set progress
        final RelativeLayout progress = (RelativeLayout) imageLayout.findViewById(R.id.progress);

        // Each Content here must have a full-size image with a URL, since it is loaded without
        // checks.
        final Content image = mContentList.get(position);

        Picasso.get().load(image.getImage().getFull().getUrl()).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                // The overlay is hidden only on success. On error it stays visible over an empty
                // image.
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {
            }
        });


		container.addView(imageLayout);

		return imageLayout;
	}

	@Override
	public int getCount() {
        return mContentList.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object){
        // Every page is reported as changed, so after a data change the pager destroys and
        // recreates all pages instead of keeping any.
        return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key returned by instantiateItem is the inflated root view itself, so identity
		// comparison matches a page to its key.
		return view == object;
	}

}
