/*
 * Fills the parameters of a reservation form request: each setter turns one field into text and
 * puts it under a fixed key in the inherited parameters, so the request sends whatever fields were
 * set before it goes out.
 */
package cz.nordevio.adamviewer.model;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A table reservation to send.
 */
public class ReservationRequest extends FormRequest {

    public void setName(String name) {
        getParams().put("name", name);
    }

    /**
     * Sent as "yyyy-MM-dd HH:mm".
     */
    public void setDate(Date date) {
        // A new formatter on each call uses the device's default time zone, with a 24-hour clock
        // and two-digit fields, so half past seven in the evening gives 19:30.
        getParams().put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date));
    }

    public void setEmail(String email) {
        getParams().put("email", email);
    }

    public void setNote(String note) {
        getParams().put("note", note);
    }

    public void setPhone(String phone) {
        getParams().put("phone", phone);
    }

    public void setSeats(int seats) {
        getParams().put("seats", String.valueOf(seats));
    }

    /**
     * Sent as 1 or 0.
     */
    public void setSmoker(boolean smoker) {
        getParams().put("smoker", smoker ? "1" : "0");
    }
}
