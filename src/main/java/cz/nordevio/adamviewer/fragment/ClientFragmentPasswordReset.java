/*
 * Sends a password reset request for an email address, reusing the client login layout.
 * onViewCreated hides the password, login and registration controls, leaving the email field and
 * the reset button, hides the action bar and calls setup. setup passes the loaded app data to
 * onJsonDownload, or fetches it first. onJsonDownload then sets the texts and the reset button's
 * listener, which sends the email with the client key and id through AdamClient. The answer comes
 * back to onRequestSuccess or onRequestError, which report the outcome and close the loading
 * dialog.
 */
package cz.nordevio.adamviewer.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.activity.MainActivity;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.base.BaseFragment;
import cz.nordevio.adamviewer.base.BaseFragmentActivity;
import cz.nordevio.adamviewer.fragment.dialog.LoadingDialog;
import cz.nordevio.adamviewer.listener.OnJsonDownloadListener;
import cz.nordevio.adamviewer.listener.OnRequestListener;
import cz.nordevio.adamviewer.model.AdamResponse;
import cz.nordevio.adamviewer.model.ClientLoginRequest;
import cz.nordevio.adamviewer.model.MobileApps;
import cz.nordevio.adamviewer.model.User;
import cz.nordevio.adamviewer.model.Vocabulary;
import cz.nordevio.adamviewer.network.AdamClient;
import cz.nordevio.adamviewer.util.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientFragmentPasswordReset extends BaseFragment implements OnJsonDownloadListener,
        OnRequestListener<JSONObject> {

    public static final String TAG = ClientFragmentPasswordReset.class.getSimpleName();
    @BindView(R.id.login_edit)
    EditText loginEdit;
    /**
     * Bound to the container of the password input, not the input itself; it is hidden because a
     * reset needs only the email.
     */
    @BindView(R.id.login_password_edit_cont)
    LinearLayout loginPasswordEdit;
    @BindView(R.id.login_confirm)
    Button loginButton;
    @BindView(R.id.registrationButton)
    cz.nordevio.adamviewer.view.Button registrationButton;
    @BindView(R.id.passwordResetButton)
    Button passResetButton;
    @BindView(R.id.loginTitle)
    TextView loginTitle;

    /**
     * Set by every newInstance call to the newest instance.
     */
    public static ClientFragmentPasswordReset sInstance;
    private boolean mLogin = true;
    private boolean mRegistration = false;
    private Unbinder unbinder;
    /**
     * Shown while a reset request runs and dismissed by both request callbacks.
     */
    private LoadingDialog mLoading;

    /**
     * Takes no arguments, so no tab id is stored for this screen.
     */
    public static ClientFragmentPasswordReset newInstance() {
        sInstance = new ClientFragmentPasswordReset();
        return sInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates the same layout as the login screen; onViewCreated hides what a reset does not
        // use.
        View view = inflater.inflate(R.layout.fragment_client, container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).getSupportActionBar().hide();

        // App data may not be loaded yet, so colours are applied only when it is; setup then loads
        // it if needed.
        MobileApps loadedApps = App.getInstance().getMobileApps();
        if (loadedApps != null)
            registrationButton.setTextColor(loadedApps.getConfig().getColorSchema().getFontPrimaryInt());
        loginEdit.setVisibility(View.VISIBLE);
        loginPasswordEdit.setVisibility(View.GONE);
        loginButton.setVisibility(View.GONE);
        if (loadedApps != null)
            loginButton.setTextColor(loadedApps.getConfig().getColorSchema().getFontPrimaryInt());
        registrationButton.setVisibility(View.GONE);
        if (loadedApps != null)
            passResetButton.setTextColor(loadedApps.getConfig().getColorSchema().getFontPrimaryInt());
        passResetButton.setVisibility(View.VISIBLE);
        setup();

        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mLogin && mRegistration) {
            mLogin = false;
            callToNextFragment();
        }
        // Clears the email field on every resume; the null check covers fields that unbinding has
        // reset.
        if (loginEdit != null) {
            loginEdit.setText("");
        }
    }

    @Override
    public void onJsonDownload(final MobileApps mobileApp) {
        super.onJsonDownload(mobileApp);
        // Closes any loading dialog still open when app data arrives.
        if (mLoading != null)
            mLoading.dismiss();
        final Vocabulary vocabulary = Vocabulary.getFromPreferences(getActivity());
        // Texts are set before the listener, both from the vocabulary in preferences.
        setupLanguage();

        passResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty email shows the reservation_error_email message; otherwise the keyboard
                // is hidden and a request with the email and the client key and id, but no
                // password, is sent.
                if (loginEdit.getText().toString().length() > 0) {
                    if (loginEdit.getText().toString().length() > 0) {
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        if (loginEdit.getText().toString().length() > 0) {
                            String regId = App.getInstance().getRegistrationId(false);
                            ClientLoginRequest cl = new ClientLoginRequest(regId);
                            cl.setEmail(loginEdit.getText().toString());
                            cl.setKey(mobileApp.getClient().getKey());
                            // Key and id come from the app data passed to this callback; a
                            // non-numeric id makes parseInt throw NumberFormatException.
                            cl.setId(Integer.parseInt(mobileApp.getClient().getId()));
                            ((MainActivity) getActivity()).hideKeyboard();
                            mLoading = LoadingDialog.newInstance();
                            mLoading.show(getFragmentManager(), null);
                            // sendPassReset answers through onRequestSuccess or onRequestError
                            // below.
                            AdamClient.getInstance().sendPassReset(cl, ClientFragmentPasswordReset.this);
                        } else
                            ((BaseFragmentActivity) getActivity()).showAlertDialog(vocabulary.get("other_dialog_error"), "Zadejte email!");
                    }
                } else
                    ((BaseFragmentActivity) getActivity()).showAlertDialog(vocabulary.get("other_dialog_error"), vocabulary.get("reservation_error_email"));
            }
        });
    }

    /**
     * A failed app-data download is ignored, so on that path setupLanguage does not run and the
     * reset button gets no listener.
     */
    @Override
    public void onErrorDownload(String error) {

    }

    @Override
    public void onRequestSuccess(JSONObject response) {
        try {
            String status = response.getString("status");
            // On "ok" the server's "message" text is shown in a dialog with an empty title; a
            // missing message throws JSONException and is reported as the no-internet error below.
            if (status.equals("ok")) {
                String m = response.getString("message");
                ((BaseFragmentActivity) getActivity()).showAlertDialog("", m);


            } else if (status.equals("error")) {
                // Starts from an empty response so a parse failure can still carry the no-internet
                // message; the dialog appears only when an error is set.
                AdamResponse adam = new AdamResponse();
                try {
                    adam = new AdamResponse(response);
                } catch (Exception e) {
                    adam.setError(Vocabulary.getFromPreferences(getActivity()).get("other_error_no_internet"));
                }
                if (adam.hasError()) {
                    String title = Vocabulary.getFromPreferences(getActivity()).get("other_error");

                    new AlertDialog.Builder(getActivity())
                            .setTitle(title)
                            .setMessage(adam.getError())
                            .setNeutralButton("OK", null)
                            .show();

                }
            }
        } catch (JSONException e) {
            // Any response without the expected string fields is logged and shown as the
            // no-internet error.
            Log.d("Client Fragment", "Invalid response: " + e.getMessage());
            Vocabulary vocabulary = Vocabulary.getFromPreferences(getActivity());
            ((BaseFragmentActivity) getActivity()).showAlertDialog(vocabulary.get("other_dialog_error"), vocabulary.get("other_error_no_internet"));
        }
        // Runs after every branch, closing the dialog opened by the reset click.
        mLoading.dismiss();
    }

    @Override
    public void onRequestError(String error) {
        // Shows the error text from the client unchanged, under the localized error title.
        Vocabulary vocabulary = Vocabulary.getFromPreferences(getActivity());
        ((BaseFragmentActivity) getActivity()).showAlertDialog(vocabulary.get("other_dialog_error"), error);
        mLoading.dismiss();
        Log.d("Client Fragment", "Request Error: " + error);
    }

    private void setup() {
        MobileApps mobileApp = App.getInstance().getMobileApps();
        if (mobileApp == null) {
            AdamClient.getInstance().getMobileAppsData(this);
        } else {
            onJsonDownload(mobileApp);
        }
    }

    private void setupLanguage() {
        Vocabulary vocabulary = Vocabulary.getFromPreferences(getActivity());
        loginTitle.setText(vocabulary.get("client_login_title_reset"));
        // setTextSize with one argument takes scaled pixels, so the reset title is 16sp.
        loginTitle.setTextSize(16);

        loginEdit.setHint(vocabulary.get("other_login_user_name"));
        passResetButton.setText(vocabulary.get("client_password_reset_button"));
    }

    private void callToNextFragment() {
        AdamClient.getInstance().getMobileAppsData(this);

    }

    private User getUser(JSONObject response) {
        JSONObject userObject = response.optJSONObject("user");

        String accessToken = userObject.optString("access_token");

        User user = AppPreferences.getObjectBase64Preferences(getBaseActivity(), AppPreferences.Pref.USER_DATA, User.class);
        user.setAccessToken(accessToken);
        AppPreferences.setObjectBase64Preferences(getBaseActivity(), AppPreferences.Pref.USER_DATA, user);


        String userId = userObject.optString("id");

        return new User(true, userId, accessToken);
    }

    @Override
    public void refreshFragmentContent() {
        // Shows the activity's indeterminate progress and refetches app data, which arrives in
        // onJsonDownload.
        getActivity().setProgressBarIndeterminateVisibility(true);
        AdamClient.getInstance().getMobileAppsData(this);
    }
}
