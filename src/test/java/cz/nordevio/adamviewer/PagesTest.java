package cz.nordevio.adamviewer;

import cz.nordevio.adamviewer.activity.MainActivity;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.model.Tab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PagesTest {

    @Test
    public void explore() throws Exception {
        MainActivity main = Screen.launch(null);
        for (Tab.Config.Display d : new Tab.Config.Display[]{Tab.Config.Display.blog, Tab.Config.Display.design3, Tab.Config.Display.list, Tab.Config.Display.design2, Tab.Config.Display.image_list, Tab.Config.Display.viewpager}) {
            App.getInstance().getMobileApps().getTab(2).getConfig().setDisplay(d);
            App.getInstance().getMobileApps().getTab(2).setCategories(null);
            try {
            Screen.tap(main, "News");
            System.out.println("T " + d + " " + Screen.texts(main));
            } catch (Throwable e) { e.printStackTrace(System.out); }
            if (d == Tab.Config.Display.viewpager) { Screen.tap(main, "More information"); System.out.println("T " + org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()); ((android.support.v4.view.ViewPager) main.findViewById(cz.nordevio.adamviewer.R.id.pager)).setCurrentItem(1); Screen.settle(); System.out.println("T " + Screen.texts(main));}
            main.onBackPressed(); Screen.settle();
        }
    }
}
