/*
 * Runs a reservation form screen: the guest picks a date, time, party size and smoking choice,
 * enters name, phone, email and note, and the form is sent as a ReservationRequest through
 * AdamClient. onViewCreated binds listeners and then loads the app configuration, either from the
 * App cache or by download, and onJsonDownload resolves the tab whose reservation settings drive
 * the form. The shared calendar field holds the chosen date and time: onFinishEditDialog sets its
 * date, the time dialog sets hour and minute, and submit sends it. The date, time and submit
 * handlers read tab, so they need onJsonDownload to have run first; onErrorDownload disables them
 * when it has not.
 */
package cz.nordevio.adamviewer.fragment;

import android.app.AlertDialog;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.VolleyError;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.base.BaseFragment;
import cz.nordevio.adamviewer.fragment.dialog.DatePickerDialogFragment;
import cz.nordevio.adamviewer.fragment.dialog.IconPickerDialogFragment;
import cz.nordevio.adamviewer.listener.OnJsonDownloadListener;
import cz.nordevio.adamviewer.model.AdamResponse;
import cz.nordevio.adamviewer.model.MobileApps;
import cz.nordevio.adamviewer.model.Reservation;
import cz.nordevio.adamviewer.model.ReservationRequest;
import cz.nordevio.adamviewer.model.Tab;
import cz.nordevio.adamviewer.model.Vocabulary;
import cz.nordevio.adamviewer.network.AdamClient;
import cz.nordevio.adamviewer.view.Button;
import cz.nordevio.adamviewer.view.CustomTimePickerDialog;
import cz.nordevio.adamviewer.view.DropdownButton;
import cz.nordevio.adamviewer.view.EditText;
import cz.nordevio.adamviewer.view.GraphicsHelper;
import cz.nordevio.adamviewer.view.TextViewCustomColor;
import cz.nordevio.adamviewer.view.ToggleButton;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Receives configuration through OnJsonDownloadListener, the picked date through
 * EditNameDialogListener, and handles every form click in one onClick switch.
 */
public class ReservationFragment
        extends BaseFragment
        implements
                OnJsonDownloadListener,
                View.OnClickListener,
                DatePickerDialogFragment.EditNameDialogListener {

    public static final String TAG = "ReservationFragment";
    /**
     * All views below are bound by ButterKnife in onCreateView, and unbinding in onDestroyView
     * sets them back to null, which is why late callbacks test buttonSubmit for null.
     */
    @BindView(R.id.editName)
    EditText editName;
    @BindView(R.id.editPhone)
    EditText editPhone;
    @BindView(R.id.editEmail)
    EditText editEmail;
    @BindView(R.id.editNote)
    EditText editNote;
    @BindView(R.id.buttonDate)
    DropdownButton buttonDate;
    @BindView(R.id.buttonTime)
    DropdownButton buttonTime;
    @BindView(R.id.textPeopleCount)
    TextViewCustomColor textPersonCount;
    @BindView(R.id.icon_phone)
    ImageView imagePhone;
    @BindView(R.id.buttonSmoker)
    Button buttonSmoker;
    @BindView(R.id.buttonNonSmoker)
    Button buttonNonSmoker;
    @BindView(R.id.buttonPlus)
    Button buttonPlus;
    @BindView(R.id.buttonMinus)
    Button buttonMinus;
    @BindView(R.id.buttonSubmit)
    android.widget.Button buttonSubmit;
    @BindView(R.id.buttonPhoneReservation)
    LinearLayout buttonPhone;
    @BindView(R.id.textReservationTimeAvailability)
    TextView textReservationAvailability;
    /**
     * The toggle pair and the Button pair offer the same smoking choice in two styles; onClick
     * keeps both pairs in step, but only toggleSmoker.isChecked() is sent.
     */
    @BindView(R.id.toggleSmoker)
    ToggleButton toggleSmoker;
    @BindView(R.id.toggleNonSmoker)
    ToggleButton toggleNonSmoker;

    @BindView(R.id.reservation_by_phone_tv)
    TextView reservationByPhoneTv;
    @BindView(R.id.reservation_number_reservation_tv)
    TextView reservationNumberReservationTv;
    @BindView(R.id.reservation_date_tv)
    TextView reservationDateTv;
    @BindView(R.id.reservation_time_tv)
    TextView reservationTimeTv;
    @BindView(R.id.reservation_name_tv)
    TextView reservationNameTv;
    @BindView(R.id.reservation_phone_tv)
    TextView reservationPhoneTv;
    @BindView(R.id.reservation_email_tv)
    TextView reservationEmailTv;
    @BindView(R.id.reservation_note_tv)
    TextView reservationNoteTv;
    @BindView(R.id.must_be_fill_message_tv)
    TextView mustBeFillMessageTv;

    /**
     * Two alternative containers for the smoking choice; onJsonDownload hides one by API level and
     * hides both when the reservation has no smoker option.
     */
    @BindView(R.id.res_smoker_view)
    LinearLayout smokerLayout;

    @BindView(R.id.res_smoker_view_buttons)
    LinearLayout smokerLayoutButtons;

    private Unbinder unbinder;

    /**
     * Stays null until onJsonDownload runs; onErrorDownload uses that to detect that configuration
     * never arrived.
     */
    Tab tab;
    boolean isSmoke = false;
    /**
     * Starts at the current moment; its date part comes from the date picker and its hour and
     * minute from the time dialog, and its time is what gets submitted.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Kept between 1 and 8 by the plus and minus buttons.
     */
    int personCount = 1;
    /**
     * Only its weekday is read, through getDay() where 0 is Sunday, to find that day's opening
     * hours for the time dialog.
     */
    Date selectedDate = new Date();

    /**
     * Each factory stores a single argument, "position" here and "tabId" in newInstanceById, so
     * the fragment carries only the key its creator chose.
     */
    public static ReservationFragment newInstance(int tabPosition) {
        ReservationFragment reservationFragment = new ReservationFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", tabPosition);
        reservationFragment.setArguments(bundle);
        return reservationFragment;
    }

    public static ReservationFragment newInstanceById(int tabId) {
        ReservationFragment reservationFragment = new ReservationFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tabId", tabId);
        reservationFragment.setArguments(bundle);
        return reservationFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here, because the fragment manager attaches the returned
        // view itself.
        View view = inflater.inflate(R.layout.fragment_reservation, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Must follow super.onDestroyView; after it every bound view field is null.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // May be null when the configuration has not been downloaded yet; each styling step below
        // then skips itself.
        final MobileApps mobileApps = App.getInstance().getMobileApps();



        // View.setBackground exists only from API 16 (JELLY_BEAN), so older devices use the older
        // setBackgroundDrawable. Without cached app data the phone button is left unstyled.
        if (mobileApps != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            buttonPhone.setBackgroundDrawable(App.getInstance().getMobileApps().getConfig().getColorSchema().getButtonSelector());
        }
        else if (mobileApps != null) {
            buttonPhone.setBackground(App.getInstance().getMobileApps().getConfig().getColorSchema().getButtonSelector());
        }
        textPersonCount.setText(Integer.toString(personCount));
        buttonPlus.setOnClickListener(this);
        buttonMinus.setOnClickListener(this);
        toggleSmoker.setOnClickListener(this);
        toggleNonSmoker.setOnClickListener(this);
        buttonNonSmoker.setOnClickListener(this);
        buttonSmoker.setOnClickListener(this);
        if (mobileApps != null) {
            imagePhone.setImageDrawable(GraphicsHelper.getColoredDrawable2(R.drawable.icon_phone, App.getInstance().getMobileApps().getConfig().getColorSchema().getFontPrimaryInt(), false));
        }
        // This listener is replaced in onJsonDownload, so the onClick branch for this button only
        // handles taps made before configuration arrives.
        buttonPhone.setOnClickListener(this);
        buttonDate.setOnClickListener(this);
        buttonTime.setOnClickListener(this);
        buttonSubmit.setOnClickListener(this);

        // Without cached data the download reports back through onJsonDownload or onErrorDownload;
        // with it, onJsonDownload runs at once on the cached object.
        if (mobileApps == null) {
            AdamClient.getInstance().getMobileAppsData(this);
        }
        else {
            onJsonDownload(mobileApps);
        }

        textReservationAvailability.setVisibility(View.GONE);

        setLanguage();

        // Shows the initial calendar value, the moment the fragment was created, on the date and
        // time buttons.
        updateDateViews();
    }

    /**Nastavení jazyka.*/
    void setLanguage() {
        // Every label comes from the stored vocabulary by key, so the form follows the language
        // saved in preferences.
        Vocabulary vocabulary = Vocabulary.getFromPreferences(getActivity());

        // Rezervace
        reservationByPhoneTv.setText(vocabulary.get("reservation_by_phone"));

        buttonNonSmoker.setText(vocabulary.get("reservation_non_smoker"));
        buttonSmoker.setText(vocabulary.get("reservation_smoker"));

        toggleNonSmoker.setText(vocabulary.get("reservation_non_smoker"));
        // Checked and unchecked text are set to the same label, so a toggle's state is shown by
        // its styling and not by a change of wording.
        toggleNonSmoker.setTextOn(vocabulary.get("reservation_non_smoker"));
        toggleNonSmoker.setTextOff(vocabulary.get("reservation_non_smoker"));

        toggleSmoker.setText(vocabulary.get("reservation_smoker"));
        toggleSmoker.setTextOn(vocabulary.get("reservation_smoker"));
        toggleSmoker.setTextOff(vocabulary.get("reservation_smoker"));

        reservationNumberReservationTv.setText(vocabulary.get("reservation_people_count"));
        reservationDateTv.setText(vocabulary.get("reservation_date"));
        reservationTimeTv.setText(vocabulary.get("reservation_time"));
        reservationNameTv.setText(vocabulary.get("reservation_name_asterisk"));
        reservationPhoneTv.setText(vocabulary.get("reservation_tel_asterisk"));
        reservationEmailTv.setText(vocabulary.get("reservation_email_asterisk"));
        reservationNoteTv.setText(vocabulary.get("reservation_note"));

        buttonSubmit.setText(vocabulary.get("reservation_send_reservation"));
        mustBeFillMessageTv.setText(vocabulary.get("form_must_be_fill_message"));

    }

    @Override
    public void onJsonDownload(MobileApps mobileApps) {

        // tab.getReservation() is used without a null check, here and in the date, time and submit
        // handlers.
        tab = getTab(mobileApps);

        // With a smoker option, the form starts on non-smoker, styled exactly as a click on
        // buttonNonSmoker would leave it. Without one, both toggles are cleared, so the request
        // sends smoker as false, and both containers are hidden.
        if (tab.getReservation().hasSmoker()) {
            buttonSmoker.setBackgroundDrawable(getResources().getDrawable(R.drawable.switcher_off));
            buttonSmoker.setTextColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getFontSecondaryInt());
            buttonNonSmoker.setBackgroundColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getBgPrimaryInt());
            buttonNonSmoker.setTextColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getFontPrimaryInt());

            toggleNonSmoker.setChecked(true);
            toggleSmoker.setChecked(false);
        }
        else {

            buttonSmoker.setBackgroundColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getBgPrimaryInt());
            buttonSmoker.setTextColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getFontPrimaryInt());
            buttonNonSmoker.setBackgroundDrawable(getResources().getDrawable(R.drawable.switcher_off));
            buttonNonSmoker.setTextColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getFontSecondaryInt());

            toggleNonSmoker.setChecked(false);
            toggleSmoker.setChecked(false);
            smokerLayout.setVisibility(View.GONE);
            smokerLayoutButtons.setVisibility(View.GONE);
        }

        // API 11 is HONEYCOMB; below it the smokerLayout container is hidden, from it on the
        // smokerLayoutButtons container is hidden, so at most one of them stays visible.
        if (Build.VERSION.SDK_INT < 11) {
            smokerLayout.setVisibility(View.GONE);
        }
        else {
            smokerLayoutButtons.setVisibility(View.GONE);
        }

        // Replaces the fragment as this button's listener, so from now on a tap dials the
        // configured phone number as stored, spaces included.
        buttonPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + tab.getReservation().getPhone()));
                startActivity(intent);
            }
        });

        buttonSubmit.setOnClickListener(this);
    }

    /**
     * Converts a Calendar.DAY_OF_WEEK value (1 Sunday to 7 Saturday) to the model's numbering (1
     * Monday to 7 Sunday): Sunday 1 becomes 0 and then 7, Monday 2 becomes 1. Returns the first
     * matching entry, or null if that day has none.
     */
    static Reservation.AvailableDayTime getAvailableDay(List<Reservation.AvailableDayTime> availableDayTimeList, int dayOfWeek) {
        int day = dayOfWeek - 1;
        if (day == 0) day = 7;
        for (Reservation.AvailableDayTime availableDayTime : availableDayTimeList) {
            if (availableDayTime.getDay() == day) {
                return availableDayTime;
            }
        }
        return null;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonPhoneReservation:
                // Spaces are stripped before dialing, so "123 456 789" is dialed as tel:123456789.
                if (tab != null && tab.getReservation().getPhone() != null) {
                    Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + tab.getReservation().getPhone().replace(" ", "")));
                    startActivity(intent);
                }
                break;
            // Sets the clicked toggle checked and clears the other one, so the pair acts like
            // radio buttons.
            case R.id.toggleSmoker:
                toggleSmoker.setChecked(true);
                if (toggleNonSmoker.isChecked()) {
                    toggleNonSmoker.setChecked(false);
                }
                break;
            case R.id.toggleNonSmoker:
                toggleNonSmoker.setChecked(true);
                if (toggleSmoker.isChecked()) {
                    toggleSmoker.setChecked(false);
                }
                break;
            // Restyles both buttons and moves the toggles with them, because submit reads the
            // toggle and not these buttons.
            case R.id.buttonNonSmoker:
                buttonSmoker.setBackgroundDrawable(getResources().getDrawable(R.drawable.switcher_off));
                buttonSmoker.setTextColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getFontSecondaryInt());
                buttonNonSmoker.setBackgroundColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getBgPrimaryInt());
                buttonNonSmoker.setTextColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getFontPrimaryInt());

                toggleNonSmoker.setChecked(true);
                toggleSmoker.setChecked(false);
                break;
            case R.id.buttonSmoker:
                buttonSmoker.setBackgroundColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getBgPrimaryInt());
                buttonSmoker.setTextColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getFontPrimaryInt());
                buttonNonSmoker.setBackgroundDrawable(getResources().getDrawable(R.drawable.switcher_off));
                buttonNonSmoker.setTextColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getFontSecondaryInt());

                toggleNonSmoker.setChecked(false);
                toggleSmoker.setChecked(true);
                break;
            case R.id.buttonDate:
                // index 0 is Sunday, the model stores Sunday as 7
                boolean[] availableDays = new boolean[7];
                // Model day 7, Sunday, goes to index 0 and days 1 to 6 keep their number, so the
                // indices match Date.getDay(); a model day outside 1 to 7 would throw an
                // out-of-bounds exception.
                for (Reservation.AvailableDayTime availableDayTime : tab.getReservation().getAvailableDayTimeList()) {
                    int day = availableDayTime.getDay();
                    if (day == 7) day = 0;
                    availableDays[day] = true;
                    Log.d("test", "volno:" + availableDayTime.getDay() + ">" + availableDayTime.getFrom() + " " + availableDayTime.getTo());
                }

                // Today is passed as the starting date; the chosen date comes back through
                // onFinishEditDialog.
                DatePickerDialogFragment dialog = DatePickerDialogFragment.newInstance(availableDays,
                        App.getInstance().getMobileApps(), new Date(), this);
                dialog.setTargetFragment(this, 0);
                dialog.show(getFragmentManager(), IconPickerDialogFragment.TAG);
                break;
            case R.id.buttonTime:
                // Only the hour before the colon is kept: from "11:30" to "22:00" gives min 11 and
                // max 22. When several entries share the selected weekday, the last one wins.
                int min = 0;
                int max = 0;
                for (Reservation.AvailableDayTime availableDayTime : tab.getReservation().getAvailableDayTimeList()) {
                    int availableDay = availableDayTime.getDay();
                    if (availableDay == 7) availableDay = 0;
                    if (availableDay == selectedDate.getDay()) {
                        min = Integer.parseInt(availableDayTime.getFrom().split(":")[0]);
                        max = Integer.parseInt(availableDayTime.getTo().split(":")[0]);
                    }
                }
                // No entry for that weekday leaves max at 0, and an overnight range such as 18:00
                // to 02:00 gives max 2 below min 18; both cases widen the upper bound to 24.
                if (max == 0 || max < min) {
                    max = 24;
                }

                CustomTimePickerDialog timeDialog = new CustomTimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {

                    // handle unwanted onTimeSet events from time picker
                    boolean fired = false;


                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // A new dialog and listener are made on every click, so each opening of
                        // the dialog handles at most one time.
                        if (fired) return;
                        fired = true;

                        Calendar myCal = Calendar.getInstance();
                        // The picked time is checked on a copy carrying the chosen date, so a
                        // rejected time leaves calendar unchanged; seconds and milliseconds keep
                        // the current clock values.
                        myCal.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), hourOfDay, minute);

                        if (validateDateTime(myCal)) {
                            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            calendar.set(Calendar.MINUTE, minute);
                            updateDateViews();
                        }
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true, max, min);

                timeDialog.show();
                break;
            case R.id.buttonPlus:
                if (personCount < 8) {
                    personCount++;
                    textPersonCount.setText(Integer.toString(personCount));
                }
                break;
            case R.id.buttonMinus:
                if (personCount > 1) {
                    personCount--;
                    textPersonCount.setText(Integer.toString(personCount));
                }
                break;
            case R.id.buttonSubmit:
                if (validateForm()) {
                    // Hidden while the request is in flight so the form cannot be sent twice;
                    // onResponse (with or without an error) or onVolleyError shows it again.
                    buttonSubmit.setVisibility(View.GONE);

                    // Id and key come from the tab's reservation settings, the date and time from
                    // calendar, and the smoking choice from toggleSmoker.
                    ReservationRequest reservation = new ReservationRequest();
                    reservation.setId(tab.getReservation().getId());
                    reservation.setKey(tab.getReservation().getKey());
                    reservation.setName(editName.getText().toString());
                    reservation.setDate(calendar.getTime());
                    reservation.setEmail(editEmail.getText().toString());
                    reservation.setNote(editNote.getText().toString());
                    reservation.setPhone(editPhone.getText().toString());
                    reservation.setSeats(personCount);
                    reservation.setSmoker(toggleSmoker.isChecked());
                    AdamClient.getInstance().sendReservation(reservation, this);
                }
                break;

        }
    }

    /**
     * Rejects any moment before now and shows the localized past-date message. It is only called
     * for the time dialog, so a picked date is not checked here. The parameter shadows the
     * calendar field.
     */
    private boolean validateDateTime(Calendar calendar) {
        Calendar now = Calendar.getInstance();
        if (calendar.before(now)) {

            Vocabulary vocabulary = Vocabulary.getFromPreferences(getActivity());

            showAlertCrouton(vocabulary.get("reservation_error_past_date"));

            return false;
        }
        return true;
    }

    /**
     * Checks run in order (name not empty, phone matching Patterns.PHONE, email matching
     * Patterns.EMAIL_ADDRESS) and stop at the first failure, whose message is shown. The note is
     * optional, and a name of only spaces passes the isEmpty test.
     */
    private boolean validateForm() {

        Vocabulary vocabulary = Vocabulary.getFromPreferences(getActivity());

        if (editName.getText().toString().isEmpty()) {
            showAlertCrouton(vocabulary.get("reservation_error_name"));
            return false;
        }
        if (!Patterns.PHONE.matcher(editPhone.getText().toString()).matches()) {
            showAlertCrouton(vocabulary.get("reservation_error_phone"));
            return false;
        }
        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(editEmail.getText().toString()).matches()) {
            showAlertCrouton(vocabulary.get("reservation_error_email"));
            return false;
        }

        return true;
    }

    @Override
    public void onResponse(AdamResponse adamResponse) {
        super.onResponse(adamResponse);

        final Vocabulary vocabulary = Vocabulary.getFromPreferences(getActivity());

        // A null button means the view was destroyed before the reply came, so nothing is shown.
        if (buttonSubmit == null) {
            return;
        }
        buttonSubmit.setVisibility(View.VISIBLE);

        // Only the success case is handled here; the thank-you dialog uses the tab's configured
        // success message.
        if (!adamResponse.hasError()) {

            if (getActivity() != null) {
                // alert dialog
                new AlertDialog.Builder(getActivity())
                        .setTitle(vocabulary.get("reservation_thank_you"))
                        .setMessage(tab.getReservation().getSuccessfulMessage())
                        .setPositiveButton(vocabulary.get("reservation_add_to_calendar"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Reads calendar when the button is pressed, which is still the
                                // submitted date and time, since nothing changes it while the
                                // dialog is open.
                                addToCalendar(getString(R.string.app_name), vocabulary.get("reservation_calendar_description"), calendar.getTime());
                            }
                        }).setNegativeButton(vocabulary.get("reservation_cancel_add_to_calendar"), null)
                        .show();
            }
        }
    }

    @Override
    public void onErrorDownload(String messageError) {
        if (buttonSubmit == null) {
            return;
        }
        // Configuration never arrived, so the controls whose handlers read tab are disabled; the
        // phone handler in onClick checks tab itself.
        if (tab == null) {
            buttonDate.setEnabled(false);
            buttonTime.setEnabled(false);
            buttonSubmit.setEnabled(false);
        }
        showAlertCrouton(messageError);
    }

    @Override
    public void onVolleyError(VolleyError error) {
        super.onVolleyError(error);
        // A network failure shows the submit button again so the guest can retry.
        if (buttonSubmit != null) {
            buttonSubmit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFinishEditDialog(Date date) {
        // The picked Date replaces calendar's whole value, so the hour and minute shown afterwards
        // are whatever that Date carries until a time is chosen.
        calendar.setTime(date);
        this.selectedDate = date;
        updateDateViews();
    }

    void updateDateViews() {
        // Formats in the default locale: abbreviated weekday, then day and month without leading
        // zeros and a four-digit year; the time uses a 24-hour clock without a leading zero, such
        // as 9:05.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE, d.M.yyyy");
        String dateToShow = dateFormatter.format(calendar.getTime());
        buttonDate.setText(dateToShow);
        SimpleDateFormat timeFormatter = new SimpleDateFormat("H:mm");
        String timeToShow = timeFormatter.format(calendar.getTime());
        buttonTime.setText(timeToShow);
    }
}
