package cz.nordevio.adamviewer;

import android.widget.EditText;

import cz.nordevio.adamviewer.activity.CardActivity;
import cz.nordevio.adamviewer.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class LoyaltyCardTest {

    /** Loyalty card: a member logged in through the member area gets the card action, which shows the card. */
    @Test
    public void showsTheMembersCard() throws Exception {
        final MainActivity main = Screen.launch(null);
        Screen.tap(main, "More");
        Screen.tap(main, "Member area");
        ((EditText) main.getWindow().getDecorView().findViewWithTag(182).findViewById(R.id.et1)).setText("demo@example.org");
        ((EditText) main.getWindow().getDecorView().findViewWithTag(183).findViewById(R.id.et1)).setText("demo1234");
        Screen.tap(main, "Log in");
        Backend.waitFor(() -> Screen.texts(main).contains("Club"));
        assertEquals("[Messages, Topics, Log out, Vouchers, Loyalty card, Feedback, Share, Settings, About this app]", Screen.menu(main).toString());

        List<String> card = card(main);
        assertEquals("85900501", card.get(0));
        assertTrue(card.get(1).startsWith("Demo Guest\ndemo@example.org\nVouchers used: "));
    }

    /** A client without a card gets no card action, and the club's card screen says there is no card. */
    @Test
    public void aClientWithoutACardIsToldSo() throws Exception {
        MainActivity main = VoucherTest.logIntoClub();
        assertEquals("You have no loyalty card yet.", card(main).get(0));
        assertFalse(Screen.menu(main).contains("Loyalty card"));
    }

    /** Taps the shown "Loyalty card" and returns the texts of the card screen it starts. */
    private static List<String> card(MainActivity main) throws Exception {
        Screen.tap(main, "Loyalty card");
        return Screen.texts(Screen.started(main, CardActivity.class));
    }
}
