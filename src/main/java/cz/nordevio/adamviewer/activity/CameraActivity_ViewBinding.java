/*
 * Binds CameraActivity's views and click handlers in the ButterKnife pattern. The constructor
 * finds each view by id under a source view, stores it in the activity's field and attaches
 * debouncing click listeners that call the activity's handler methods. Views that only carry a
 * click handler are kept in this class's own fields so that unbind can detach their listeners.
 * unbind clears the activity's fields and all listeners, and it can run only once per binding.
 */
package cz.nordevio.adamviewer.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cz.nordevio.adamviewer.R;

import io.fotoapparat.view.FocusView;

public class CameraActivity_ViewBinding implements Unbinder {
  private CameraActivity target;

  private View btnCaptureView;

  private View imgBtnSwitchCameraView;

  private View btnCancelView;

  private View btnOkayView;

  @UiThread
  public CameraActivity_ViewBinding(CameraActivity target) {
    // The default source is the window's decor view, so binding must come after setContentView, as
    // CameraActivity does. Otherwise the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CameraActivity_ViewBinding(final CameraActivity target, View source) {
    this.target = target;

    View view;
    target.focusView = Utils.findRequiredViewAsType(source, R.id.focus_view, "field 'focusView'", FocusView.class);
    target.imgResult = Utils.findRequiredViewAsType(source, R.id.img_result, "field 'imgResult'", ImageView.class);
    target.layoutCameraResultButtons = Utils.findRequiredViewAsType(source, R.id.linear_layout_camera_result_buttons, "field 'layoutCameraResultButtons'", LinearLayout.class);
    target.layoutCameraActivity = Utils.findRequiredViewAsType(source, R.id.constraint_layout_camera_activity, "field 'layoutCameraActivity'", ConstraintLayout.class);
    // btn_capture is both a field and a click target. It is found once as a plain View and then
    // cast to FloatingActionButton for the field.
    view = Utils.findRequiredView(source, R.id.btn_capture, "field 'fabCapture' and method 'onBtnCaptureClicked'");
    target.fabCapture = Utils.castView(view, R.id.btn_capture, "field 'fabCapture'", FloatingActionButton.class);
    btnCaptureView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so a double tap does not start
    // two captures.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCaptureClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_btn_switch_camera, "field 'imgBtnSwitchCamera' and method 'onBtnSwitchCameraClicked'");
    target.imgBtnSwitchCamera = Utils.castView(view, R.id.img_btn_switch_camera, "field 'imgBtnSwitchCamera'", ImageButton.class);
    imgBtnSwitchCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSwitchCameraClicked();
      }
    });
    // Cancel and okay are not activity fields. They are only held here so that their listeners can
    // be removed later.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onBtnCancelPictureClicked'");
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCancelPictureClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_okay, "method 'onBtnOkayPictureClicked'");
    btnOkayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnOkayPictureClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.focusView = null;
    target.imgResult = null;
    target.layoutCameraResultButtons = null;
    target.layoutCameraActivity = null;
    target.fabCapture = null;
    target.imgBtnSwitchCamera = null;

    // Each listener is removed before its reference is dropped, so the views no longer call back
    // into the destroyed activity.
    btnCaptureView.setOnClickListener(null);
    btnCaptureView = null;
    imgBtnSwitchCameraView.setOnClickListener(null);
    imgBtnSwitchCameraView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    btnOkayView.setOnClickListener(null);
    btnOkayView = null;
  }
}
