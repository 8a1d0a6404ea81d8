/*
 * Shows a photo detail screen, choosing one of three fragments by which extras the starting intent
 * carries: a list of UniImage objects, a single image URL with a description, or an image and tab
 * position pair. Only the image-list branch builds its fragment again when the activity is
 * recreated, reading the selected position from the saved state. The other two branches add a
 * fragment only on first creation. The photopos field follows the photo on screen: it is set in
 * onCreate, changed through setPhotoPos, and written by onSaveInstanceState, so a recreated
 * image-list screen reopens at that photo.
 */
package cz.nordevio.adamviewer.activity;

import android.content.Intent;
import android.os.Bundle;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.base.BaseFragmentActivity;
import cz.nordevio.adamviewer.fragment.PhotoDetailFragment;
import cz.nordevio.adamviewer.fragment.PhotoDetailFragment2;
import cz.nordevio.adamviewer.fragment.PhotoUniDetailFragment;
import cz.nordevio.adamviewer.model.UniImage;

import java.util.ArrayList;

public class PhotoActivity extends BaseFragmentActivity {

	public static final String TAG = "PhotoActivity";
	
	public static final String IMAGES_KEY = "images";
	public static final String SELECTED_IMAGE_POSITION_KEY = "selectedImagePosition";
	public static final String IMAGE_POSITION_KEY = "imagePosition";
	public static final String TAB_POSITION_KEY = "tabPosition";
	public static final String IMAGE_URL_KEY = "image_url";
	public static final String DESCRIPTION_KEY = "description";
	/**
	 * Bundle key under which onSaveInstanceState stores photopos and onCreate reads it back in the
	 * image-list branch.
	 */
	public static String PHOTO_POS_key = "key_photo_pos";
	
	/**
	 * Held per PhotoActivity instance. It is the value onSaveInstanceState writes.
	 */
	private int photopos;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		final Intent intent = getIntent();     
	        
		// photo detail with multiple images
        if (intent.hasExtra(IMAGES_KEY)) {
        	
        	@SuppressWarnings("unchecked")
        	ArrayList<UniImage> images = (ArrayList<UniImage>) getIntent().getSerializableExtra(IMAGES_KEY);
            
        	int photoclick = 0;
        	
        	if (savedInstanceState == null) {
        		// First launch takes the position from the intent, falling back to 0 when the
        		// extra is absent.
        		photoclick = intent.getIntExtra(SELECTED_IMAGE_POSITION_KEY, 0);
        		photopos = photoclick;
			}else {
				// On recreation the saved position wins over the intent's, so the user returns to
				// the photo last recorded through setPhotoPos; a missing key yields 0.
				photoclick = savedInstanceState.getInt(PHOTO_POS_key);
				photopos = photoclick;
			}
        	
        	replaceFragment(PhotoUniDetailFragment.newInstance(images, photoclick), PhotoUniDetailFragment.TAG, false);
        	
        }// single photo from an image url
        else if (intent.hasExtra(IMAGE_URL_KEY)) {
        	
        	String imageUrl = intent.getStringExtra(IMAGE_URL_KEY);
            if (savedInstanceState == null) {
            	
            	if (intent.hasExtra(IMAGE_URL_KEY)) {
            		String description = intent.getStringExtra(DESCRIPTION_KEY);
            		replaceFragment(PhotoDetailFragment2.newInstance(imageUrl, description), PhotoDetailFragment2.TAG, false);
				}else {
					replaceFragment(PhotoDetailFragment2.newInstance(imageUrl), PhotoDetailFragment2.TAG, false);
				}
            	
            }
        } // photo detail simple photo
        else {
        	
        	// Both positions fall back to 0 when their extras are missing.
        	int imagePosition = intent.getIntExtra(IMAGE_POSITION_KEY, 0);
            int tabPosition = intent.getIntExtra(TAB_POSITION_KEY, 0);
            if (savedInstanceState == null) {
            	replaceFragment(PhotoDetailFragment.newInstance(imagePosition, tabPosition), PhotoDetailFragment.TAG, false);
            }
        }        
        
	}
	
	/**
	 * Lets the hosting fragment record the photo now shown, so that the next saved state stores it
	 * instead of the starting position.
	 */
	public void setPhotoPos ( int pos) {
		photopos = pos;
	}
	
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(PHOTO_POS_key, photopos);
    }

}
