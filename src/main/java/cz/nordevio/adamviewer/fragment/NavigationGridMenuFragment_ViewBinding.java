/*
 * Looks up the four views named by NavigationGridMenuFragment's @BindView fields, assigns them to
 * the fragment, and clears them again on unbind.
 */
package cz.nordevio.adamviewer.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.view.HeaderFooterGridView;

public class NavigationGridMenuFragment_ViewBinding implements Unbinder {
  private NavigationGridMenuFragment target;

  @UiThread
  public NavigationGridMenuFragment_ViewBinding(NavigationGridMenuFragment target, View source) {
    this.target = target;

    target.grid = Utils.findRequiredViewAsType(source, R.id.grid, "field 'grid'", HeaderFooterGridView.class);
    target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.banner_container, "field 'bannerContainer'", LinearLayout.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", ImageView.class);
    target.mHelpView = Utils.findRequiredView(source, R.id.help_view, "field 'mHelpView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes a second unbind throw instead of running twice; nulling the
    // fields is why the fragment's callbacks check grid for null.
    NavigationGridMenuFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.grid = null;
    target.bannerContainer = null;
    target.banner = null;
    target.mHelpView = null;
  }
}
