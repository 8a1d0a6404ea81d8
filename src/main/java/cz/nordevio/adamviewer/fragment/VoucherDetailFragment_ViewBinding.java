/*
 * Binds each @BindView field of VoucherDetailFragment to the view with the matching id in the
 * inflated layout, and clears them again on unbind. ButterKnife.bind in onCreateView creates it,
 * and the returned Unbinder is called in onDestroyView, after which the fragment's null checks on
 * its views apply.
 */
package cz.nordevio.adamviewer.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.view.Button;

public class VoucherDetailFragment_ViewBinding implements Unbinder {
  private VoucherDetailFragment target;

  @UiThread
  public VoucherDetailFragment_ViewBinding(VoucherDetailFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing from the layout or has another type, so
    // the layout must contain all seven views.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.buttonSubmit = Utils.findRequiredViewAsType(source, R.id.buttonSubmit, "field 'buttonSubmit'", Button.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.relative_image_layout = Utils.findRequiredViewAsType(source, R.id.relative_image_layout, "field 'relative_image_layout'", RelativeLayout.class);
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    target.date_tv = Utils.findRequiredViewAsType(source, R.id.date_tv, "field 'date_tv'", TextView.class);
    target.use_text = Utils.findRequiredViewAsType(source, R.id.use_text, "field 'use_text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoucherDetailFragment target = this.target;
    // A second unbind throws, so each binding may be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.buttonSubmit = null;
    target.title = null;
    target.relative_image_layout = null;
    target.webview = null;
    target.date_tv = null;
    target.use_text = null;
  }
}
