package eu.sollatix.sdk.content.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import eu.sollatix.sdk.content.LimeContentItem;

/**
 * Base for widgets that open a URL when tapped. It has no fields, because subclasses bind the
 * click in onCreate, which runs inside the BaseView constructor.
 */
public abstract class BaseLinkView extends BaseView {

    public BaseLinkView(LimeContentItem data, Context context) {
        super(data, context);
    }

    /**
     * Tapping target opens url in the app that handles it. A failure to start is swallowed.
     */
    protected void setOnClickListener(View target, final String url) {
        target.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
