package cz.nordevio.adamviewer;

import android.support.v4.content.FileProvider;

import com.squareup.picasso.Picasso;

import cz.nordevio.adamviewer.application.App;

import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The app as every test runs it (robolectric.properties): Robolectric makes a new App for each test in the same class
 * loader, so what a process keeps once is cleared first, as a new process would have it: Picasso's singleton, which App
 * sets, and FileProvider's storage roots, which are the folders of the first test that used them.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
            ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
