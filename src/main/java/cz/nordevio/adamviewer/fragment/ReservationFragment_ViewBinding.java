/*
 * Connects a ReservationFragment to the views of its inflated layout and later detaches them. The
 * constructor looks up each id under the given root view and stores the cast view into the
 * matching field of the fragment. unbind() clears its own reference first and then sets every
 * field the constructor filled back to null. The constructor must run once the layout exists and
 * before the fragment reads any of these fields, and unbind() may run only once per binding.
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
import cz.nordevio.adamviewer.view.Button;
import cz.nordevio.adamviewer.view.DropdownButton;
import cz.nordevio.adamviewer.view.EditText;
import cz.nordevio.adamviewer.view.TextViewCustomColor;
import cz.nordevio.adamviewer.view.ToggleButton;

/**
 * Implements Unbinder so the fragment can keep the returned object and release its views through
 * the interface without knowing this concrete type.
 */
public class ReservationFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; it becomes null once unbind() has run, and that null is what
   * marks the binding as spent.
   */
  private ReservationFragment target;

  /**
   * Must run on the main thread. Each lookup throws with the quoted field name in its message if
   * the id is absent under source or the view found has another type, so a layout lacking any one
   * of these 28 ids cannot be bound at all.
   */
  @UiThread
  public ReservationFragment_ViewBinding(ReservationFragment target, View source) {
    this.target = target;

    target.buttonMinus = Utils.findRequiredViewAsType(source, R.id.buttonMinus, "field 'buttonMinus'", Button.class);
    target.buttonPlus = Utils.findRequiredViewAsType(source, R.id.buttonPlus, "field 'buttonPlus'", Button.class);
    target.buttonSubmit = Utils.findRequiredViewAsType(source, R.id.buttonSubmit, "field 'buttonSubmit'", android.widget.Button.class);
    target.editName = Utils.findRequiredViewAsType(source, R.id.editName, "field 'editName'", EditText.class);
    target.editPhone = Utils.findRequiredViewAsType(source, R.id.editPhone, "field 'editPhone'", EditText.class);
    target.editEmail = Utils.findRequiredViewAsType(source, R.id.editEmail, "field 'editEmail'", EditText.class);
    target.editNote = Utils.findRequiredViewAsType(source, R.id.editNote, "field 'editNote'", EditText.class);
    // The id name and the field name differ here: the field is fed from textPeopleCount, so a
    // search of the layout for textPersonCount finds nothing.
    target.textPersonCount = Utils.findRequiredViewAsType(source, R.id.textPeopleCount, "field 'textPersonCount'", TextViewCustomColor.class);
    target.toggleSmoker = Utils.findRequiredViewAsType(source, R.id.toggleSmoker, "field 'toggleSmoker'", ToggleButton.class);
    target.toggleNonSmoker = Utils.findRequiredViewAsType(source, R.id.toggleNonSmoker, "field 'toggleNonSmoker'", ToggleButton.class);
    target.buttonDate = Utils.findRequiredViewAsType(source, R.id.buttonDate, "field 'buttonDate'", DropdownButton.class);
    target.buttonTime = Utils.findRequiredViewAsType(source, R.id.buttonTime, "field 'buttonTime'", DropdownButton.class);
    target.textReservationAvailability = Utils.findRequiredViewAsType(source, R.id.textReservationTimeAvailability, "field 'textReservationAvailability'", TextView.class);
    target.smokerLayout = Utils.findRequiredViewAsType(source, R.id.res_smoker_view, "field 'smokerLayout'", LinearLayout.class);
    target.smokerLayoutButtons = Utils.findRequiredViewAsType(source, R.id.res_smoker_view_buttons, "field 'smokerLayoutButtons'", LinearLayout.class);
    // Although the name suggests a button, this view must be a LinearLayout or a subclass of it,
    // otherwise the type check throws.
    target.buttonPhone = Utils.findRequiredViewAsType(source, R.id.buttonPhoneReservation, "field 'buttonPhone'", LinearLayout.class);
    target.imagePhone = Utils.findRequiredViewAsType(source, R.id.icon_phone, "field 'imagePhone'", ImageView.class);
    target.buttonNonSmoker = Utils.findRequiredViewAsType(source, R.id.buttonNonSmoker, "field 'buttonNonSmoker'", Button.class);
    target.buttonSmoker = Utils.findRequiredViewAsType(source, R.id.buttonSmoker, "field 'buttonSmoker'", Button.class);
    target.reservationByPhoneTv = Utils.findRequiredViewAsType(source, R.id.reservation_by_phone_tv, "field 'reservationByPhoneTv'", TextView.class);
    target.reservationNumberReservationTv = Utils.findRequiredViewAsType(source, R.id.reservation_number_reservation_tv, "field 'reservationNumberReservationTv'", TextView.class);
    target.reservationDateTv = Utils.findRequiredViewAsType(source, R.id.reservation_date_tv, "field 'reservationDateTv'", TextView.class);
    target.reservationTimeTv = Utils.findRequiredViewAsType(source, R.id.reservation_time_tv, "field 'reservationTimeTv'", TextView.class);
    target.reservationNameTv = Utils.findRequiredViewAsType(source, R.id.reservation_name_tv, "field 'reservationNameTv'", TextView.class);
    target.reservationPhoneTv = Utils.findRequiredViewAsType(source, R.id.reservation_phone_tv, "field 'reservationPhoneTv'", TextView.class);
    target.reservationEmailTv = Utils.findRequiredViewAsType(source, R.id.reservation_email_tv, "field 'reservationEmailTv'", TextView.class);
    target.reservationNoteTv = Utils.findRequiredViewAsType(source, R.id.reservation_note_tv, "field 'reservationNoteTv'", TextView.class);
    target.mustBeFillMessageTv = Utils.findRequiredViewAsType(source, R.id.must_be_fill_message_tv, "field 'mustBeFillMessageTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReservationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on, fragment code that reads any of these fields gets null, even though the
    // fragment instance itself may live on.
    target.buttonMinus = null;
    target.buttonPlus = null;
    target.buttonSubmit = null;
    target.editName = null;
    target.editPhone = null;
    target.editEmail = null;
    target.editNote = null;
    target.textPersonCount = null;
    target.toggleSmoker = null;
    target.toggleNonSmoker = null;
    target.buttonDate = null;
    target.buttonTime = null;
    target.textReservationAvailability = null;
    target.smokerLayout = null;
    target.smokerLayoutButtons = null;
    target.buttonPhone = null;
    target.imagePhone = null;
    target.buttonNonSmoker = null;
    target.buttonSmoker = null;
    target.reservationByPhoneTv = null;
    target.reservationNumberReservationTv = null;
    target.reservationDateTv = null;
    target.reservationTimeTv = null;
    target.reservationNameTv = null;
    target.reservationPhoneTv = null;
    target.reservationEmailTv = null;
    target.reservationNoteTv = null;
    target.mustBeFillMessageTv = null;
  }
}
