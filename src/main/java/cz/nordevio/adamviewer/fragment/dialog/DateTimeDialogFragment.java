/*
 * A dialog with an optional date picker and an optional 24-hour time picker, each hidden when its
 * integer argument is 0. Dates earlier than the moment the dialog opened cannot be chosen. The OK
 * button starts a Calendar at the current time, applies the picked date and time when their flags
 * are exactly 1, casts the target fragment to OrderFragment, and dismisses.
 */
package cz.nordevio.adamviewer.fragment.dialog;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.base.BaseDialogFragment;
import cz.nordevio.adamviewer.fragment.OrderFragment;
import cz.nordevio.adamviewer.model.Vocabulary;

import java.util.Calendar;

public class DateTimeDialogFragment extends BaseDialogFragment {

    public static final String TAG = DateTimeDialogFragment.class.getSimpleName();

    @BindView(R.id.dialog_time_title)
    TextView mTimeTitle;

    @BindView(R.id.dialog_date_title)
    TextView mDateTitle;

    @BindView(R.id.dialog_date_picker)
    DatePicker mDatePicker;

    @BindView(R.id.dialog_time_picker)
    TimePicker mTimePicker;

    @BindView(R.id.dialog_button)
    Button mOkButton;

    private Unbinder unbinder;

    /**
     * Any nonzero flag shows that picker, but OK reads a picker only when its flag is exactly 1.
     */
    public static DateTimeDialogFragment newInstance(int date, int time) {
        DateTimeDialogFragment fragment = new DateTimeDialogFragment();
        Bundle args = new Bundle();
        args.putInt("time", time);
        args.putInt("date", date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_datetime, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Vocabulary vocabulary = Vocabulary.getFromPreferences(getActivity());

        final int time = getArguments().getInt("time");
        final int date = getArguments().getInt("date");
        // Taken when the view is created, and used as the lower limit for the date.
        final Calendar cal = Calendar.getInstance();

        mDateTitle.setText(vocabulary.get("other_dialog_choose_date"));
        mTimeTitle.setText(vocabulary.get("other_dialog_choose_time"));
        mOkButton.setText(vocabulary.get("other_dialog_ok"));

        if (date == 0) {
            mDatePicker.setVisibility(View.GONE);
            mDateTitle.setVisibility(View.GONE);
        } else {
            if (Build.VERSION.SDK_INT >= 11) {
                // Subtracting one second keeps today selectable even though the limit is "now".
                // setMinDate is available only from API 11.
                mDatePicker.setMinDate(cal.getTimeInMillis() - 1000);
            } else {
                final int minYear = cal.get(Calendar.YEAR);
                final int minMonth = cal.get(Calendar.MONTH);
                final int minDay = cal.get(Calendar.DAY_OF_MONTH);
                // On older APIs, the picker starts at today and snaps back to today whenever a
                // picked date is earlier than cal.
                mDatePicker.init(minYear, minMonth, minDay, new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
                        Calendar currentCal = Calendar.getInstance();
                        // currentCal keeps the current time of day. Picking today therefore gives
                        // a moment just after cal and is kept, while yesterday is earlier and
                        // resets the picker.
                        currentCal.set(year, monthOfYear, dayOfMonth);
                        if (cal.after(currentCal))
                            view.init(minYear, minMonth, minDay, this);
                    }
                });
            }
        }

        if (time == 0) {
            mTimePicker.setVisibility(View.GONE);
            mTimeTitle.setVisibility(View.GONE);
        } else {
            mTimePicker.setIs24HourView(true);
        }

        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields that are not picked keep their current-time values. With the date flag
                // off, the date stays today. Seconds and milliseconds always come from the current
                // time.
                Calendar dtNot = Calendar.getInstance();
                int dayOfMonth, month, hour, minute;

                if (date == 1) {
                    dayOfMonth = mDatePicker.getDayOfMonth();
                    month = mDatePicker.getMonth();
                    // The month from DatePicker is 0-based, the same as in Calendar.set.
                    dtNot.set(mDatePicker.getYear(), month, dayOfMonth);
                }

                if (time == 1) {
                    hour = mTimePicker.getCurrentHour();
                    minute = mTimePicker.getCurrentMinute();
                    dtNot.set(Calendar.HOUR_OF_DAY, hour);
                    dtNot.set(Calendar.MINUTE, minute);
                }

                // Throws ClassCastException if the target is some other fragment type. A null
                // target casts without error.
                OrderFragment orderFragment = (OrderFragment) getTargetFragment();
                dismiss();
            }
        });
    }
}
