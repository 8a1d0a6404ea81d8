/*
 * Drives the order tab. The first test fills every field, picks the date and time through their
 * pickers, and checks the thank-you dialog, the stored order and the calendar entry the dialog
 * offers. The second runs a table of inputs with one expected validation message per row and then
 * rejects a past time. It finally reparses an edited configuration so that the form asks for a
 * customer number and a text item. fill() takes five values in the order amount, name, e-mail,
 * phone, address.
 */
package cz.nordevio.adamviewer;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cz.nordevio.adamviewer.activity.MainActivity;
import cz.nordevio.adamviewer.parser.JsonParser;
import cz.nordevio.adamviewer.preferences.JsonPreferences;
import cz.nordevio.adamviewer.util.AppPreferences;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class OrderTest {

    /** Order: amount, item, delivery date and time, contact and delivery method sent; the thank-you adds it to the calendar. */
    @Test
    public void sendsTheOrderAndAddsItToTheCalendar() throws Exception {
        MainActivity main = Screen.launch(null);
        Screen.tap(main, "Order");
        Calendar day = Calendar.getInstance();
        // Three days ahead keeps the delivery time in the future whatever day the test runs.
        day.add(Calendar.DATE, 3);
        main.findViewById(R.id.buttonDate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screen.settle();
        setTime(main, 15, 45);
        String name = "Dan " + UUID.randomUUID();
        // A random name picks out this run's order in the stored lookup below.
        fill(main, "3", name, "dan@example.org", "+420 777 123 456", "Harbour St 1");
        ((Spinner) main.findViewById(R.id.order_item_dropdown)).setSelection(1);
        ((Spinner) main.findViewById(R.id.order_delivery_spinner)).setSelection(1);
        Screen.tap(main, "Send order");
        Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Thank you", shadowOf(thanks).getTitle());
        assertEquals("Thank you for your order.", shadowOf(thanks).getMessage());
        assertEquals("Close", thanks.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The chosen day as yyyy-MM-dd plus the picked 15:45, as the stored order and the calendar
        // entry both carry it.
        String when = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " 15:45";
        String sent = Backend.stored("order", name);
        // Both spinners set to index 1 are stored with the id "2".
        for (String value : new String[]{"\"count\":\"3\"", "\"item_id\":\"2\"", "\"delivery_id\":\"2\"", "\"date\":\"" + when + "\"",
                "\"address\":\"Harbour St 1\""}) {
            assertTrue(sent, sent.contains(value));
        }
        Screen.addsToCalendar(main, thanks, when);
    }

    /** Order rules: each required field's message in turn, a delivery time in the past refused; then customer number and item text. */
    @Test
    public void checksEachRequiredFieldAndThePast() throws Exception {
        MainActivity main = Screen.launch(null);
        Screen.tap(main, "Order");
        // Each row holds amount, name, e-mail, phone and address, then the expected message. Each
        // row makes one more field valid, so every row meets the next check in turn, and an
        // 11-digit amount gets the same message as an empty one.
        String[][] cases = {{"", "", "", "", "", "Please enter an amount"}, {"99999999999", "", "", "", "", "Please enter an amount"},
                {"1", "", "", "", "", "Please enter your name"},
                {"1", "Dan", "dan@", "", "", "Please enter a valid e-mail"}, {"1", "Dan", "dan@example.org", "call me", "", "Please enter a valid phone number"},
                {"1", "Dan", "dan@example.org", "+420 777 123 456", "", "Please enter your address"}};
        for (String[] c : cases) {
            // Clears the previous message so that a stale one cannot satisfy the wait for the
            // next.
            Crouton.cancelAllCroutons();
            fill(main, c[0], c[1], c[2], c[3], c[4]);
            Screen.tap(main, "Send order");
            Backend.waitFor(() -> Screen.texts(main).contains(c[5]));
        }
        Crouton.cancelAllCroutons();
        TextView time = main.findViewById(R.id.buttonTime);
        // Remembers the time label, to show below that the refused time does not replace it.
        String shown = time.getText().toString();
        // Midnight on the form's preset day is already past, so this choice is refused.
        setTime(main, 0, 0);
        Backend.waitFor(() -> Screen.texts(main).contains("The date is in the past"));
        assertEquals(shown, time.getText().toString());

        main.onBackPressed();
        Screen.settle();
        JSONObject json = JsonPreferences.getJsonResponse(main);
        // Index 11 in the raw tab array is the order tab; authorization "id" and a text item named
        // "Cake" change the fields the form requires.
        json.getJSONArray("tab").getJSONObject(11).getJSONObject("order").put("authorization", "id").put("item_type", "text").put("item_name", "Cake");
        AppPreferences.setApps(JsonParser.getInstance().parse(json));
        Screen.tap(main, "Order");
        assertTrue(Screen.texts(main).contains("Cake"));
        // An empty customer number is refused first; once a number is given, the missing item is
        // refused.
        String[][] byId = {{"", "Please enter your customer number"}, {"C-42", "Please enter an item"}};
        for (String[] c : byId) {
            Crouton.cancelAllCroutons();
            ((EditText) main.findViewById(R.id.order_amount_edit)).setText("1");
            ((EditText) main.findViewById(R.id._order_usr_id_edit)).setText(c[0]);
            Screen.tap(main, "Send order");
            Backend.waitFor(() -> Screen.texts(main).contains(c[1]));
        }
        // Leaves no message on screen when the test ends.
        Crouton.cancelAllCroutons();
    }

    private static void setTime(MainActivity main, int hour, int minute) throws Exception {
        main.findViewById(R.id.buttonTime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the chosen time reach the label, or the past-time message appear, before the caller
        // checks.
        Screen.settle();
    }

    private static void fill(MainActivity main, String... values) {
        // Values pair with these ids by position; fewer than five values throw
        // ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.order_amount_edit, R.id.order_name_edit, R.id.order_email_edit, R.id.order_tel_edit, R.id.order_address_edit};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) main.findViewById(ids[i])).setText(values[i]);
        }
    }
}
