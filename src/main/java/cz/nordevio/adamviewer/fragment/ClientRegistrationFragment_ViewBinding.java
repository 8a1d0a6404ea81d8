/*
 * Binds the registration screen's views to the fields of a ClientRegistrationFragment and clears
 * them again. The constructor looks up each view by id in the inflated source and assigns it to
 * the target. unbind() nulls those fields and works only once.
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

public class ClientRegistrationFragment_ViewBinding implements Unbinder {
  private ClientRegistrationFragment target;

  @UiThread
  public ClientRegistrationFragment_ViewBinding(ClientRegistrationFragment target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type makes the lookup throw, naming the quoted field.
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContentView'", LinearLayout.class);
    target.registrationEdit = Utils.findRequiredViewAsType(source, R.id.login_edit, "field 'registrationEdit'", EditText.class);
    target.passwordEdit = Utils.findRequiredViewAsType(source, R.id.login_password_edit, "field 'passwordEdit'", EditText.class);
    target.registrationButton = Utils.findRequiredViewAsType(source, R.id.login_confirm, "field 'registrationButton'", Button.class);
    target.progressBar = Utils.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClientRegistrationFragment target = this.target;
    // The target reference is cleared before the fields, so a repeated unbind() throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentView = null;
    target.registrationEdit = null;
    target.passwordEdit = null;
    target.registrationButton = null;
    target.progressBar = null;
    target.title = null;
  }
}
