/*
 * Application subclass that sets up crash reporting, Firebase and Picasso at start and holds
 * app-wide state (export URL, mobile apps, user, vouchers, push ids) reachable through the static
 * instance. That instance is set in setup, so getInstance returns null before onCreate runs. It
 * also drives push registration. registerPushNotifications fetches the Firebase id and token, and
 * registerInBackground unregisters the previous id. Its callback clears that id and calls
 * sendRegistrationIdToBackend, which on HTTP 200 runs checkIfIdIschanged and then
 * storeRegistrationId. The registration id, app version and testing parameter live in shared
 * preferences named after MainActivity.
 */
package cz.nordevio.adamviewer.application;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.activity.MainActivity;
import cz.nordevio.adamviewer.listener.OnJsonResponseListener;
import cz.nordevio.adamviewer.model.ApiService;
import cz.nordevio.adamviewer.model.Client;
import cz.nordevio.adamviewer.model.MobileApps;
import cz.nordevio.adamviewer.model.User;
import cz.nordevio.adamviewer.model.Voucher;
import cz.nordevio.adamviewer.network.AdamClient;
import cz.nordevio.adamviewer.network.Util;
import cz.nordevio.adamviewer.preferences.PushPreferences;
import cz.nordevio.adamviewer.util.AdamLog;
import cz.nordevio.adamviewer.util.AnalyticsEvent;
import cz.nordevio.adamviewer.util.AppPreferences;
import cz.nordevio.adamviewer.util.GPSTracker;
import cz.nordevio.adamviewer.util.LOG;

import eu.sollatix.sdk.LimeSDK;
import eu.sollatix.sdk.data.LimeRule;
import eu.sollatix.sdk.notification.NotificationDelegate;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class App extends MultiDexApplication {
    /**
     * Preference key under which storeRegistrationId saves testingAppParam and checkIfIdIschanged
     * reads it back.
     */
    public static final String SHORT_APP_ID = "testingAppParam";
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static final String PROPERTY_APP_VERSION = "appVersion";
    public static final String EXTRA_MESSAGE = "message";
    public static final boolean DEBUG = true;
    public static final boolean DEBUG2 = true;
    public static final boolean KLADNO = true;
    public static final String TAG = App.class.getSimpleName();

    /* Mobile Apps */
    private static MobileApps mobileApps;
    /* Logo */
    private Drawable logo;
    /* Starting Application */
    private StartFrom startFrom;
    public enum StartFrom { VIEWER, MH, OK, IDIRECTION }
    /* Analytics */
    private Tracker mTracker;
    /* Url */
    private String url;

    /***
     * services
     ***/
    private String serviceUrl;

    /* Devices features */
    Context context;

    private List<Voucher> vouchers;
    private User user;
    /* Location */
    Location location;
    /* GCM Registration ID */
    private String gcmRegId;
    /* Firebase App Instance Id */
    private String fbAppInstanceId;
    /* Sender ID */
    private String senderId;
    /* Testing application parameter */
    private String testingAppParam;
    /* Check if popup was displayed */
    private boolean popupWasDisplayed;
    /**
     * Cached app id string parsed by getAppIDInteger; setAppID also mirrors it into preferences.
     */
    private String appID;

    /**
     * Initialize components required when the App class is created
     */
    @Override
    public void onCreate() {
        super.onCreate();
        setup();
    }

    /**
     * Attach the base context
     * @param base the base context which is attached
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs in attachBaseContext so secondary dex files load before onCreate
        // touches classes stored in them.
        MultiDex.install(this);
    }

    /***
     * General settings when App is started
     ***/
    private void setup() {
        setupFabric();
        instance = this;
        // Initial export URL has no query string; setUrl later replaces it with one carrying
        // platform and language.
        url = AdamClient.getUrl() + "export/" + getString(R.string.app_id) + ".json";
        senderId = getString(R.string.sender_id);
        context = getApplicationContext();

        FirebaseApp.initializeApp(context);

        /* Setup Picasso */
        Picasso.Builder builder = new Picasso.Builder(this);
        // The second argument is the disk cache size in bytes, so the image cache is effectively
        // unbounded.
        builder.downloader(new OkHttp3Downloader(this, Integer.MAX_VALUE));
        Picasso.setSingletonInstance(builder.build());
    }

    /***
     * Setup Fabric
     ***/
    private void setupFabric() {
        Fabric.with(this, new Crashlytics());
    }

    /***
     * Setup push notifications
     ***/
    public void setupPushNotifications(){
        String appID = getString(R.string.app_id);
        String regID = getRegistrationId(true);

        // Registers only when the app_id resource is not "0" and no registration id is stored for
        // the current app version.
        if (!appID.contentEquals("0") && (regID.length() == 0)){
            registerPushNotifications(appID);
        }
    }

    /***
     * Initialize Google Analytics
     ***/
    synchronized public Tracker getDefaultTracker() {
        // Lazily created once and reused; synchronized so concurrent first calls cannot create two
        // trackers.
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(getString(R.string.analytics_id));
        }
        return mTracker;
    }

    /***
     * Send Data to Google Analytics
     * @param type Type of event
     * @param event Name of event
     ***/
    public void sendAnalyticsEvent(final AnalyticsEvent type, String event) {
        // An analytics_id of "0" turns off all event sending.
        if (getString(R.string.analytics_id).equals("0")) return;

        Tracker tracker = getDefaultTracker();
        // Only BUTTON, SCREEN and PUSH send anything; other event types fall through with no hit.
        switch (type) {
            case BUTTON:
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Button")
                        .setAction(event)
                        .build());
                break;
            case SCREEN:
                tracker.setScreenName(event);
                tracker.send(new HitBuilders.ScreenViewBuilder().build());
                break;
            case PUSH:
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Push")
                        .setAction(event)
                        .build());
                break;
        }
    }

    public void setFacebook() {
    }

    /***
     * Setup IBeacon
     ***/
    public void setupIBeacon() {
        NotificationDelegate notificationDelegate = new NotificationDelegate() {
            @Override
            public void onNotificationSurpressed(LimeRule rule) {
                LOG.print(this, "onNotificationSurpressed: " + rule.getBeaconInfo().toString());
            }

            @Override
            public void onNotificationDisplayed(LimeRule rule) {
                LOG.print(this,"onNotificationDisplayed: " + rule.getBeaconInfo().toString());
            }

            // Reports the beacon's id, uuid, major and minor to the backend, ignores the reply and
            // always returns true, so every beacon notification is shown.
            @Override
            public boolean shouldDisplayNotification(LimeRule rule) {
                LOG.print(this,"shouldDisplayNotification: " + rule.getBeaconInfo().toString());
                HashMap<String, String> params = new HashMap<>();
                params.put("ibeacon_id", rule.getBeaconInfo().getId());
                params.put("ibeacon_uuid", rule.getBeaconInfo().getUuid());
                params.put("ibeacon_major", "" + rule.getBeaconInfo().getMajor());
                params.put("ibeacon_minor", "" + rule.getBeaconInfo().getMinor());

                AdamClient.getInstance().sendIBeaconInfo(params, new OnJsonResponseListener() {
                    @Override
                    public void onResponse(Object object) {}

                    @Override
                    public void onVolleyError(VolleyError volleyError) { }
                });

                return true;
            }
        };
        // Requires mobileApps and its config to be set first, since the app key is read from them
        // here.
        LimeSDK.with(this)
                .setNotificationDelegate(notificationDelegate)
                .setAppKey((getInstance().getMobileApps().getConfig().getIbeacon()))
                .startScanning();
    }

    /***
     * Setters and Getters
     ***/
    public void setGcmRegId(String gcmRegId) {
        this.gcmRegId = gcmRegId;
    }

    public void setLogo(Drawable logo) {
        this.logo = logo;
    }

    public void setMobileApps(MobileApps mobileApps) {
        App.mobileApps = mobileApps;
    }

    public void setUrl(String id) {
        String locale = Locale.getDefault().getLanguage().toLowerCase();
        // Example: id "42" with language "cs" gives base +
        // "export/42.json?platform=android&language=cs", while APP_URL stores base + "export/42"
        // without the suffix.
        this.url = AdamClient.getUrl() + "export/" + id + ".json?platform=android&language=" + locale;
        AppPreferences.setPreferences(context, AppPreferences.Pref.APP_URL, AdamClient.getUrl() + "export/" + id);
    }

    public void setUrlByApiService(String url) {
        this.serviceUrl = url;
    }

    public String getUrlByApiService() {
        return serviceUrl;
    }

    public void setTestingAppParam(String testingAppParam) {
        this.testingAppParam = testingAppParam;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setStartFrom(StartFrom startFrom) {
        this.startFrom = startFrom;
    }

    public String getAppID() {
        // Reads the APP_ID preference, not the appID field; the two match only after setAppID has
        // run.
        return AppPreferences.getPreferences(context, AppPreferences.Pref.APP_ID);
    }

    public void setPopupWasDisplayed(boolean popupWasDisplayed) {
        this.popupWasDisplayed = popupWasDisplayed;
    }

    public void setVouchers(List<Voucher> vouchers) {
        this.vouchers = vouchers;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /***
     * Get Current Application Version
     * @param context Context
     * @return Version of Application
     ***/
    public static int getAppVersion(Context context) {
        try {
            // Throws RuntimeException when the package is not found, so callers such as
            // storeRegistrationId get no fallback value.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            AdamLog.e(TAG,"Could not get package name");
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /***
     * Get Saved Registration ID
     * @return Saved Registration ID for saved app version, otherwise empty string
     ***/
    public String getRegistrationId(boolean onlyCurrentVersion) {
        String registrationId = "";
        SharedPreferences prefs = getGcmPreferences(this);

        // Returns "" when nothing is stored, and when onlyCurrentVersion is true and the id was
        // saved under a different versionCode. Example: id stored with version 12, app now at 13:
        // true yields "", false yields the stored id, which registerInBackground uses to
        // unregister the old one.
        registrationId = prefs.getString(PROPERTY_REG_ID, "");

        if (registrationId.isEmpty()) {
            AdamLog.i(TAG,"Registration not found.");
            return "";
        }

        // Check if app was updated; if so, it must clear the registration ID
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);

            if (registeredVersion != getAppVersion(context) && onlyCurrentVersion) {
                return "";
            }

        return registrationId;
    }

    public SharedPreferences getGcmPreferences(Context context) {
        // The context argument is not used; the preferences file always belongs to this
        // Application and is named after MainActivity.
        return getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    /***
     * Return the cached Registration ID, otherwise load the saved one
     * @return Cached or saved Registration ID
     ***/
    public String getGcmRegId() {
        // Fills the cache from preferences only while the field is null, so a stored "" is cached
        // as well and not reloaded later.
        if (gcmRegId == null) gcmRegId = getRegistrationId(true);
        return gcmRegId;
    }

    /***
     Return Last Location
     @return Last known Location
     ***/
    public Location getLocation() {
        GPSTracker gps = new GPSTracker(App.getInstance());
        // Refreshes the cached location when GPS can provide one; otherwise returns the last
        // cached value, which may be null.
        if (gps.canGetLocation()) {
            location = gps.getLocation();
            return location;
        } else {
            if (location == null) return null;
        }

        return location;
    }

    public StartFrom getStartFrom() {
        return startFrom;
    }

    public Drawable getLogo() {
        return logo;
    }

    public MobileApps getMobileApps() {
        return mobileApps;
    }

    public String getUrl() {
        // With LOG_REG_3 set to "true", the URL comes from the API services: serviceUrl if set,
        // else the logged-in services URL when the stored user has a non-empty id, else the
        // unlogged one. Any exception while reading falls back to the unlogged services URL.
        if (AppPreferences.getPreferences(this, AppPreferences.Pref.LOG_REG_3).equals("true")) {
            if (serviceUrl != null) {
                return serviceUrl;
            } else {
                try{
                    if (AppPreferences.getObjectBase64Preferences(this, AppPreferences.Pref.USER_DATA, User.class).getId() != null
                            && !"".equals(AppPreferences.getObjectBase64Preferences(this, AppPreferences.Pref.USER_DATA, User.class).getId())) {
                        return AppPreferences.getObjectBase64Preferences(this, AppPreferences.Pref.LOGGED_USER_SERVICES, ApiService.class).getUrl();
                    } else {
                        return AppPreferences.getObjectBase64Preferences(this, AppPreferences.Pref.UNLOGGED_USER_SERVICES, ApiService.class).getUrl();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    return AppPreferences.getObjectBase64Preferences(this, AppPreferences.Pref.UNLOGGED_USER_SERVICES, ApiService.class).getUrl();
                }
            }
        } else {
            return url;
        }
    }

    public String getTestingAppParam() {
        return testingAppParam;
    }

    public String getSenderId() {
        return senderId;
    }

    public List<Voucher> getVouchers() {
        return vouchers;
    }

    public int getAppIDInteger() {
        // Initialised from the app_id resource on first use; parseInt throws NumberFormatException
        // if the value is not numeric.
        if (appID == null) {
            setAppID(getString(R.string.app_id));
        }
        return Integer.parseInt(appID);
    }

    public void setAppID(String appID) {
        this.appID = appID;
        AppPreferences.setPreferences(context, AppPreferences.Pref.APP_ID, appID);
    }

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    public User getUser_2() {
        if (user == null) {
            // A fresh empty User is returned on each call and not kept, so changes to it are not
            // seen by later calls.
            return new User();
        } else {
            return user;
        }
    }

    /***
     * Save the Registration ID after receiving it from Firebase
     * @param context Context
     * @param registrationId ID of registration
     ***/
    public void storeRegistrationId(Context context, String registrationId) {
        /* Fall back to the application context */
        if (context == null) context = this.context;

        // Saves the id together with the current versionCode and testingAppParam;
        // getRegistrationId uses the version and checkIfIdIschanged uses the parameter.
        SharedPreferences prefs = getGcmPreferences(context);
        int appVersion = getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, registrationId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.putString(SHORT_APP_ID, testingAppParam);
        editor.apply();
    }

    @SuppressLint("StaticFieldLeak")
    public void registerInBackground(String refreshedToken, String appInstanceId) {
        new AsyncTask<Void, Void, Void>() {
            // Captures the token so the background task uses the value passed to this call.
            private String gcmRegisteredId = refreshedToken;

            @Override
            protected Void doInBackground(Void... params) {
                // A null appInstanceId, as passed by both onNewToken handlers, falls back to the
                // FB_APP_ID preference saved by registerPushNotifications.
                if (appInstanceId != null) {
                    fbAppInstanceId = appInstanceId;
                } else {
                    fbAppInstanceId = AppPreferences.getPreferences(getApplicationContext(), AppPreferences.Pref.FB_APP_ID);
                }
                gcmRegId = gcmRegisteredId;
                // unregisterFromBackend then writes the previous id to PUSH_KEY, and
                // sendRegistrationIdToBackend writes gcmRegId back, so the stored key follows the
                // request that ran last.
                AppPreferences.setPreferences(getApplicationContext(), AppPreferences.Pref.PUSH_KEY, gcmRegId);

                getInstance().unregisterFromBackend(
                        getInstance().getRegistrationId(false), new OnJsonResponseListener() {
                            @Override
                            public void onResponse(Object json) {
                                removeGCMIdFromPreferences();
                                sendRegistrationIdToBackend();
                            }
                            @Override
                            public void onVolleyError(VolleyError error) {
                                Log.e(TAG, String.valueOf(error.getMessage()));
                            }
                        });
                return null;
            }
        }.execute();
    }

    /***
     * Check if the stored application id differs from the current one
     * @return true if it was changed, else false
     ***/
    public boolean checkIfIdIschanged() {
        SharedPreferences prefs = getGcmPreferences(context);
        String appVersion = prefs.getString(SHORT_APP_ID, "");
        // Only when the app_id resource is "0" does a different stored testing parameter clear app
        // data. Example: stored "" and current null do not match, so data is removed. It runs
        // before storeRegistrationId, so it compares against the previous registration.
        if (!appVersion.equals(testingAppParam) && getString(R.string.app_id).equals("0")) {
            Log.i("test", "AAA App version changed.");
            removeAppData();
            return true;
        } else {
            Log.i("test", "AAA App version not changed.");
            return false;
        }
    }

    /***
     * Register the Registration ID on the Backend Server
     ***/
    @SuppressLint("StaticFieldLeak")
    public void sendRegistrationIdToBackend() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                URL url;
                try {
                    // Posts a form-encoded register request; the read timeout is 10 s and the
                    // connect timeout 15 s.
                    url = new URL(AdamClient.getUrl() + "mobileapps_api.php");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(10000 /* milliseconds */);
                    conn.setConnectTimeout(15000 /* milliseconds */);

                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    HashMap<String, String> params = new HashMap<>();
                    params.put("cmd", "register");
                    params.put("device_os", "android");
                    params.put("app_id", getString(R.string.app_id));
                    params.put("app_version", Integer.toString(getAppVersion(context)));
                    params.put("gcm_regid", gcmRegId);
                    params.put("fbAppInstanceId", fbAppInstanceId);
                    AppPreferences.setPreferences(getApplicationContext(), AppPreferences.Pref.PUSH_KEY, gcmRegId);
                    params.put("lang", java.util.Locale.getDefault().getLanguage());
                    // testing_app is sent only when a testing parameter has been set.
                    if(getTestingAppParam() != null){
                        params.put("testing_app", getTestingAppParam());
                    }

                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    writer.write(Util.getPostDataString(params));

                    writer.flush();
                    writer.close();
                    os.close();

                    int responseCode = conn.getResponseCode();
                    // The id is stored only on HTTP 200; any other code or an exception leaves
                    // nothing stored, so setupPushNotifications registers again on a later call.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        BufferedReader in = new BufferedReader(
                                new InputStreamReader(conn.getInputStream()));

                        String line;
                        while ((line = in.readLine()) != null) {
                            AdamLog.i(TAG, line);
                        }
                        checkIfIdIschanged();
                        storeRegistrationId(context, gcmRegId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }

    /***
     * Unregisters the previous Registration ID from the Backend Server
     * @param previousGcmRegId is the Registration ID which needs to be unregistered
     * @param onJsonResponseListener response listener
     ***/
    @SuppressLint("StaticFieldLeak")
    public void unregisterFromBackend(final String previousGcmRegId, final OnJsonResponseListener onJsonResponseListener) {
        // Ids of length 0 or 1, such as the "" returned when nothing is stored, skip the request
        // and answer "BAD_ID" at once on the calling thread.
        if (previousGcmRegId.length() > 1) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    URL url;
                    try {
                        url = new URL(AdamClient.getUrl() + "mobileapps_api.php");
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setReadTimeout(10000 /* milliseconds */);
                        conn.setConnectTimeout(15000 /* milliseconds */);

                        conn.setRequestMethod("POST");
                        conn.setDoInput(true);
                        conn.setDoOutput(true);

                        HashMap<String, String> params = new HashMap<>();
                        params.put("cmd", "unregister");
                        params.put("device_os", "android");
                        params.put("app_id", getString(R.string.app_id));
                        params.put("gcm_regid", previousGcmRegId);
                        params.put("fbAppInstanceId", fbAppInstanceId);
                        AppPreferences.setPreferences(getApplicationContext(), AppPreferences.Pref.PUSH_KEY, previousGcmRegId);

                        OutputStream os = conn.getOutputStream();
                        BufferedWriter writer = new BufferedWriter(
                                new OutputStreamWriter(os, "UTF-8"));
                        writer.write(Util.getPostDataString(params));

                        writer.flush();
                        writer.close();
                        os.close();

                        int responseCode = conn.getResponseCode();
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            BufferedReader in = new BufferedReader(
                                    new InputStreamReader(conn.getInputStream()));

                            String line;
                            while ((line = in.readLine()) != null) {
                                AdamLog.i(TAG, line);
                            }
                            // The listener gets "OK", "ERROR:" with the HTTP code, or "ERROR:"
                            // with the exception text; it runs on this background thread.
                            onJsonResponseListener.onResponse("OK");
                        } else {
                            onJsonResponseListener.onResponse("ERROR:" + responseCode);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onJsonResponseListener.onResponse("ERROR:" + e.toString());
                    }

                    return null;
                }
            }.execute();
            return;
        }
        onJsonResponseListener.onResponse("BAD_ID");
    }

    public void removeGCMIdFromPreferences() {
        SharedPreferences prefs = getGcmPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        // Blanks only the id and keeps the stored version, so getRegistrationId returns "" until
        // storeRegistrationId saves a new id.
        editor.putString(PROPERTY_REG_ID, "");
        editor.apply();
    }

    /***
     * Register application for push notification via Firebase
     * @param testingAppParam id of AdamUser application
     ***/
    public void registerPushNotifications(final String testingAppParam) {
        // Set before the async lookup so the later register request and the stored SHORT_APP_ID
        // use this parameter.
        setTestingAppParam(testingAppParam);

        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // On failure or a null result nothing is registered and only a log line is
                        // written.
                        if (task.isSuccessful() && task.getResult() != null) {
                            AppPreferences.setPreferences(getApplicationContext(), AppPreferences.Pref.FB_APP_ID, task.getResult().getId());
                            registerInBackground(task.getResult().getToken(), task.getResult().getId());
                        } else {
                            AdamLog.i(TAG,"Task is null");
                        }
                    }
                });
    }

    @SuppressLint("StaticFieldLeak")
    public void removeFirebaseInstanceId(final String testingAppParam) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // deleteInstanceId blocks, so it runs off the main thread; an IOException is
                    // only logged and re-registration still follows.
                    FirebaseInstanceId.getInstance().deleteInstanceId();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Runs on the main thread after deletion, so the new registration asks Firebase
                // for a fresh id and token.
                registerPushNotifications(testingAppParam);
            }
        }.execute();
    }

    /* Clears stored user data, vouchers and push messages */
    public void removeAppData() {
        AppPreferences.removePreferences(this, AppPreferences.Pref.VOUCHER);
        AppPreferences.removePreferences(this, AppPreferences.Pref.USER_DATA);
        AppPreferences.removePreferences(this, AppPreferences.Pref.AUTOPLAY_RADIO);
        AppPreferences.removePreferences(this, AppPreferences.Pref.BACKGROUND_IMG);
        AppPreferences.removePreferences(this, AppPreferences.Pref.MOBILE_APP);
        // Clears the stored push messages and the in-memory user and vouchers, and gives the
        // current client an empty Client so nothing from the previous app stays in memory.
        PushPreferences.removeAllMessages(context);
        vouchers = null;
        user = null;
        if (App.getInstance().getMobileApps() != null) {
            App.getInstance().getMobileApps().setClient(new Client());
        }
    }

    public boolean isPopupWasDisplayed() {
        return popupWasDisplayed;
    }

}
