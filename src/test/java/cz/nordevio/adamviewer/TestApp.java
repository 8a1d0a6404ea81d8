package cz.nordevio.adamviewer;

import com.squareup.picasso.Picasso;

import cz.nordevio.adamviewer.application.App;

import java.lang.reflect.Field;

/**
 * The app as every test runs it (robolectric.properties): Robolectric makes a new App for each test in the same class
 * loader, while App sets Picasso's once-per-process singleton; it is cleared first, as a new process would have it.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
