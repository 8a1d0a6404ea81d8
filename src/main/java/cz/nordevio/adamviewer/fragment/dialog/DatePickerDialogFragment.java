/*
 * A dialog that shows a month grid of days through DatePickerAdapter, with previous and next month
 * buttons and localized weekday labels. Its inputs are kept in static fields set by the
 * four-argument newInstance. Those fields are shared by every instance and persist after the
 * dialog closes. On submit, the date held in DatePickerAdapter.selectedDate goes to the parent
 * fragment through EditNameDialogListener, and the dialog dismisses.
 */
package cz.nordevio.adamviewer.fragment.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.adapter.DatePickerAdapter;
import cz.nordevio.adamviewer.base.BaseDialogFragment;
import cz.nordevio.adamviewer.model.MobileApps;
import cz.nordevio.adamviewer.model.Vocabulary;

import java.util.Date;

public class DatePickerDialogFragment extends BaseDialogFragment {

    public static final String TAG = DatePickerDialogFragment.class.getSimpleName();

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.buttonNext)
    Button buttonNext;

    @BindView(R.id.buttonBack)
    Button buttonBack;

    @BindView(R.id.day_mon_tv)
    TextView day_mon_tv;
    @BindView(R.id.day_tue_tv)
    TextView day_tue_tv;
    @BindView(R.id.day_wed_tv)
    TextView day_wed_tv;
    @BindView(R.id.day_thu_tv)
    TextView day_thu_tv;
    @BindView(R.id.day_fri_tv)
    TextView day_fri_tv;
    @BindView(R.id.day_sat_tv)
    TextView day_sat_tv;
    @BindView(R.id.day_sun_tv)
    TextView day_sun_tv;

    @BindView(R.id.dialog_button)
    Button submitButton;

    /**
     * These static fields are written by newInstance and read in onViewCreated. Nothing is saved
     * in the arguments, so the fields are the only source of the dialog's data.
     */
    static MobileApps apps;
    static Date selectedDate;
    static boolean[] allowedDates;
    /**
     * Replaced in onCreateView by the target fragment when one is set.
     */
    static Fragment parentFragment;

    private Unbinder unbinder;

    /**
     * The parent fragment must implement this interface, because submit casts parentFragment to it
     * and would throw ClassCastException otherwise.
     */
    public interface EditNameDialogListener {
        void onFinishEditDialog(Date time);
    }

    public DatePickerDialogFragment() {
        // Empty constructor is required for DialogFragment
        // Make sure not to add arguments to the constructor
        // Use `newInstance` instead as shown below
    }

    /**
     * Sets no static field, so the dialog shows whatever the last four-argument call stored, or
     * nulls if there was none.
     */
    public static DatePickerDialogFragment newInstance() {
        DatePickerDialogFragment frag = new DatePickerDialogFragment();
        return frag;
    }

    public static DatePickerDialogFragment newInstance(boolean[] allowedDates, MobileApps apps, Date selectedDate, Fragment parentFragment) {
        DatePickerDialogFragment frag = new DatePickerDialogFragment();
        // The fragment manager keeps the target fragment across recreation, and onCreateView
        // prefers it over the static field.
        frag.setTargetFragment(parentFragment, 0);
        DatePickerDialogFragment.apps = apps;
        DatePickerDialogFragment.selectedDate = selectedDate;
        DatePickerDialogFragment.parentFragment = parentFragment;
        DatePickerDialogFragment.allowedDates = allowedDates;
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getTargetFragment() != null) {
            parentFragment = getTargetFragment();
        }
        View view = inflater.inflate(R.layout.dialog_datepicker, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Called at the end of onViewCreated, after ButterKnife has bound the labels.
     */
    void setLanguage() {
        Vocabulary vocabulary = Vocabulary.getFromPreferences(getActivity());
        day_mon_tv.setText(vocabulary.get("other_dialog_mon"));
        day_tue_tv.setText(vocabulary.get("other_dialog_tue"));
        day_wed_tv.setText(vocabulary.get("other_dialog_wed"));
        day_thu_tv.setText(vocabulary.get("other_dialog_thu"));
        day_fri_tv.setText(vocabulary.get("other_dialog_fri"));
        day_sat_tv.setText(vocabulary.get("other_dialog_sat"));
        day_sun_tv.setText(vocabulary.get("other_dialog_sun"));
        submitButton.setText(vocabulary.get("other_dialog_choose"));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        GridView gridView = (GridView) view.findViewById(R.id.days);
        final DatePickerAdapter adapter = new DatePickerAdapter(getActivity());

        // Data is set before the adapter is attached, so the grid has its dates on its first
        // layout.
        adapter.setData(allowedDates, apps, selectedDate);

        gridView.setAdapter(adapter);
        // Moves forward one month and then back one before the title is first read.
        adapter.nextMonth();

        adapter.prevMonth();
        title.setText(adapter.getTitle());

        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button shifts the month and then reads the title again, so the grid and the
                // header stay in step.
                adapter.nextMonth();
                title.setText(adapter.getTitle());
            }
        });

        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.prevMonth();
                title.setText(adapter.getTitle());
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditNameDialogListener activity = (EditNameDialogListener) parentFragment;
                // Sends the static DatePickerAdapter.selectedDate, not this fragment's own
                // selectedDate field.
                activity.onFinishEditDialog(DatePickerAdapter.selectedDate);

                dismiss();
            }
        });

        setLanguage();
    }
}
