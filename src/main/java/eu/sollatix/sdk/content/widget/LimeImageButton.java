/*
 * Tappable row pairing an image and a label. It inflates the image-button layout and, when the
 * item's image URL is non-empty, loads it through Picasso scaled to fit inside the image view. It
 * sets and styles the label, then registers the whole row with the item's URL through
 * setOnClickListener(View, String).
 */
package eu.sollatix.sdk.content.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import eu.sollatix.sdk.R;
import eu.sollatix.sdk.content.LimeContentItem;

public class LimeImageButton extends BaseLinkView {
    public static final String TYPE = "lime-widget-link-text-image";

    public LimeImageButton(LimeContentItem data, Context context) {
        super(data, context);
    }

    @Override
    protected void onCreate(LimeContentItem data, LimeStylesHelper style) {

            /* Inflate content */
        setContentView(R.layout.lime_view_image_button);

            /* Find views */
        ImageView buttonImage = ((ImageView) findViewById(R.id.limeImg));
        TextView buttonText = ((TextView) findViewById(R.id.limeText));

            /* Load image */
        if (!TextUtils.isEmpty(data.getImageUrl()))
            Picasso.get().load(data.getImageUrl()).fit().centerInside().into(buttonImage);

            /* Set text */
        buttonText.setText(data.getText());

            /* Set style */
        buttonText.setTextAppearance(getContext(), style.getResourceId(R.styleable.LimeStyles_textImageLinkLabelFont, -1));
        buttonText.setTextColor(style.getColor(R.styleable.LimeStyles_textImageLinkLabelColor, Color.BLACK));
        // The background reuses the textLinkBackground attribute; -1 means neither style defines
        // it, so the default background stays.
        int backgroundid = style.getResourceId(R.styleable.LimeStyles_textLinkBackground, -1);
        if (backgroundid != -1)
            setBackgroundResource(backgroundid);

        // Registers this row itself rather than the inner image or label.
        setOnClickListener(this, data.getUrl());

            /* Set dimension */
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.limeClickableViewMinHeight));
        // Centres the content vertically inside the minimum-height row, and padding is applied
        // only horizontally.
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(getPaddingHorizontal(), 0, getPaddingHorizontal(), 0);
    }
}
