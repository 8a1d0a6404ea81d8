package cz.nordevio.adamviewer.util;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * Class pro získání Picassa pro obrázky seznamů
 */
public class PicassoTrustAll {

    /**
     * @return the app-wide Picasso that App.setup configured (OkHttp3Downloader with disk cache)
     */
    public static Picasso getInstance(Context context) {
        return Picasso.get();
    }
}
