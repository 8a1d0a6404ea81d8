/*
 * Binds six view fields of a NavigationListMenuFragment to views found by id under a given root
 * view, and sets them back to null on unbind. The constructor finds each view through
 * Utils.findRequiredViewAsType, which gets the quoted field description for its error if the view
 * is missing or has the wrong type. unbind can succeed once per binding.
 */
package cz.nordevio.adamviewer.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.nordevio.adamviewer.R;

public class NavigationListMenuFragment_ViewBinding implements Unbinder {
  private NavigationListMenuFragment target;

  @UiThread
  public NavigationListMenuFragment_ViewBinding(NavigationListMenuFragment target, View source) {
    this.target = target;

    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", ViewGroup.class);
    target.searchEditText = Utils.findRequiredViewAsType(source, R.id.search_edit_text, "field 'searchEditText'", EditText.class);
    target.closeSearch = Utils.findRequiredViewAsType(source, R.id.close, "field 'closeSearch'", ImageButton.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
    target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.banner_container, "field 'bannerContainer'", LinearLayout.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NavigationListMenuFragment target = this.target;
    // The target is read into a local and the field is set to null before the views are cleared,
    // so a second unbind finds null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.search = null;
    target.searchEditText = null;
    target.closeSearch = null;
    target.list = null;
    target.bannerContainer = null;
    target.banner = null;
  }
}
