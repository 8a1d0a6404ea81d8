package cz.nordevio.adamviewer.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.fragment.ChatFragment;
import cz.nordevio.adamviewer.model.Image;
import cz.nordevio.adamviewer.model.Page;
import cz.nordevio.adamviewer.network.AdamClient;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Class for pomocné metody (url, rozměry, obrázky, datum)
 */
public class Utils {

    public enum ImageSize {
        small, full
    }

    /**
     * Doplní relativní adresu ze serveru na úplnou. Example: "img/1.png" gives AdamClient.getUrl() + "img/1.png".
     * @param url adresa
     * @return úplná adresa
     */
    public static String urlFormater(String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return AdamClient.getUrl() + (url.startsWith("/") ? url.substring(1) : url);
    }

    /**
     * Převede dp na pixely displeje
     */
    public static int dpToPx(float dp) {
        return dpToPx(App.getInstance(), dp);
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * @return šířka (x) a výška (y) displeje v pixelech
     */
    public static Point getScreenDimensions() {
        DisplayMetrics metrics = App.getInstance().getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * @return url obrázku stránky v dané velikosti, null když stránka obrázek nemá
     */
    public static String getImageUrl(Page page, ImageSize size) {
        Image image = page.getImage();
        if (image == null) {
            return null;
        }
        return size == ImageSize.full ? image.getFull().getUrl() : image.getSmall().getUrl();
    }

    /**
     * Otočí bitmapu o daný počet stupňů (ve směru hodinových ručiček)
     */
    public static Bitmap convertBitmapToCorrectOrientation(Bitmap bitmap, int degrees) {
        return ChatFragment.convertBitmapToCorrectOrientation(bitmap, degrees);
    }

    /**
     * @return datum ve tvaru d.M.yyyy
     */
    public static String getDate(Date date) {
        return new SimpleDateFormat("d.M.yyyy").format(date);
    }

    /**
     * @return čas ve tvaru H:mm
     */
    public static String getTime(Date date) {
        return new SimpleDateFormat("H:mm").format(date);
    }

    /**
     * Nastaví obrázku šířku displeje a výšku podle poměru stran bitmapy
     */
    public static void resizeImageToFullscreen(Activity activity, ImageView imageView, Bitmap bitmap) {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        imageView.getLayoutParams().width = width;
        imageView.getLayoutParams().height = width * bitmap.getHeight() / bitmap.getWidth();
        imageView.requestLayout();
    }
}
