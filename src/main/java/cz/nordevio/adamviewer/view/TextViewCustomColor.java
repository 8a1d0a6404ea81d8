/*
 * Provides a compat text view that, when inflated from XML, takes the schema's secondary font
 * color once the app data is loaded. As a MultiselectAdapter selection listener, it shows the
 * selected item's name as its text.
 */
package cz.nordevio.adamviewer.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import cz.nordevio.adamviewer.adapter.MultiselectAdapter;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.model.MobileApps;

/**
 * Main TextView view
 */

public class TextViewCustomColor extends AppCompatTextView implements MultiselectAdapter.OnItemsSelectedListener {

    private int adamColor = -1;
    private int alpha = -1;

    /**
     * The one- and three-argument constructors keep the theme's default text color.
     */
    public TextViewCustomColor(Context context) {
        super(context);
    }

    @TargetApi(11)
    public TextViewCustomColor(Context context, AttributeSet attrs) {
        super(context, attrs);
        MobileApps mobileApps = App.getInstance().getMobileApps();
        // Without loaded app data the color from XML or the theme is kept; the color is set only
        // here and is not refreshed on attach or layout.
        if (mobileApps != null) {
            setTextColor(mobileApps.getConfig().getColorSchema().getFontSecondaryInt());
        }
    }

    public TextViewCustomColor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    @Override
    public void onItemsSelected(String name) {
        // Replaces the whole text with the selected name.
        setText(name);
    }
}
