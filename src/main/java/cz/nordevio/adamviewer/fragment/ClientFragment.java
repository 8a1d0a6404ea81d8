/*
 * Runs the client login screen and moves a logged-in user on to the loyalty program tab.
 * onViewCreated takes one of three paths: it clears the back stack once mLogin has been cleared,
 * logs in with stored credentials after a registration, or shows the plain login form. The last
 * two paths then call setup. setup hands the app data to onJsonDownload, fetching it first if it
 * is not loaded, and onJsonDownload either shows the loyalty tab for a stored user with an id or
 * wires the reset and login buttons. A login answer reaches onRequestSuccess, which stores the
 * user and fetches the app data again, so the next onJsonDownload finds the user and switches
 * tabs. The flags mLogin and mRegistration carry this state across the fragment's lifecycle.
 */
package cz.nordevio.adamviewer.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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
import cz.nordevio.adamviewer.model.Menu;
import cz.nordevio.adamviewer.model.MobileApps;
import cz.nordevio.adamviewer.model.User;
import cz.nordevio.adamviewer.model.Vocabulary;
import cz.nordevio.adamviewer.network.AdamClient;
import cz.nordevio.adamviewer.util.AppPreferences;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientFragment extends BaseFragment implements OnJsonDownloadListener,
        OnRequestListener<JSONObject> {

    public static final String TAG = ClientFragment.class.getSimpleName();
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
    @BindView(R.id.registrationButton)
    cz.nordevio.adamviewer.view.Button registrationButton;
    @BindView(R.id.passwordResetButton)
    Button passResetButton;
    @BindView(R.id.loginTitle)
    TextView loginTitle;
    /**
     * Set by every newInstance call to the newest instance.
     */
    public static ClientFragment sInstance;
    /**
     * True until a login is sent with stored credentials or a login succeeds; once false,
     * onViewCreated clears the back stack instead of building the form.
     */
    private boolean mLogin = true;
    /**
     * Set when the registration button opens the registration screen, so that coming back logs in
     * with the saved credentials; onRequestSuccess resets it after each answer it handles.
     */
    private boolean mRegistration = false;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, which sets the
     * bound view fields back to null.
     */
    private Unbinder unbinder;
    /**
     * Loading dialog shown while a login runs; dismissed by onJsonDownload, onErrorDownload, the
     * error branch of onRequestSuccess and onRequestError.
     */
    private LoadingDialog mLoading;

    /**
     * Stores the tab id in the arguments under "tabId", so it is restored with the fragment, and
     * records the instance in sInstance.
     */
    public static ClientFragment newInstance(int tabId) {
        sInstance = new ClientFragment();

        Bundle args = new Bundle();
        args.putInt("tabId", tabId);
        sInstance.setArguments(args);
        return sInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_client, container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, the view fields are null, which is why onResume and onJsonDownload
        // check them before use.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        String password = AppPreferences.getPreferences(getActivity(),
                AppPreferences.Pref.PASSWORD);
        String email = AppPreferences.getPreferences(getActivity(),
                AppPreferences.Pref.LOGIN);
        // A cleared mLogin means a login already happened, so the screen is left by clearing the
        // back stack rather than shown again.
        if (!mLogin) {

            ((MainActivity) getActivity()).clearStack(true);
        } else if (mRegistration && !(password.length() == 0) && !(email.length() == 0)) {
            // Log in automatically with the credentials saved by the registration
            mLogin = false;
            // Builds the same request as the login button, but from the stored email and password
            // and from the client key and id of the app data held by App; Integer.parseInt throws
            // NumberFormatException when that id is not a number.
            String regId = App.getInstance().getRegistrationId(false);
            ClientLoginRequest cl = new ClientLoginRequest(regId);
            cl.setEmail(email);
            cl.setPassword(password);

            if (!(password.length() == 0) && !(email.length() == 0)) {
                cl.setKey(App.getInstance().getMobileApps().getClient().getKey());
                cl.setId(Integer.parseInt(App.getInstance().getMobileApps().getClient().getId()));
                ((MainActivity) getActivity()).hideKeyboard();
                // The dialog stays up until onJsonDownload, after the follow-up data fetch, or an
                // error callback dismisses it.
                mLoading = LoadingDialog.newInstance();
                mLoading.show(getFragmentManager(), null);
                // The answer comes back to onRequestSuccess or onRequestError of this fragment.
                AdamClient.getInstance().sendClientLogin(cl, ClientFragment.this);

                // The form is still styled and shown behind the dialog, and setup then wires its
                // buttons.
                registrationButton.setTextColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getFontPrimaryInt());
                loginEdit.setVisibility(View.VISIBLE);
                loginPasswordEdit.setVisibility(View.VISIBLE);
                loginButton.setVisibility(View.VISIBLE);
                passResetButton.setTextColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getFontPrimaryInt());
                registrationButton.setVisibility(View.VISIBLE);
                loginButton.setTextColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getFontPrimaryInt());
                passResetButton.setVisibility(View.VISIBLE);
                setup();
            }
        } else {
            // Plain path: show the form in the primary font colour of the app's colour schema,
            // then let setup load texts and listeners.
            super.onViewCreated(view, savedInstanceState);

            registrationButton.setTextColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getFontPrimaryInt());
            loginEdit.setVisibility(View.VISIBLE);
            loginPasswordEdit.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.VISIBLE);
            passResetButton.setTextColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getFontPrimaryInt());
            registrationButton.setVisibility(View.VISIBLE);
            loginButton.setTextColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getFontPrimaryInt());
            passResetButton.setVisibility(View.VISIBLE);
            setup();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onViewCreated; when the auto-login there has already cleared mLogin
        // this branch is skipped, otherwise it fetches app data so onJsonDownload can move a
        // stored user on.
        if (mLogin && mRegistration) {
            mLogin = false;
            callToNextFragment();
        }
        // Empties both fields on every resume; the check guards against fields that unbinding has
        // set to null.
        if (loginEdit != null) {
            loginEdit.setText("");
            loginPasswordEdit.setText("");
        }
    }

    @Override
    public void onJsonDownload(final MobileApps mobileApp) {
        super.onJsonDownload(mobileApp);
        // Any pending loading dialog ends here, whether the data came from setup or from the fetch
        // after a login.
        if (mLoading != null)
            mLoading.dismiss();
        // A stored user with a non-null id counts as logged in; a User without an id, or no stored
        // user at all, falls through to the login form.
        User user = AppPreferences.getObjectBase64Preferences(getActivity().getApplicationContext(), AppPreferences.Pref.USER_DATA, User.class);
        if (user != null && user.getId() != null) {
            tab = getTab(this.mobileApp);
            final Menu loyaltyProgram = tab.getLoyaltyProgram();
            // Switches only when the tab's loyalty program has at least one item and the fragment
            // is still attached; otherwise the screen stays as it is.
            if (loyaltyProgram != null && loyaltyProgram.getItems() != null && loyaltyProgram.getItems().size() > 0) {
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).showFragmentByTab(tab, true);
                }
            }
        } else {
            // These nested checks skip the wiring when the callback arrives after onDestroyView
            // has nulled the views.
            if (passResetButton != null) {
                if (loginTitle != null) {
                    if (loginEdit != null) {
                        final Vocabulary vocabulary = Vocabulary.getFromPreferences(getActivity());
                        // setupLanguage hides the registration button, so the next line shows it
                        // again only when the client has a registration form.
                        setupLanguage();
                        if (this.mobileApp.getClient().getRegistrationForm() != null)
                            registrationButton.setVisibility(View.VISIBLE);
                        passResetButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((MainActivity) getActivity()).replaceFragment(
                                        ClientFragmentPasswordReset.newInstance(),
                                        ClientFragmentPasswordReset.TAG, true);
                            }
                        });
                        // Checks the login name before the password, so an empty name reports
                        // other_login_name even if the password is empty too; the soft keyboard is
                        // hidden once the name passes.
                        loginButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (loginEdit.getText().toString().length() > 0) {
                                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                    if (loginPasswordEdit.getText().toString().length() > 0) {
                                        String regId = App.getInstance().getRegistrationId(false);
                                        ClientLoginRequest cl = new ClientLoginRequest(regId);
                                        cl.setEmail(loginEdit.getText().toString());
                                        cl.setPassword(loginPasswordEdit.getText().toString());
                                        // Key and id come from the app data passed to this
                                        // callback; parseInt throws NumberFormatException on a
                                        // non-numeric id.
                                        cl.setKey(mobileApp.getClient().getKey());
                                        cl.setId(Integer.parseInt(mobileApp.getClient().getId()));
                                        ((MainActivity) getActivity()).hideKeyboard();
                                        mLoading = LoadingDialog.newInstance();
                                        mLoading.show(getFragmentManager(), null);
                                        AdamClient.getInstance().sendClientLogin(cl, ClientFragment.this);
                                    } else
                                        ((BaseFragmentActivity) getActivity()).showAlertDialog(vocabulary.get("other_dialog_error"), vocabulary.get("other_login_short_password"));
                                } else
                                    ((BaseFragmentActivity) getActivity()).showAlertDialog(vocabulary.get("other_dialog_error"), vocabulary.get("other_login_name"));
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onErrorDownload(String error) {
        // A failed app-data fetch only closes the loading dialog; the form keeps whatever
        // listeners it already had.
        if (mLoading != null)
            mLoading.dismiss();
    }

    @Override
    public void onRequestSuccess(JSONObject response) {
        try {
            String status = response.getString("status");
            // Both "ok" and "logged" count as a successful login; any other status besides "error"
            // does nothing here apart from the reset of mRegistration below.
            if (status.equals("ok") || status.equals("logged")) {
                User user = getUser(response);
                // Drops the vouchers cached in App for the new login.
                App.getInstance().setVouchers(null);
                // A missing checkbox counts as unchecked. Example: a login with the box unchecked
                // gets validUntil set to the current time plus 3 minutes; with the box checked,
                // validUntil keeps whatever the User constructor set.
                if (checkboxAutologin == null || !checkboxAutologin.isChecked()) {
                    // Without autologin the login stays valid for three minutes only
                    Date currentDate = new Date();
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(currentDate);
                    cal.add(Calendar.MINUTE, 3);
                    user.setValidUntil(cal.getTime());
                }
                // The user is stored before callToNextFragment, because the onJsonDownload that
                // follows reads it back from preferences to decide whether to leave the form.
                AppPreferences.setObjectBase64Preferences(getActivity(), AppPreferences.Pref.USER_DATA, user);
                // A LOG_REG_3 of "false" (set by the popup's login or a member-area logout) would drop this user on reload
                AppPreferences.removePreferences(getActivity(), AppPreferences.Pref.LOG_REG_3);
                ((MainActivity) getActivity()).getmActionBarMenuAdapter().update();
                // Clearing mLogin makes a later onViewCreated clear the back stack instead of
                // showing the form again.
                mLogin = false;
                callToNextFragment();
            } else if (status.equals("error")) {


                if (mLoading != null)
                    mLoading.dismiss();

                // Starts from an empty response so a parse failure can still carry the no-internet
                // message.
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
                    // A failed auto-login after registration clears the back stack instead of
                    // leaving the user on this form.
                    if (mRegistration)
                        ((MainActivity) getActivity()).clearStack(true);
                }
            }
        } catch (JSONException e) {
            // A response without a string "status" is only printed here.
            e.printStackTrace();
        }
        // Runs after every handled answer, so only the first login after a registration is treated
        // as part of it.
        mRegistration = false;
    }

    @Override
    public void onRequestError(String error) {
        Log.d("Client Fragment", "Request Error: " + error);
        if (mLoading != null)
            mLoading.dismiss();
        // The alert needs an attached activity; a detached fragment only logs the error and
        // dismisses the dialog.
        if (getActivity() != null) {
            Vocabulary vocabulary = Vocabulary.getFromPreferences(getActivity());
            ((BaseFragmentActivity) getActivity()).showAlertDialog(vocabulary.get("other_dialog_error"), vocabulary.get("other_error_no_internet"));
        }
    }

    /**
     * Uses the app data already held by App when there is any, so onJsonDownload runs at once;
     * otherwise the data is fetched and onJsonDownload or onErrorDownload is called later.
     */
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
        loginTitle.setText(vocabulary.get("client_login_button"));


        loginEdit.setHint(vocabulary.get("other_login_user_name"));
        loginPasswordEdit.setHint(vocabulary.get("other_login_user_password"));
        loginButton.setText(vocabulary.get("client_login_button"));
        passResetButton.setText(vocabulary.get("client_password_forgot_button"));
        checkboxAutologin.setText(vocabulary.get("other_login_checkbox_stay_logged"));

        registrationButton.setText(vocabulary.get("other_login_new_user"));
        // Hidden by default; onJsonDownload shows it only when the client has a registration form.
        registrationButton.setVisibility(View.GONE);
        registrationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the registration so that, on return, onViewCreated or onResume performs
                // the login with the saved credentials.
                mRegistration = true;
                ((MainActivity) getActivity()).replaceFragment(
                        ClientRegistrationFragment.newInstance(), ClientRegistrationFragment.TAG, true);
            }
        });
    }

    /**
     * Refetches the app data with this fragment as listener; the result lands in onJsonDownload,
     * which leaves for the loyalty tab once a user is stored.
     */
    private void callToNextFragment() {
        AdamClient.getInstance().getMobileAppsData(this);

    }

    /**
     * Reads access_token and id from the "user" object; optString yields an empty string for a
     * missing key, so the User may carry an empty id, which still counts as non-null in
     * onJsonDownload.
     */
    private User getUser(JSONObject response) {
        JSONObject userObject = response.optJSONObject("user");

        String accessToken = userObject.optString("access_token");
        String userId = userObject.optString("id");

        return new User(true, userId, accessToken);
    }

    @Override
    public void refreshFragmentContent() {
        // Shows the activity's indeterminate progress before the refetch, whose result arrives in
        // onJsonDownload.
        getActivity().setProgressBarIndeterminateVisibility(true);
        AdamClient.getInstance().getMobileAppsData(this);
    }

    /**
     * Adds no items to the options menu for this screen.
     */
    @Override
    public void onCreateOptionsMenu(android.view.Menu menu, MenuInflater inflater) {
    }
}
