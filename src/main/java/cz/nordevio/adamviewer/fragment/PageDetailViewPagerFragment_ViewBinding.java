/*
 * Binds the pager and the dot indicator of a PageDetailViewPagerFragment by id, and Butterknife
 * throws if either one is missing or of another class. unbind nulls both fields and the stored
 * fragment.
 */
package cz.nordevio.adamviewer.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.viewpagerindicator.CirclePageIndicator;

import cz.nordevio.adamviewer.R;

public class PageDetailViewPagerFragment_ViewBinding implements Unbinder {
  private PageDetailViewPagerFragment target;

  @UiThread
  public PageDetailViewPagerFragment_ViewBinding(PageDetailViewPagerFragment target, View source) {
    this.target = target;

    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
    target.titleIndicator = Utils.findRequiredViewAsType(source, R.id.titles, "field 'titleIndicator'", CirclePageIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PageDetailViewPagerFragment target = this.target;
    // The null check makes unbind one-shot, and the fragment's fields stay null after it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPager = null;
    target.titleIndicator = null;
  }
}
