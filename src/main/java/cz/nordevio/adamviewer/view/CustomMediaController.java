/*
 * Extends MediaController with an image button added at the end edge each time an anchor view is
 * set. The Boolean given at construction picks both the icon and the click action. With true, the
 * button starts FullScreenVideoActivity with the stored video URI. With false, it finishes the
 * FullScreenVideoActivity that hosts the controller.
 */
package cz.nordevio.adamviewer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.activity.FullScreenVideoActivity;

@SuppressLint("ViewConstructor")
public class CustomMediaController extends MediaController{

    private String videoUri;
    private Boolean isFullscreenIcon; /* true shows the enter-fullscreen icon */

    /**
     * isFullscreenIcon is unboxed in setAnchorView and in the click listener, so passing null
     * throws NullPointerException there.
     */
    public CustomMediaController(Context context, String videoUri, Boolean isFullscreenIcon) {
        super(context);
        this.videoUri = videoUri;
        this.isFullscreenIcon = isFullscreenIcon;

    }


    @Override
    public void setAnchorView(View view) {

        // The superclass call comes first, so the fullscreen button is added after the
        // controller's own content.
        super.setAnchorView(view);

        ImageButton fullScreen = new ImageButton(super.getContext());

        fullScreen.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        if (isFullscreenIcon){

            fullScreen.setImageResource(R.drawable.ic_fullscreen);

        } else {

            fullScreen.setImageResource(R.drawable.ic_fullscreen_exit);

        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );

        params.gravity = Gravity.END;
        // The margin is a raw pixel count, not dp, so the visible gap depends on screen density.
        params.rightMargin = 20;

        addView(fullScreen, params);

        fullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The exit path casts the context to FullScreenVideoActivity, so a controller
                // built with false inside any other context throws ClassCastException on click.
                if (!isFullscreenIcon){
                    ((FullScreenVideoActivity)getContext()).finish();
                }
                else {

                    // The URI is passed under VIDEO_URI_KEY, which is where
                    // FullScreenVideoActivity is expected to read it.
                    Intent intent = new Intent(CustomMediaController.super.getContext(), FullScreenVideoActivity.class);
                    intent.putExtra(FullScreenVideoActivity.VIDEO_URI_KEY, videoUri);
                    CustomMediaController.super.getContext().startActivity(intent);
                }
            }
        });

    }
}
