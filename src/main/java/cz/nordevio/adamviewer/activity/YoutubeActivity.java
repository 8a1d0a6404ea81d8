/*
 * Plays a YouTube link full screen: it puts a YoutubeFragment into R.id.container, passing the
 * "youtube_link" extra, and on API 21 or newer it paints the status bar black.
 */
package cz.nordevio.adamviewer.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.fragment.YoutubeFragment;

public class YoutubeActivity extends AppCompatActivity {

	public static String YOUTUBE_LINKY_KEY = "youtube_link";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.youtube_activity);
        
        if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.BLACK);
		}
        
		// replace runs on every onCreate, including recreation, so a restored activity gets a new
		// fragment built from the intent's link.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container,
						YoutubeFragment.newInstance(getIntent().getStringExtra(YOUTUBE_LINKY_KEY))).commit();
	}
	
}
