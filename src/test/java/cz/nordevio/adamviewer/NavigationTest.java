/*
 * Checks how the main screen reaches each tab: from the served grid, from the main menu shown as a
 * drawer, as tabs or as a list, and from the popup menu and its Settings choices. The second test
 * copies the served configuration. launchWithMainMenu then changes the main tab's menu display and
 * starts a fresh MainActivity for each layout. shown() returns whatever fragment sits in the
 * container, and its class name tells which screen a tab opened.
 */
package cz.nordevio.adamviewer;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import cz.nordevio.adamviewer.activity.MainActivity;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.model.MobileApps;
import cz.nordevio.adamviewer.model.Tab;
import cz.nordevio.adamviewer.parser.JsonParser;
import cz.nordevio.adamviewer.preferences.JsonPreferences;
import cz.nordevio.adamviewer.util.AppPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Test
    public void servedGridOpensEachTabByItsTypeAndBackReturnsToTheGrid() throws Exception {
        MainActivity main = Screen.launch(null);
        assertNotNull(((ImageView) main.findViewById(R.id.logo)).getDrawable());
        // Grid names in the order the tabs are laid out; the expected fragment list below follows
        // the same order.
        String[] names = {"News", "Stories", "Welcome", "Contact", "House rules", "About", "Wi-Fi", "Photos", "Join the club",
                "Book a table", "Order", "Chat", "More", "Radio", "Club"};
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            RecyclerView grid = main.findViewById(R.id.main_grid);
            // RecyclerView binds views only near the visible positions, so scrolling first brings
            // the next name into view before it is tapped.
            grid.scrollToPosition(i + 1);
            Screen.settle();
            Screen.tap(main, names[i]);
            // Collects each opened fragment's class name, separated by spaces, for one comparison
            // at the end.
            shown.append(shown.length() > 0 ? " " : "").append(shown(main).getClass().getSimpleName());
            main.onBackPressed();
            Screen.settle();
            // Going back from any tab must restore the grid.
            assertEquals(View.VISIBLE, grid.getVisibility());
        }
        assertEquals("PageFragment ArticleFragment UniFragment ContactFragment HtmlFragment LinkFragment WebViewFragment PhotoFragment"
                + " FormFragment ReservationFragment OrderFragment ChatMenuFragment NavigationListMenuFragment RadioFragment ClientFragment",
                shown.toString());
    }

    @Test
    public void theMainMenusDisplayPicksDrawerTabsOrList() throws Exception {
        JSONObject json = JsonPreferences.getJsonResponse(Screen.launch(null));
        json.getJSONObject("config").put("navigation", "base");

        // The same json object is changed and reused by the three launches below, and each call
        // overwrites only the display value.
        MainActivity drawer = launchWithMainMenu(json, "sidemenu");
        assertTrue(drawer.isDrawerActive());
        ListView side = drawer.findViewById(R.id.drawer_list);
        // There is one drawer row per grid tab, 15 in all; position 3 is "Contact", the fourth
        // name.
        assertEquals(15, side.getCount());
        side.performItemClick(null, 3, 0);
        Screen.settle();
        assertEquals("ContactFragment", shown(drawer).getClass().getSimpleName());

        TabLayout tabs = launchWithMainMenu(json, "tab").findViewById(R.id.main_tabs);
        // Tab 9 is the tenth name, "Book a table".
        assertEquals("Book a table", tabs.getTabAt(9).getText().toString());

        MainActivity articles = launchWithMainMenu(json, "article");
        assertEquals("NavigationListMenuFragment", shown(articles).getClass().getSimpleName());
        assertEquals("Search", Screen.menu(articles).get(0));
        Screen.tap(articles, "Search");
        assertEquals(View.VISIBLE, articles.findViewById(R.id.search).getVisibility());
        ((EditText) articles.findViewById(R.id.search_edit_text)).setText("stor");
        Screen.settle();
        Screen.tap(articles, "Stories");
        assertEquals("ArticleFragment", shown(articles).getClass().getSimpleName());
    }

    @Test
    public void popupMenuListsTheConfiguredActionsAndOpensThem() throws Exception {
        MainActivity main = Screen.launch(null);
        // With nobody logged in, the popup menu offers "Log in".
        assertEquals("[Messages, Topics, Log in, Feedback, Share, Settings, About this app]", Screen.menu(main).toString());
        Screen.tap(main, "Log in");
        assertEquals("ClientFragment", shown(main).getClass().getSimpleName());

        Screen.menu(main);
        Screen.tap(main, "Settings");
        Screen.tap(main, "tabs");
        // Choosing a layout in Settings finishes this activity and starts a new MainActivity.
        MainActivity restarted = Screen.started(main, MainActivity.class);
        assertTrue(main.isFinishing());
        assertEquals(View.VISIBLE, restarted.findViewById(R.id.main_tabs_container).getVisibility());

        Screen.menu(restarted);
        Screen.tap(restarted, "Settings");
        Screen.tap(restarted, "pages modern");
        // "pages modern" changes the first tab's display in the loaded configuration, and the
        // following tap still works on the same restarted activity.
        assertEquals(Tab.Config.Display.modern_list, App.getInstance().getMobileApps().getTabList().get(0).getConfig().getDisplay());
        Screen.tap(restarted, "side menu");
        assertTrue(Screen.started(restarted, MainActivity.class).isDrawerActive());
    }

    /** The main screen of the served configuration with the main tab's menu display changed, as the parser reads it. */
    private static MainActivity launchWithMainMenu(JSONObject json, String display) throws Exception {
        // The tab 0 entry must have a menu with a setting object; the change is made in the
        // caller's json and stays there for later calls.
        json.getJSONArray("tab").getJSONObject(0).getJSONObject("menu").getJSONObject("setting").put("display", display);
        MobileApps apps = JsonParser.getInstance().parse(json);
        // The parsed apps go both to the App singleton and to AppPreferences before the activity
        // is built.
        App.getInstance().setMobileApps(apps);
        AppPreferences.setApps(apps);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.settle();
        return main;
    }

    private static Fragment shown(MainActivity main) {
        // Returns the fragment occupying R.id.container, or null if there is none.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
