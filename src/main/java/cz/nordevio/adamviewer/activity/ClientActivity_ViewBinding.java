/*
 * Binds ClientActivity's form views in the ButterKnife pattern. The constructor looks up each view
 * by id and stores it in the matching activity field, and unbind sets those fields back to null.
 * No click listeners are attached here; the login button's listener is set in ClientActivity
 * itself.
 */
package cz.nordevio.adamviewer.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.nordevio.adamviewer.R;

public class ClientActivity_ViewBinding implements Unbinder {
  private ClientActivity target;

  @UiThread
  public ClientActivity_ViewBinding(ClientActivity target) {
    // The default source is the decor view, so binding must follow setContentView, as
    // ClientActivity does.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClientActivity_ViewBinding(ClientActivity target, View source) {
    this.target = target;

    target.loginEdit = Utils.findRequiredViewAsType(source, R.id.login_edit, "field 'loginEdit'", EditText.class);
    target.loginPasswordEdit = Utils.findRequiredViewAsType(source, R.id.login_password_edit, "field 'loginPasswordEdit'", EditText.class);
    target.loginButton = Utils.findRequiredViewAsType(source, R.id.login_confirm, "field 'loginButton'", Button.class);
    // The progress view is bound as a plain View, without a type cast.
    target.progressBar = Utils.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.checkboxAutologin = Utils.findRequiredViewAsType(source, R.id.checkbox_autologin, "field 'checkboxAutologin'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClientActivity target = this.target;
    // A second unbind call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginEdit = null;
    target.loginPasswordEdit = null;
    target.loginButton = null;
    target.progressBar = null;
    target.checkboxAutologin = null;
  }
}
