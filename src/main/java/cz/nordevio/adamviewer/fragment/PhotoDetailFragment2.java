/*
 * Displays one zoomable image loaded by Picasso from a URL, with an optional caption below it. On
 * first creation the URL and caption come from the fragment arguments; after a recreation they
 * come from the saved state bundle, which onSaveInstanceState fills from the image_url and
 * description fields. A progress view stays visible until Picasso reports either success or
 * failure.
 */
package cz.nordevio.adamviewer.fragment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.base.BaseFragment;
import cz.nordevio.adamviewer.util.LOG;


import uk.co.senab.photoview.PhotoView;

public class PhotoDetailFragment2 extends BaseFragment {

    public static final String TAG = PhotoDetailFragment2.class.getSimpleName();

    private Unbinder unbinder;

    @BindView(R.id.imageView)
    PhotoView squaredImageView;

    @BindView(R.id.description)
    TextView descriptionTv;

    @BindView(R.id.descriptionLayout)
    View descriptionLayout;

    @BindView(R.id.progress)
    View progress;

    /**
     * image_url is assigned only in newInstance. The local variable of the same name in
     * onViewCreated hides it, and onSaveInstanceState saves this field.
     */
    String image_url;
    String description;

    /**
     * Stores both values in the arguments, plus the URL in the field that onSaveInstanceState
     * writes out.
     */
    public static PhotoDetailFragment2 newInstance(String imageUrl, String description) {
        PhotoDetailFragment2 fragment = new PhotoDetailFragment2();
        Bundle args = new Bundle();
        args.putString("image_url", imageUrl);
        args.putString("description", description);
        fragment.setArguments(args);
        fragment.image_url = imageUrl;
        LOG.print(fragment, "PhotoDetailFragment");
        return fragment;
    }

    /**
     * Puts no description in the arguments, so onViewCreated leaves the caption layout as the
     * layout file defines it.
     */
    public static PhotoDetailFragment2 newInstance(String imageUrl) {
        PhotoDetailFragment2 fragment = new PhotoDetailFragment2();
        Bundle args = new Bundle();
        args.putString("image_url", imageUrl);
        fragment.setArguments(args);
        fragment.image_url = imageUrl;
        LOG.print(fragment, "PhotoDetailFragment");
        return fragment;
    }

     @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	super.onCreateOptionsMenu(menu, inflater);
     }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps image_url and description set across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_detail2, container, false);

        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancels any pending load into the image view before unbind nulls progress, so the
        // Picasso callback does not run against views that are already released.
        Picasso.get().cancelRequest(squaredImageView);
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String image_url;

        // A null bundle means the first creation, so the arguments are the source. Otherwise the
        // values saved by onSaveInstanceState are used.
        if (savedInstanceState == null) {

           image_url = getArguments().getString("image_url");

            // Overwrites the field only when the argument exists, so a description kept on the
            // retained instance is not replaced with null.
            if(getArguments().getString("description")!=null) {
                description = getArguments().getString("description");
            }
        }
        else
        {
            image_url = savedInstanceState.getString("image_url");
            description = savedInstanceState.getString("description");
        }

        // Any non-null caption, even an empty one, reveals the caption layout.
        if(description!=null)
        {
            descriptionTv.setText(description);
            descriptionLayout.setVisibility(View.VISIBLE);
        }

        Picasso.get()
                .load(image_url)
                .into(squaredImageView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        // The progress view is hidden on both outcomes, so a failed load does not
                        // leave a spinner showing.
                        progress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                        progress.setVisibility(View.GONE);
                    }
                });

        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        // The cast assumes an AppCompatActivity host; this turns off the activity's own progress
        // indicator.
        activity.setSupportProgressBarIndeterminateVisibility(false);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before super so the values land in the same bundle that onViewCreated reads
        // after recreation.
        outState.putString("image_url", image_url);
        outState.putString("description", description);
        super.onSaveInstanceState(outState);
    }

}
