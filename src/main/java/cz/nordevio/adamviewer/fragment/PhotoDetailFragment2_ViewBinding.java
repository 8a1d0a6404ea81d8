/*
 * Connects PhotoDetailFragment2's image view, caption text, caption container and progress view to
 * the views found by id in its layout. The constructor fills those four fields; unbind clears them
 * and rejects a second call.
 */
package cz.nordevio.adamviewer.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.nordevio.adamviewer.R;

import uk.co.senab.photoview.PhotoView;

public class PhotoDetailFragment2_ViewBinding implements Unbinder {
  private PhotoDetailFragment2 target;

  @UiThread
  public PhotoDetailFragment2_ViewBinding(PhotoDetailFragment2 target, View source) {
    this.target = target;

    target.squaredImageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'squaredImageView'", PhotoView.class);
    target.descriptionTv = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionTv'", TextView.class);
    // descriptionLayout and progress are plain Views, so only their presence is checked, not their
    // type.
    target.descriptionLayout = Utils.findRequiredView(source, R.id.descriptionLayout, "field 'descriptionLayout'");
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoDetailFragment2 target = this.target;
    // target is nulled next, so a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.squaredImageView = null;
    target.descriptionTv = null;
    target.descriptionLayout = null;
    target.progress = null;
  }
}
