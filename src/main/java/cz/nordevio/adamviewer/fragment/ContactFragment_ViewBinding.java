/*
 * Connects ContactFragment's bound view fields to views in the inflated layout, and clears them
 * again. The constructor looks up each id in source and assigns the field, failing when a view is
 * missing or has the wrong type. unbind nulls the fields and the target, so the fragment's null
 * checks stop late callbacks.
 */
package cz.nordevio.adamviewer.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.nordevio.adamviewer.R;

public class ContactFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; its null value marks the bindings as cleared.
   */
  private ContactFragment target;

  @UiThread
  public ContactFragment_ViewBinding(ContactFragment target, View source) {
    this.target = target;

    // ButterKnife's Utils.findRequiredViewAsType throws when the id is absent or the view is not
    // of the given class.
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.contact_container, "field 'mContainer'", LinearLayout.class);
    target.mOpeningHoursLabel = Utils.findRequiredViewAsType(source, R.id.opening_hours_label, "field 'mOpeningHoursLabel'", TextView.class);
    target.hoursContainer = Utils.findRequiredViewAsType(source, R.id.opening_hours_container, "field 'hoursContainer'", LinearLayout.class);
    target.aboutView = Utils.findRequiredViewAsType(source, R.id.contact_about_view, "field 'aboutView'", LinearLayout.class);
    target.aboutappTv = Utils.findRequiredViewAsType(source, R.id.aboutapp_tv, "field 'aboutappTv'", TextView.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactFragment target = this.target;
    // A second call to unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These nulls are what the fragment's mContainer and swipeContainer checks detect after
    // onDestroyView.
    target.mContainer = null;
    target.mOpeningHoursLabel = null;
    target.hoursContainer = null;
    target.aboutView = null;
    target.aboutappTv = null;
    target.swipeContainer = null;
  }
}
