/*
 * Checks how JsonParser turns a tab array into tabs. Each test parses a small literal through
 * parse(), which wraps the array in a config with an empty background and the language code 'en'.
 * The tests cover fallbacks for unknown or missing page settings, the fields that html, article
 * and menu tabs keep, and how markers in page titles order a page list and are cut from it.
 */
package cz.nordevio.adamviewer;

import cz.nordevio.adamviewer.model.MobileApps;
import cz.nordevio.adamviewer.model.Page;
import cz.nordevio.adamviewer.model.Tab;
import cz.nordevio.adamviewer.parser.JsonParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The configuration parser's rules for tabs (JsonParser.parseTabs).
 */
@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

    private static MobileApps parse(String tabs) throws Exception {
        // The literals use unquoted keys and single quotes, which org.json's JSONObject accepts.
        return JsonParser.getInstance().parse(new JSONObject("{config: {background: {}, languageCode: 'en'}, tab: " + tabs + "}"));
    }

    @Test
    public void unknownOrMissingPageDisplayFallsBackToUnknown() throws Exception {
        MobileApps apps = parse("[{id: 1, type: {id: 0, name: 'page'}, config: {display: 'fancy', show_time: 'date', calendar: 2}, page: []},"
                + "{id: 2, type: {id: 0, name: 'page'}, config: {}, page: []}]");
        // An unknown display value falls back to unknown, while show_time and calendar from the
        // same config are still read; calendar: 2 reads as true.
        Tab.Config bad = apps.getTab(1).getConfig();
        assertEquals(Tab.Config.Display.unknown, bad.getDisplay());
        assertEquals(Tab.Config.ShowTime.date, bad.getShowTime());
        assertTrue(bad.isCalendar());
        // An empty config gives unknown for both enums and false for calendar.
        Tab.Config empty = apps.getTab(2).getConfig();
        assertEquals(Tab.Config.Display.unknown, empty.getDisplay());
        assertEquals(Tab.Config.ShowTime.unknown, empty.getShowTime());
        assertFalse(empty.isCalendar());
    }

    @Test
    public void tabsKeepTheirNameContentAndMenuImageAndArticleItemsCarryTheirArticleTabId() throws Exception {
        MobileApps apps = parse("[{id: 6, name: 'House rules', type: {id: 0, name: 'html'}, content: [{item: [], type: 'html', html: '<p>Hi</p>'}]},"
                + "{id: 3, type: {id: 0, name: 'article'}, article: [{title: 'A', text: 'a', image: {id: 1, width: 1, height: 1, src: 'x', title: 'x'},"
                + "content: {item: [{id: 9, type: {name: 'button'}, text: 'Go', action: {type: {name: 'tab'}, link: '6'}}]}}]},"
                + "{id: 7, type: {id: 0, name: 'menu'}, menu: {image: {id: 1, width: 1, height: 1, src: 'logo.png'}, item: []}}]");
        assertEquals("<p>Hi</p>", apps.getTab(6).getContentList().get(0).getHtml());
        assertEquals("House rules", apps.getTab(6).getName());
        assertEquals("logo.png", apps.getTab(7).getMenu().getImage().getSrc());
        // The article gets a tab id of its own, here -11, which getTab resolves to a tab whose uni
        // items name it as their parent.
        int articleTabId = apps.getTab(3).getArticleList().get(0).getTabId();
        assertEquals(-11, articleTabId);
        assertEquals(articleTabId, apps.getTab(articleTabId).getUni().getUniItems().get(0).getParentTabId());
        // An article tab with no config gets the image_list display.
        assertEquals(Tab.Config.Display.image_list, apps.getTab(3).getConfig().getDisplay());
    }

    @Test
    public void pageMarkersSortTheListAndAreStripped() throws Exception {
        MobileApps apps = parse("[{id: 2, type: {id: 0, name: 'page'}, config: {display: 'list'}, category: [{name: 'Topic', items: [{id: 1, name: 'Caf&eacute;'}]}],"
                + "page: [{title: 'Plain', content: []}, {title: '#FREE# Free', subtitle: 'x #o#', content: []}, {title: '#top# Top', content: []}]}]");
        List<Page> pages = apps.getTab(2).getPageList();
        // A title with #top# sorts first and is marked TOP, #FREE# comes next and the unmarked
        // page comes last; each marker is cut out, leaving the space that followed it.
        assertEquals(" Top", pages.get(0).getTitle());
        assertEquals(Page.KladnoType.TOP, pages.get(0).getKladnoType());
        assertEquals(" Free", pages.get(1).getTitle());
        assertEquals("Plain", pages.get(2).getTitle());
        // HTML entities in category item names are decoded, so Caf&eacute; becomes Café.
        assertEquals("Café", apps.getTab(2).getCategories().get(0).getItems().get(0).getName());
    }
}
