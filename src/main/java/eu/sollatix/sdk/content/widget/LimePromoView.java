/*
 * Promo block with an image, a title and a description taken from the item. It inflates the promo
 * layout and loads the image through Picasso only when its URL is non-empty. The title and the
 * description are styled from separate promo font and colour attributes.
 */
package eu.sollatix.sdk.content.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import eu.sollatix.sdk.R;
import eu.sollatix.sdk.content.LimeContentItem;

public class LimePromoView extends BaseView {
    public static final String TYPE = "lime-widget-promo-image";

    public LimePromoView(LimeContentItem data, Context context){
        super(data, context);
    }

    @Override
    protected void onCreate(LimeContentItem data, LimeStylesHelper style) {

            /* Inflate content */
        setContentView(R.layout.lime_view_promo);

            /* Find views */
        ImageView image = ((ImageView) findViewById(R.id.limeImg));
        TextView title = ((TextView) findViewById(R.id.limeTitle));
        TextView description = ((TextView) findViewById(R.id.limeText));

            /* Load image */
        if (!TextUtils.isEmpty(data.getImageUrl()))
            Picasso.get().load(data.getImageUrl()).fit().centerInside().into(image);

            /* Title */
        title.setTextAppearance(getContext(), style.getResourceId(R.styleable.LimeStyles_promoTitleLabelFont, -1));
        // The colour is set after the text appearance so it overrides any colour the appearance
        // carries; black is the fallback when no style defines it.
        title.setTextColor(style.getColor(R.styleable.LimeStyles_promoTitleLabelColor, Color.BLACK));
        title.setText(data.getTitle());

            /* Description */
        description.setTextAppearance(getContext(), style.getResourceId(R.styleable.LimeStyles_promoDescriptionLabelFont, -1));
        description.setTextColor(style.getColor(R.styleable.LimeStyles_promoDescriptionLabelColor, Color.BLACK));
        description.setText(data.getDescription());

        // Padding is only on the right, so left, top and bottom stay at zero and the layout's
        // content reaches those edges.
        setPadding(0, 0, getPaddingHorizontal(), 0);
    }
}
