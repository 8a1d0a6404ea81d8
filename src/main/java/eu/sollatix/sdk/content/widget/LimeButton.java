/*
 * Builds a full-width Button from the item's text and styles its font, colour and background from
 * the button attributes. It passes the button and the item's URL to setOnClickListener(View,
 * String) and pads the wrapper on all sides.
 */
package eu.sollatix.sdk.content.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.Button;

import eu.sollatix.sdk.R;
import eu.sollatix.sdk.content.LimeContentItem;

public class LimeButton extends BaseLinkView {

    public static final String TYPE = "lime-widget-button";

    public LimeButton(LimeContentItem data, Context context) {
        super(data, context);
    }

    @Override
    protected void onCreate(LimeContentItem data, LimeStylesHelper style) {

            /* Create button */
        Button button = new Button(getContext());

            /* Fill data */
        button.setText(data.getText());

            /* Set style */
        button.setTextAppearance(getContext(), style.getResourceId(R.styleable.LimeStyles_buttonFont, -1));
        button.setTextColor(style.getColor(R.styleable.LimeStyles_buttonTextColor, Color.BLACK));
        // -1 means no style supplies buttonBackground, so the button keeps its platform
        // background.
        int backgroundid = style.getResourceId(R.styleable.LimeStyles_buttonBackground, -1);
        if (backgroundid != -1)
            button.setBackgroundResource(backgroundid);

            /* Set on click */
        setOnClickListener(button, data.getUrl());

            /* Set dimension */
        int buttonHeight = style.getDimension(R.styleable.LimeStyles_buttonHeight, ViewGroup.LayoutParams.WRAP_CONTENT);
        button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight));

        setContentView(button);

        setPadding(getPaddingHorizontal(), getPaddingVertical(), getPaddingHorizontal(), getPaddingVertical());
    }
}
