/*
 * Spinner adapter that lists order delivery methods by name, with text coloured by the schema's
 * navigation font colour. The closed spinner view and the drop-down rows both inflate a fresh
 * layout on every call and ignore convertView; they differ only in the layout used.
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

public class OrderDeliveryAdapter extends BaseSpinnerAdapter<Order.DeliveryMethod> {
    ColorSchema mColorSchema;

    public OrderDeliveryAdapter(Context context, List<Order.DeliveryMethod> deliveryMethodList, ColorSchema colorSchema) {
        super(context, deliveryMethodList);
        mColorSchema = colorSchema;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new item_spinner view. The schema must be non-null, and so must the
        // item at position.
        View v = getLayoutInflater().inflate(R.layout.item_spinner, null);
        TextView textView = (TextView) v.findViewById(R.id.order_spinner_item);
        textView.setTextColor(mColorSchema.getFontNavigationInt());
        Order.DeliveryMethod selectedDeliveryMethod = getItem(position);
        textView.setText(selectedDeliveryMethod.getName());
        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The drop-down rows use item_spinner_dropdown and the same text colour as the closed
        // view.
        View v = getLayoutInflater().inflate(R.layout.item_spinner_dropdown, null);

        TextView textView = (TextView) v.findViewById(R.id.order_spinner_item);
        textView.setTextColor(mColorSchema.getFontNavigationInt());

        Order.DeliveryMethod selectedDeliveryMethod = getItem(position);
        textView.setText(selectedDeliveryMethod.getName());
        return v;
    }
}
