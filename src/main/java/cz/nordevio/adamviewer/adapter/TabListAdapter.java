/*
 * Shows a list of tabs as single-line rows that hold each tab's name, reusing rows through a
 * ViewHolder kept in the view tag.
 */
package cz.nordevio.adamviewer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.base.BaseListAdapter;
import cz.nordevio.adamviewer.model.Tab;

import java.util.List;

public class TabListAdapter extends BaseListAdapter<Tab> {
    private List<Tab> tabs;

    public TabListAdapter(Context activity, List<Tab> data) {
        super(activity);
        this.tabs = data;
        // The same list is stored both in this class's field and in the base adapter's mDataList,
        // so the adapter works without a separate setData call.
        this.mDataList = data;
    }

    @Override
    public View getView(int position, View covertView, ViewGroup container) {
        // Inflation and the view lookup happen only for a new row. Recycled rows reuse the holder
        // from the tag and get only a new title.
        if (covertView == null) {
            covertView = getInflater().inflate(R.layout.item_tab, null);
            ViewHolder holder = new ViewHolder();
            holder.title = (TextView) covertView.findViewById(R.id.tv1);
            covertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) covertView.getTag();
        Tab item = getItem(position);
        holder.title.setText(item.getName());
        return covertView;
    }

    private static class ViewHolder {
        TextView title;
    }
}
