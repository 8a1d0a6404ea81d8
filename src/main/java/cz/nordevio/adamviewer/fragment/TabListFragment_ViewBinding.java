/*
 * Binds the single ListView with id list into the list field of a TabListFragment, and clears it
 * in unbind(), which throws if called a second time.
 */
package cz.nordevio.adamviewer.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.nordevio.adamviewer.R;

public class TabListFragment_ViewBinding implements Unbinder {
  private TabListFragment target;

  @UiThread
  public TabListFragment_ViewBinding(TabListFragment target, View source) {
    this.target = target;

    // Throws, naming field 'list' in its message, if the layout has no view with this id or that
    // view is not a ListView.
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TabListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
  }
}
