/*
 * Builds a month calendar grid for a date picker. createDatesForCalendar makes 42 day cells (six
 * weeks), starting on the Monday on or before the first of the month, and marks each cell
 * selectable by its weekday from allowedDates. setData builds the first grid from today and has to
 * run before drawing, because getView reads apps and selectedDate. nextMonth and prevMonth shift
 * displayedDate and rebuild the grid. getView greys out days from other months, disallowed days
 * and past days, highlights the selected day and bolds today. A tap on an enabled day stores it
 * and redraws. allowedDates and selectedDate are static, so every instance shares them.
 */
package cz.nordevio.adamviewer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.model.MobileApps;
import cz.nordevio.adamviewer.util.Helper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DatePickerAdapter extends BaseAdapter {

    public static final String TAG = DatePickerAdapter.class.getSimpleName();


    private final LayoutInflater mInflater;
    private Context mContext;

    /**
     * Czech month names indexed by Date.getMonth(), which runs from 0 for January to 11 for
     * December.
     */
    static final String[]  monthsNames = {"Leden", "Únor", "Březen", "Duben", "Květen", "Červen",
            "Červenec", "Srpen", "Září", "Říjen", "Listopad", "Prosinec"};


    List<DateItem> dates;
    Date displayedDate;
    /**
     * Indexed by Date.getDay(), where 0 is Sunday. The default makes Sunday the only unselectable
     * weekday.
     */
    public static boolean[] allowedDates = {false, true, true, true, true, true, true};
    MobileApps apps;
    public static Date selectedDate;


    /**
     * bookingDaysInWeek replaces the shared weekday array and needs seven entries starting with
     * Sunday. The grid is built only on the first call, so later calls keep the displayed month.
     * The selectable flags are fixed when a grid is built, so new weekday rules apply from the
     * next month change.
     */
    public void setData(boolean[] bookingDaysInWeek, MobileApps apps, Date selectedDate) {

        DatePickerAdapter.allowedDates = bookingDaysInWeek;

        if(dates == null) {
            Date now = new Date();
            displayedDate = now;
            dates = createDatesForCalendar(now);
        }

        this.apps = apps;
        // Assigns the static field through the instance, which changes the selection for every
        // adapter.
        this.selectedDate = selectedDate;
    }

    public DatePickerAdapter(Context context) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;

    }

    public void nextMonth(){
        // Date.setMonth rolls over the year, so December plus one becomes January of the next
        // year. createDatesForCalendar has already set displayedDate to day 1, so moving by a
        // month never spills past the month's end.
        displayedDate.setMonth(displayedDate.getMonth()+1);
        dates = createDatesForCalendar(displayedDate);

        notifyDataSetChanged();
    }
    public void prevMonth(){
        displayedDate.setMonth(displayedDate.getMonth()-1);
        dates = createDatesForCalendar(displayedDate);
        notifyDataSetChanged();
    }

    public String getTitle(){
        // Date.getYear() counts from 1900, so 1900 is added back for display.
        return monthsNames[displayedDate.getMonth()]+", "+(displayedDate.getYear()+1900);
    }

    @Override
    public int getCount() {

        if(dates == null||dates.size() == 0)return 0;

        return dates.size();
    }

    @Override
    public DateItem getItem(int position) {
        return dates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        // The theme's navigation font color drives every shade in the cell. apps must have been
        // set through setData.
        final int fontColor = apps.getConfig().getColorSchema().getFontNavigationInt();

        final ViewHolder holder;
        if (view == null || view.getTag() == null) {
            view = mInflater.inflate(R.layout.dialog_datepicker_item, null);
            holder = new ViewHolder();
            holder.itemText = (TextView) view.findViewById(R.id.tv1);
            holder.layout = (ViewGroup)view.findViewById(R.id.layout);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final DateItem di = dates.get(position);
        Date now = new Date();
        int displayedMonth = displayedDate.getMonth();

        holder.itemText.setText(di.getDate().getDate()+"");

        //BOLD TODAY
        if(di.getDate().getYear() == now.getYear()
                && di.getDate().getMonth() == now.getMonth()
                && di.getDate().getDate() == now.getDate()){
            holder.itemText.setTypeface(null, Typeface.BOLD);
        }else{
            holder.itemText.setTypeface(null, Typeface.NORMAL);
        }

        holder.itemText.setTextColor(fontColor);
        holder.layout.setBackgroundColor(Color.WHITE);
        // Any listener from a previous use of a recycled view is cleared. Only enabled days in the
        // displayed month get a new one below.
        view.setOnClickListener(null);
        if(di.getDate().getMonth() == displayedMonth){

            // Grid dates keep the time of day at which the grid was built. Yesterday therefore
            // sits about 24 hours before now and falls below the 79,200,000 ms (22 hour) cutoff,
            // while today stays selectable.
            if(!di.isCanBeChoosen()||di.getDate().getTime() < (now.getTime()-79200000)) {
                holder.layout.setBackgroundColor(Helper.averageColor(Color.WHITE, fontColor, 0.85f));
                holder.itemText.setTextColor(Helper.averageColor(Color.WHITE, fontColor, 0.65f));
            }else{
                holder.itemText.setTextColor(fontColor);
                // The selected day is matched by year, month and day of month, ignoring time.
                // selectedDate must not be null here.
                if(di.getDate().getYear() == selectedDate.getYear()
                        && di.getDate().getMonth() == selectedDate.getMonth()
                        && di.getDate().getDate() == selectedDate.getDate()) {
                    holder.itemText.setTextColor(Color.WHITE);
                    holder.layout.setBackgroundColor(fontColor);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the tapped day in the shared static field and redraws, so the
                        // highlight moves to the new day.
                        DatePickerAdapter.this.selectedDate = di.getDate();
                        notifyDataSetChanged();
                    }
                });

            }
        }else{
            // Days spilling in from the previous or next month get a lighter color and no click
            // listener.
            holder.itemText.setTextColor(Helper.averageColor(Color.WHITE, fontColor, 0.80f));
        }
        return view;
    }

    /**
     * The passed date is mutated to day 1 of its month. If the 1st is a Sunday (getDay 0), the
     * grid starts 6 days earlier. Otherwise it starts getDay−1 days earlier, so a Wednesday (3)
     * moves back 2 days to Monday. The grid is always 42 cells, which covers any month.
     */
    public static List<DateItem> createDatesForCalendar(Date minuend){
        minuend.setDate(1);

        Calendar oldCal = Calendar.getInstance();
        oldCal.setTime(minuend);

        // Start the grid on the Monday of the first week
        if(minuend.getDay() == 0){
            oldCal.add(Calendar.DATE, -6);
        }else{
            oldCal.add(Calendar.DATE,-(minuend.getDay()-1));
        }


        List<DateItem> result = new ArrayList<>();

        for(int i = 0; i<42; i++){

            DateItem di = new DateItem();
            di.setDate(oldCal.getTime());
            if(allowedDates[di.getDate().getDay()])
                di.setCanBeChoosen(true);
            else
                di.setCanBeChoosen(false);

            result.add(di);
            oldCal.add(Calendar.DATE, +1);
        }
        
        return result;
    }

    /**
     * One calendar cell: its date, and whether its weekday was allowed when the grid was built.
     */
    public static class DateItem{
        private boolean canBeChoosen;
        private Date date;

        public boolean isCanBeChoosen(){
            return canBeChoosen;
        }

        public void setCanBeChoosen(boolean canBeChoosen) {
            this.canBeChoosen = canBeChoosen;
        }

        public Date getDate() {
            return date;
        }

        public void setDate(Date date) {
            this.date = date;
        }

    }

    static class ViewHolder {
        TextView itemText;
        ViewGroup layout;
    }
}
