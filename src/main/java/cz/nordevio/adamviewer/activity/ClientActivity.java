/*
 * Shows a login form whose hint and label texts come from the stored Vocabulary. Pressing the
 * login button copies the typed email and password into a ClientLoginRequest. As an
 * OnJsonResponseListener, it starts MainActivity when an AdamResponse has no error, and otherwise
 * shows the error text in a dialog. Both input fields are cleared every time the screen resumes.
 * Volley errors get no handling in this class.
 */
package cz.nordevio.adamviewer.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.VolleyError;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.base.BaseFragmentActivity;
import cz.nordevio.adamviewer.listener.OnJsonResponseListener;
import cz.nordevio.adamviewer.model.AdamResponse;
import cz.nordevio.adamviewer.model.ClientLoginRequest;
import cz.nordevio.adamviewer.model.Vocabulary;

public class ClientActivity extends BaseFragmentActivity implements OnJsonResponseListener<AdamResponse> {
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    @BindView(R.id.login_edit)
    EditText loginEdit;
    @BindView(R.id.login_password_edit)
    EditText loginPasswordEdit;
    @BindView(R.id.login_confirm)
    Button loginButton;
    @BindView(R.id.progress)
    View progressBar;
    @BindView(R.id.checkbox_autologin)
    CheckBox checkboxAutologin;

    private Unbinder unbinder;

    @Override
    public void onResume() {
        super.onResume();
        // Both credential fields are wiped each time the activity resumes, including when the user
        // comes back from MainActivity.
        if (loginEdit != null) {
            loginEdit.setText("");
            loginPasswordEdit.setText("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.client);

        unbinder = ButterKnife.bind(this);

        App.getInstance().getMobileApps();

        // Texts are looked up by fixed vocabulary keys, so changing a key requires the matching
        // entry in the stored vocabulary.
        Vocabulary vocs = Vocabulary.getFromPreferences(this);

        loginEdit.setHint(vocs.get("other_login_user_name"));
        loginPasswordEdit.setHint(vocs.get("other_login_user_password"));
        loginButton.setText(vocs.get("other_login"));
        checkboxAutologin.setText(vocs.get("other_login_checkbox_stay_logged"));

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClientLoginRequest task = new ClientLoginRequest("");

                // NOTE - nepouzivam getText().toString().trim()!
                task.setEmail(loginEdit.getText().toString());
                // The password is taken exactly as typed, like the email, so leading or trailing
                // spaces stay part of the value.
                task.setPassword(loginPasswordEdit.getText().toString());
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onBackPressed() {
        // The action bar is shown again before leaving this screen.
        getSupportActionBar().show();
        super.onBackPressed();
    }

    @Override
    public void onResponse(AdamResponse response) {
        // On success, MainActivity is started without finishing this activity, so Back returns
        // here and onResume empties the form.
        if (!response.hasError()) {
            checkboxAutologin.isChecked();

            startActivity(new Intent(this, MainActivity.class));

        } else {
            // show error dialog
            new AlertDialog.Builder(this)
                    .setTitle(Vocabulary.getFromPreferences(this).get("other_error"))
                    .setMessage(response.getError())
                    .setNeutralButton("OK", null)
                    .show();
        }
    }

    @Override
    public void onVolleyError(VolleyError error) {

    }
}
