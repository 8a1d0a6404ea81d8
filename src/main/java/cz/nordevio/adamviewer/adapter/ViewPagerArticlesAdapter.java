/*
 * Pages through the articles of one tab, creating one PageDetailFragment for each page in that
 * tab's page list. The list is read once from the app's mobile app data in the constructor, so the
 * page count stays at that list's size.
 */
package cz.nordevio.adamviewer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.fragment.PageDetailFragment;
import cz.nordevio.adamviewer.model.Page;

import java.util.List;

public class ViewPagerArticlesAdapter extends FragmentPagerAdapter {

    public static final String TAG = ViewPagerArticlesAdapter.class.getSimpleName();

    List<Page> tabList;

    int tabId;

    public ViewPagerArticlesAdapter(FragmentManager fm, int tabId) {
        super(fm);
        this.tabList = App.getInstance().getMobileApps().getTab(tabId).getPageList();
        this.tabId = tabId;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment exists yet for the position; the
        // fragment finds its page from the position and tab id.
        return PageDetailFragment.newInstanceById(position, tabId, true);
    }

    @Override
    public int getCount() {
        return tabList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are the word "size" followed by the index, for example "size2" for the third
        // page.
        return "size" + position;
    }
}
