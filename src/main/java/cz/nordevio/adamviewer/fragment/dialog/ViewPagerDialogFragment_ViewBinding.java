/*
 * Fills ViewPagerDialogFragment's pager, page indicator and close button fields with views found
 * by id in an inflated layout, and clears them again on unbind. No listeners are attached here;
 * the fragment sets the close button's click handler itself.
 */
package cz.nordevio.adamviewer.fragment.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.viewpagerindicator.CirclePageIndicator;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.view.CloseButton;

public class ViewPagerDialogFragment_ViewBinding implements Unbinder {
  private ViewPagerDialogFragment target;

  @UiThread
  public ViewPagerDialogFragment_ViewBinding(ViewPagerDialogFragment target, View source) {
    this.target = target;

    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
    target.titleIndicator = Utils.findRequiredViewAsType(source, R.id.titles, "field 'titleIndicator'", CirclePageIndicator.class);
    target.closeView = Utils.findRequiredViewAsType(source, R.id.close, "field 'closeView'", CloseButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewPagerDialogFragment target = this.target;
    // Unbinding twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPager = null;
    target.titleIndicator = null;
    target.closeView = null;
  }
}
