/*
 * Binds the login screen's views to the fields of a ClientFragment and clears them again. The
 * constructor looks up each view by id inside the inflated source view and stores it on the
 * target. unbind() nulls those fields and can run only once per binding.
 */
package cz.nordevio.adamviewer.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.nordevio.adamviewer.R;

public class ClientFragment_ViewBinding implements Unbinder {
  private ClientFragment target;

  @UiThread
  public ClientFragment_ViewBinding(ClientFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has a different type; the
    // quoted field name goes into that error message.
    target.loginEdit = Utils.findRequiredViewAsType(source, R.id.login_edit, "field 'loginEdit'", EditText.class);
    target.loginPasswordEdit = Utils.findRequiredViewAsType(source, R.id.login_password_edit, "field 'loginPasswordEdit'", EditText.class);
    target.loginButton = Utils.findRequiredViewAsType(source, R.id.login_confirm, "field 'loginButton'", Button.class);
    // This button is looked up as the app's own Button view class, not the Android widget.
    target.registrationButton = Utils.findRequiredViewAsType(source, R.id.registrationButton, "field 'registrationButton'", cz.nordevio.adamviewer.view.Button.class);
    target.passResetButton = Utils.findRequiredViewAsType(source, R.id.passwordResetButton, "field 'passResetButton'", Button.class);
    target.progressBar = Utils.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.checkboxAutologin = Utils.findRequiredViewAsType(source, R.id.checkbox_autologin, "field 'checkboxAutologin'", CheckBox.class);
    target.loginTitle = Utils.findRequiredViewAsType(source, R.id.loginTitle, "field 'loginTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClientFragment target = this.target;
    // The target is cleared before its fields, so a second unbind() call fails here instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginEdit = null;
    target.loginPasswordEdit = null;
    target.loginButton = null;
    target.registrationButton = null;
    target.passResetButton = null;
    target.progressBar = null;
    target.checkboxAutologin = null;
    target.loginTitle = null;
  }
}
