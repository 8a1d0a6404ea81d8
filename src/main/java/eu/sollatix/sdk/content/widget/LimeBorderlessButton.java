/*
 * A tappable text row. It inflates a text layout, fills the label from the item and styles it from
 * the text-link font, colour and background attributes. It then registers the whole view, with the
 * item's URL, through setOnClickListener(View, String).
 */
package eu.sollatix.sdk.content.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import eu.sollatix.sdk.R;
import eu.sollatix.sdk.content.LimeContentItem;

public class LimeBorderlessButton extends BaseLinkView {

    public static final String TYPE = "lime-widget-link-text";

    public LimeBorderlessButton(LimeContentItem data, Context context) {
        super(data, context);
    }

    @Override
    protected void onCreate(LimeContentItem data, LimeStylesHelper style) {

            /* Inflate content */
        setContentView(R.layout.lime_view_text_button);

            /* Find views */
        TextView buttonText = ((TextView) findViewById(R.id.limeText));

            /* Fill data */
        buttonText.setText(data.getText());

            /* Style */
        buttonText.setTextAppearance(getContext(), style.getResourceId(R.styleable.LimeStyles_textLinkLabelFont, -1));
        buttonText.setTextColor(style.getColor(R.styleable.LimeStyles_textLinkLabelColor, Color.BLACK));
        // -1 means neither the chosen nor the default style defines textLinkBackground, so the
        // view keeps its default background.
        int backgroundid = style.getResourceId(R.styleable.LimeStyles_textLinkBackground, -1);
        if (backgroundid != -1)
            setBackgroundResource(backgroundid);

        setOnClickListener(this, data.getUrl());

        // The minimum height plus vertical centring keep the label centred in a row at least
        // limeClickableViewMinHeight tall; padding is applied only horizontally.
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.limeClickableViewMinHeight));
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(getPaddingHorizontal(), 0, getPaddingHorizontal(), 0);
    }
}
