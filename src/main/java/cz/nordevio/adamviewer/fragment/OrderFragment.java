/*
 * Shows an order form, configures it from the order settings of the app data, checks the user's
 * input and sends an order request. onCreateView binds the views and onViewCreated calls setup,
 * which sets the listeners. setup then either passes cached app data straight to onJsonDownload or
 * asks for a download whose result arrives there. onJsonDownload sets visibility, adapters and
 * date labels from the order. The calendar field holds the chosen delivery date and time, which
 * the pickers change and the request and calendar entry read. Submit builds a request through
 * validateForm and hides the button until onResponse or onVolleyError shows it again.
 */
package cz.nordevio.adamviewer.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.VolleyError;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.adapter.OrderDeliveryAdapter;
import cz.nordevio.adamviewer.adapter.OrderItemAdapter;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.base.BaseFragment;
import cz.nordevio.adamviewer.fragment.dialog.DateTimeDialogFragment;
import cz.nordevio.adamviewer.model.AdamResponse;
import cz.nordevio.adamviewer.model.MobileApps;
import cz.nordevio.adamviewer.model.Order;
import cz.nordevio.adamviewer.model.OrderRequest;
import cz.nordevio.adamviewer.model.Vocabulary;
import cz.nordevio.adamviewer.network.AdamClient;
import cz.nordevio.adamviewer.util.Utils;
import cz.nordevio.adamviewer.view.DropdownButton;
import cz.nordevio.adamviewer.view.GraphicsHelper;
import cz.nordevio.adamviewer.view.ProgressBar;
import cz.nordevio.adamviewer.view.Spinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OrderFragment extends BaseFragment implements View.OnClickListener {


    public static final String TAG = "OrderFragment";

    /**
     * Chosen delivery date and time, which starts at the moment the fragment is created. The
     * pickers change it only when the new value is not in the past, and validateForm and the
     * calendar entry read it.
     */
    Calendar calendar = Calendar.getInstance();

    @BindView(R.id.buttonDate)
    DropdownButton buttonDate;

    @BindView(R.id.buttonPhoneOrder)
    LinearLayout buttonPhone;

    @BindView(R.id.buttonTime)
    DropdownButton buttonTime;

    @BindView(R.id.buttonSubmit)
    Button mButtonSubmit;

    @BindView(R.id.order_user_data_view)
    View mUsersDataView;

    @BindView(R.id._order_usr_id_edit)
    EditText mUserIdEdit;

    @BindView(R.id.compulsory_tv)
    TextView compulsoryTv;

    @BindView(R.id.delivery_method_tv)
    TextView delivery_method_tv;

    @BindView(R.id.order_by_phone_tv)
    TextView order_by_phone_tv;

    @BindView(R.id.order_delivery_tv)
    TextView order_delivery_tv;

    @BindView(R.id.order_form_tv)
    TextView order_form_tv;

    @BindView(R.id.order_amount_tv)
    TextView order_amount_tv;
    @BindView(R.id.order_order_title_tv)
    TextView orderOrderTitleTv;


    @BindView(R.id.order_delivery_spinner)
    Spinner mDeliverySpinner;

    @BindView(R.id.order_item_text)
    TextView mItemTextView;

    @BindView(R.id.order_name_edit)
    EditText mNameEdit;

    @BindView(R.id.progress)
    ProgressBar progress;

    @BindView(R.id.customer_number_tv)
    TextView customerNumberTv;


    @BindView(R.id.order_usr_id_view)
    View mUserIdView;

    @BindView(R.id.order_datetime_view)
    View mDateTimeView;
    @BindView(R.id.order_amount_view)
    View mAmountView;

    @BindView(R.id.order_amount_edit)
    EditText mAmountEdit;
    @BindView(R.id.order_item_dropdown)
    Spinner mItemSpinner;


    @BindView(R.id.order_delivery_date_title)
    TextView mDeliveryDateTitle;

    @BindView(R.id.note_tv)
    TextView noteTv;


    @BindView(R.id.order_item_edit)
    EditText mItemEdit;

    @BindView(R.id.order_email_edit)
    EditText mEmailEdit;

    @BindView(R.id.emailTv1)
    TextView emailTv1;
    @BindView(R.id.nameTv1)
    TextView nameTv1;

    @BindView(R.id.addressTv1)
    TextView order_address_tv;
    @BindView(R.id.telTv1)
    TextView telTv1;


    @BindView(R.id.order_tel_edit)
    EditText mTelEdit;

    @BindView(R.id.order_note_edit)
    EditText mNoteEdit;

    @BindView(R.id.order_address_edit)
    EditText mAddressEdit;


    /**
     * Order settings of the current tab, set in onJsonDownload. It stays null until app data
     * arrives, and while it is null validateForm returns null and the phone button does nothing.
     */
    Order order;

    @BindView(R.id.icon_phone)
    ImageView imagePhone;

    /**
     * Passes the position under the argument key "position"; newInstanceById uses "tabId" instead,
     * so each factory sets only one of the two keys.
     */
    public static OrderFragment newInstance(int position) {
        OrderFragment fragment = new OrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }


    public static OrderFragment newInstanceById(int id) {
        OrderFragment fragment = new OrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tabId", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View v = inflater.inflate(R.layout.fragment_order, container, false);
        // The unbinder is kept for onDestroyView; binding here comes before onViewCreated, so
        // setup can use every bound field.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    private Unbinder unbinder;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are null, so onResponse and onVolleyError check
        // mButtonSubmit before they touch any view.
        unbinder.unbind();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.setup();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onJsonDownload(MobileApps mobileApps) {
        super.onJsonDownload(mobileApps);
        Vocabulary vocabulary = Vocabulary.getFromPreferences(getActivity());
        if (tab != null) {
            Order order = tab.getOrder();
            this.order = order;
            if (order != null) {

                if (order.getCount() == 0) mAmountView.setVisibility(View.GONE);
                // Example flags: date 0 and time 0 hide the whole date-time row. Date 1 and time 0
                // hide only the time button and use the date-only title. Date 0 and time 1 keep
                // both buttons with the date-and-time title.
                if ((order.getDate() == 0 && order.getTime() == 0))
                    mDateTimeView.setVisibility(View.GONE);
                else {

                    if (order.getTime() == 0) {
                        buttonTime.setVisibility(View.GONE);
                        mDeliveryDateTitle.setText(vocabulary.get("order_delivery_date"));
                    } else
                        mDeliveryDateTitle.setText(vocabulary.get("order_delivery_datetime"));

                }

                // showAuthorizationView below resets both of these views and shows the one that
                // matches the mode, so the result depends on that call.
                if (order.getAuthorization() == Order.Authorization.form)
                    mUserIdView.setVisibility(View.GONE);
                else if (order.getAuthorization() == Order.Authorization.id)
                    mUsersDataView.setVisibility(View.GONE);
                if (order.getItemType() == Order.ItemType.select)
                    mItemEdit.setVisibility(View.GONE);
                else if (order.getItemType() == Order.ItemType.text) {
                    mItemSpinner.setVisibility(View.GONE);
                    mItemTextView.setText(order.getItemName());
                }


                // selectOrderMethod fills the item spinner, the delivery spinner is given the
                // order's methods, and updateDates writes the current calendar value into both
                // picker buttons.
                this.selectOrderMethod(order);
                this.showAmount(order.getCount());
                this.showAuthorizationView(order.getAuthorization());
                this.showDeliveryMethod(order.getDeliveryMethodList());
                updateDates();
            }
        }
    }

    @Override
    public void onErrorDownload(String error) {
        super.onErrorDownload(error);
    }

    @Override
    public void onVolleyError(VolleyError error) {
        super.onVolleyError(error);
        // A failed request gives the submit button back. The null check skips this once the views
        // are unbound.
        if (mButtonSubmit != null) {
            progress.setVisibility(View.GONE);
            mButtonSubmit.setVisibility(View.VISIBLE);
        }
    }

    @Override

    public void onClick(View v) {
        // The four ids here match the listeners registered in setup.
        switch (v.getId()) {
            case R.id.buttonDate:
                DatePickerDialog datePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                    // Ignores any second onDateSet from the same dialog. Each click makes a new
                    // listener, so the flag covers only one dialog.
                    boolean fired = false;

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        if (fired) return;
                        fired = true;
                        Calendar c = Calendar.getInstance();
                        // The candidate takes the picked day and the stored hour and minute, so
                        // the past check includes the time. Example: picking today with 09:00
                        // stored while it is 10:00 now is rejected.
                        c.set(year, monthOfYear, dayOfMonth, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                        if (validateDateTime(c)) {
                            // Only the date fields are copied into calendar; hour and minute stay
                            // as they were.
                            calendar.set(Calendar.YEAR, year);
                            calendar.set(Calendar.MONTH, monthOfYear);
                            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            updateDates();
                        }
                    }

                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));

                datePicker.show();
                break;
            case R.id.buttonTime:
                TimePickerDialog timePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    boolean fired = false;

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        if (fired) return;
                        fired = true;
                        Calendar c = Calendar.getInstance();
                        // The candidate keeps the stored day and takes the picked hour and minute,
                        // so a time earlier than now is rejected only when the stored day is today
                        // or earlier.
                        c.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), hourOfDay, minute);
                        if (validateDateTime(c)) {
                            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            calendar.set(Calendar.MINUTE, minute);
                            updateDates();
                        }
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                timePicker.show();
                break;
            case R.id.buttonSubmit:
                // validateForm has already shown its alert when it returns null, so nothing more
                // is needed here.
                OrderRequest request = validateForm();
                if (request != null) {
                    // Hiding the button prevents a second send until onResponse or onVolleyError
                    // shows it again.
                    progress.setVisibility(View.VISIBLE);
                    mButtonSubmit.setVisibility(View.GONE);
                    AdamClient.getInstance().sendOrder(request, this);
                }
                break;
            case R.id.buttonPhoneOrder:
                if (order == null) break;
                // Spaces are removed from the configured number before the tel: URI is built.
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + order.getPhone().replace(" ", "")));
                startActivity(intent);
                break;
        }
    }

    /**
     * The parameter hides the calendar field, so only the candidate is checked. A moment before
     * now shows an alert and returns false, and the caller then leaves calendar unchanged.
     */
    private boolean validateDateTime(Calendar calendar) {
        Vocabulary vocabulary = Vocabulary.getFromPreferences(getActivity());
        Calendar now = Calendar.getInstance();
        if (calendar.before(now)) {
            showAlertCrouton(vocabulary.get("reservation_error_past_date"));
            return false;
        }
        return true;
    }


    @Override
    public void onResponse(AdamResponse response) {
        // The base class handles the response before the view null check, so it still gets
        // responses after the views are gone.
        super.onResponse(response);
        if (mButtonSubmit == null) return;
        Vocabulary vocabulary = Vocabulary.getFromPreferences(getActivity());
        // The progress bar is hidden and the button shown for every response, with or without
        // error.
        progress.setVisibility(View.GONE);
        mButtonSubmit.setVisibility(View.VISIBLE);
        // Success shows a thank-you dialog with the order's success message. Its positive button
        // adds a calendar entry, and its negative button only closes the dialog.
        if (!response.hasError() && getActivity() != null) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(vocabulary.get("other_thank_you"))
                    .setMessage(tab.getOrder().getSuccessfulMessage())
                    .setPositiveButton(vocabulary.get("reservation_add_to_calendar"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // calendar here is the fragment field, read when the button is
                            // pressed, so the entry uses the chosen delivery date and time.
                            addToCalendar(getString(R.string.app_name), vocabulary.get("order_calendar_description"), calendar.getTime());
                        }
                    })
                    .setNegativeButton(vocabulary.get("reservation_cancel_add_to_calendar"), null)
                    .show();
        }
    }


    /**
     * Styles the phone button when app data is cached and sets the click listeners. It then
     * configures the form from cached app data, or asks for a download that arrives in
     * onJsonDownload, and applies the texts last.
     */
    private void setup() {
        Vocabulary vocabulary = Vocabulary.getFromPreferences(getActivity());
        MobileApps mobileApps = App.getInstance().getMobileApps();
        if (mobileApps != null) {
            // Before Jelly Bean only setBackgroundDrawable is available, and setBackground needs
            // API 16.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                buttonPhone.setBackgroundDrawable(App.getInstance().getMobileApps().getConfig().getColorSchema().getButtonSelector());
            } else {
                buttonPhone.setBackground(App.getInstance().getMobileApps().getConfig().getColorSchema().getButtonSelector());
            }

            imagePhone.setImageDrawable(GraphicsHelper.getColoredDrawable2(R.drawable.icon_phone, App.getInstance().getMobileApps().getConfig().getColorSchema().getFontPrimaryInt(),
                    false));
        }


        // Progress starts hidden and is shown only while an order is being sent.
        this.progress.setVisibility(View.GONE);
        mButtonSubmit.setText(vocabulary.get("order_send"));
        mButtonSubmit.setOnClickListener(this);
        buttonPhone.setOnClickListener(this);
        buttonDate.setOnClickListener(this);
        buttonTime.setOnClickListener(this);
        // With cached data onJsonDownload runs at once, so the order is configured before
        // setLanguage. Otherwise the download calls it later.
        if (mobileApps == null) {
            AdamClient.getInstance().getMobileAppsData(this);
        } else onJsonDownload(mobileApps);
        // setLanguage runs last so it can see whether the order uses a text item. While data is
        // still downloading, order is null and the generic item prompt is shown, and
        // onJsonDownload later replaces it for text items.
        setLanguage();
    }


    /**
     * Sets each static label from the stored vocabulary. The item label is the only one that
     * depends on the order.
     */
    private void setLanguage() {
        Vocabulary vocabulary = Vocabulary.getFromPreferences(getActivity());
        order_address_tv.setText(vocabulary.get("order_address"));
        order_form_tv.setText(vocabulary.get("order_order_form"));
        order_amount_tv.setText(vocabulary.get("order_amount"));
        if (order == null || order.getItemType() != Order.ItemType.text)
            mItemTextView.setText(vocabulary.get("order_chose_item"));
        order_by_phone_tv.setText(vocabulary.get("order_by_phone"));
        order_delivery_tv.setText(vocabulary.get("order_delivery"));
        delivery_method_tv.setText(vocabulary.get("order_delivery_method"));
        orderOrderTitleTv.setText(vocabulary.get("order_order_title"));
        customerNumberTv.setText(vocabulary.get("order_customer_number_asterisk"));
        noteTv.setText(vocabulary.get("order_note"));
        compulsoryTv.setText(vocabulary.get("order_compulsory"));
        nameTv1.setText(vocabulary.get("order_name"));
        telTv1.setText(vocabulary.get("order_phone"));
        order_address_tv.setText(vocabulary.get("order_address"));
        emailTv1.setText(vocabulary.get("order_email"));
    }

    /**
     * Shows the spinner or the edit field that matches the item type. Only the select type fills
     * the spinner, and any other type leaves both views as they are.
     */
    private void selectOrderMethod(Order order) {
        Order.ItemType type = order.getItemType();
        if (type == Order.ItemType.select) {
            mItemSpinner.setVisibility(View.VISIBLE);
            mItemEdit.setVisibility(View.GONE);

            // A missing list is replaced by an empty list stored on the order itself, so the
            // placeholder below is added to the order's own list.
            if (order.getItemList() == null) order.setItemList(new ArrayList<Order.Item>());
            if (order.getItemList().size() == 0) {
                // Placeholder entry so the spinner always has something to select
                Order.Item item = new Order.Item();
                item.setId(0);
                // When the placeholder is selected, validateForm sends item id 0.
                item.setName("");
                item.setOrderId(0);
                order.getItemList().add(item);
            }

            OrderItemAdapter itemAdapter = new OrderItemAdapter(getBaseActivity(), order.getItemList(), App.getInstance().getMobileApps().getConfig().getColorSchema());
            mItemSpinner.setAdapter(itemAdapter);
        } else if (type == Order.ItemType.text) {
            mItemEdit.setVisibility(View.VISIBLE);
            mItemSpinner.setVisibility(View.GONE);
        }
    }

    private void showAmount(int count) {
        // A count of 0 hides the amount row and any other count shows it, matching the check
        // already made in onJsonDownload.
        if (count == 0) mAmountView.setVisibility(View.GONE);
        else mAmountView.setVisibility(View.VISIBLE);
    }

    private void showAuthorizationView(Order.Authorization authorization) {
        // Both identity views are hidden first, so only the view for form or id ends up visible
        // and any other mode leaves both hidden.
        mUsersDataView.setVisibility(View.GONE);
        mUserIdView.setVisibility(View.GONE);
        switch (authorization) {
            case form:
                mUsersDataView.setVisibility(View.VISIBLE);
                break;
            case id:
                mUserIdView.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void showDeliveryMethod(List<Order.DeliveryMethod> deliveryMethodList) {
        // The delivery spinner lists the order's methods, and validateForm sends the id of the one
        // selected.
        OrderDeliveryAdapter adapter = new OrderDeliveryAdapter(getBaseActivity(), deliveryMethodList, App.getInstance().getMobileApps().getConfig().getColorSchema());
        mDeliverySpinner.setAdapter(adapter);
    }

    private void updateDates() {
        // Called after each accepted pick and when the form is configured, so both buttons always
        // show the stored calendar value.
        buttonDate.setText(Utils.getDate(calendar.getTime()));
        buttonTime.setText(Utils.getTime(calendar.getTime()));
    }

    /**
     * Checks run in order and stop at the first failure: amount, then identity, then item. The
     * failure shows its alert and returns null. Without a loaded order it returns null and shows
     * no alert. On success, returns the request ready to send.
     */
    private OrderRequest validateForm() {
        Vocabulary vocabulary = Vocabulary.getFromPreferences(getActivity());
        if (order == null) return null;
        // Id and key identify the order, and the note is copied even when it is empty.
        OrderRequest result = new OrderRequest();
        result.setId(order.getId());
        result.setKey(order.getKey());
        result.setNote(mNoteEdit.getText().toString());
        // The amount is required only when the order count is exactly 1, and otherwise setCount is
        // not called. Example: "12" gives a count of 12, while "" or "1a" shows the count alert
        // and returns null.
        if (order.getCount() == 1) {
            if (mAmountEdit.getText().toString().equals("")) {
                showAlertCrouton(vocabulary.get("order_error_count"));
                return null;
            } else {
                try {
                    result.setCount(Integer.parseInt(mAmountEdit.getText().toString()));
                } catch (NumberFormatException e) {
                    showAlertCrouton(vocabulary.get("order_error_count"));
                    return null;
                }
            }
        }

        // Form mode checks name, email, phone and address in that order. Every other mode needs
        // only the customer id.
        if (order.getAuthorization() == Order.Authorization.form) {
            if (mNameEdit.getText().toString().equals("")) {
                showAlertCrouton(vocabulary.get("order_error_name"));
                return null;
            } else
                result.setName(mNameEdit.getText().toString());
            // An empty email does not match the pattern, so an email is always required in form
            // mode.
            if (!Patterns.EMAIL_ADDRESS.matcher(mEmailEdit.getText().toString()).matches()) {
                showAlertCrouton(vocabulary.get("reservation_error_email"));
                return null;
            } else {
                result.setEmail(mEmailEdit.getText().toString());
                Log.d("test", "request email:" + result.getEmail());
            }
            // The phone must match Patterns.PHONE in full, not just contain a number.
            if (!Patterns.PHONE.matcher(mTelEdit.getText().toString()).matches()) {
                showAlertCrouton(vocabulary.get("reservation_error_phone"));
                return null;
            } else result.setPhone(mTelEdit.getText().toString());
            if (mAddressEdit.getText().toString().equals("")) {
                showAlertCrouton(vocabulary.get("order_error_address"));
                return null;
            } else
                result.setAddress(mAddressEdit.getText().toString());
        } else {
            if (mUserIdEdit.getText().toString().equals("")) {
                showAlertCrouton(vocabulary.get("order_error_user_id"));
                return null;
            } else result.setClientId(mUserIdEdit.getText().toString());
        }

        // The chosen date and time are added only when the order's date flag is 1. The time flag
        // does not affect what is sent.
        if (order.getDate() == 1) {
            result.setDate(calendar.getTime());
        }

        if (order.getItemType() == Order.ItemType.text) {
            Log.d("test", "nazev polozky");
            if (mItemEdit.getText().toString().equals("")) {
                showAlertCrouton(vocabulary.get("order_error_item_name"));
                return null;
            } else result.setItemName(mItemEdit.getText().toString());
        } else {
            Log.d("test", "selector");
            // For select items the selected entry is cast to Order.Item. When the list was empty,
            // this is the placeholder with id 0.
            result.setItemId(((Order.Item) mItemSpinner.getSelectedItem()).getId());
        }

        // The delivery id comes from the selected delivery method on every path that reaches here.
        result.setDeliveryId(((Order.DeliveryMethod) mDeliverySpinner.getSelectedItem()).getId());
        return result;
    }


    public void orderOnclick(View v) {
    }

    /**
     * Opens a DateTimeDialogFragment built from the date and time flags given at construction.
     * This fragment is set as its target with request code 1, so the dialog can return its result
     * here.
     */
    class DeliveryDateTimeListener implements View.OnClickListener {
        int mDate, mTime;


        public DeliveryDateTimeListener(int date, int time) {
            mDate = date;
            mTime = time;
        }

        @Override
        public void onClick(View v) {
            DateTimeDialogFragment dialog = DateTimeDialogFragment.newInstance(mDate, mTime);
            dialog.setTargetFragment(OrderFragment.this, 1);
            dialog.show(getFragmentManager(), DateTimeDialogFragment.TAG);
        }
    }
}
