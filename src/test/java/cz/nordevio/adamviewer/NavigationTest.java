package cz.nordevio.adamviewer;

import cz.nordevio.adamviewer.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Test
    public void explore() throws Exception {
        MainActivity main = Screen.launch(null);
        main.findViewById(R.id.menu).performClick();
        Screen.settle();
        Screen.tap(main, "Messages");
        System.out.println("G1 msgs " + Screen.texts(main) + " " + main.getSupportFragmentManager().getFragments());
        main.findViewById(R.id.menu).performClick();
        Screen.tap(main, "Topics");
        System.out.println("G1 topics " + Screen.texts(main) + " " + main.getSupportFragmentManager().getFragments());
    }
}
