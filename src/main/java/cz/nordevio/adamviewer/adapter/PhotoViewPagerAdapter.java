/*
 * Pages a UniItem's images in groups of count per page. Each image is a square whose side is the
 * screen width divided by count. instantiateItem inflates the layout matching count, loads the
 * images starting at index position*count, and adds the page to the container; destroyItem removes
 * it. The page count is the image count divided by count, rounded up. Tapping an image starts
 * PhotoActivity with the full image list and the tapped index.
 */
package cz.nordevio.adamviewer.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.activity.MainActivity;
import cz.nordevio.adamviewer.activity.PhotoActivity;
import cz.nordevio.adamviewer.model.UniImage;
import cz.nordevio.adamviewer.model.UniItem;
import cz.nordevio.adamviewer.util.CircleTransformation;
import cz.nordevio.adamviewer.util.RoundEdgeTransformation;
import cz.nordevio.adamviewer.util.Utils;

import java.util.ArrayList;

public class PhotoViewPagerAdapter extends PagerAdapter {

	private UniItem uniItem;
	private MainActivity activity;
	/**
	 * The default is replaced by the constructor. count must be 1, 2 or 3: setupLayout returns
	 * null for any other value, and 0 would divide by zero.
	 */
	private int count = 3;
	
	public PhotoViewPagerAdapter(UniItem uniItem, MainActivity activity, int count) {
		this.uniItem = uniItem;
		this.activity = activity;
		this.count = count;
	}

	@Override
	public Object instantiateItem(ViewGroup containerView, int position) {
		// Worked example with count 3: position 2 uses indices 6, 7 and 8. With 7 images, end is
		// 7, so only index 6 is loaded and the other two slots stay empty.
		int start = position * count;
		
		// Integer pixel size per image. For a 1080 px wide screen and count 3 it is 360.
		int width = Utils.getScreenDimensions().x/count;
		int end = uniItem.getImages().size();
		View view = setupLayout(count);
		
		// All slots share one progress view, which hides after the first image on the page loads
		// successfully.
		RelativeLayout progress = (RelativeLayout) view.findViewById(R.id.progress);
		
		ImageView imageView = (ImageView) view.findViewById(R.id.imageView1);
		// The first slot loads without a check. Any position below getCount gives start below the
		// image count.
		setupImage(imageView, progress, width, start);
		
		// Later slots load only when the layout has them and the index exists.
		if (count >= 2 && end > (start + 1))  {
			imageView = (ImageView) view.findViewById(R.id.imageView2);
			setupImage(imageView, progress, width, start + 1);
		}
		if (count >= 3 && end > (start + 2)) {
			imageView = (ImageView) view.findViewById(R.id.imageView3);
			setupImage(imageView, progress, width, start + 2);
		}

		containerView.addView(view);
		return view;
	}

	@Override
	public int getCount() {
		return getCount(uniItem.getImages().size());
	}
	
	public int getCount(int imageCount) {
		// For example, 7 images with count 3 give ceil(2.33) = 3 pages, and 0 images give 0 pages.
		return (int)Math.ceil(((float)imageCount)/count);
	}
	
	private View setupLayout(int count) {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = null;
		if (count == 1) {
			view = inflater.inflate(R.layout.item_gallery_pager_1_item, null);
		} else if (count == 2) {
			view = inflater.inflate(R.layout.item_gallery_pager_2_item, null);
		} else if (count == 3) {
			view = inflater.inflate(R.layout.item_gallery_pager_3_item, null);
		}
		return view;
	}
	
	private void setupImage(ImageView imageView, final ViewGroup progress, int dimen, int index) {
		UniItem.Shape shape = uniItem.getShape();
		
		String url = uniItem.getImages().get(index).getUrl(dimen);
		
		// The image is resized to dimen by dimen, gets an optional shape transformation, and is
		// then centre-cropped.
		RequestCreator picasso = Picasso.get().load(url).resize(dimen, dimen);
		if (shape == UniItem.Shape.ROUND_EDGES) {
			picasso.transform(new RoundEdgeTransformation());
		} else if (shape == UniItem.Shape.CIRCLE) {
			picasso.transform(new CircleTransformation());
		}
		picasso.centerCrop().into(imageView, new Callback() {
			
			@Override
			public void onSuccess() {
				progress.setVisibility(View.GONE);
			}
			
			// On failure the progress view stays visible.
			@Override
			public void onError(Exception e) {}
		});
		
		// Each side gets half the item's margin in pixels, so two adjacent images are separated by
		// the full margin.
		int margin = Utils.dpToPx(uniItem.getMargin())/2;
		imageView.setPadding(margin, margin, margin, margin);
		// The listener keeps the absolute index in the image list, not the slot within the page.
		imageView.setOnClickListener(new OnPhotoViewClickListener(index));
	}
	
	@Override
	public void destroyItem(ViewGroup view, int position, Object object) {
		view.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page view itself serves as the key object returned by instantiateItem.
		return view == object;
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager treat every existing page as changed when
		// notifyDataSetChanged is called, so each page is rebuilt.
		return POSITION_NONE;
	}
	
	private class OnPhotoViewClickListener implements View.OnClickListener {

		int position;
		public OnPhotoViewClickListener(int position) {
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			// The cast requires getImages to return an ArrayList. The whole list goes into the
			// intent together with the tapped index.
			ArrayList<UniImage> images = (ArrayList<UniImage>) uniItem.getImages();
			Intent intent = new Intent(activity, PhotoActivity.class);
			intent.putExtra("selectedImagePosition", position);
			intent.putExtra("images", images);
			activity.startActivity(intent);
		}
	}
	
}
