/*
 * Shows the item's text in a TextView styled with the paragraph font and colour attributes, padded
 * on all sides with the shared horizontal and vertical padding.
 */
package eu.sollatix.sdk.content.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import eu.sollatix.sdk.R;
import eu.sollatix.sdk.content.LimeContentItem;

public class LimeMultiLineView extends BaseView {
    public static final String TYPE = "lime-widget-multiline-text";

    public LimeMultiLineView(LimeContentItem data, Context context) {
        super(data, context);
    }

    @Override
    protected void onCreate(LimeContentItem data, LimeStylesHelper style) {

            /* Create text view */
        TextView textView = new TextView(getContext());

            /* Fill data */
        textView.setText(data.getText());

            /* Style */
        textView.setTextAppearance(getContext(), style.getResourceId(R.styleable.LimeStyles_paragraphLabelFont, -1));
        // Black is the last fallback after the chosen style and the default style, and this colour
        // overrides any colour from the text appearance set just before.
        textView.setTextColor(style.getColor(R.styleable.LimeStyles_paragraphLabelColor, Color.BLACK));

        setContentView(textView);

        setPadding(getPaddingHorizontal(), getPaddingVertical(), getPaddingHorizontal(), getPaddingVertical());
    }
}
