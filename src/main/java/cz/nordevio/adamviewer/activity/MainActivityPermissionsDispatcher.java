/*
 * Runs MainActivity's camera action only when the CAMERA permission is granted. When it is already
 * granted, the action runs at once. When a rationale should be shown, MainActivity receives a
 * request object whose proceed asks for the permission and whose cancel reports a denial.
 * Otherwise the permission is requested directly. onRequestPermissionsResult must be forwarded
 * from MainActivity with the same request code. It then runs the action, or reports a "never ask"
 * or a plain denial depending on whether Android would still show a rationale.
 */
package cz.nordevio.adamviewer.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {
  /**
   * This request code is used for every request made here, and it is the only code handled in
   * onRequestPermissionsResult.
   */
  private static final int REQUEST_SHOWCAMERA = 0;

  private static final String[] PERMISSION_SHOWCAMERA = new String[] {"android.permission.CAMERA"};

  private MainActivityPermissionsDispatcher() {
  }

  static void showCameraWithPermissionCheck(MainActivity target) {
    // There are three outcomes: already granted runs showCamera immediately, rationale-needed
    // hands over to the activity, and everything else goes straight to the system prompt.
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA)) {
      target.showCamera();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
        target.showRationaleForCamera(new MainActivityShowCameraPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
      }
    }
  }

  static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SHOWCAMERA:
      // The camera action runs only if every entry in grantResults is a grant.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.showCamera();
      } else {
        // If the permission was denied and no rationale would be shown, the denial is treated as
        // "never ask again".
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
          target.showNeverAskForCamera();
        } else {
          target.showDeniedForCamera();
        }
      }
      break;
      default:
      // Results for other request codes are ignored.
      break;
    }
  }

  private static final class MainActivityShowCameraPermissionRequest implements PermissionRequest {
    /**
     * The activity is held weakly, so a pending rationale request does not keep it alive. If the
     * activity is gone, proceed and cancel do nothing.
     */
    private final WeakReference<MainActivity> weakTarget;

    private MainActivityShowCameraPermissionRequest(MainActivity target) {
      this.weakTarget = new WeakReference<MainActivity>(target);
    }

    @Override
    public void proceed() {
      MainActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
    }

    @Override
    public void cancel() {
      MainActivity target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForCamera();
    }
  }
}
