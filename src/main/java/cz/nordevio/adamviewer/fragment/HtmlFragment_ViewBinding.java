/*
 * Wires three views of an inflated layout into HtmlFragment's fields and clears them again later.
 * The constructor has to run against the fragment's root view before those fields are read. After
 * unbind the fragment holds nulls, and a second unbind is refused.
 */
package cz.nordevio.adamviewer.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.nordevio.adamviewer.R;

/**
 * Binds HtmlFragment's content, bottom layout and refresh container; unbind nulls them.
 */
public class HtmlFragment_ViewBinding implements Unbinder {
  private HtmlFragment target;

  @UiThread
  public HtmlFragment_ViewBinding(HtmlFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the layout or the view has another
    // type. The quoted field name then appears in that error message.
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContentView'", LinearLayout.class);
    target.bottomlayout = Utils.findRequiredViewAsType(source, R.id.bottomlayout, "field 'bottomlayout'", LinearLayout.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HtmlFragment target = this.target;
    // The binding keeps its target only until the first unbind, so a repeated call ends here with
    // an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentView = null;
    target.bottomlayout = null;
    target.swipeContainer = null;
  }
}
