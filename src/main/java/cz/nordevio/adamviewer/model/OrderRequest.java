/*
 * Builds an order's posted values in the inherited params map, with one setter per field. Numbers
 * and the date are turned into strings first. Each setter is a map put under a fixed key, so a
 * second call replaces the first value.
 */
package cz.nordevio.adamviewer.model;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * An order to send. Only the values that were set are posted.
 */
public class OrderRequest extends FormRequest {

    public void setNote(String note) {
        getParams().put("note", note);
    }

    public void setCount(int count) {
        // Stored as decimal text, e.g. 3 becomes "3"; setItemId and setDeliveryId convert the same
        // way.
        getParams().put("count", String.valueOf(count));
    }

    public void setName(String name) {
        getParams().put("name", name);
    }

    public String getEmail() {
        return getParams().get("email");
    }

    public void setEmail(String email) {
        getParams().put("email", email);
    }

    public void setPhone(String phone) {
        getParams().put("phone", phone);
    }

    public void setAddress(String address) {
        getParams().put("address", address);
    }

    public void setClientId(String clientId) {
        getParams().put("client_id", clientId);
    }

    /**
     * Sent as "yyyy-MM-dd HH:mm".
     */
    public void setDate(Date date) {
        // Each call makes a new SimpleDateFormat in the default locale and time zone, with
        // zero-padded month, day, hour and minute in 24-hour form.
        getParams().put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date));
    }

    public void setItemName(String itemName) {
        getParams().put("item_name", itemName);
    }

    public void setItemId(int itemId) {
        getParams().put("item_id", String.valueOf(itemId));
    }

    public void setDeliveryId(int deliveryId) {
        getParams().put("delivery_id", String.valueOf(deliveryId));
    }
}
