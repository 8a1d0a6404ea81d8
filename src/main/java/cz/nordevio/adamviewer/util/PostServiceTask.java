/*
 * Sends a form-encoded POST to the given URL on a background thread, parses the JSON reply into a
 * Service, then acts on it on the UI thread. The request body joins three parts: the stored user's
 * post message, device and push-key fields plus any extra map entries, and a raw postData suffix.
 * doInBackground hands its result to onPostExecute only through the shared service field.
 * onPostExecute first shows any server message in a dialog. It then either runs the server-chosen
 * action (login, logout, tab, back, content) or, for loyalty cards, stores the user and calls the
 * listener.
 */
package cz.nordevio.adamviewer.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.AsyncTask;

import cz.nordevio.adamviewer.activity.MainActivity;
import cz.nordevio.adamviewer.activity.SplashActivity;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.listener.OnJsonDownloadListener;
import cz.nordevio.adamviewer.model.ApiService;
import cz.nordevio.adamviewer.model.Service;
import cz.nordevio.adamviewer.model.Tab;
import cz.nordevio.adamviewer.model.User;
import cz.nordevio.adamviewer.network.AdamClient;
import cz.nordevio.adamviewer.parser.JsonParser;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PostServiceTask extends AsyncTask<String, Void, String> {
    /*
    POST request of login/logout/showing content...
     */

    public static final String ACTION_NONE = "none";
    /**
     * These strings are matched against service.getAction() in onPostExecute; an action that
     * matches none of them falls through the switch and does nothing.
     */
    public static final String ACTION_LOGIN = "login";
    public static final String ACTION_LOGOUT = "logout";
    public static final String ACTION_TAB = "tab";
    public static final String ACTION_BACK = "back";
    public static final String ACTION_CONTENT = "content";
    /**
     * Shared by every instance; it holds the server message only between the assignment in
     * onPostExecute and the reset in showDialog, and an exception in onPostExecute also clears it.
     */
    public static String messageText = "";


    private String url;
    /**
     * Defaults to empty so appending it to the body adds nothing when a constructor does not
     * supply it.
     */
    private String postData = "";
    private Activity activity;
    private Service service;
    /**
     * Extra form fields appended to the body; login() also reads its "email" entry.
     */
    private HashMap<String, String> map;
    /**
     * Only the loyalty-card constructor changes this from ACTION, which is what routes
     * onPostExecute to loadLoyaltyCards.
     */
    private TaskAssignment taskAssignment = TaskAssignment.ACTION;
    private OnJsonDownloadListener listener;

    public PostServiceTask(String url, Activity activity) {
        this.url = url;
        this.activity = activity;
    }

    public PostServiceTask(String mUrl, Activity activity, Service service) {
        this.url = mUrl;
        this.activity = activity;
        this.service = service;
    }

    public PostServiceTask(String mUrl, Activity activity, Service service, HashMap<String, String> map) {
        this.url = mUrl;
        this.activity = activity;
        this.service = service;
        this.map = map;
    }

    public PostServiceTask(String mUrl, Activity activity, TaskAssignment taskAssignment, OnJsonDownloadListener listener) { //loyalty cards
        this.url = mUrl;
        this.activity = activity;
        this.taskAssignment = taskAssignment;
        this.listener = listener;
    }

    public PostServiceTask(String url, Activity activity, String postData) {
        this.url = url;
        this.activity = activity;
        this.postData = postData;
    }

    public PostServiceTask(String mUrl, Activity activity, HashMap<String, String> map) {
        this.url = mUrl;
        this.activity = activity;
        this.map = map;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected String doInBackground(String... params) {
        // Declared outside the try so the finally block can disconnect whether the request
        // succeeds or throws.
        HttpURLConnection conn = null;
        try {
            URL apiUrl = new URL(url);
            conn = (HttpURLConnection) apiUrl.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Content-Language", "en-US");
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);

            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            // A fresh User stands in when nothing is stored, so getPostMessage() can still be
            // called for the body.
            User user = (User) AppPreferences.getObjectBase64Preferences(activity, AppPreferences.Pref.USER_DATA, User.class);
            if (user == null) {
                user = new User();
            }

            //controlling messages
            String controllingMessages = "";
            // The push-key field is always sent; a null token leaves its value empty, e.g. token
            // "abc" gives "&device_os=android&device_push_key=abc".
            String deviceToken = AppPreferences.getPreferences(App.getInstance(), AppPreferences.Pref.PUSH_KEY);
            if (deviceToken != null) {
                controllingMessages = controllingMessages + "&device_os=android&device_push_key=" + deviceToken;
            } else {
                controllingMessages = controllingMessages + "" + "&device_os=android&device_push_key=";
            }

            if (map != null) {
                // Each key and value is percent-encoded with Uri.encode; HashMap iteration order
                // is not fixed, so field order in the body can vary.
                for (HashMap.Entry<String, String> entry : map.entrySet()) { //add new attributes
                    controllingMessages += "&" + Uri.encode(entry.getKey()) + "=" + Uri.encode(entry.getValue());
                }
            }

            // The body string is built and encoded to UTF-8 twice, once for the bytes and once for
            // their length; both produce the same array.
            wr.write((user.getPostMessage() + controllingMessages + postData).getBytes("UTF-8"), 0,
                    (user.getPostMessage() + controllingMessages + postData).getBytes("UTF-8").length);

            wr.flush();
            wr.close();

            // Only status 200 is parsed; any other status leaves service as it was, either the
            // value passed to the constructor or null.
            if (conn.getResponseCode() == 200) { // Receive the response from the server
                InputStream in = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // A newline is appended after every line, so the text ends in one; JSONObject
                    // ignores that trailing whitespace.
                    sb.append(line + "\n");
                }
                reader.close();
                String result = sb.toString();

                //parse received JSON
                try {
                    JSONObject jObj = new JSONObject(result);
                    service = JsonParser.getInstance().parseService(jObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                    service = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Network, I/O or other failures set service to null, which onPostExecute then
            // dereferences inside its own try.
            service = null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // The returned value is always null, so the message parameter of onPostExecute is unused;
        // the parsed Service travels through the field instead.
        return null;
    }

    @Override
    protected void onPostExecute(String message) {
        try {

            // A null service throws here and lands in the catch below, so no dialog or action runs
            // after a failed request.
            if (service.getMessage() == null || service.getMessage().equals("")) {
                //do nothing
            } else {
                messageText = service.getMessage();
                showDialog(service.getMessage());
            }

            if (taskAssignment == TaskAssignment.ACTION) {

                switch (service.getAction()) {
                    case ACTION_LOGIN:
                        login();
                        break;
                    case ACTION_LOGOUT:
                        logout();
                        break;
                    case ACTION_TAB:
                        // Every stored tab whose id equals the returned tab id is shown; the cast
                        // assumes a MainActivity and otherwise throws into the catch.
                        int serviceTitle = service.getTab();
                        for (Tab tab : AppPreferences.getTabs()) {
                            if (tab.getId() == serviceTitle) {
                                ((MainActivity) activity).showFragmentByTab(tab, true);
                            }
                        }
                        break;
                    case ACTION_BACK:
                        activity.onBackPressed();
                        break;
                    case ACTION_NONE:
                        break;
                    case ACTION_CONTENT:
                        ((MainActivity) activity).showFragmentByService(service);
                        break;
                }
            } else if (taskAssignment == TaskAssignment.LOYALTY_CARDS) {
                loadLoyaltyCards();
            }

        } catch (Exception e) {
            // Any failure while handling the reply ends here and clears messageText.
            e.printStackTrace();
            messageText = "";
        }
    }

    private void loadLoyaltyCards() {
        // Marks the client as logged in, stores the user from the reply and notifies the listener
        // with null rather than the JSON.
        AdamClient.loggingIn = true;
        AppPreferences.setObjectBase64Preferences(activity, AppPreferences.Pref.USER_DATA, service.getUser());
        listener.onJsonDownload(null);
    }

    private void logout() {
        AdamClient.loggingIn = false;
        // Resets the login flag, stored password and email, vouchers, stored user and the three
        // cached service entries, then reloads data from the anonymous service.
        AppPreferences.setPreferences(activity, AppPreferences.Pref.LOG_REG_3, "false");
        try {
            AppPreferences.setPreferences(activity, AppPreferences.Pref.LOGIN_PASSWORD, "");
            AppPreferences.setPreferences(activity, AppPreferences.Pref.EMAIL, "");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        App.getInstance().setVouchers(null);
        AppPreferences.setObjectBase64Preferences(activity, AppPreferences.Pref.USER_DATA, null);
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).getmActionBarMenuAdapter().update();
        }
        AppPreferences.setObjectBase64Preferences(activity, AppPreferences.Pref.UNLOGGED_USER_SERVICES, null);
        AppPreferences.setObjectBase64Preferences(activity, AppPreferences.Pref.LOGGED_USER_SERVICES, null);
        AppPreferences.setObjectBase64Preferences(activity, AppPreferences.Pref.GET_USER_SERVICES, null);

        loadApiService(service.getServiceByName(Service.ServiceNames.anonymousAppJSON.getServiceName()));
    }

    /**
     * Mirrors logout: sets the login flag, stores the email and the user, caches the anonymous,
     * authenticated and getUser service entries, then reloads from the authenticated service.
     */
    private void login() {
        AdamClient.loggingIn = true;
        AppPreferences.setPreferences(activity, AppPreferences.Pref.LOG_REG_3, "true");
        try {
            // With no map this throws NullPointerException; it is caught so the rest of the login
            // still runs without saving the email.
            AppPreferences.setPreferences(activity, AppPreferences.Pref.EMAIL, map.get("email"));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        App.getInstance().setVouchers(null);
        AppPreferences.setObjectBase64Preferences(activity, AppPreferences.Pref.USER_DATA, service.getUser());
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).getmActionBarMenuAdapter().update();
        }
        AppPreferences.setObjectBase64Preferences(activity, AppPreferences.Pref.UNLOGGED_USER_SERVICES, service.getServiceByName(Service.ServiceNames.anonymousAppJSON.getServiceName()));
        AppPreferences.setObjectBase64Preferences(activity, AppPreferences.Pref.LOGGED_USER_SERVICES, service.getServiceByName(Service.ServiceNames.authenticatedAppJSON.getServiceName()));
        AppPreferences.setObjectBase64Preferences(activity, AppPreferences.Pref.GET_USER_SERVICES, service.getServiceByName(Service.ServiceNames.getUser.getServiceName()));

        loadApiService(service.getServiceByName(Service.ServiceNames.authenticatedAppJSON.getServiceName()));
    }

    /**
     * Points the app at the service's URL and sets the shared byApiService flag before fetching;
     * only a SplashActivity or MainActivity triggers the fetch.
     */
    private void loadApiService(ApiService apiService) {
        App.getInstance().setUrlByApiService(apiService.getUrl());
        MainActivity.byApiService = true;

        if (activity instanceof SplashActivity) {
            AdamClient.getInstance().getMobileAppsData((SplashActivity) activity);
        } else if (activity instanceof MainActivity) {
            AdamClient.getInstance().getMobileAppsData((MainActivity) activity);
        }
    }

    private void showDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        // A null listener means the OK button only dismisses the dialog.
        builder.setNeutralButton("OK", null);

        AlertDialog dialog = builder.create();
        dialog.show();
        messageText = "";
    }

    public enum TaskAssignment {
        ACTION, LOYALTY_CARDS
    }
}
