/*
 * Connects six FormFragment view fields to views of the inflated layout by id and checks their
 * types; ButterKnife.bind in FormFragment.onCreateView creates it and onDestroyView calls unbind.
 * unbind nulls the same fields and drops the fragment reference, so a second call throws
 * IllegalStateException.
 */
package cz.nordevio.adamviewer.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.view.Button;
import cz.nordevio.adamviewer.view.LinearLayoutCustomColor;
import cz.nordevio.adamviewer.view.TextViewPrimary;

public class FormFragment_ViewBinding implements Unbinder {
  private FormFragment target;

  @UiThread
  public FormFragment_ViewBinding(FormFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails, naming the field, when an id is missing or the view has
    // another type, so layout ids and field types must stay in step.
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContentView'", LinearLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
    target.afterSendLayout = Utils.findRequiredViewAsType(source, R.id.afterSendLayout, "field 'afterSendLayout'", ViewGroup.class);
    target.afterSendButton = Utils.findRequiredViewAsType(source, R.id.after_send_button, "field 'afterSendButton'", Button.class);
    target.formTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'formTitle'", TextViewPrimary.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'titleLayout'", LinearLayoutCustomColor.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FormFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentView = null;
    target.webView = null;
    target.afterSendLayout = null;
    target.afterSendButton = null;
    target.formTitle = null;
    target.titleLayout = null;
  }
}
