/*
 * Connects a ChatFragment's view fields to the views of an inflated layout and later releases
 * them. The constructor looks up each view by its id inside the given source view and writes it
 * straight into the matching fragment field, so those fields must be reachable from this package
 * and declared with matching types. Calling unbind then clears every one of those fields. Build
 * one of these per inflated view and call unbind exactly once when that view goes away.
 */
package cz.nordevio.adamviewer.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.view.Button;
import cz.nordevio.adamviewer.view.ProgressBar;

public class ChatFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null, which marks the binding as released.
   */
  private ChatFragment target;

  @UiThread
  public ChatFragment_ViewBinding(ChatFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the layout or the
    // view is not of the requested class, so a mismatched layout shows up here at bind time rather
    // than later.
    target.imagePickerLayout = Utils.findRequiredViewAsType(source, R.id.image_picker_layout, "field 'imagePickerLayout'", LinearLayout.class);
    target.buttonSetMessageLayoutVisible = Utils.findRequiredViewAsType(source, R.id.buttonSetMessageLayoutVisible, "field 'buttonSetMessageLayoutVisible'", Button.class);
    target.newMessageLayout = Utils.findRequiredViewAsType(source, R.id.new_message_layout, "field 'newMessageLayout'", LinearLayout.class);
    target.buttonSubmit = Utils.findRequiredViewAsType(source, R.id.submit_button, "field 'buttonSubmit'", Button.class);
    target.progress1 = Utils.findRequiredViewAsType(source, R.id.progress1, "field 'progress1'", ProgressBar.class);
    target.buttonImagePicker = Utils.findRequiredViewAsType(source, R.id.button_image_picker, "field 'buttonImagePicker'", Button.class);
    target.imageView1 = Utils.findRequiredViewAsType(source, R.id.iv1, "field 'imageView1'", ImageView.class);
    target.titleEt = Utils.findRequiredViewAsType(source, R.id.title_et, "field 'titleEt'", EditText.class);
    target.nickmameEt = Utils.findRequiredViewAsType(source, R.id.nicmame_et, "field 'nickmameEt'", EditText.class);
    target.contentEt = Utils.findRequiredViewAsType(source, R.id.content_et, "field 'contentEt'", EditText.class);
    target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", ListView.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatFragment target = this.target;
    // A second call to unbind throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the destroyed view hierarchy be collected while the fragment
    // itself stays alive.
    target.imagePickerLayout = null;
    target.buttonSetMessageLayoutVisible = null;
    target.newMessageLayout = null;
    target.buttonSubmit = null;
    target.progress1 = null;
    target.buttonImagePicker = null;
    target.imageView1 = null;
    target.titleEt = null;
    target.nickmameEt = null;
    target.contentEt = null;
    target.mList = null;
    target.swipeContainer = null;
  }
}
