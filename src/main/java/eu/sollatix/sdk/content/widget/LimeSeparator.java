/*
 * Thin divider between content widgets. It is built with no content item and only sets a separator
 * colour, black by default, and a minimum height from limeSeparatorHeight.
 */
package eu.sollatix.sdk.content.widget;

import android.content.Context;
import android.graphics.Color;

import eu.sollatix.sdk.R;
import eu.sollatix.sdk.content.LimeContentItem;

public class LimeSeparator extends BaseView {
    public LimeSeparator(Context context) {
        super(null, context);
    }

    @Override
    protected void onCreate(LimeContentItem data, LimeStylesHelper style) {
        setBackgroundColor(style.getColor(R.styleable.LimeStyles_separatorColor, Color.BLACK));
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.limeSeparatorHeight));
    }
}
