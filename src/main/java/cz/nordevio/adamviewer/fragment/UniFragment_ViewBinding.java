/*
 * Keeps the UniFragment from binding until unbinding, setting its content field in the constructor
 * and clearing it again on unbind, which may run only once.
 */
package cz.nordevio.adamviewer.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.nordevio.adamviewer.R;

/**
 * Binds the LinearLayout with id R.id.content to UniFragment.content.
 */
public class UniFragment_ViewBinding implements Unbinder {
  private UniFragment target;

  @UiThread
  public UniFragment_ViewBinding(UniFragment target, View source) {
    this.target = target;

    // Throws when the id is missing or the view is not a LinearLayout.
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UniFragment target = this.target;
    // A second unbind finds the target already gone and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
  }
}
