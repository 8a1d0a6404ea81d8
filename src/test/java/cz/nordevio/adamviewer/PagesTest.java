/*
 * Walks the News page tab: its list with a banner and a category filter, two page details with
 * their links and calendar action, the toolbar search under tabs navigation, and the blog and view
 * pager list designs. Both tests change the configuration loaded in the App singleton and then
 * reopen the tab or build a new MainActivity, so that the change is read. Backend.start() gives
 * the server base on which the expected link URLs are built.
 */
package cz.nordevio.adamviewer;

import android.content.Intent;
import android.provider.CalendarContract;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.Spinner;

import cz.nordevio.adamviewer.activity.MainActivity;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.model.Tab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 3: the "News" page tab (modern_list with banners and a category), its page detail, the toolbar's search under tabs
 * navigation, and the other list designs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PagesTest {

    @Test
    public void newsListOpensThePageWithCalendarAndMoreInfo() throws Exception {
        String base = Backend.start();
        MainActivity main = Screen.launch(null);
        Screen.tap(main, "News");
        assertTrue(Screen.texts(main).containsAll(Arrays.asList("- Topic -", "Summer party", "New seasonal menu", "Spring dishes")));
        // The banner gets its click listener only once it has loaded, so the test waits for it
        // instead of clicking at once.
        Backend.waitFor(() -> main.findViewById(R.id.banner).hasOnClickListeners());
        main.findViewById(R.id.banner).performClick();
        // The banner's link starts an activity whose data is the offer page under the server base.
        assertEquals(base + "www/offer.html", shadowOf(main).getNextStartedActivity().getDataString());

        Screen.tap(main, "New seasonal menu");
        assertTrue(Screen.texts(main).containsAll(Arrays.asList("New seasonal menu", "1.5.2030 9:00", "Try asparagus soup and rhubarb cake.")));
        main.onBackPressed();
        Screen.settle();
        Screen.tap(main, "Summer party");
        assertTrue(Screen.texts(main).containsAll(Arrays.asList("Summer party", "1.6.2030 18:00", "More information")));
        Screen.tap(main, "More information");
        assertEquals(base + "www/offer.html", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.layout_add_to_calendar).performClick();
        Intent event = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, event.getAction());
        assertEquals("Summer party", event.getStringExtra(CalendarContract.Events.TITLE));

        // The new navigation is read by the MainActivity built next, which is why a second
        // activity is created below.
        App.getInstance().getMobileApps().getConfig().setNavigation(cz.nordevio.adamviewer.model.Config.Navigation.TABS);   // the toolbar's search
        MainActivity tabs = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.settle();
        Menu menu = tabs.getmToolbar().getMenu();
        assertEquals("Search", menu.getItem(0).getTitle().toString());
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        // Under tabs navigation the first fragment is News, whose search layout the Search action
        // reveals.
        View news = tabs.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals(View.VISIBLE, news.findViewById(R.id.search_layout).getVisibility());
    }

    @Test
    public void categoryFilterAndListDesigns() throws Exception {
        MainActivity main = Screen.launch(null);
        Screen.tap(main, "News");
        ((Spinner) main.findViewById(R.id.dropdown1)).setSelection(2);
        Screen.settle();
        List<String> texts = Screen.texts(main);
        assertTrue(texts.contains("New seasonal menu"));
        assertFalse(texts.contains("Summer party"));
        Screen.tap(main, "New seasonal menu");
        assertTrue(Screen.texts(main).contains("Try asparagus soup and rhubarb cake."));
        main.onBackPressed();
        // Two back presses: the first closes the page detail, the second the News list.
        main.onBackPressed();
        Screen.settle();

        Tab news = App.getInstance().getMobileApps().getTab(2);
        // With the categories removed, the blog list shows no category row, so the texts are
        // exactly the titles and their times.
        news.setCategories(null);
        news.getConfig().setDisplay(Tab.Config.Display.blog);
        Screen.tap(main, "News");
        assertEquals(Arrays.asList("Summer party", "1.6.2030 18:00", "New seasonal menu", "1.5.2030 9:00"), Screen.texts(main));
        main.onBackPressed();
        Screen.settle();

        news.getConfig().setDisplay(Tab.Config.Display.viewpager);
        Screen.tap(main, "News");
        ViewPager pager = main.findViewById(R.id.pager);
        // The pager holds one page per News page, two in all.
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(Screen.texts(main).containsAll(Arrays.asList("Summer party", "More information", "New seasonal menu")));
    }
}
