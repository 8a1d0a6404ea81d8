/*
 * Sets PhotoDetailFragment's pager and description fields from views found in the given root, and
 * clears them again on unbind. The constructor must run before those fields are used, and unbind
 * may run only once.
 */
package cz.nordevio.adamviewer.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.nordevio.adamviewer.R;

/**
 * Binds PhotoDetailFragment's pager and description; unbind nulls them.
 */
public class PhotoDetailFragment_ViewBinding implements Unbinder {
  private PhotoDetailFragment target;

  @UiThread
  public PhotoDetailFragment_ViewBinding(PhotoDetailFragment target, View source) {
    this.target = target;

    // Throws when the id is absent or the view is not of the requested type; the quoted field name
    // appears in that error.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoDetailFragment target = this.target;
    // A repeated unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.description = null;
  }
}
