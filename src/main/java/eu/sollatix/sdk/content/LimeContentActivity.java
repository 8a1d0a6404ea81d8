/*
 * Renders a content rule whose payload is a JSON list of items as a vertical stack of widgets.
 * onRuleAvailable inflates the container layout, applies the themed background colour and titles
 * the screen with the content name. It then parses the payload with Gson into LimeContentItem
 * objects. Each item's type string is mapped to a BaseView subclass, and a LimeSeparator is added
 * between consecutive widgets.
 */
package eu.sollatix.sdk.content;

import android.os.Bundle;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import eu.sollatix.sdk.R;
import eu.sollatix.sdk.content.widget.BaseView;
import eu.sollatix.sdk.content.widget.LimeBorderlessButton;
import eu.sollatix.sdk.content.widget.LimeButton;
import eu.sollatix.sdk.content.widget.LimeGalleryView;
import eu.sollatix.sdk.content.widget.LimeHeader1;
import eu.sollatix.sdk.content.widget.LimeImageButton;
import eu.sollatix.sdk.content.widget.LimeMultiLineView;
import eu.sollatix.sdk.content.widget.LimePromoView;
import eu.sollatix.sdk.content.widget.LimeSectionHeader;
import eu.sollatix.sdk.content.widget.LimeSeparator;
import eu.sollatix.sdk.content.widget.LimeStylesHelper;
import eu.sollatix.sdk.data.LimeRule;
import eu.sollatix.sdk.tools.Logger;

import java.util.List;

public class LimeContentActivity extends BaseLimeActivity {
    private static final String TAG = "LimeContentActivity";

    public static final String TYPE = "application/vnd.lime-json";

    protected void onRuleAvailable(Bundle savedInstanceState, LimeRule rule) {

        setContentView(R.layout.lime_activity_content);

        ViewGroup contentContainer = (ViewGroup) findViewById(R.id.limeContentContainer);

        LimeStylesHelper style = new LimeStylesHelper(this, R.styleable.LimeStyles, R.styleable.LimeStyles_limeStyles,
                R.style.LimeStyles);

        // Falls back to 0, a fully transparent colour, when neither the chosen style nor the
        // default style defines backgroundColor.
        contentContainer.setBackgroundColor(style.getColor(R.styleable.LimeStyles_backgroundColor, 0));

        // Released right after the single read, because the helper is not used again in this
        // method.
        style.recycle();

        setTitle(rule.getContent().getName());

        Logger.d(TAG, "" + rule.getContent().getPayload());

        // The anonymous TypeToken subclass keeps the generic List<LimeContentItem> type at
        // runtime, so Gson builds LimeContentItem elements rather than generic maps.
        List<LimeContentItem> contentItems = new Gson().fromJson(rule.getContent().getPayload(), new TypeToken<List<LimeContentItem>>() {}.getType());

        // Records whether a widget was already added, so separators go only between widgets, never
        // before the first one or after the last. Example: items [promo, unknown, button] give
        // promo, separator, button.
        boolean isAnyPreviousLayout = false;

        for (LimeContentItem contentItem : contentItems) {
            BaseView widget = null;

            // A type that matches no case leaves widget null, and such an item adds nothing, not
            // even a separator.
            switch (contentItem.getType()) {
                case LimePromoView.TYPE:
                    widget = new LimePromoView(contentItem, this);
                    break;
                case LimeSectionHeader.TYPE:
                    widget = new LimeSectionHeader(contentItem, this);
                    break;
                case LimeMultiLineView.TYPE:
                    widget = new LimeMultiLineView(contentItem, this);
                    break;
                case LimeButton.TYPE:
                    widget = new LimeButton(contentItem, this);
                    break;
                case LimeHeader1.TYPE:
                    widget = new LimeHeader1(contentItem, this);
                    break;
                case LimeImageButton.TYPE:
                    widget = new LimeImageButton(contentItem, this);
                    break;
                case LimeBorderlessButton.TYPE:
                    widget = new LimeBorderlessButton(contentItem, this);
                    break;
                case LimeGalleryView.TYPE:
                    widget = new LimeGalleryView(contentItem, this);
                    break;
            }

            if (widget != null) {
                if (isAnyPreviousLayout) {

                    /* Put separator between views */
                    contentContainer.addView(new LimeSeparator(this));
                }

                isAnyPreviousLayout = true;
                contentContainer.addView(widget);
            }
        }
    }
}
