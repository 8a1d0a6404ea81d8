/*
 * Reads style attributes through a three-step fallback: the style named by the limeStyles theme
 * attribute, then the given default style, then the caller's default value. Callers must call
 * recycle once they finish reading.
 */
package eu.sollatix.sdk.content.widget;

import android.content.Context;
import android.content.res.TypedArray;

public class LimeStylesHelper {
    TypedArray mA;
    TypedArray mDefA;

    public LimeStylesHelper(Context context, int[] attrs, int limeStylesAttr, int theme) {
        TypedArray a = context.obtainStyledAttributes(attrs);
        // When the theme sets no limeStyles reference, getResourceId returns theme, so mA and
        // mDefA read the same style.
        mA = context.obtainStyledAttributes(a.getResourceId(limeStylesAttr, theme), attrs);
        mDefA = context.obtainStyledAttributes(theme, attrs);
        a.recycle();
    }

    public LimeStylesHelper(TypedArray a, TypedArray theme) {
        mA = a;
        mDefA = theme;
    }

    public int getColor(int index, int defaultValue) {
        // Example: if mA lacks the colour and mDefA has it, mDefA's value wins; if neither has it,
        // defaultValue is returned.
        return mA.getColor(index, mDefA.getColor(index, defaultValue));
    }

    public int getResourceId(int index, int defaultValue) {
        return mA.getResourceId(index, mDefA.getResourceId(index, defaultValue));
    }

    public int getDimension(int index, int defaultValue) {
        return mA.getDimensionPixelOffset(index, mDefA.getDimensionPixelOffset(index, defaultValue));
    }

    public void recycle() {
        try {
            mA.recycle();
        } catch (Exception ignored) {}

        try {
            mDefA.recycle();
        } catch (Exception ignored) {}
    }
}
