/*
 * Opens PhotoActivity from three places: the Photos grid, a page's image and a content gallery in
 * the Welcome tab. The tests check the pager's size and position, or that the image has loaded.
 * Images load asynchronously, so the tests wait until a PhotoView has a drawable.
 */
package cz.nordevio.adamviewer;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import cz.nordevio.adamviewer.activity.MainActivity;
import cz.nordevio.adamviewer.activity.PhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import uk.co.senab.photoview.PhotoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 8: the "Photos" tab grid and the photo screens that PhotoActivity opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PhotosTest {

    @Test
    public void photoGridOpensThePagerAtTheTappedPhoto() throws Exception {
        MainActivity main = Screen.launch(null);
        Screen.tap(main, "Photos");
        GridView grid = main.findViewById(R.id.grid);
        assertEquals(3, grid.getCount());
        // Tapping position 1 must open the pager on the same index, over all three photos.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        ViewPager pager = Screen.started(main, PhotoActivity.class).findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        Backend.waitFor(() -> ((PhotoView) pager.getChildAt(1).findViewById(R.id.imageView)).getDrawable() != null);
    }

    @Test
    public void pageImageAndContentGalleryOpenTheirPhotoScreens() throws Exception {
        MainActivity main = Screen.launch(null);
        Screen.tap(main, "News");
        Screen.tap(main, "Summer party");
        main.findViewById(R.id.image).performClick();
        Activity single = Screen.started(main, PhotoActivity.class);
        Backend.waitFor(() -> ((PhotoView) single.findViewById(R.id.imageView)).getDrawable() != null);
        // Once the image is in, the progress view is gone.
        assertEquals(View.GONE, single.findViewById(R.id.progress).getVisibility());
        main.onBackPressed();
        // The first back press closes the page detail, the second the News list.
        main.onBackPressed();
        Screen.settle();

        Screen.tap(main, "Welcome");
        ((ViewPager) main.findViewById(R.id.view_pager)).getChildAt(0).findViewById(R.id.imageView1).performClick();
        Activity gallery = Screen.started(main, PhotoActivity.class);
        assertEquals(2, ((ViewPager) gallery.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertTrue(Screen.texts(gallery).contains("Harbour"));
    }
}
