package cz.nordevio.adamviewer.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cz.nordevio.adamviewer.model.Tab;

import java.util.List;

/**
 * Základ adaptérů seznamů nad listem dat; subclasses build the rows in getView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected List<T> mDataList;
    private Context mContext;
    private LayoutInflater mInflater;

    public BaseListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Nastaví data a překreslí seznam
     */
    public void setData(List<T> data) {
        mDataList = data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mDataList;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public T getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Zobrazí datum a čas položky podle nastavení záložky: date_time celé, date jen datum (před mezerou),
     * time jen čas (za mezerou); no, unknown, bez nastavení nebo bez data skryje.
     * Example: date with "1.2.2020 9:05" shows "1.2.2020".
     */
    protected void showTime(Tab.Config.ShowTime showTime, TextView textView, String dateTime) {
        if (showTime == null || dateTime == null || dateTime.isEmpty()) {
            textView.setVisibility(View.GONE);
            return;
        }
        String[] parts = dateTime.split(" ");
        textView.setVisibility(View.VISIBLE);
        switch (showTime) {
            case date_time:
                textView.setText(dateTime);
                break;
            case date:
                textView.setText(parts[0]);
                break;
            case time:
                textView.setText(parts[parts.length - 1]);
                break;
            default:
                textView.setVisibility(View.GONE);
        }
    }

    protected LayoutInflater getInflater() {
        return mInflater;
    }

    public Context getContext() {
        return mContext;
    }
}
