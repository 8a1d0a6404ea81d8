/*
 * Connects RadioFragment's image views, volume seek bar, text views, layouts and progress bar to
 * the views found by id in its layout, and clears them in unbind. The play button and music layout
 * are not handled here; onCreateView finds those by hand.
 */
package cz.nordevio.adamviewer.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.nordevio.adamviewer.R;

public class RadioFragment_ViewBinding implements Unbinder {
  private RadioFragment target;

  @UiThread
  public RadioFragment_ViewBinding(RadioFragment target, View source) {
    this.target = target;

    // Each required lookup throws if its id is missing or the view has another type, so the
    // fragment layout must contain all eight ids.
    target.radioImage = Utils.findRequiredViewAsType(source, R.id.radio_image, "field 'radioImage'", ImageView.class);
    target.radioSeekbar = Utils.findRequiredViewAsType(source, R.id.radioSeekbar, "field 'radioSeekbar'", SeekBar.class);
    target.artistTv = Utils.findRequiredViewAsType(source, R.id.artist, "field 'artistTv'", TextView.class);
    target.song_title = Utils.findRequiredViewAsType(source, R.id.song_title, "field 'song_title'", TextView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'titleLayout'", LinearLayout.class);
    target.radioControlLayout = Utils.findRequiredViewAsType(source, R.id.layout_control, "field 'radioControlLayout'", LinearLayout.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.mBannerView = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBannerView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RadioFragment target = this.target;
    // target is nulled right after this check, so calling unbind twice throws instead of clearing
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioImage = null;
    target.radioSeekbar = null;
    target.artistTv = null;
    target.song_title = null;
    target.titleLayout = null;
    target.radioControlLayout = null;
    target.progress = null;
    target.mBannerView = null;
  }
}
