/*
 * Static helpers for color math on packed RGB ints, StateListDrawable selectors built from tinted
 * drawables, alpha changes on views and rating bars, and bitmap loading, scaling, blurring,
 * encoding and saving. The selector builders call darkerColor for their focused or pressed images.
 * Most color helpers unpack the red, green and blue bytes with shifts, ignore the input alpha and
 * rebuild an opaque color through Color.rgb. setNoTransparent and blurBitmap read the App
 * singleton, so it must exist before they run. The two path-based image loaders decode only the
 * bounds first, then decode again with a sample size.
 */
package cz.nordevio.adamviewer.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.model.ColorSchema;
import cz.nordevio.adamviewer.model.MobileApps;
import cz.nordevio.adamviewer.view.CustomRatingBar;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Class for pomocné metody
 */
public class Helper {

    /**
     * Fallback used by getAppColor when the schema's primary background reads as 0.
     */
    private static final String DEFAULT_COLOR = "#ffffff";

    /**
     * Vrátí selector tlačítka s tmavší barvou pro stisk
     * @param context kontext
     * @param color barva
     * @return selector
     */
    public static StateListDrawable createButtonSelector(Context context, int color) {
        // mutate() gives each copy its own state, so setting a color on one doesn't change the
        // other copy or other users of R.drawable.adam_button; the cast requires the resource to
        // inflate to a GradientDrawable, otherwise ClassCastException.
        Drawable pressedDrawable = context.getResources().getDrawable(R.drawable.adam_button).mutate();
        ((GradientDrawable) pressedDrawable).setColor(darkerColor(color));

        Drawable normalDrawable = context.getResources().getDrawable(R.drawable.adam_button).mutate();
        ((GradientDrawable) normalDrawable).setColor(color);

        StateListDrawable stateListDrawable = new StateListDrawable();

        // StateListDrawable uses the first entry whose states all match, so the empty set must
        // come last as the fallback; pressed and focused both show the darker copy.
        stateListDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[] {android.R.attr.state_focused}, pressedDrawable);
        stateListDrawable.addState(new int[] {}, normalDrawable);

        return stateListDrawable;

    }

    /**
     * Metoda pro tvorbu selektoru (radiobutton)
     * @param context kontext
     * @param color barva
     * @return vrací stateListDrawable
     */
    public static StateListDrawable createRadioButtonSelector(Context context, int color) {
        // Checked images use R.drawable.radiobutton and unchecked ones
        // R.drawable.radiobutton_unchecked, each in the given color and in the darker one from
        // darkerColor.
        Drawable pressedDrawable = ColorSchema.changeDrawableColor(context, R.drawable.radiobutton, darkerColor(color));
        Drawable normalDrawable = ColorSchema.changeDrawableColor(context, R.drawable.radiobutton, color);

        Drawable uncheckedDrawable = ColorSchema.changeDrawableColor(context, R.drawable.radiobutton_unchecked, color);
        Drawable uncheckedPressedDrawable = ColorSchema.changeDrawableColor(context, R.drawable.radiobutton_unchecked, darkerColor(color));

        StateListDrawable stateListDrawable = new StateListDrawable();

        // Entries are matched in order. Focused comes before checked and unchecked, so a focused
        // button shows the darker image matching its checked state.
        stateListDrawable.addState(new int [] {android.R.attr.state_focused, android.R.attr.state_checked}, pressedDrawable);
        stateListDrawable.addState(new int [] {android.R.attr.state_focused, -android.R.attr.state_checked}, uncheckedPressedDrawable);
        stateListDrawable.addState(new int [] {android.R.attr.state_checked}, normalDrawable);
        // A negative attribute matches when that state is absent, so these last two entries cover
        // every non-focused case, including pressed without focus.
        stateListDrawable.addState(new int [] {-android.R.attr.state_checked}, uncheckedDrawable);
        return stateListDrawable;
    }

    /**
     * Metoda pro tvorbu selektoru (checkbox)
     * @param context kontext
     * @param color barva
     * @return vrací stateListDrawable
     */
    public static StateListDrawable createCheckboxSelector(Context context, int color) {
        // Same layout as createRadioButtonSelector with the checkbox drawables: focused entries
        // take the darker tint and are matched before the plain checked and unchecked ones.
        Drawable checkedPressedDrawable = ColorSchema.changeDrawableColor(context, R.drawable.checkbox_transparent_selected, darkerColor(color));
        Drawable checkedDrawable = ColorSchema.changeDrawableColor(context, R.drawable.checkbox_transparent_selected, color);
        Drawable uncheckedDrawable = ColorSchema.changeDrawableColor(context, R.drawable.checkbox_transparent, color);
        Drawable uncheckedPressedDrawable = ColorSchema.changeDrawableColor(context, R.drawable.checkbox_transparent, darkerColor(color));


        StateListDrawable stateListDrawable = new StateListDrawable();

        stateListDrawable.addState(new int [] {android.R.attr.state_focused, android.R.attr.state_checked}, checkedPressedDrawable);
        stateListDrawable.addState(new int [] {android.R.attr.state_focused, -android.R.attr.state_checked}, uncheckedPressedDrawable);
        stateListDrawable.addState(new int [] {android.R.attr.state_checked}, checkedDrawable);
        stateListDrawable.addState(new int [] {-android.R.attr.state_checked}, uncheckedDrawable);
        return stateListDrawable;
    }

    /**
     * Převede barvu na tmavší
     * @param a barva
     * @return tmavší barva
     */
    public static int darkerColor(int a) {
        // Bits above bit 23 (the alpha byte) are dropped, and Color.rgb returns an opaque result.
        int r = (a >> 16) & 0xFF;
        int g = (a >> 8) & 0xFF;
        int b = (a >> 0) & 0xFF;

        // i is the mean channel brightness. Below 25 the shift is negative, so subtracting it
        // lightens each channel by 26; otherwise each channel loses 40. Example: 0x101010 has mean
        // 16, giving 42 per channel (0x2A2A2A); 0x808080 has mean 128, giving 88 (0x585858).
        int i = (r + g + b) / 3;

        int percentages = 0;
        if (i < 25)
            percentages = -26;
        else
            percentages = 40;

        r = r - percentages;
        g = g - percentages;
        b = b - percentages;
        // Only the lower bound needs clamping: the +26 branch runs only when r+g+b is under 75, so
        // no channel exceeds 74, and 74+26=100 stays under 255.
        r = r <= 0 ? 0 : r;
        g = g <= 0 ? 0 : g;
        b = b <= 0 ? 0 : b;
        return Color.rgb(r, g, b);
    }

    /**
     * Převede barvu na světlejší
     * @param a základní barva
     * @return výsledná barva
     */
    public static int lighterColor(int a) {
        int g = (a >> 8) & 0xFF;
        int b = (a >> 0) & 0xFF;
        int r = (a >> 16) & 0xFF;

        // Each channel gains 60, clamped at 255; e.g. 200 becomes 255 and 64 becomes 124.
        r = r + 60;
        g = g + 60;
        b = b + 60;
        r = r >= 255 ? 255 : r;
        g = g >= 255 ? 255 : g;
        b = b >= 255 ? 255 : b;

        return Color.rgb(r, g, b);
    }

    /**
     * Převede barvu na více světlejší
     * @param a základní barva
     * @return výsledná barva
     */
    public static int moreLighterColor(int a) {
        int g = (a >> 8) & 0xFF;
        int b = (a >> 0) & 0xFF;
        int r = (a >> 16) & 0xFF;

        // Same as lighterColor with a step of 80; e.g. 64 becomes 144 and 180 becomes 255.
        r = r + 80;
        g = g + 80;
        b = b + 80;
        r = r >= 255 ? 255 : r;
        g = g >= 255 ? 255 : g;
        b = b >= 255 ? 255 : b;

        return Color.rgb(r, g, b);
    }

    /**
     * Převede barvu na na barvu s alfa kanálem
     * @param a základní barva
     * @param alpha nastavení alpha
     * @return výsledná barva
     */
    public static int alphaColor(int a, int alpha) {
        int g = (a >> 8) & 0xFF;
        int b = (a >> 0) & 0xFF;
        int r = (a >> 16) & 0xFF;

        // The input's own alpha is replaced by the given alpha, expected in 0-255.
        return Color.argb(alpha, r, g, b);
    }

    /**
     * Převede barvu na šedotón
     * @param color barva
     * @return výsledná barva
     */
    public static int grayscaleColor(int color) {
        int red = ((color >> 16) & 0xFF);
        int green = ((color >> 8) & 0xFF);
        int blue = ((color >> 0) & 0xFF);

        // Unweighted mean of the three channels, truncated; e.g. pure red (255,0,0) gives 85, so
        // 0x555555.
        int gray = (int) ((red + green + blue) / 3);
        return Color.rgb(gray, gray, gray);
    }

    /**
     * Převede barvu na šedotón
     * @param color barva
     * @return výsledná barva v intu 0-255
     */
    public static int grayscaleOneColor(int color) {
        int red = ((color >> 16) & 0xFF);
        int green = ((color >> 8) & 0xFF);
        int blue = ((color >> 0) & 0xFF);

        // Same mean as grayscaleColor, returned as a single level instead of a packed color.
        return (int) ((red + green + blue) / 3);
    }

    /**
     * Ratio 0 returns c1's RGB and 1 returns c2's; in between each channel moves linearly,
     * truncated toward c1. Example: red 0 to 200 at ratio 0.25 gives 50. Ratios outside 0-1 are
     * not clamped.
     */
    public static int interpolateColors(int c1, int c2, float ratio) {
        int r1 = ((c1 >> 16) & 0xFF);
        int g1 = ((c1 >> 8) & 0xFF);
        int b1 = ((c1 >> 0) & 0xFF);
        int r2 = ((c2 >> 16) & 0xFF);
        int g2 = ((c2 >> 8) & 0xFF);
        int b2 = ((c2 >> 0) & 0xFF);
        return Color.rgb(r1 + (int) ((r2 - r1) * ratio), g1 + (int) ((g2 - g1) * ratio), b1 + (int) ((b2 - b1) * ratio));
    }

    /**
     * Vrátí průměr barev
     * @param c1 první barva
     * @param c2 druhá barva
     * @return průměrná barva
     */
    public static int averageColor(int c1, int c2) {
        // Equal weights for both colors.
        return averageColor(c1, c2, 0.5f);
    }

    /**
     * weight scales c1 and 1 - weight scales c2, so weight 1 returns c1. Example: red 100 and 200
     * with weight 0.25 gives 25 + 150 = 175.
     */
    public static int averageColor(int c1, int c2, float weight) {
        int r1 = ((c1 >> 16) & 0xFF);
        int g1 = ((c1 >> 8) & 0xFF);
        int b1 = ((c1 >> 0) & 0xFF);
        int r2 = ((c2 >> 16) & 0xFF);
        int g2 = ((c2 >> 8) & 0xFF);
        int b2 = ((c2 >> 0) & 0xFF);
        float weight2 = 1f - weight;
        return Color.rgb((int) (r1 * weight + r2 * weight2), (int) (g1 * weight + g2 * weight2),
                (int) (b1 * weight + b2 * weight2));
    }

    /**
     * Vrací hlavní barvu appky
     * @param mobileApps data appky
     * @return hlavní barva appky
     */
    public static int getAppColor(MobileApps mobileApps) {
        // A value of 0 is read as unset and replaced by DEFAULT_COLOR, so fully transparent black
        // never comes back as the app color.
        int color = mobileApps.getConfig().getColorSchema().getBgPrimaryInt();

        if (color == 0) {
            return Color.parseColor(DEFAULT_COLOR);
        }

        return color;
    }

    /**
     * Nastaví průhlednost pro hodnocení
     * @param rate hodnocení
     */
    public static void setTransparent(CustomRatingBar rate) {
        // Star alpha handling is left entirely to CustomRatingBar.
        rate.refreshStarsAlpha();
    }

    /**
     * Nastaví neprůhlednost pro hodnocení
     * @param rate hodnocení
     */
    public static void setNoTransparent(CustomRatingBar rate) {
        int bgColor = App.getInstance().getMobileApps().getConfig().getColorSchema().getBgSecondaryInt();

        int primaryColor = 0;

        int colorRed = bgColor >> 16 & 0xFF;
        int colorBlue = bgColor >> 8 & 0xFF;
        int colorGreen = bgColor >> 0 & 0xFF;

        int colorFontRed = bgColor >> 16 & 0xFF;
        int colorFontBlue = bgColor >> 8 & 0xFF;
        int colorFontGreen = bgColor >> 0 & 0xFF;

        bgColor = App.getInstance().getMobileApps().getConfig().getColorSchema().getFontSecondaryInt();

        colorFontRed = bgColor >> 16 & 0xFF;
        colorFontBlue = bgColor >> 8 & 0xFF;
        colorFontGreen = bgColor >> 0 & 0xFF;

        if ((colorRed + colorBlue + colorGreen) > 690) {
            primaryColor = colorFontRed + 255;
            colorFontRed = primaryColor / 2;
            primaryColor = colorFontBlue + 255;
            colorFontBlue = primaryColor / 2;
            primaryColor = colorFontGreen + 255;
            colorFontGreen = primaryColor / 2;
        } else if ((colorFontRed + colorFontBlue + colorFontGreen) > 690) {
            colorFontRed = (colorFontRed + colorRed) / 2;
            colorFontBlue = (colorFontBlue + colorBlue) / 2;
            colorFontGreen = (colorFontGreen + colorGreen) / 2;
        }

        try {
            // A ClassCastException from refreshStars is caught and ignored, so the method returns
            // normally in that case.
            rate.refreshStars();
        } catch (ClassCastException e) {

        }
    }

    /**
     * Nastaví průhlednost pro layout s defaultní průhledností
     * @param layoutToTransparent layout pro průhlednost
     */
    public static void setTransparentLayout(View layoutToTransparent) {
        // percent is really an alpha value 0-255 passed to Drawable.setAlpha: 60 is about a
        // quarter of full opacity and 255 is fully opaque.
        setTransparentLayout(layoutToTransparent, 60);
    }

    /**
     * Nastaví neprůhlednost pro layout
     * @param layoutToTransparent layout pro průhlednost
     */
    public static void setNoTransparentLayout(View layoutToTransparent) {
        setTransparentLayout(layoutToTransparent, 255);
    }

    /**
     * Recurses through the tree and applies setTransparent only to leaf views; a ViewGroup's own
     * background is left unchanged.
     */
    public static void setTransparentLayout(View view, int percent) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                setTransparentLayout(viewGroup.getChildAt(i), percent);
            }
        } else {
            setTransparent(view, percent);
        }
    }

    public static void setTransparent(View view, int percent) {
        if (view != null) {

            // Background and ImageView drawables take percent directly as their alpha.
            if (view.getBackground() != null)
                view.getBackground().setAlpha(percent);

            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                if (imageView.getDrawable() != null) {
                    imageView.getDrawable().setAlpha(percent);
                }
            }
            if (view instanceof TextView) {
                TextView txt = (TextView) view;
                int alphaTransparent;
                // Text gets one alpha for 255 and a single lower fixed alpha for any other value,
                // so text opacity doesn't scale with percent the way drawables do.
                if (percent == 255) {
                    alphaTransparent = 0xFF000000;
                } else {
                    alphaTransparent = 0x60000000;
                }

                // Takes the default text color as hex, drops its first two digits (the alpha byte
                // of an eight-digit value) and reparses the RGB part before the alpha prefix is
                // added.
                String hexColor = Integer.toHexString(txt.getTextColors().getDefaultColor());
                hexColor = "#" + hexColor.substring(2, hexColor.length());
                Color color = new Color();

                txt.setTextColor(alphaTransparent + Color.parseColor(hexColor));
            }
        }
    }

    /**
     * Metoda pro zmenšení bitmapy
     */
    public static Bitmap shrinkmethod(String fileName, int destiniationWidth, int destinationHeight) {
        // Decoding with inJustDecodeBounds only fills outWidth and outHeight, without allocating
        // pixels.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileName, bounds);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        Bitmap resizedBitmap;
        int IMAGE_MAX_SIZE_HEIGHT = destinationHeight;
        int IMAGE_MAX_SIZE_WIDTH = destiniationWidth;
        int scale = 1;

        // The sample size is the larger of the two rounded-up ratios, so both sides fit the
        // target. Example: a 4000x3000 file into 1000x1000 gives 4 by width and 3 by height, so
        // scale 4 and a 1000x750 decode. Images already within bounds keep scale 1.
        double scaleByHeight = Math.ceil((float) bounds.outHeight / IMAGE_MAX_SIZE_HEIGHT);
        double scaleByWidth = Math.ceil((float) bounds.outWidth / IMAGE_MAX_SIZE_WIDTH);

        if (scaleByHeight > 1 || scaleByWidth > 1) {
            if (scaleByHeight > scaleByWidth) {
                scale = (int) scaleByHeight;
            } else {
                scale = (int) scaleByWidth;
            }
        }

        opts.inJustDecodeBounds = false;
        opts.inSampleSize = scale;
        // decodeFile returns null when the file can't be decoded.
        resizedBitmap = BitmapFactory.decodeFile(fileName, opts);
        return resizedBitmap;
    }


    public static String bitmabToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        // PNG ignores the quality argument; flag 0 equals Base64.DEFAULT, the flag base64ToBitmap
        // decodes with.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOS);
        return Base64.encodeToString(byteArrayOS.toByteArray(), 0);
    }

    public static Bitmap base64ToBitmap(String base64ToBitmap) {
        byte[] decodedString = Base64.decode(base64ToBitmap, Base64.DEFAULT);
        // decodeByteArray returns null when the bytes are not a supported image.
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }

    /**
     * Metoda pro uložení bitmapy nazpět do souboru
     */
    public static void writeObjectToFile(Bitmap bitmap, String fileName) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fileName);
            // PNG is a lossless format, the quality value is ignored
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
        } catch (Exception e) {
            // Failures while opening or compressing are only printed; the caller gets no signal.
            e.printStackTrace();
        } finally {
            // The stream is closed in finally whether or not compress succeeded.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Metoda pro získání podřetězce z řetězce
     */
    public static String getStringFrom(String substringtext, String text) {
        // Returns the part after the first occurrence of substringtext, or the whole text when
        // absent. Example: ("=", "a=b=c") gives "b=c".
        int indexOfString = text.indexOf(substringtext);


        if (indexOfString != -1) {
            return text.substring(indexOfString + substringtext.length(), text.length());
        } else {
            return text;
        }
    }

    /**
     * Metoda pro získání podřetězce z řetězce
     */
    public static String getStringTo(String substringtext, String text) {
        // Returns the part before the first occurrence; when absent, returns "err:" followed by
        // substringtext rather than text. Example: ("=", "a=b") gives "a".
        int indexOfString = text.indexOf(substringtext);

        if (indexOfString != -1) {
            return text.substring(0, indexOfString);
        } else {
            return "err:" + substringtext;
        }
    }

    /**
     * blur bitmapy
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Bitmap blurBitmap(Bitmap sentBitmap) {

         /*this will blur the sentBitmap with a radius of 25 and save it in bitmapNew*/
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 )  {

            // The target is a new ARGB_8888 bitmap of the same size; Element.U8_4 below matches
            // its four 8-bit channels.
            final Bitmap bitmapNew = Bitmap.createBitmap(sentBitmap.getWidth(), sentBitmap.getHeight(), Bitmap.Config.ARGB_8888);

            RenderScript rs = RenderScript.create(App.getInstance());

            Allocation input = Allocation.createFromBitmap(rs, sentBitmap);
            Allocation output = Allocation.createFromBitmap(rs, bitmapNew);

            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            // 25 is the largest radius ScriptIntrinsicBlur accepts.
            script.setRadius(25f);

            script.setInput(input);
            script.forEach(output);

            // Copies the blurred pixels from the output allocation back into bitmapNew.
            output.copyTo(bitmapNew);

            // The input is recycled, so callers must use only the returned bitmap afterwards; on
            // older APIs the same unblurred bitmap comes back and stays usable.
            sentBitmap.recycle();

            // Releases the RenderScript context created for this single call.
            rs.destroy();

            return bitmapNew;

        } else {

            return sentBitmap;
        }

    }

    /**
     * Decodes filePath sampled down toward 800x800, lowers JPEG quality in steps of 5 until the
     * encoded size is under 700 KB, writes to cacheDir + fileName and returns that path. fileName
     * is appended with no separator, so it needs its own leading one to land inside the cache
     * directory.
     */
    public static String resizeAndCompressImageBeforeSend(Context context, String filePath, String fileName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        int reqWidth = 800;
        int reqHeight = 800;
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            // No file is written, so the upload of this path fails and the sender shows its error.
            return context.getCacheDir() + fileName;
        }

        int imageQuality = 100;
        long sizeOfBitmap;
        ByteArrayOutputStream byteArrayOutputStream = null;
        // Each pass recompresses the same bitmap into a fresh buffer, starting at quality 100.
        // Example: if 100 gives 1.1 MB, 95 gives 820 KB and 90 gives 650 KB, the loop stops after
        // the 90 pass because 650 KB is under 716800 bytes.
        do {
            byteArrayOutputStream = new ByteArrayOutputStream();
            Log.d("compressBitmap", "Quality: " + imageQuality);
            bitmap.compress(Bitmap.CompressFormat.JPEG, imageQuality, byteArrayOutputStream);
            sizeOfBitmap = byteArrayOutputStream.toByteArray().length;
            imageQuality -= 5;
            Log.d("compressBitmap", "Size: " + sizeOfBitmap / 1024 + " kb");
        } while (sizeOfBitmap >= 700 * 1024);

        try {
            Log.d("compressBitmap", "cacheDir: " + context.getCacheDir());
            //save file into the cache dir
            FileOutputStream out = new FileOutputStream(context.getCacheDir() + fileName);
            bitmap.compress(Bitmap.CompressFormat.JPEG, imageQuality, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            // A failed save is only logged, and the same path is still returned.
            Log.e("compressBitmap", "Error on saving file");
        }

        return context.getCacheDir() + fileName;
    }

    /**
     * Finds the largest power of two that keeps both decoded sides above the request. Example:
     * 4000x3000 with 800x800 has halves 2000 and 1500; at 1 both exceed 800, so it doubles to 2;
     * 1500/2=750 is not above 800, so 2 is returned, decoding to 2000x1500. Images within the
     * request return 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;

        Log.d("MemoryInformation", "image height: " + height + "---image width: " + width);
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        Log.d("MemoryInformation", "inSampleSize: " + inSampleSize);
        return inSampleSize;
    }

}
