/*
 * Connects the password reset fragment's fields to the views of its inflated layout and releases
 * them again. The constructor looks up each view by id and assigns it, failing with an exception
 * that names the field when a required view is missing or of another type. unbind clears the
 * target and every field, so the fragment holds no views after its view is destroyed, and a second
 * call throws.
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

public class ClientFragmentPasswordReset_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; the check in unbind relies on this.
   */
  private ClientFragmentPasswordReset target;

  @UiThread
  public ClientFragmentPasswordReset_ViewBinding(ClientFragmentPasswordReset target, View source) {
    this.target = target;

    target.loginEdit = Utils.findRequiredViewAsType(source, R.id.login_edit, "field 'loginEdit'", EditText.class);
    // The password field is bound to its container layout, matching the LinearLayout type of the
    // target field.
    target.loginPasswordEdit = Utils.findRequiredViewAsType(source, R.id.login_password_edit_cont, "field 'loginPasswordEdit'", LinearLayout.class);
    target.loginButton = Utils.findRequiredViewAsType(source, R.id.login_confirm, "field 'loginButton'", Button.class);
    target.registrationButton = Utils.findRequiredViewAsType(source, R.id.registrationButton, "field 'registrationButton'", cz.nordevio.adamviewer.view.Button.class);
    target.passResetButton = Utils.findRequiredViewAsType(source, R.id.passwordResetButton, "field 'passResetButton'", Button.class);
    target.loginTitle = Utils.findRequiredViewAsType(source, R.id.loginTitle, "field 'loginTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClientFragmentPasswordReset target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field releases the views; code running after this must check them for null.
    target.loginEdit = null;
    target.loginPasswordEdit = null;
    target.loginButton = null;
    target.registrationButton = null;
    target.passResetButton = null;
    target.loginTitle = null;
  }
}
