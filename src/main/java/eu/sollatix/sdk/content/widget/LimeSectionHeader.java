/*
 * Section title band: a TextView with the item's text in the section-header font and colour, on a
 * background colour from sectionHeaderBackgroundColor, padded on all sides.
 */
package eu.sollatix.sdk.content.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import eu.sollatix.sdk.R;
import eu.sollatix.sdk.content.LimeContentItem;

public class LimeSectionHeader extends BaseView {
    public static final String TYPE = "lime-widget-header";

    public LimeSectionHeader(LimeContentItem data, Context context) {
        super(data, context);
    }

    @Override
    protected void onCreate(LimeContentItem data, LimeStylesHelper style) {

            /* Create text view */
        TextView textView = new TextView(getContext());

            /* Fill data */
        textView.setText(data.getText());

            /* Style */
        textView.setTextAppearance(getContext(), style.getResourceId(R.styleable.LimeStyles_sectionHeaderLabelFont, -1));
        textView.setTextColor(style.getColor(R.styleable.LimeStyles_sectionHeaderLabelColor, Color.BLACK));

        // The background goes on the wrapper rather than the TextView, so it also fills the
        // padding; white is used when no style defines the colour.
        setBackgroundColor(style.getColor(R.styleable.LimeStyles_sectionHeaderBackgroundColor, Color.WHITE));

        setContentView(textView);

        setPadding(getPaddingHorizontal(), getPaddingVertical(), getPaddingHorizontal(), getPaddingVertical());
    }
}
