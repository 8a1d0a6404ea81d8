/*
 * Connects the date-time dialog's five view fields to the views in its layout when constructed,
 * and sets them back to null in unbind. Each view id must exist with the expected type, or
 * construction fails. Unbinding a second time throws.
 */
package cz.nordevio.adamviewer.fragment.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.nordevio.adamviewer.R;

public class DateTimeDialogFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a second call is rejected.
   */
  private DateTimeDialogFragment target;

  @UiThread
  public DateTimeDialogFragment_ViewBinding(DateTimeDialogFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent or the view is of the wrong type.
    target.mTimeTitle = Utils.findRequiredViewAsType(source, R.id.dialog_time_title, "field 'mTimeTitle'", TextView.class);
    target.mDateTitle = Utils.findRequiredViewAsType(source, R.id.dialog_date_title, "field 'mDateTitle'", TextView.class);
    target.mDatePicker = Utils.findRequiredViewAsType(source, R.id.dialog_date_picker, "field 'mDatePicker'", DatePicker.class);
    target.mTimePicker = Utils.findRequiredViewAsType(source, R.id.dialog_time_picker, "field 'mTimePicker'", TimePicker.class);
    target.mOkButton = Utils.findRequiredViewAsType(source, R.id.dialog_button, "field 'mOkButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DateTimeDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any repeated unbind throw before the fields are touched.
    this.target = null;

    target.mTimeTitle = null;
    target.mDateTitle = null;
    target.mDatePicker = null;
    target.mTimePicker = null;
    target.mOkButton = null;
  }
}
