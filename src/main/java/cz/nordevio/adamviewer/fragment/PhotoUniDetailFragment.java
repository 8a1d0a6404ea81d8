/*
 * Shows a Uni item's images in a pager, opened at the image given in the arguments. The images and
 * the start index travel in the arguments under PhotoActivity's key names. Each later page change
 * is reported back, so the fragment only works inside PhotoActivity; in any other host the cast
 * throws ClassCastException.
 */
package cz.nordevio.adamviewer.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.activity.PhotoActivity;
import cz.nordevio.adamviewer.adapter.UniImagePagerAdapter;
import cz.nordevio.adamviewer.base.BaseFragment;
import cz.nordevio.adamviewer.model.UniImage;

import java.util.ArrayList;

/**
 * Pager of a Uni item's images, opened at the selected one. The shown position is reported to
 * PhotoActivity so a recreated activity reopens there.
 */
public class PhotoUniDetailFragment extends BaseFragment {

    public static final String TAG = PhotoUniDetailFragment.class.getSimpleName();

    public static PhotoUniDetailFragment newInstance(ArrayList<UniImage> images, int position) {
        PhotoUniDetailFragment fragment = new PhotoUniDetailFragment();
        Bundle args = new Bundle();
        // Sharing the key constants keeps this fragment and PhotoActivity reading and writing the
        // same argument names.
        args.putSerializable(PhotoActivity.IMAGES_KEY, images);
        args.putInt(PhotoActivity.SELECTED_IMAGE_POSITION_KEY, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_uni_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        @SuppressWarnings("unchecked")
        ArrayList<UniImage> images = (ArrayList<UniImage>) getArguments().getSerializable(PhotoActivity.IMAGES_KEY);

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        viewPager.setAdapter(new UniImagePagerAdapter(images, getActivity()));
        // The start page is set before the listener is added, so this first jump is not reported.
        // Only later swipes call setPhotoPos.
        viewPager.setCurrentItem(getArguments().getInt(PhotoActivity.SELECTED_IMAGE_POSITION_KEY));
        // For example, swiping from image 3 to image 4 calls setPhotoPos(4) on the host activity.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((PhotoActivity) getActivity()).setPhotoPos(position);
            }
        });
    }
}
