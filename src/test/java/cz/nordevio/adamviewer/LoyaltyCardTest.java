package cz.nordevio.adamviewer;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cz.nordevio.adamviewer.activity.CardActivity;
import cz.nordevio.adamviewer.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class LoyaltyCardTest {

    /** Loyalty card: a member logged in through the member area gets the card action and sees the card from "Club". */
    @Test
    public void showsTheMembersCard() throws Exception {
        final MainActivity main = Screen.launch(null);
        Screen.tap(main, "More");
        Screen.tap(main, "Member area");
        ((EditText) main.getWindow().getDecorView().findViewWithTag(182).findViewById(R.id.et1)).setText("demo@example.org");
        ((EditText) main.getWindow().getDecorView().findViewWithTag(183).findViewById(R.id.et1)).setText("demo1234");
        Screen.tap(main, "Log in");
        Backend.waitFor(() -> Screen.texts(main).contains("Club"));
        assertTrue(popup(main).contains("Loyalty card"));

        Screen.tap(main, "Club");
        List<String> card = card(main);
        assertEquals("85900501", card.get(0));
        assertTrue(card.get(1).startsWith("Demo Guest\ndemo@example.org\nVouchers used: "));
    }

    /** A client without a card gets no card action, and the card screen says there is no card. */
    @Test
    public void aClientWithoutACardIsToldSo() throws Exception {
        MainActivity main = VoucherTest.logIntoClub();
        assertEquals("You have no loyalty card yet.", card(main).get(0));
        assertFalse(popup(main).contains("Loyalty card"));
    }

    /** Opens the popup menu and returns its actions' labels. */
    private static List<String> popup(MainActivity main) throws Exception {
        main.findViewById(R.id.menu).performClick();
        Screen.settle();
        ListView list = main.findViewById(R.id.popup_menu);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        main.setupPopupMenuVisibility(false);
        return texts;
    }

    /** Taps the club's "Loyalty card" and returns the texts of the card screen it starts. */
    private static List<String> card(MainActivity main) throws Exception {
        Screen.tap(main, "Loyalty card");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CardActivity.class.getName(), intent.getComponent().getClassName());
        Activity card = Robolectric.buildActivity(CardActivity.class, intent).setup().get();
        Screen.settle();
        return Screen.texts(card);
    }
}
