/*
 * Pages through the pages of one tab inside a dialog, creating one PageDetailFragment for each
 * page. The page list is read once in the constructor from the app's mobile app data, and its size
 * sets the page count; the tab id is logged when the adapter is built.
 */
package cz.nordevio.adamviewer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.fragment.PageDetailFragment;
import cz.nordevio.adamviewer.model.Page;
import cz.nordevio.adamviewer.util.LOG;

import java.util.List;

public class ViewPagerDialogAdapter extends FragmentPagerAdapter {

    public static final String TAG = ViewPagerDialogAdapter.class.getSimpleName();

    List<Page> tabList;

    int tabId;

    public ViewPagerDialogAdapter(FragmentManager fm, int tabId) {
        super(fm);
        LOG.print(this, "ViewPagerDialogAdapter tabId="+tabId);
        this.tabList = App.getInstance().getMobileApps().getTab(tabId).getPageList();
        this.tabId = tabId;
    }

    @Override
    public Fragment getItem(int position) {
        // Only the position and tab id are passed, so the fragment must look up its page from
        // them. FragmentPagerAdapter calls this only when no fragment exists yet for the position.
        return PageDetailFragment.newInstanceById(position, tabId, true);
    }

    @Override
    public int getCount() {
        return tabList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Page titles are "size" plus the index, for example "size0" for the first page.
        return "size" + position;
    }
}
