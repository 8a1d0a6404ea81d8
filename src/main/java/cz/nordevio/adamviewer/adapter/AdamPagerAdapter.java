/*
 * Supplies a ViewPager with one fragment per tab, choosing the fragment class from the tab type at
 * the same index and passing that index to it. mTitle, mTabTypes and tabList are parallel: the
 * title array sets the page count and titles, so the other two must be at least as long. tabList
 * is read only for chat tabs, to choose between the chat menu and a single chat.
 */
package cz.nordevio.adamviewer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cz.nordevio.adamviewer.fragment.ArticleFragment;
import cz.nordevio.adamviewer.fragment.ChatFragment;
import cz.nordevio.adamviewer.fragment.ChatMenuFragment;
import cz.nordevio.adamviewer.fragment.ContactFragment;
import cz.nordevio.adamviewer.fragment.FormFragment;
import cz.nordevio.adamviewer.fragment.HtmlFragment;
import cz.nordevio.adamviewer.fragment.LinkFragment;
import cz.nordevio.adamviewer.fragment.NavigationGridMenuFragment;
import cz.nordevio.adamviewer.fragment.OrderFragment;
import cz.nordevio.adamviewer.fragment.PageFragment;
import cz.nordevio.adamviewer.fragment.PhotoFragment;
import cz.nordevio.adamviewer.fragment.RadioFragment;
import cz.nordevio.adamviewer.fragment.ReservationFragment;
import cz.nordevio.adamviewer.fragment.UniFragment;
import cz.nordevio.adamviewer.fragment.WebViewFragment;
import cz.nordevio.adamviewer.model.Tab;

import java.util.List;

public class AdamPagerAdapter extends FragmentPagerAdapter {

    public static final String TAG = "AdamPagerAdapter";

    private String[] mTitle;
    private Tab.Type.Name[] mTabTypes;

    /**
     * Used only for chat tabs, where the tab's chat decides between the tree menu and a direct
     * chat.
     */
    List<Tab> tabList;

    public AdamPagerAdapter(FragmentManager fm, String[] title, Tab.Type.Name[] tabTypes, List<Tab> tabList) {
        super(fm);
        mTitle = title;
        mTabTypes = tabTypes;
        this.tabList = tabList;
    }

    @Override
    public Fragment getItem(int i) {
        // Switching on a null type entry would throw a NullPointerException.
        switch (mTabTypes[i]) {
            case page:
                return PageFragment.newInstance(i);

            case contact:
                return ContactFragment.newInstance(i);

            case html:
                return HtmlFragment.newInstance(i);

            case reservation:
                return ReservationFragment.newInstance(i);

            case photo:
                return PhotoFragment.newInstance(i);

            case order:
                return OrderFragment.newInstance(i);

            case radio:
                return RadioFragment.newInstance(i);

            case form:
                return FormFragment.newInstance(i);

            case link:
                return LinkFragment.newInstance(i);

            case webview:
                return WebViewFragment.newInstance(i);

            case chat:
                // Chats organised as a tree section open ChatMenuFragment. Any other chat opens
                // ChatFragment directly with this page's index.
                if (tabList.get(i).getChat().isTreeSection()) {
                    return ChatMenuFragment.newInstance(i);
                } else {
                    return ChatFragment.newInstance(0, -1, -1, i);
                }

            case content:
                return UniFragment.newInstance(i);

            case menu:
                return NavigationGridMenuFragment.newInstance(i);

            case article:
                return ArticleFragment.newInstance(i);
        }

        // Any tab type without a case above gets an OrderFragment.
        return OrderFragment.newInstance(i);

    }

    @Override
    public int getCount() {
        // The page count comes from the title array alone.
        return mTitle.length;
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return mTitle[i];
    }

}
