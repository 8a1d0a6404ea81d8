/*
 * Spinner adapter that lists order items by name, with text coloured by the schema's navigation
 * font colour. Both getView and getDropDownView inflate a new layout on every call instead of
 * reusing convertView. The drop-down rows use item_spinner_dropdown and the closed spinner uses
 * item_spinner.
 */
package cz.nordevio.adamviewer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.base.BaseSpinnerAdapter;
import cz.nordevio.adamviewer.model.ColorSchema;
import cz.nordevio.adamviewer.model.Order;

import java.util.List;

public class OrderItemAdapter extends BaseSpinnerAdapter<Order.Item> {
    ColorSchema mSchema;

    public OrderItemAdapter(Context context, List<Order.Item> deliveryMethodList, ColorSchema schema) {
        super(context, deliveryMethodList);
        mSchema = schema;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down row for one order item. The schema and the item at position must be non-null.
        View v = getLayoutInflater().inflate(R.layout.item_spinner_dropdown, null);
        TextView textView = (TextView) v.findViewById(R.id.order_spinner_item);
        textView.setTextColor(mSchema.getFontNavigationInt());
        Order.Item selectedItem = getItem(position);
        textView.setText(selectedItem.getName());
        return v;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Closed spinner label showing the selected item's name, inflated fresh each time.
        View v = getLayoutInflater().inflate(R.layout.item_spinner, null);
        TextView textView = (TextView) v.findViewById(R.id.order_spinner_item);
        textView.setTextColor(mSchema.getFontNavigationInt());
        Order.Item selectedTextOnLabel = getItem(position);
        textView.setText(selectedTextOnLabel.getName());
        return v;
    }
}
