/*
 * Extends TimePickerDialog so the minute picker steps in 5-minute intervals and the hour picker is
 * limited to a given range. The minute value the dialog holds is an index, which is divided by the
 * interval on input and multiplied by it when reported. The pickers are found by framework id
 * names when the dialog is attached. onClick reports a time only when both the callback and the
 * picker exist.
 */
package cz.nordevio.adamviewer.view;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CustomTimePickerDialog extends TimePickerDialog {

    /**
     * Must divide 60 evenly for the labels to match the index range: 60 / 5 - 1 gives index 11,
     * which pairs with 12 labels from 00 to 55.
     */
    private static final int TIME_PICKER_INTERVAL = 5;
    private final TimePickerDialog.OnTimeSetListener callback;
    private TimePicker timePicker;

    private int minHours = 5;
    private int maxHours = 15;
    private int minMinutes = 40;
    private int maxMinutes = 20;


    /**
     * Note the argument order: maxHours comes before minHours. The minute is turned into an index,
     * so 37 becomes 7, which later shows and reports as 35.
     */
    public CustomTimePickerDialog(Context context, TimePickerDialog.OnTimeSetListener callback, int hourOfDay, int minute, boolean is24HourView, int maxHours, int minHours) {
        super(context, callback, hourOfDay, minute / TIME_PICKER_INTERVAL, is24HourView);
        this.callback = callback;
        this.maxHours = maxHours;
        this.minHours = minHours;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // timePicker stays null until onAttachedToWindow finds it, so clicks before that report
        // nothing. The which argument is not checked.
        if (callback != null && timePicker != null) {
            timePicker.clearFocus();
            // The stored minute index is scaled back up, so index 7 is reported as 35.
            callback.onTimeSet(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute() * TIME_PICKER_INTERVAL);
        }
    }

    @Override
    protected void onStop() {

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        try {
            // Framework view ids are looked up by name. A missing id gives a null view, and the
            // resulting exception is caught, so the pickers not yet changed keep their stock ranges.
            Resources systemResources = Resources.getSystem();
            int timePickerId = systemResources.getIdentifier("timePicker", "id", "android");

            timePicker = (TimePicker) findViewById(timePickerId);
            int minuteId = systemResources.getIdentifier("minute", "id", "android");

            NumberPicker minutePicker = (NumberPicker) timePicker.findViewById(minuteId);

            if (Build.VERSION.SDK_INT >= 11) {
                minutePicker.setMinValue(0);
                // Indices 0 to 11 stand for 00 to 55 in 5-minute steps.
                minutePicker.setMaxValue(60 / TIME_PICKER_INTERVAL - 1);
            }
            List<String> displayedValues = new ArrayList<>();
            for (int i = 0; i < 60; i += TIME_PICKER_INTERVAL) {
                displayedValues.add(String.format("%02d", i));
            }

            if (Build.VERSION.SDK_INT >= 11) {
                // NumberPicker needs at least max - min + 1 labels, and the 12 built above match
                // exactly.
                minutePicker.setDisplayedValues(displayedValues.toArray(new String[0]));
            }

            int hourId = systemResources.getIdentifier("hour", "id", "android");
            NumberPicker timePickerInt = (NumberPicker) timePicker.findViewById(hourId);

            if (Build.VERSION.SDK_INT >= 11) {
                // Hour values stay real hours, unlike minutes, so they reach the callback
                // unchanged. The range runs from minHours to maxHours - 1; for example, 5 and 15
                // give 10 labels, 05 to 14.
                timePickerInt.setMinValue(minHours);
                timePickerInt.setMaxValue(maxHours / 1 - 1);
            }
            List<String> displayedValuesHour = new ArrayList<>();

            for (int i = minHours; i < maxHours; i += 1) {
                displayedValuesHour.add(String.format("%02d", i));
            }
            if (Build.VERSION.SDK_INT >= 11) {
                timePickerInt.setDisplayedValues(displayedValuesHour.toArray(new String[0]));
            }
        } catch (Exception e) {
            // Any failure, such as an id not found, only prints the stack trace, and the dialog
            // opens with whatever ranges were already set.
            e.printStackTrace();
        }
    }
}
