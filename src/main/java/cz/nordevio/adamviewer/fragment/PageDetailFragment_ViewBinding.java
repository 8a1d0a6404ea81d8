/*
 * Connects a PageDetailFragment to eight views of its layout and later releases them. The
 * constructor looks up each view by id, checks its class and stores it in the fragment's field; a
 * missing or wrongly typed view makes Butterknife throw with the quoted field name. unbind nulls
 * the same eight fields and the stored fragment.
 */
package cz.nordevio.adamviewer.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.component.FitWidthImageView;
import cz.nordevio.adamviewer.view.TextViewPrimary;

public class PageDetailFragment_ViewBinding implements Unbinder {
  private PageDetailFragment target;

  @UiThread
  public PageDetailFragment_ViewBinding(PageDetailFragment target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    // FitWidthImageView and TextViewPrimary are the app's own classes, so the layout must declare
    // these exact types for the type check to pass.
    target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", FitWidthImageView.class);
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContentView'", LinearLayout.class);
    target.layoutAddToCalendar = Utils.findRequiredViewAsType(source, R.id.layout_add_to_calendar, "field 'layoutAddToCalendar'", LinearLayout.class);
    target.iconClock = Utils.findRequiredViewAsType(source, R.id.icon_clock, "field 'iconClock'", ImageView.class);
    target.textAddToCalendar = Utils.findRequiredViewAsType(source, R.id.text_add_to_calendar, "field 'textAddToCalendar'", TextViewPrimary.class);
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.date_tv, "field 'dateTv'", TextView.class);
    target.more_info_tv = Utils.findRequiredViewAsType(source, R.id.more_info_tv, "field 'more_info_tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PageDetailFragment target = this.target;
    // Once target is null, every later call fails here, so unbind works only once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mImage = null;
    target.mContentView = null;
    target.layoutAddToCalendar = null;
    target.iconClock = null;
    target.textAddToCalendar = null;
    target.dateTv = null;
    target.more_info_tv = null;
  }
}
