/*
 * Connects an OrderFragment to the views of its inflated layout and later lets go of them. The
 * constructor looks up each view by resource id inside the source view and writes it straight into
 * a field of the fragment, so those fields hold views only after this object is built. unbind sets
 * the same fields back to null and forgets the fragment, after which the fragment's view fields
 * must not be read. The only state kept here is the fragment being served, which becomes null once
 * the bindings are cleared.
 */
package cz.nordevio.adamviewer.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.view.DropdownButton;
import cz.nordevio.adamviewer.view.ProgressBar;
import cz.nordevio.adamviewer.view.Spinner;

/**
 * Implements the Butterknife Unbinder contract, so whoever holds this object ends the binding with
 * one unbind call.
 */
public class OrderFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; it is set in the constructor and nulled by the first
   * unbind, which also marks the bindings as cleared.
   */
  private OrderFragment target;

  /**
   * Must run on the main thread, as the annotation says. Every lookup is required: if an id is
   * absent from source, or its view is not of the named class, Butterknife throws, and the quoted
   * field description goes into that error so the failing field can be found.
   */
  @UiThread
  public OrderFragment_ViewBinding(OrderFragment target, View source) {
    this.target = target;

    // Lookups run in field order, and a failure stops the constructor, leaving earlier fields of
    // the fragment assigned and later ones untouched.
    target.mItemTextView = Utils.findRequiredViewAsType(source, R.id.order_item_text, "field 'mItemTextView'", TextView.class);
    target.mButtonSubmit = Utils.findRequiredViewAsType(source, R.id.buttonSubmit, "field 'mButtonSubmit'", Button.class);
    target.mAmountEdit = Utils.findRequiredViewAsType(source, R.id.order_amount_edit, "field 'mAmountEdit'", EditText.class);
    target.mUserIdEdit = Utils.findRequiredViewAsType(source, R.id._order_usr_id_edit, "field 'mUserIdEdit'", EditText.class);
    target.mNoteEdit = Utils.findRequiredViewAsType(source, R.id.order_note_edit, "field 'mNoteEdit'", EditText.class);
    target.mNameEdit = Utils.findRequiredViewAsType(source, R.id.order_name_edit, "field 'mNameEdit'", EditText.class);
    target.mEmailEdit = Utils.findRequiredViewAsType(source, R.id.order_email_edit, "field 'mEmailEdit'", EditText.class);
    target.mTelEdit = Utils.findRequiredViewAsType(source, R.id.order_tel_edit, "field 'mTelEdit'", EditText.class);
    target.mAddressEdit = Utils.findRequiredViewAsType(source, R.id.order_address_edit, "field 'mAddressEdit'", EditText.class);
    // Spinner, DropdownButton and ProgressBar here come from the app's own view package, not
    // android.widget, so the layout must declare views of those app classes or the type check
    // fails.
    target.mItemSpinner = Utils.findRequiredViewAsType(source, R.id.order_item_dropdown, "field 'mItemSpinner'", Spinner.class);
    target.mItemEdit = Utils.findRequiredViewAsType(source, R.id.order_item_edit, "field 'mItemEdit'", EditText.class);
    // This and the other plain findRequiredView lookups check only that the view exists, so these
    // fields receive a View of any class.
    target.mDateTimeView = Utils.findRequiredView(source, R.id.order_datetime_view, "field 'mDateTimeView'");
    target.mDeliverySpinner = Utils.findRequiredViewAsType(source, R.id.order_delivery_spinner, "field 'mDeliverySpinner'", Spinner.class);
    target.mUserIdView = Utils.findRequiredView(source, R.id.order_usr_id_view, "field 'mUserIdView'");
    target.mAmountView = Utils.findRequiredView(source, R.id.order_amount_view, "field 'mAmountView'");
    target.mUsersDataView = Utils.findRequiredView(source, R.id.order_user_data_view, "field 'mUsersDataView'");
    target.mDeliveryDateTitle = Utils.findRequiredViewAsType(source, R.id.order_delivery_date_title, "field 'mDeliveryDateTitle'", TextView.class);
    target.buttonDate = Utils.findRequiredViewAsType(source, R.id.buttonDate, "field 'buttonDate'", DropdownButton.class);
    target.buttonTime = Utils.findRequiredViewAsType(source, R.id.buttonTime, "field 'buttonTime'", DropdownButton.class);
    target.buttonPhone = Utils.findRequiredViewAsType(source, R.id.buttonPhoneOrder, "field 'buttonPhone'", LinearLayout.class);
    target.imagePhone = Utils.findRequiredViewAsType(source, R.id.icon_phone, "field 'imagePhone'", ImageView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.delivery_method_tv = Utils.findRequiredViewAsType(source, R.id.delivery_method_tv, "field 'delivery_method_tv'", TextView.class);
    target.order_delivery_tv = Utils.findRequiredViewAsType(source, R.id.order_delivery_tv, "field 'order_delivery_tv'", TextView.class);
    target.order_by_phone_tv = Utils.findRequiredViewAsType(source, R.id.order_by_phone_tv, "field 'order_by_phone_tv'", TextView.class);
    target.order_amount_tv = Utils.findRequiredViewAsType(source, R.id.order_amount_tv, "field 'order_amount_tv'", TextView.class);
    target.order_form_tv = Utils.findRequiredViewAsType(source, R.id.order_form_tv, "field 'order_form_tv'", TextView.class);
    // The field name and the resource id differ here: order_address_tv is filled from addressTv1.
    target.order_address_tv = Utils.findRequiredViewAsType(source, R.id.addressTv1, "field 'order_address_tv'", TextView.class);
    target.orderOrderTitleTv = Utils.findRequiredViewAsType(source, R.id.order_order_title_tv, "field 'orderOrderTitleTv'", TextView.class);
    target.customerNumberTv = Utils.findRequiredViewAsType(source, R.id.customer_number_tv, "field 'customerNumberTv'", TextView.class);
    target.nameTv1 = Utils.findRequiredViewAsType(source, R.id.nameTv1, "field 'nameTv1'", TextView.class);
    target.emailTv1 = Utils.findRequiredViewAsType(source, R.id.emailTv1, "field 'emailTv1'", TextView.class);
    target.telTv1 = Utils.findRequiredViewAsType(source, R.id.telTv1, "field 'telTv1'", TextView.class);
    target.noteTv = Utils.findRequiredViewAsType(source, R.id.note_tv, "field 'noteTv'", TextView.class);
    target.compulsoryTv = Utils.findRequiredViewAsType(source, R.id.compulsory_tv, "field 'compulsoryTv'", TextView.class);
  }

  /**
   * Clears every field the constructor set, in the same order, so the fragment no longer refers to
   * views once its view is gone; overrides must call through, as CallSuper requires.
   */
  @Override
  @CallSuper
  public void unbind() {
    OrderFragment target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the one-time guard holds while the fields are reset through
    // the local copy.
    this.target = null;

    // Only the references are dropped; the views themselves are left unchanged.
    target.mItemTextView = null;
    target.mButtonSubmit = null;
    target.mAmountEdit = null;
    target.mUserIdEdit = null;
    target.mNoteEdit = null;
    target.mNameEdit = null;
    target.mEmailEdit = null;
    target.mTelEdit = null;
    target.mAddressEdit = null;
    target.mItemSpinner = null;
    target.mItemEdit = null;
    target.mDateTimeView = null;
    target.mDeliverySpinner = null;
    target.mUserIdView = null;
    target.mAmountView = null;
    target.mUsersDataView = null;
    target.mDeliveryDateTitle = null;
    target.buttonDate = null;
    target.buttonTime = null;
    target.buttonPhone = null;
    target.imagePhone = null;
    target.progress = null;
    target.delivery_method_tv = null;
    target.order_delivery_tv = null;
    target.order_by_phone_tv = null;
    target.order_amount_tv = null;
    target.order_form_tv = null;
    target.order_address_tv = null;
    target.orderOrderTitleTv = null;
    target.customerNumberTv = null;
    target.nameTv1 = null;
    target.emailTv1 = null;
    target.telTv1 = null;
    target.noteTv = null;
    target.compulsoryTv = null;
  }
}
