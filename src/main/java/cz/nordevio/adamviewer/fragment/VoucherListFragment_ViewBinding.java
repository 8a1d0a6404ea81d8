/*
 * Sets three fields of VoucherListFragment from the given root view: the vouchers text, the list
 * and the refresh container. Unbind clears all three fields, and it may be called only once.
 */
package cz.nordevio.adamviewer.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.nordevio.adamviewer.R;

public class VoucherListFragment_ViewBinding implements Unbinder {
  private VoucherListFragment target;

  @UiThread
  public VoucherListFragment_ViewBinding(VoucherListFragment target, View source) {
    this.target = target;

    // Each lookup throws when its id is absent or the view has another type, naming the field in
    // the error.
    target.vouchers = Utils.findRequiredViewAsType(source, R.id.vouchers, "field 'vouchers'", TextView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoucherListFragment target = this.target;
    // A repeated unbind fails here because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vouchers = null;
    target.list = null;
    target.swipeContainer = null;
  }
}
