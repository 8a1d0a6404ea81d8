/*
 * Launch screen that prepares the app model and then opens MainActivity. onCreate stores any push
 * message body from the intent, then either loads the app definition from a "url" extra through
 * getAppByUrl or runs setup. Setup picks the build variant and splash layout, works out the app
 * id, registers for push or resubscribes saved topics, and requests the mobile-apps data. The
 * download ends in onJsonDownload(MobileApps), which stores languages, clears an ended login,
 * hands the model to App, starts beacons and may load the logo before starting MainActivity with
 * the push extras. Starts that arrive while the splash is paused wait in pendingStart until
 * onResume.
 */
package cz.nordevio.adamviewer.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.base.BaseFragmentActivity;
import cz.nordevio.adamviewer.listener.OnJsonDictionaryDownloadListener;
import cz.nordevio.adamviewer.listener.OnJsonDownloadListener;
import cz.nordevio.adamviewer.model.ApiService;
import cz.nordevio.adamviewer.model.Language;
import cz.nordevio.adamviewer.model.MobileApps;
import cz.nordevio.adamviewer.model.Topics;
import cz.nordevio.adamviewer.model.User;
import cz.nordevio.adamviewer.model.UserTopic;
import cz.nordevio.adamviewer.model.Vocabulary;
import cz.nordevio.adamviewer.network.AdamClient;
import cz.nordevio.adamviewer.parser.JsonParser;
import cz.nordevio.adamviewer.preferences.JsonPreferences;
import cz.nordevio.adamviewer.preferences.PushPreferences;
import cz.nordevio.adamviewer.util.AdamLog;
import cz.nordevio.adamviewer.util.AppPreferences;
import cz.nordevio.adamviewer.util.LOG;
import cz.nordevio.adamviewer.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SplashActivity extends BaseFragmentActivity implements OnJsonDownloadListener, OnJsonDictionaryDownloadListener {

    /**
     * Name of a SharedPreferences file; setup writes "result" = 0 into it on every launch.
     */
    public static final String KEY_SPLAHSCREEN_USERLOADED = "key_splash_userLoaded";
    /**
     * Filled once by setupLanguage; while it is non-null, later downloads do not store languages
     * or request the dictionary again.
     */
    List<Language> languages;
    private final String TAG = SplashActivity.class.getSimpleName();
    private final String ID_KEY = "id";
    /**
     * Set to the running activity in onCreate; the callbacks built in getAppByUrl go through
     * getInstance to reach it.
     */
    private static SplashActivity instance;
    /**
     * True between onStart (or onResume) and onPause. While false, finished downloads and logo
     * loads keep their start in pendingStart for onResume.
     */
    private boolean isShowed = false;
    /**
     * Holds title, body, href, tabId and date in the order startMainActivity takes them; onResume
     * uses it once and clears it.
     */
    private String[] pendingStart;

    /**
     * Returns the activity recorded by onCreate, or creates and caches a new object when none has
     * been recorded.
     */
    public static SplashActivity getInstance() {
        if (instance == null) {
            instance = new SplashActivity();
        }
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A push message opened from the notification carries its text in "body"; it is stored
            // with the time from getDate.
            String body = extras.getString("body");
            if (body != null) {
                PushPreferences.addMessage(getDate(), body, this);
            }
        }

        // A non-empty "url" extra loads the app from that address instead, and setup does not run
        // on this path.
        if (getIntent().getStringExtra("url") != null && !getIntent().getStringExtra("url").equals("")) {
            getAppByUrl(getIntent().getStringExtra("url"));
        } else {
            setup();
        }

    }

    private void getAppByUrl(String intentUrl) {
        // For example, an intent URL "abc" on a device set to English gives
        // "abc.json?platform=android&language=en".
        String url = intentUrl + ".json?platform=android&language=" + Locale.getDefault().getLanguage().toString().toLowerCase();
        final Vocabulary vocabulary = Vocabulary.getFromPreferences(this.getApplicationContext());

        final JsonParser parser = JsonParser.getInstance();

        User userData = (User) AppPreferences.getObjectBase64Preferences(this.getApplicationContext(), AppPreferences.Pref.USER_DATA, User.class);

        JsonPreferences.getHash();
        HashMap<String, String> postDataParams = new HashMap<String, String>();
        // The user id and access token are added only when LOG_REG_3 is "false" and the request
        // goes to the same host and scheme as AdamClient.URL, so the credentials go only to the
        // configured server.
        if (AppPreferences.getPreferences(this, AppPreferences.Pref.LOG_REG_3).equals("false") && isAdamServerUrl(url)) {
            postDataParams.put("user_id", userData.getId());
            postDataParams.put("user_access_token", userData.getAccessToken());
        }
        Log.d("Tester", "url: " + url);
        // A response is parsed by AdamClient and its result is passed to the recorded instance's
        // onJsonDownload or onErrorDownload; a network error only shows a toast, and the splash
        // stays open.
        AdamClient.getInstance().sendAdamRequest(url, postDataParams,
                new com.android.volley.Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        AdamClient.getInstance().onResponseGetMobileAppsDataAction(parser, response, new OnJsonDownloadListener() {
                            @Override
                            public void onJsonDownload(MobileApps mobileApps) {
                                getInstance().onJsonDownload(mobileApps);
                            }

                            @Override
                            public void onErrorDownload(String state) {
                                getInstance().onErrorDownload(state);
                            }
                        }, vocabulary);
                    }
                }, new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Tester", "error client1");
                        Toast.makeText(getApplicationContext(), vocabulary.get("other_error_no_data"), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Compares host and scheme without regard to letter case, ignoring port and path; a null host
     * on either side gives false, since equalsIgnoreCase(null) returns false.
     */
    private boolean isAdamServerUrl(String url) {
        Uri target = Uri.parse(url);
        Uri server = Uri.parse(AdamClient.URL);
        return server.getHost() != null
                && server.getHost().equalsIgnoreCase(target.getHost())
                && server.getScheme() != null
                && server.getScheme().equalsIgnoreCase(target.getScheme());
    }

    @Override
    public void onJsonDownload(Vocabulary result) {
        // The dictionary requested by loadDictionary arrives here and is stored for later
        // Vocabulary.getFromPreferences calls.
        Vocabulary.saveToPreferences(App.getInstance(), result);
    }

    @Override
    public void onJsonDownload(MobileApps mobileApps) {
        final Vocabulary vocabulary = Vocabulary.getFromPreferences(this);
        // Without a model the user sees an error dialog, and confirming it closes the splash.
        if (mobileApps == null) {
            showAlertDialog(vocabulary.get("other_dialog_error"), vocabulary.get("other_downloading_xml_error"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
        } else {
            setupLanguage(mobileApps);
            User userData = null;
            // A stored object of another type leaves userData null, so it is treated like having
            // no stored user.
            try {
                userData = (User) AppPreferences.getObjectBase64Preferences(App.getInstance(), AppPreferences.Pref.USER_DATA, User.class);
            } catch (ClassCastException e) {

            }
            if (userData != null && userData.isValid()) {
                Toast.makeText(this, vocabulary.get("client_you_were_logged_in"), Toast.LENGTH_SHORT).show();
            } else if (userData != null && userData.getValidUntil() != null) {
                // a login without "stay logged in" has ended
                AppPreferences.removePreferences(this, AppPreferences.Pref.USER_DATA);
            }


            Intent pushIntent = getIntent();
            if (pushIntent != null) {

                // Missing extras become empty strings, because startMainActivity calls isEmpty on
                // them.
                String title = pushIntent.getStringExtra("title") == null ? "" : pushIntent.getStringExtra("title");
                String body = pushIntent.getStringExtra("body") == null ? "" : pushIntent.getStringExtra("body");
                String href = pushIntent.getStringExtra("href") == null ? "" : pushIntent.getStringExtra("href");
                String tabId = pushIntent.getStringExtra("tabId") == null ? "" : pushIntent.getStringExtra("tabId");
                String date = pushIntent.getStringExtra("date") == null ? "" : pushIntent.getStringExtra("date");

                ((App) getApplication()).setMobileApps(mobileApps);
                // Off-screen target for Picasso; on success its drawable becomes the app logo.
                final ImageView tempImageView = new ImageView(this);
                final String logo = mobileApps.getConfig().getLogo();

                setupBeacons();

                // The logo is fetched only for a non-empty value starting with "http"; otherwise
                // MainActivity starts at once without a logo.
                if (!logo.isEmpty() && logo.startsWith("http")) {

                    // Final copies, because the Picasso callback reads these values after the
                    // method returns.
                    final String pushTitle = title;
                    final String pushBody = body;
                    final String pushHref = href;
                    final String pushTabId = tabId;
                    final String pushDate = date;

                    final String urlLogo = Utils.urlFormater(logo);
                    Picasso.get()
                            .load(urlLogo)
                            .into(tempImageView, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                    ((App) getApplication()).setLogo(tempImageView.getDrawable());
                                    // The load may finish after the splash is paused. In that case
                                    // MainActivity is started when the splash resumes.
                                    startMainActivityWhenShown(pushTitle, pushBody, pushHref, pushTabId, pushDate);
                                }

                                @Override
                                public void onError(Exception e) {
                                    // A failed logo load leaves the logo unset, but MainActivity
                                    // still starts.
                                    startMainActivityWhenShown(pushTitle, pushBody, pushHref, pushTabId, pushDate);
                                }
                            });
                } else {
                    startMainActivityWhenShown(title, body, href, tabId, date);
                }
            } else {
                // Without an intent, MainActivity starts at once with empty extras, whether or not
                // the splash is shown.
                App.getInstance().setMobileApps(mobileApps);
                setupBeacons();
                startMainActivity("", "", "", "", "");
            }

        }
    }

    @Override
    public void onErrorDownload(String state) {
        // MainActivity is opened without a model, and the splash is not finished here.
        AdamLog.i("test", "mobileApps model is ERROR");
        startActivity(new Intent(this, MainActivity.class));
    }

    private void setup() {
        // reset KEY_SPLAHSCREEN_USERLOADED for start app on MainActivity
        getSharedPreferences(KEY_SPLAHSCREEN_USERLOADED,
                Context.MODE_PRIVATE).edit().putInt("result", 0).apply();
        // R.string.viewer names the build variant, so at most one of these four flags can be true;
        // for any other value no start source is set here.
        boolean adam = getString(R.string.viewer).equals("adam");
        boolean mh = getString(R.string.viewer).equals("mh");
        boolean ok = getString(R.string.viewer).equals("ok");
        boolean i = getString(R.string.viewer).equals("idirection");

        // set to global from where user started app
        if (adam) {
            ((App) getApplication()).setStartFrom(App.StartFrom.VIEWER);
        }

        if (mh) {
            ((App) getApplication()).setStartFrom(App.StartFrom.MH);
        }

        if (ok) {
            ((App) getApplication()).setStartFrom(App.StartFrom.OK);
        }

        if (i) {
            ((App) getApplication()).setStartFrom(App.StartFrom.IDIRECTION);
        }

        // The mh variant shows a translated line of text, the ok variant shows the server URL in a
        // font from the assets, and the others show the plain splash.
        if (mh) {
            setContentView(R.layout.splash);
            TextView tv = findViewById(R.id.tv1);
            if (tv != null) {
                tv.setText(Vocabulary.getFromPreferences(this).get("other_splash_created_with_anywhere"));
            }

        } else if (ok) {
            setContentView(R.layout.splash);
            TextView tv = findViewById(R.id.tv1);
            tv.setText(AdamClient.URL);
            tv.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/neuropol.ttf"));
        } else {
            setContentView(R.layout.splash);
        }

        //overwrite background
        int customSplash = getResources().getIdentifier("custom_splash", "drawable", getPackageName());
        if (customSplash != 0) {
            findViewById(R.id.imageView).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.imageView)).setImageResource(customSplash);
        }

        // Null on a normal launch; when present, it becomes both the app URL and the app id.
        String dataURL = getIntent().getStringExtra(ID_KEY);
        boolean urlChanged = false;

        // clear urlByApiService for find by results from back api
        App.getInstance().setUrlByApiService(null);

        //check if app was reopned with other url
        SharedPreferences prefs = App.getInstance().getGcmPreferences(this);
        // "testingAppParam" keeps the last app id. Any mismatch marks urlChanged, including a
        // normal launch: the stored "" compared with a null id gives false, so urlChanged becomes
        // true.
        String oldID = prefs.getString("testingAppParam", "");
        if (oldID != null && oldID.equals(dataURL)) {
            urlChanged = false;
        } else {
            urlChanged = true;
        }
        if (dataURL != null) {
            ((App) getApplication()).setUrl(dataURL);
            ((App) getApplication()).setAppID(dataURL);
            // When app_id is "0", stored app data is removed if the opened id differs from the one
            // remembered in testingAppParam.
            if (getString(R.string.app_id).equals("0")) {
                if (!dataURL.equals(App.getInstance().getGcmPreferences(this).getString("testingAppParam", ""))) {
                    LOG.print(this, "deleted");
                    App.getInstance().removeAppData();
                } else {
                    LOG.print(this, "not deleted");
                }
            }
        } else {
            ((App) getApplication()).setUrl(getString(R.string.app_id));
            ((App) getApplication()).setAppID(getString(R.string.app_id));
        }

        // A changed id in an app_id "0" build removes the Firebase instance id. In every other
        // case push is set up when neither PUSH_KEY nor FB_APP_ID is stored; otherwise the topics
        // saved in the "topics" preferences are subscribed again.
        if (urlChanged && getString(R.string.app_id).contentEquals("0")) {
            ((App) getApplication()).removeFirebaseInstanceId(dataURL);
        } else {

            if (TextUtils.isEmpty(AppPreferences.getPreferences(this.getApplicationContext(), AppPreferences.Pref.PUSH_KEY)) &&
                    TextUtils.isEmpty(AppPreferences.getPreferences(this.getApplicationContext(), AppPreferences.Pref.FB_APP_ID))) {
                ((App) getApplication()).setupPushNotifications();
            } else {
                // The topics JSON defaults to "{}"; only topics marked as saved are subscribed.
                if (new Gson().fromJson(this.getSharedPreferences("topics", 0).getString("topics", "{}"), Topics.class).getNotificationTopic() != null) {
                    for (UserTopic t : new Gson().fromJson(this.getSharedPreferences("topics", 0).getString("topics", "{}"), Topics.class).getNotificationTopic()) {
                        if (t.isSaved()) {
                            FirebaseMessaging.getInstance().subscribeToTopic(t.getTopic());
                        }
                    }
                }
            }
        }
        // Without a stored user service, or after the id changed, the general data is fetched;
        // otherwise the data is fetched for the logged user. Both paths report back through
        // onJsonDownload or onErrorDownload.
        ApiService user = (ApiService) AppPreferences.getObjectBase64Preferences(this, AppPreferences.Pref.GET_USER_SERVICES, ApiService.class);
        if (user == null || urlChanged) {
            AdamClient.getInstance().getMobileAppsData(this);

        } else {
            AdamClient.getInstance().getMobileAppsDataForLoggedUser(user, this);
        }
    }

    private void setupLanguage(MobileApps mobileApps) {
        // Models loaded offline are skipped. The language list is stored only when it is
        // non-empty, but the dictionary for the configured language code is requested either way.
        if (languages == null && !mobileApps.loadedOffline) {
            languages = mobileApps.getLanguageList();
            if (languages != null && languages.size() > 0) {
                AppPreferences.setPreferences(this, AppPreferences.Pref.LANGUAGES, AppPreferences.serializeBase64(languages));
            }
            loadDictionary(mobileApps.getConfig().getLanguageCode());

        }

    }

    private void setupBeacons() {
        // Beacons are set up only on API 18 or newer, and only when the configuration has an
        // ibeacon value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (App.getInstance().getMobileApps().getConfig().getIbeacon() != null) {
                LOG.print(this, "LimeSDK: " + App.getInstance().getMobileApps().getConfig().getIbeacon());
                App.getInstance().setupIBeacon();
                LOG.print(this, "ibeacon started");
            } else {
                LOG.print(this, "ibeacon not started");
            }
        } else {
            LOG.print(this, "ibeacon not started version");
        }
    }

    public void startMainActivity(String title, String body, String href, String tabId, String date) {

        Intent form = new Intent(App.getInstance(), MainActivity.class);

        // Push extras and task flags are added only when both title and body are non-empty;
        // otherwise MainActivity starts plainly. The flags start it in a new task and clear any
        // activities above an existing MainActivity.
        if (title != null && !title.isEmpty() && !body.isEmpty()) {
            form.putExtra("title", title);
            form.putExtra("body", body);
            form.putExtra("href", href);
            form.putExtra("tabId", tabId);
            form.putExtra("date", date);
            form.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        startActivity(form);
    }

    private void loadDictionary(int languageId) {
        // For example, a language id of 3 gives AdamClient.URL followed by
        // "translate.export/dictionary?language_id=3&platform=android".
        String url = AdamClient.URL + "translate.export/dictionary" + "?language_id=" + languageId + "&platform=android";

        AdamClient.getInstance().getMobileAppsDictionary(url, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From here on, logo callbacks keep their start in pendingStart instead of opening
        // MainActivity.
        isShowed = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        isShowed = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShowed = true;
        // The stored start is cleared before MainActivity is launched, so a later resume does not
        // launch it again.
        if (pendingStart != null) {
            String[] start = pendingStart;
            pendingStart = null;
            startMainActivity(start[0], start[1], start[2], start[3], start[4]);
        }
    }

    /** Starts MainActivity while the splash is shown; otherwise keeps the start for onResume. */
    private void startMainActivityWhenShown(String title, String body, String href, String tabId, String date) {
        if (isShowed) {
            startMainActivity(title, body, href, tabId, date);
        } else {
            pendingStart = new String[]{title, body, href, tabId, date};
        }
    }

    private String getDate() {
        Calendar c = Calendar.getInstance();
        // Day and month without leading zeros, a four-digit year, then the time in 24-hour form,
        // using the device's default locale.
        SimpleDateFormat df = new SimpleDateFormat("d.M.yyyy - HH:mm:ss");
        return df.format(c.getTime());
    }
}
