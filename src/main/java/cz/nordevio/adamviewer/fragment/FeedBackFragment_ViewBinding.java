/*
 * Connects FeedBackFragment's annotated fields to its layout: the constructor finds each view by
 * id in the inflated layout and assigns it to the matching field, and unbind sets those fields
 * back to null.
 */
package cz.nordevio.adamviewer.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.nordevio.adamviewer.R;

public class FeedBackFragment_ViewBinding implements Unbinder {
  private FeedBackFragment target;

  @UiThread
  public FeedBackFragment_ViewBinding(FeedBackFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or the view has a different type; the
    // quoted field name appears in that error.
    target.container = Utils.findRequiredViewAsType(source, R.id.tab_container, "field 'container'", LinearLayout.class);
    target.sendButton = Utils.findRequiredViewAsType(source, R.id.send_button, "field 'sendButton'", Button.class);
    target.noteEdit = Utils.findRequiredViewAsType(source, R.id.note, "field 'noteEdit'", EditText.class);
    target.ratingTitle = Utils.findRequiredViewAsType(source, R.id.send_rating_tv, "field 'ratingTitle'", TextView.class);
    target.noteTv = Utils.findRequiredViewAsType(source, R.id.note_tv, "field 'noteTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedBackFragment target = this.target;
    // A second call to unbind fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.sendButton = null;
    target.noteEdit = null;
    target.ratingTitle = null;
    target.noteTv = null;
  }
}
