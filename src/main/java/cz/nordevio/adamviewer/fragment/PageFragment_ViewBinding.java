/*
 * Connects a PageFragment's view fields to views found by id in an inflated layout, and later
 * clears them again. The constructor looks up each required view and assigns it to the fragment.
 * unbind nulls those same five fields and may be called only once per binding.
 */
package cz.nordevio.adamviewer.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.view.EditText;

public class PageFragment_ViewBinding implements Unbinder {
  private PageFragment target;

  @UiThread
  public PageFragment_ViewBinding(PageFragment target, View source) {
    this.target = target;

    // Butter Knife's required lookups throw if the id is absent or the view is not of the given
    // type, so a layout lacking any of these ids fails here. The quoted field name is used only in
    // that error message.
    target.mBannerView = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBannerView'", ImageView.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
    target.mNoContent = Utils.findRequiredViewAsType(source, R.id.no_content, "field 'mNoContent'", TextView.class);
    target.searchEt = Utils.findRequiredViewAsType(source, R.id.search_edit_text, "field 'searchEt'", EditText.class);
    // searchLayout is kept as a plain View, so no type check is made for it.
    target.searchLayout = Utils.findRequiredView(source, R.id.search_layout, "field 'searchLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PageFragment target = this.target;
    // target is nulled next, so a second unbind on the same binding lands here and throws instead
    // of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBannerView = null;
    target.swipeContainer = null;
    target.mNoContent = null;
    target.searchEt = null;
    target.searchLayout = null;
  }
}
