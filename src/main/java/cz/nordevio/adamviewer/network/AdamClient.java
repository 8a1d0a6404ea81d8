/*
 * Sends the app's HTTP requests through one lazily created Volley queue and hands the parsed
 * results to listener callbacks. It covers the main app model and its offline copy, chat sections
 * and messages, vouchers, tab refreshes, the vocabulary dictionary, logins, orders and
 * reservations. Most model calls go through sendAdamRequest, which adds the push token and user
 * credentials to the params, and then through the four-argument sendRequest, which sends a GET
 * with query params for URLs containing "export" and a form POST for all others. Each Volley
 * request is tagged with its URL and recorded in mTagList, so killIfDuplicate, cancelTask and
 * cancelAllTask can cancel it. Main-model replies are checked against a stored hash and saved to
 * JsonPreferences, and checkCachedData reads that copy back when the network or parsing fails.
 * Form, chat and registration uploads skip Volley and stream multipart bodies over
 * HttpURLConnection, which blocks the calling thread until the reply has been read.
 */
package cz.nordevio.adamviewer.network;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.listener.OnJsonDictionaryDownloadListener;
import cz.nordevio.adamviewer.listener.OnJsonDownloadListener;
import cz.nordevio.adamviewer.listener.OnJsonResponseListener;
import cz.nordevio.adamviewer.listener.OnRequestListener;
import cz.nordevio.adamviewer.model.AdamResponse;
import cz.nordevio.adamviewer.model.ApiService;
import cz.nordevio.adamviewer.model.Chat;
import cz.nordevio.adamviewer.model.ChatMessageRequest;
import cz.nordevio.adamviewer.model.ClientLoginRequest;
import cz.nordevio.adamviewer.model.FormRequest;
import cz.nordevio.adamviewer.model.MobileApps;
import cz.nordevio.adamviewer.model.OrderRequest;
import cz.nordevio.adamviewer.model.ReservationRequest;
import cz.nordevio.adamviewer.model.Tab;
import cz.nordevio.adamviewer.model.User;
import cz.nordevio.adamviewer.model.Vocabulary;
import cz.nordevio.adamviewer.model.Voucher;
import cz.nordevio.adamviewer.parser.JsonParser;
import cz.nordevio.adamviewer.preferences.JsonPreferences;
import cz.nordevio.adamviewer.util.AdamLog;
import cz.nordevio.adamviewer.util.AppPreferences;
import cz.nordevio.adamviewer.util.AudioRecorder;
import cz.nordevio.adamviewer.util.LOG;
import cz.nordevio.adamviewer.util.PostServiceTask;
import cz.nordevio.adamviewer.util.Utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for requests to the ADAM server.
 */
public class AdamClient {

    /**
     * JSON keys read from server replies: result, status, data and hash wrap the main-model reply,
     * and authentication carries the login state in voucher replies.
     */
    private static final String AUTHENTICATION_KEY = "authentication";
    private static final String DATA_KEY = "data";
    private static final String HASH_KEY = "hash";
    private static final String STATUS_KEY = "status";
    public enum Status {
        OK, ERROR, UNDEFINED
    }
    private static final String RESULT_KEY = "result";
    private static final String DONE_KEY = "done";
    /**
     * Vocabulary keys for the localized messages passed to onErrorDownload and to toasts: the
     * no-internet text is used after network errors, the no-data text after bad or empty replies.
     */
    public static final String OTHER_ERROR_NO_DATA_KEY = "other_error_no_data";
    public static final String OTHER_ERROR_NO_INTERNET_KEY = "other_error_no_internet";
    /**
     * Param names under which getMobileAppsData sends the stored user's id and access token.
     */
    public static final String USER_ID_KEY = "user_id";
    public static final String USER_ACCESS_TOKEN_KEY = "user_access_token";
    /**
     * Initial Volley timeout in milliseconds. With one retry and Volley's default backoff
     * multiplier of 1, the retry's timeout grows to 60000 + 60000 = 120000 ms.
     */
    private static final int TIMEOUT = 60000;
    public static final String TAG = AdamClient.class.getSimpleName();
    /**
     * Mutable base that most endpoint paths are appended to. sendAdamRequest treats a request to
     * exactly this string as the main-model call and keeps push_token only for that call.
     */
    public static String URL = "https://adam-api.example/";
    /**
     * Line terminator for the part headers written by getPhoto and getSound, because multipart
     * bodies need CRLF rather than a bare newline.
     */
    String lineEnd = "\r\n";

    /**
     * Process-wide flags. loggingOut stops sendAdamRequest from falling back to the app's
     * in-memory user when no user is stored.
     */
    public static boolean loggingIn;
    public static boolean loggingOut;


    /**
     * Shared instance handed out by getInstance.
     */
    private static AdamClient instance;

    /**
     * Created by whichever sendRequest overload runs first and reused by all later requests.
     * mTagList is created in the same calls right after it, so a non-null mTagList implies a
     * non-null queue.
     */
    private RequestQueue queue;
    /**
     * URL tags of requests sent through the sendRequest overloads. An entry is dropped only by
     * killIfDuplicate or cancelAllTask.
     */
    private List<String> mTagList;

    /**
     * Creates the client on the first call and returns that same object afterwards, so the queue
     * and the tag list are shared across the app.
     */
    public static AdamClient getInstance() {

        if (instance == null) {
            instance = new AdamClient();
        }

        return instance;

    }

    /** getting data for main screen */
    public void getMobileAppsData(final OnJsonDownloadListener listener) {

        // The vocabulary and parser are captured as finals because both callbacks below use them
        // after this method has returned.
        final Vocabulary vocabulary = Vocabulary.getFromPreferences(getContext());
        final JsonParser parser = JsonParser.getInstance();



        // A stored API-service URL, when set, replaces the app URL. sendAdamRequest sets that
        // value to the app URL whenever it sends to anything other than the static base.
        String url = App.getInstance().getUrl();
        if (App.getInstance().getUrlByApiService() != null){
            url = App.getInstance().getUrlByApiService();
        }
        final String urlFinal = url;

        final String hash = JsonPreferences.getHash();

        // load user object from storage
        User user = null;
        // A stored object that is not a User only logs the ClassCastException and is then handled
        // as no user.
        try {
            user = (User) AppPreferences.getObjectBase64Preferences(getContext(), AppPreferences.Pref.USER_DATA, User.class);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        Map<String, String> params = new HashMap<>();
        // check if user is logged
        if (user != null) {
            // parameters to authorize user
            if (user.getId() == null || user.getAccessToken() == null) {
                // When either credential is missing, both are overwritten with "a" and written
                // back, so later reads of the stored user see non-null values.
                user.setId("a");
                user.setAccessToken("a");
                AppPreferences.setObjectBase64Preferences(getContext(), AppPreferences.Pref.USER_DATA, user);
            }
            // These params are added only when LOG_REG_3 is the string "false". sendAdamRequest
            // may add the same keys again from the stored user, because it checks only for a
            // non-empty access token.
            if (AppPreferences.getPreferences(getContext(), AppPreferences.Pref.LOG_REG_3).equals("false")){
                params.put(USER_ID_KEY, user.getId());
                params.put(USER_ACCESS_TOKEN_KEY, user.getAccessToken());
            }

            Log.d("Dev" , "url: " + urlFinal + "\nparams: " + params.keySet());
            // Success and failure handling is the same in both branches; only the debug log on
            // failure differs.
            sendAdamRequest(urlFinal, params, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    onResponseGetMobileAppsDataAction(parser, response, listener, vocabulary);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("Dev" , "error client1");
                    // On a network error the cached model, if any, is delivered with loadedOffline
                    // set. The toast is shown either way, even after the cache has been delivered.
                    checkCachedData(listener, parser, vocabulary.get(OTHER_ERROR_NO_INTERNET_KEY));
                        Toast.makeText(getContext(), vocabulary.get(OTHER_ERROR_NO_DATA_KEY),
                                Toast.LENGTH_LONG).show();
                }
            });
        } else {
            // Without a stored user, only the params that sendAdamRequest adds itself are sent.
            Log.d("Dev" , "url: " + urlFinal + "\nparams: " + params.keySet());
            sendAdamRequest(urlFinal, params, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    onResponseGetMobileAppsDataAction(parser, response, listener, vocabulary);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    checkCachedData(listener, parser, vocabulary.get(OTHER_ERROR_NO_INTERNET_KEY));
                        Toast.makeText(getContext(), vocabulary.get(OTHER_ERROR_NO_DATA_KEY),
                                Toast.LENGTH_LONG).show();
                }
            });
        }
    }
    /**
     * Parses the main-model reply. For example, a reply {result:{status:"done", hash:"h2",
     * data:{app_name:..., ...}}} with stored hash "h1" saves h2 and the data, parses the data into
     * the app's model and passes it to onJsonDownload. Any other status reports the no-data
     * message.
     */
    public void onResponseGetMobileAppsDataAction(JsonParser parser, String response, OnJsonDownloadListener listener, Vocabulary vocabulary){
        try {
            MobileApps mobileApps = null;

            JSONObject jsonResult = new JSONObject(response);
            JSONObject resultObject = jsonResult.getJSONObject(RESULT_KEY);
            String status = resultObject.getString(STATUS_KEY);
            // The app name is read from result.data before the status check. A reply without that
            // object therefore throws JSONException and ends in the cached-data fallback below.
            AppPreferences.setPreferences(getContext(), AppPreferences.Pref.APP_NAME, jsonResult.getJSONObject("result").getJSONObject(DATA_KEY).getString("app_name"));
            if (status.equals(DONE_KEY)) {
                if(resultObject.has(DATA_KEY)){
                    // retrieve MobileApps object and handle it
                    JSONObject data = resultObject.getJSONObject(DATA_KEY);
                    // True when no hash is stored, when the hashes differ, or when the reply has
                    // no hash. Only then is the stored copy rewritten.
                    boolean isCacheOutdated = checkNewVersion(getContext(), resultObject);
                    if (isCacheOutdated) {
                        // save JSON response
                        JsonPreferences.setHash(resultObject.optString(HASH_KEY));
                        JsonPreferences.setJsonResponse(getContext(), data);
                    }

                    // The data is parsed and installed even when the hash is unchanged. The hash
                    // only decides whether the stored copy is refreshed.
                    mobileApps = parser.parse(data);
                    App.getInstance().setMobileApps(mobileApps);
                } else{
                    // checkCachedData already notifies the listener here. The app's current model
                    // is then used for the rest of this path, so the listener is called again
                    // below.
                    checkCachedData(listener, parser, vocabulary.get(OTHER_ERROR_NO_DATA_KEY));
                    mobileApps = App.getInstance().getMobileApps();
                }
               // When LOG_REG_3 is "false", both the in-memory user and the stored USER_DATA are
               // cleared after every successful main-model load.
               if(AppPreferences.getPreferences(getContext() , AppPreferences.Pref.LOG_REG_3).equals("false")){
                    App.getInstance().setUser(null);
                   AppPreferences.removePreferences(getContext(), AppPreferences.Pref.USER_DATA);
               }
                // The model is stored through AppPreferences before the listener runs, so
                // listeners that read the preferences see the new value.
                AppPreferences.setApps(mobileApps);
                listener.onJsonDownload(mobileApps);
            } else {
                // A status other than done reports an error and leaves the cache untouched.
                listener.onErrorDownload(vocabulary.get(OTHER_ERROR_NO_DATA_KEY));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON falls back to the last stored model, which is delivered with
            // loadedOffline set.
            checkCachedData(listener, parser, vocabulary.get(OTHER_ERROR_NO_DATA_KEY));
        }
    }

    /**
     * Runs only when a user-services ApiService is stored. The task uses the thread-pool executor,
     * so it can run in parallel with other AsyncTasks.
     */
    public void refreshLoyaltyCards(Activity context, final OnJsonDownloadListener listener){
        ApiService apiService = (ApiService) AppPreferences.getObjectBase64Preferences(getContext() , AppPreferences.Pref.GET_USER_SERVICES , ApiService.class);
        if(apiService != null) {
            new PostServiceTask(apiService.getUrl(), context, PostServiceTask.TaskAssignment.LOYALTY_CARDS, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
        }
    }
    /**
     * Starts the post task for the given service only when user data is stored. Without stored
     * user data nothing happens and no callback fires.
     */
    public void getMobileAppsDataForLoggedUser(ApiService apiService, Activity context){
        if((User) AppPreferences.getObjectBase64Preferences(getContext() , AppPreferences.Pref.USER_DATA, User.class) != null) {
            new PostServiceTask(apiService.getUrl(), context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
        }
    }
    /** detail url adress */
    public void getMobileAppsData(String url, JSONObject object, final OnJsonDownloadListener listener) {
        // Variant of the main-model load for an explicit URL. Unlike the parameterless version, it
        // neither installs the model in the app nor stores the app name, and it sends only the
        // params that sendAdamRequest adds.
        final Vocabulary vocabulary = Vocabulary.getFromPreferences(getContext());
        final JsonParser parser = JsonParser.getInstance();

        Map<String, String> params = new HashMap<>();
        sendAdamRequest(url, params, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonResult = new JSONObject(response);
                    JSONObject resultObject = jsonResult.getJSONObject(RESULT_KEY);
                    String status = resultObject.getString(STATUS_KEY);

                    // A non-done status reports the no-data message. A JSON error or a network
                    // error falls back to the stored model.
                    if (status.equals(DONE_KEY)) {
                        // retrieve MobileApps object and handle it
                        JSONObject data = resultObject.getJSONObject(DATA_KEY);
                        boolean isCacheOutdated = checkNewVersion(getContext(), resultObject);
                        if (isCacheOutdated) {
                            // save JSON response
                            JsonPreferences.setHash(resultObject.optString(HASH_KEY));
                            JsonPreferences.setJsonResponse(getContext(), data);
                            LOG.print(this, "saved in preferences " + data.length());
                        }

                        MobileApps mobileApps = parser.parse(data);
                        listener.onJsonDownload(mobileApps);
                    } else {
                        listener.onErrorDownload(vocabulary.get(OTHER_ERROR_NO_DATA_KEY));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    checkCachedData(listener, parser, vocabulary.get(OTHER_ERROR_NO_DATA_KEY));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                    // A network failure delivers the cached model if one exists, otherwise the
                    // no-internet message. No toast is shown here.
                    checkCachedData(listener, parser, vocabulary.get(OTHER_ERROR_NO_INTERNET_KEY));
            }
        });
    }

    //*****************CHAT **********************

    public void getChatSections(final Chat chat, final OnJsonResponseListener listener) {
        // For chat id 7 with key k the request goes to the base plus
        // "chat.export/get-sections/7?key=k". The path contains "export", so sendRequest sends it
        // as a GET with any added params appended after an "&".
        String url = URL + "chat.export/get-sections/";
        url += chat.getId();
        url += "?key=" + chat.getKey();
        Map<String, String> params = new HashMap<>();
        sendAdamRequest(url, params, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResult = new JSONObject(response);
                    String status = jsonResult.getString("status");
                    // Chat endpoints signal success with "ok" at the top level, unlike the main
                    // model, which uses "done" inside result.
                    if (status.equals("ok")) {
                        // opt returns null when the section key is absent. The cast accepts null,
                        // and the value is then handed to SectionBatch.parse.
                        JSONArray sectionArray = (JSONArray) jsonResult.opt("section");
                        Chat.SectionBatch sectionBatch = Chat.SectionBatch.parse(chat.getId(), sectionArray);

                        listener.onResponse(sectionBatch);
                    } else {
                        // A non-ok status and a parse failure both arrive as an empty VolleyError,
                        // so callers cannot tell them apart from network errors.
                        listener.onVolleyError(new VolleyError());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onVolleyError(new VolleyError());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onVolleyError(error);
            }
        });
    }

    /**
     * With section 3, the URL above becomes the base plus
     * "chat.export/get-messages/7?key=k&section_id=3". The whole reply object is then handed to
     * MessageBatch.parse.
     */
    public void getChatMessages(int sectionId, final Chat chat, final OnJsonResponseListener listener) {
        String url = URL + "chat.export/get-messages/";

        url += chat.getId();
        url += "?key=" + chat.getKey();

        url += "&section_id=" + sectionId;

        Map<String, String> params = new HashMap<>();
        sendAdamRequest(url, params, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResult = new JSONObject(response);
                    String status = jsonResult.getString("status");
                    if (status.equals("ok")) {

                        Chat.MessageBatch messageBatch = Chat.MessageBatch.parse(jsonResult);

                        listener.onResponse(messageBatch);
                    } else {
                        listener.onVolleyError(new VolleyError());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onVolleyError(new VolleyError());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onVolleyError(error);
            }
        });
    }

    public void getVouchers(final OnJsonResponseListener listener) {
        // The client id and key come from the current app model, which must already be loaded;
        // otherwise the chained getters fail before any request is sent.
        String url = URL + "client.send/get-vouchers/";

        url += App.getInstance().getMobileApps().getClient().getId();
        url += "?key=" + App.getInstance().getMobileApps().getClient().getKey();

        Map<String, String> params = new HashMap<>();
        sendAdamRequest(url, params, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResult = new JSONObject(response);
                    String status = jsonResult.getString(STATUS_KEY);
                    // Only an ok reply produces a callback. Any other status, or a JSON parse
                    // failure, leaves the listener uncalled.
                    if (status.equals("ok")) {

                        // An ok reply whose authentication status is "unlogged" is reported as an
                        // error instead of a voucher list.
                        if (jsonResult.getJSONObject(AUTHENTICATION_KEY).getString(STATUS_KEY).equals("unlogged")) {
                            listener.onVolleyError(new VolleyError());
                        } else {
                            List<Voucher> voucherList = Voucher.parse(jsonResult);

                            listener.onResponse(voucherList);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The original Volley error is replaced by an empty one, so its status code and
                // message do not reach the listener.
                listener.onVolleyError(new VolleyError());
            }
        });
    }

    /** getting vocabulary dictionary */
    public void getMobileAppsDictionary(String url, final OnJsonDictionaryDownloadListener listener) {
        // Goes straight to sendRequest, so no push token or user credentials are added. The URL is
        // used as given, not built from the static base.
        final JsonParser parser = JsonParser.getInstance();

        HashMap params = new HashMap();
        sendRequest(url, params, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResult = new JSONObject(response);
                    jsonResult = jsonResult.getJSONObject("dictionary");
                    // An empty dictionary object reports the no-data text from the vocabulary
                    // already stored.
                    if (jsonResult.length() > 0) {
                        Vocabulary vocabulary = parser.getMobileAppsDictionary(jsonResult);
                        listener.onJsonDownload(vocabulary);
                    } else {
                        listener.onErrorDownload(Vocabulary.getFromPreferences(AdamClient.this.getContext()).get(OTHER_ERROR_NO_DATA_KEY));
                    }

                } catch (JSONException e) {
                    // Parse failures and network errors are only logged, and the listener is never
                    // called for them.
                    Log.d("test", "json error neni net2");
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("test", "json error neni net");
            }
        });
    }

    /**
     * The application object serves as the context, so requests can be started without an
     * Activity.
     */
    private Context getContext() {
        return App.getInstance();
    }


    /**
     * Getting absolute URL Adress
     */
    public static String getUrl() {
        // Returns the current value of the mutable static base, not a copy fixed at startup.
        return URL;
    }


    /**
     * Get app icons from server
     */
    public void getIcons(FormRequest request, OnJsonResponseListener<AdamResponse> listener) {
        // Sent as a form POST through the AdamResponse variant, so the reply arrives wrapped in an
        // AdamResponse.
        String url = URL + "adam/icons.php";

        sendRequest(url, request.getParams(), listener);
    }

    /**
     * Load JSON from the given url
     */
    public void getRadio(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // A plain JSON GET. This overload does not call killIfDuplicate, so repeated loads of the
        // same URL are all queued.
        sendRequest(url, listener, errorListener);
    }

    /**
     * Add input photo
     */
    public void getPhoto(Map.Entry<String, String> entry, DataOutputStream outputStream) throws IOException {
        /** получение файла */
        getContext().getAssets();
        // The entry value must be a readable file path. The caller must already have written the
        // part's boundary line, because only the headers and body follow.
        String filePath = entry.getValue();
        FileInputStream inputStream = new FileInputStream(new File(filePath));
        try {

        String key = entry.getKey();
        // A key that is exactly "photo" keeps its name. Otherwise every "photo" is removed, so
        // "photo_2" becomes "_2" and "mainphoto" becomes "main".
        if(!key.equals("photo")){ key = key.replace("photo", ""); }

        /** установка полей конкрентного файла */
        outputStream.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"obrazek.jpg\"" + lineEnd);
        outputStream.writeBytes("Content-Type: image/jpeg" + lineEnd);
        outputStream.writeBytes("Content-Transfer-Encoding: binary" + lineEnd);
        outputStream.writeBytes(lineEnd);


        /** закачка изображения */
        int bytesAvailable = inputStream.available();
        // The file is copied in chunks of at most 1 MiB, sized by available(). A 2.5 MiB file is
        // sent as 1 MiB, 1 MiB and 0.5 MiB; available() then returns 0, and the zero-length read
        // ends the loop.
        int maxBufferSize = 1024 * 1024;
        int bufferSize = Math.min(bytesAvailable, maxBufferSize);

        byte[] buffer = new byte[bufferSize];

        // читаем байты
        int bytesRead = inputStream.read(buffer, 0, bufferSize);
        // The loop stops on a read of 0 bytes or on -1 at end of stream, whichever comes first.
        while (bytesRead > 0) {
            outputStream.write(buffer, 0, bytesRead);
            bytesAvailable = inputStream.available();
            bufferSize = Math.min(bytesAvailable, maxBufferSize);
            bytesRead = inputStream.read(buffer, 0, bufferSize);
        }

        // закрываем поток
        outputStream.writeBytes(lineEnd);
        } finally {
            // Only the file stream is closed here. The output stream stays open because the caller
            // still writes further parts and the closing boundary.
            inputStream.close();
        }
    }


    /**
     * Add input sound
     */
    public void getSound(Map.Entry<String, String> entry, DataOutputStream outputStream) {
        // Same part layout as getPhoto, but the file name and content type come from AudioRecorder
        // and the key is stripped of "sound". IO errors are logged instead of thrown.
        try {
            String key = entry.getKey();
            String filePath = entry.getValue();
            FileInputStream inputStream = new FileInputStream(new File(filePath));
            if (!key.equals("sound")) {
                key = key.replace("sound", "");
            }
            /** установка полей конкрентного файла */
            outputStream.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + AudioRecorder.FILE_NAME + "\"" + lineEnd);
            outputStream.writeBytes("Content-Type: " + AudioRecorder.FILE_FORMAT + lineEnd);
            outputStream.writeBytes("Content-Transfer-Encoding: binary" + lineEnd);
            outputStream.writeBytes(lineEnd);


            /** закачка изображения */
            int bytesAvailable = inputStream.available();
            int maxBufferSize = 1024 * 1024;
            int bufferSize = Math.min(bytesAvailable, maxBufferSize);

            byte[] buffer = new byte[bufferSize];

            // читаем байты
            int bytesRead = inputStream.read(buffer, 0, bufferSize);
            while (bytesRead > 0) {
                outputStream.write(buffer, 0, bytesRead);
                bytesAvailable = inputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = inputStream.read(buffer, 0, bufferSize);
            }

            // закрываем потоки
            outputStream.writeBytes(lineEnd);
            inputStream.close();
        } catch (IOException e) {
            // The failure is only logged, so the caller cannot tell a partly written part from a
            // complete one.
            Log.d("Get Sound", e.getMessage());
        }
    }

    /**
     * The caller's map is modified in place, because sendAdamRequest adds the push token and user
     * credentials to it.
     */
    public void sendIBeaconInfo(HashMap<String, String> params, final OnJsonResponseListener listener) {

        final JsonParser parser = JsonParser.getInstance();
        String url = URL + "client.send/send-ibeacon/";

        url += App.getInstance().getMobileApps().getClient().getId();
        url += "?key=" + App.getInstance().getMobileApps().getClient().getKey();

        sendAdamRequest(url, params, new Response.Listener<String>() {

            @Override

            public void onResponse(String response) {
                try {
                    JSONObject jsonResult = new JSONObject(response);
                    String status = jsonResult.getString(STATUS_KEY);
                    // Only an ok reply reaches the listener. Other statuses, parse failures and
                    // network errors are all dropped.
                    if (status.equals("ok")) {
                        List<Voucher> voucherList = parser.parseVouchers(jsonResult);

                        listener.onResponse(voucherList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }


    public void tabRefresh(final OnJsonDownloadListener listener, final int tabIndex, final int tabId) {
        // For tab 12 the URL is the base plus "anywhere.export.export/tab/12.json". It contains
        // "export", so it is sent as a GET.
        String url = URL + "anywhere.export.export/tab/";
        url += tabId;
        url += ".json";
        LOG.print(this, url);
        final JsonParser parser = JsonParser.getInstance();

        Map<String, String> params = new HashMap<>();
        sendAdamRequest(url, params, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResult = new JSONObject(response);

                    String status = jsonResult.getString(STATUS_KEY);
                    if (status.equals(DONE_KEY)) {
                        JSONObject jsonTab = jsonResult.getJSONObject("tab");
                        // The tab is looked up by id in the current app model and updated in
                        // place. Chat, page and content tabs each replace only their own part from
                        // the reply.
                        Tab tab = App.getInstance().getMobileApps().getTab(tabId);
                        switch (tab.getType().getName()) {

                            case chat:
                                Chat chat = Chat.parse(jsonTab.getJSONObject("chat"));
                                App.getInstance().getMobileApps().getTab(tabId).setChat(chat);
                                break;
                            case page:
                                App.getInstance().getMobileApps().getTab(tabId).setPageList(parser.parsePageList(jsonTab.getJSONArray("page")));
                                break;
                            case content:
                                App.getInstance().getMobileApps().getTab(tabId).setUni(parser.parseUni(jsonTab.getJSONObject("unified_content"), tabId), tabId);
                                break;
                        }
                        // The listener receives the whole updated model. Tab types without a case
                        // in the switch are still reported, just unchanged.
                        listener.onJsonDownload(App.getInstance().getMobileApps());
                    }
                } catch (JSONException e) {
                    // A JSON error, a non-done status and a network failure all skip the listener.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Test", String.valueOf(error.getMessage()));
            }
        });
    }


    /*****************
     * USE VOUCHERS *
     *****************/
    public void useVouchers(int id, final OnJsonResponseListener listener) {

        final JsonParser parser = JsonParser.getInstance();
        // The URL carries the client's id and key plus voucher_id, for example
        // "...?key=k&voucher_id=5".
        String url = URL + "client.send/use-voucher/";

        url += App.getInstance().getMobileApps().getClient().getId();
        url += "?key=" + App.getInstance().getMobileApps().getClient().getKey();

        url += "&voucher_id=" + id;

        Map<String, String> params = new HashMap<>();

        sendAdamRequest(url, params, new Response.Listener<String>() {

            @Override

            public void onResponse(String response) {
                try {
                    JSONObject jsonResult = new JSONObject(response);
                    String status = jsonResult.getString(STATUS_KEY);
                    // An ok reply yields the updated voucher list; any other status reports an
                    // empty VolleyError.
                    if (status.equals("ok")) {
                        List<Voucher> voucherList = parser.parseVouchers(jsonResult);
                        listener.onResponse(voucherList);
                    } else {
                        listener.onVolleyError(new VolleyError());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onVolleyError(new VolleyError());
            }
        });
    }

    /**
     * Posts the guid to push-confirm/. The path has no "export", so it goes out as a form POST,
     * and the reply and any error are ignored.
     */
    public void pushConfirm(String guid) {
        Vocabulary vocabulary = Vocabulary.getFromPreferences(getContext());
        final JsonParser parser = JsonParser.getInstance();
        String url = URL + "push-confirm/";

        Map<String, String> params = new HashMap<>();
        params.put("guid", guid);

        sendAdamRequest(url, params, new Response.Listener<String>() {

            @Override

            public void onResponse(String string) {
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * Rebuilds the model from the stored JSON and marks it loadedOffline before delivering it.
     * When nothing is stored or parsing fails, the given message is reported instead.
     */
    private void checkCachedData(OnJsonDownloadListener listener, JsonParser parser, String errorMessage) {
        JSONObject json = JsonPreferences.getJsonResponse(getContext());
        if (json != null) {
            try {
                MobileApps mobileApps = parser.parse(json);
                mobileApps.loadedOffline = true;
                listener.onJsonDownload(mobileApps);
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onErrorDownload(errorMessage);
            }
        } else {
            listener.onErrorDownload(errorMessage);
        }
    }

    /**
     * Installs the stored model in the app without notifying anyone. When nothing is stored or the
     * JSON does not parse, the app's current model is left as it was.
     */
    public void reloadOfflineCachedData(JsonParser parser) {
        JSONObject json = JsonPreferences.getJsonResponse(getContext());
        if (json != null) {
            try {
                MobileApps mobileApps = parser.parse(json);
                mobileApps.loadedOffline = true;
                App.getInstance().setMobileApps(mobileApps);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * returns true if there is no saved hash or the response hash differs from it
     */
    private boolean checkNewVersion(Context context, JSONObject resultObject) {
        final String hash = JsonPreferences.getHash();
        if (hash == null) {
            LOG.print(this, "another versions, saved");
            return true;
        } else {
            try {
                // For a stored hash "h1", a reply hash "h1" gives false and "h2" gives true.
                if (resultObject.getString(HASH_KEY).equals(hash)) {
                    // cache is not outdated, no need to parse data
                    return false;
                } else {
                    LOG.print(this, "another versions, saved");
                    return true;
                }
            } catch (JSONException e) {
                // A reply without a hash key also counts as a new version, so its data is saved.
                e.printStackTrace();
                LOG.print(this, "another versions, saved");
                return true;
            }
        }
    }

    /**
     * Send reservation
     */
    public void sendReservation(ReservationRequest reservationRequest, OnJsonResponseListener<AdamResponse> listener) {
        // POSTs the reservation params to the reservation endpoint of the given id, with
        // format=json and the key in the query.
        String url = URL + ("anywhere.reservation.send/default/" + reservationRequest.getId() + "?format=json&key=" + reservationRequest.getKey());
        sendRequest(url, reservationRequest.getParams(), listener);
    }

    /**
     * Send Client Login
     */
    public void sendClientLogin(ClientLoginRequest clientLoginRequest, OnRequestListener<JSONObject> listener) {
        // Uses the client's custom login URL when one is set. Otherwise it builds the default
        // login URL and remembers the key as LOGIN_KEY for later fallbacks.
        String url;
        try {
            if (App.getInstance().getMobileApps().getClient().getLoginUrl().isEmpty()) {
                url = URL + ("client.send/login/" + clientLoginRequest.getId() + "?key=" + clientLoginRequest.getKey());
                AppPreferences.setPreferences(getContext(), AppPreferences.Pref.LOGIN_KEY, clientLoginRequest.getKey());
            } else {
                url = Utils.urlFormater(App.getInstance().getMobileApps().getClient().getLoginUrl());
            }
        } catch (Exception e) {
            // Any failure while reading the client (for example, no model loaded yet) falls back
            // to the default login URL built from the stored APP_ID and LOGIN_KEY.
            url = URL + ("client.send/login/" + AppPreferences.getPreferences(getContext(), AppPreferences.Pref.APP_ID) + "?key=" + AppPreferences.getPreferences(getContext(), AppPreferences.Pref.LOGIN_KEY));
        }
        // The email is stored before the request is sent, so it is kept even if the login fails.
        AppPreferences.setPreferences(getContext(), AppPreferences.Pref.EMAIL, clientLoginRequest.getEmail());
        sendRequest(url, clientLoginRequest.getParams(), listener);

    }

    /**
     * Send reset Password
     */
    public void sendPassReset(ClientLoginRequest clientLoginRequest, OnRequestListener<JSONObject> listener) {
        // Same id and key scheme as the login URL, but it sends the reset params.
        String url = URL + ("client.send/reset-password/" + clientLoginRequest.getId() + "?key=" + clientLoginRequest.getKey());

        sendRequest(url, clientLoginRequest.getResetParams(), listener);
    }

    /**
     * Send order
     */

    public void sendOrder(OrderRequest orderRequest, OnJsonResponseListener<AdamResponse> listener) {
        // POSTs the order params to the order endpoint of the given id, with format=json and the
        // key in the query.
        String url = URL + ("anywhere.order.send/default/" + orderRequest.getId() + "?format=json&key=" + orderRequest.getKey());
        sendRequest(url, orderRequest.getParams(), listener);

    }


    /**
     * Send Form with images
     */
    public String sendFormMultipartRequest(FormRequest formRequest) throws ParseException, IOException {
        // Builds the form endpoint from the request's id and key and delegates to the URL
        // overload.
        String url = URL + ("form.send/default/" + formRequest.getId() + "?format=json&key=" + formRequest.getKey());
        return sendFormMultipartRequest(formRequest, url);
    }

    /**
     * ParseException and IOException are caught and logged, so callers get an empty string on
     * failure even though the signature declares both exceptions.
     */
    public String sendFormMultipartRequest(FormRequest formRequest, String url) throws ParseException, IOException {
        try {
            return multipartRequest(formRequest, url);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Send chat message with attachments
     */
    public String sendChatMessageMultipartRequest(ChatMessageRequest messageRequest) throws ParseException, IOException {
        // Posts the chat message and its attachments. Any send failure returns an empty string.
        String url = URL + ("chat.send/default/" + messageRequest.getId() + "?format=json&key=" + messageRequest.getKey());

        try {
            return multipartRequest(messageRequest, url);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Send Registration with images
     */
    public String sendRegistrationMultipartRequest(FormRequest formRequest) throws ParseException, IOException {
        String url = "";

            // Uses the client's submit URL when it is non-empty, otherwise the default
            // registration endpoint. Unlike sendClientLogin, a failure while reading the client is
            // not caught here and reaches the caller.
            if (App.getInstance().getMobileApps().getClient().getSubmitUrl().isEmpty()) {
                url = URL + ("client.send/registrate/" + formRequest.getId() + "?format=json&key=" + formRequest.getKey());
            } else {
                url = Utils.urlFormater(App.getInstance().getMobileApps().getClient().getSubmitUrl());
            }

        try {
            return multipartRequest(formRequest, url);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }



    /**
     * Send Section with images
     */
    public String sendChatSectionMultipartRequest(ChatMessageRequest formRequest) throws ParseException, IOException {
        // Same multipart flow as the chat message, sent to the section endpoint.
        String url = URL + ("chat.send/section/" + formRequest.getId() + "?format=json&key=" + formRequest.getKey());

        try {
            return multipartRequest(formRequest, url);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Writes the multipart body part by part: an optional push_token part, an optional user_id
     * part, then one part per param. Photo and sound entries are streamed from the file paths in
     * their values, and all others are sent as UTF-8 text. It returns the reply body as one
     * string.
     */
    public String multipartRequest(FormRequest formRequest, String url) throws ParseException, IOException {
        String twoHyphens = "--";
        // The boundary embeds the current time in milliseconds, for example
        // "---MultipartForm12345---", which makes a clash with part content unlikely.
        String boundary = "---MultipartForm" + Long.toString(System.currentTimeMillis()) + "---";
        final String crlf = "\r\n";


        /** ======= Конфигуратор HttpURLConnection ======= */
        HttpURLConnection conn = null;
        URL url2 = new URL(url);

        // подключаемся
        conn = (HttpURLConnection) url2.openConnection();
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");

        // устанавливаем заголовки
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("User-Agent", "Android Multipart HTTP Client 1.0");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);


        // настраиваем поток
        DataOutputStream outputStream = new DataOutputStream(conn.getOutputStream());
        try {


        HashMap<String, String> params = formRequest.getParams();
                String registarionID = App.getInstance().getGcmRegId();
                // The push token part is added only when a token exists and LOG_REG_3 is "false",
                // just as sendAdamRequest does for Volley requests.
                if (registarionID.length() > 0 && AppPreferences.getPreferences(getContext(), AppPreferences.Pref.LOG_REG_3).equals("false")) {
                    outputStream.writeBytes(twoHyphens + boundary + crlf);
                    outputStream.writeBytes("Content-Disposition: form-data; name=\"push_token\"" + crlf);
                    outputStream.writeBytes("Content-Type: " + "text/plain" + crlf);
                    outputStream.writeBytes(crlf);
                    outputStream.writeBytes(URLEncoder.encode(registarionID));
                    outputStream.writeBytes(crlf);
                }




        //postavení id uživatele (pokud je přihlášen)
        User user = App.getInstance().getUser_2();
        // The in-memory user is used here, not the stored one, and only its id is sent, not its
        // access token.
        if (user.isLogged()) {
            outputStream.writeBytes(twoHyphens + boundary + crlf);
            outputStream.writeBytes("Content-Disposition: form-data; name=\"user_id\"" + crlf);
            outputStream.writeBytes("Content-Type: " + "text/plain" + crlf);
            outputStream.writeBytes(crlf);
            outputStream.writeBytes(URLEncoder.encode(user.getId()));
            outputStream.writeBytes(crlf);
        }

        Log.d("test" , "****Multiform****");
        // preklad jednotlivych fotek a samotnych dat
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // header
            outputStream.writeBytes(twoHyphens + boundary + crlf);

            // "photo" is checked before the sound key, so a key containing both is sent as a JPEG
            // part. A matching key is any key that contains the word, not just one equal to it.
            if (entry.getKey().contains("photo")) {
                /** получение файла */
                getContext().getAssets();
                String filePath = entry.getValue();
                FileInputStream inputStream = new FileInputStream(new File(filePath));
                try {

                String key = entry.getKey();
                if(!key.equals("photo")){ key = key.replace("photo", ""); }

                /** установка полей конкрентного файла */
                outputStream.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"obrazek.jpg\"" + crlf);
                outputStream.writeBytes("Content-Type: image/jpeg" + crlf);
                outputStream.writeBytes("Content-Transfer-Encoding: binary" + crlf);
                outputStream.writeBytes(crlf);


                /** закачка изображения */
                int bytesAvailable = inputStream.available();
                int maxBufferSize = 1024 * 1024;
                int bufferSize = Math.min(bytesAvailable, maxBufferSize);

                byte[] buffer = new byte[bufferSize];

                // читаем байты
                int bytesRead = inputStream.read(buffer, 0, bufferSize);
                while (bytesRead > 0) {
                    outputStream.write(buffer, 0, bytesRead);
                    bytesAvailable = inputStream.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    bytesRead = inputStream.read(buffer, 0, bufferSize);
                }

                // закрываем поток
                outputStream.writeBytes(crlf);
                } finally {
                    inputStream.close();
                }
            }
            else if (entry.getKey().contains(AudioRecorder.SOUND_KEY)) {

                /** получение звука */
                FileInputStream inputStream = new FileInputStream(new File(entry.getValue()));
                // The file stream is closed in the finally block even when writing the part
                // throws.
                try {

                String key = entry.getKey();
                // The sound key is stripped from the field name unless the key is exactly the
                // sound key, as with photos.
                if(!key.equals(AudioRecorder.SOUND_KEY)){ key = key.replace(AudioRecorder.SOUND_KEY, ""); }
                /** установка полей конкрентного файла */
                outputStream.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + AudioRecorder.FILE_NAME + "\"" + crlf);
                outputStream.writeBytes("Content-Type: " + AudioRecorder.FILE_FORMAT + crlf);
                outputStream.writeBytes("Content-Transfer-Encoding: binary" + crlf);
                outputStream.writeBytes(crlf);


                /** закачка изображения */
                int bytesAvailable = inputStream.available();
                int maxBufferSize = 1024 * 1024;
                int bufferSize = Math.min(bytesAvailable, maxBufferSize);

                byte[] buffer = new byte[bufferSize];

                // читаем байты
                int bytesRead = inputStream.read(buffer, 0, bufferSize);
                while (bytesRead > 0) {
                    outputStream.write(buffer, 0, bytesRead);
                    bytesAvailable = inputStream.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    bytesRead = inputStream.read(buffer, 0, bufferSize);
                }

                // закрываем потоки
                outputStream.writeBytes(crlf);
                } finally {
                    inputStream.close();
                }
            } else {
                // header
                outputStream.writeBytes("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + crlf);
                outputStream.writeBytes("Content-Type: " + "text/plain" + crlf);
                outputStream.writeBytes(crlf);
                // The value is encoded as UTF-8 bytes because writeBytes keeps only the low byte
                // of each char, which would corrupt non-ASCII text such as accented letters.
                byte[] dataBytes = entry.getValue().getBytes("UTF-8");
                outputStream.write(dataBytes, 0, dataBytes.length);
                outputStream.writeBytes(crlf);
            }
        }
        // эпилог(начало конца)
        outputStream.writeBytes(twoHyphens + boundary + twoHyphens + crlf);


        /**  ==========  конец посылки(запроса)  ==========  */
        InputStream inputStream = conn.getInputStream();
        // getInputStream above finishes sending and waits for the reply. A 4xx or 5xx status makes
        // it throw IOException, which the send wrappers turn into an empty string.
        String result = this.convertStreamToString(inputStream);
        inputStream.close();
        outputStream.flush();

        return result;
        } finally {
            // The output stream is closed and the connection dropped on every exit, whether the
            // method returns normally or throws.
            outputStream.close();
            conn.disconnect();
        }
    }

    private String convertStreamToString(InputStream is) {
    /*
     * Reads the stream line by line into one string (line breaks
     * are dropped) and closes the stream afterwards.
     */
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        // The reader uses the platform default charset. If reading fails partway, the text read so
        // far is returned.
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Flattens the top-level JSON fields into string params, so nested objects and arrays become
     * their JSON text. If a lookup fails, the params collected so far are returned.
     */
    private HashMap<String, String> jsonToParams(JSONObject json) {
        HashMap<String, String> params = new HashMap<>();
        try {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next().toString();
                params.put(key, json.get(key).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }


    /**
     * Volley
     */
    private void sendRequest(String url, final HashMap<String, String> params, final OnJsonResponseListener<AdamResponse> listener) {
        // Form POST whose reply is wrapped in an AdamResponse. Any earlier queued request with the
        // same URL is cancelled first.
        if (queue == null) {
            queue = Volley.newRequestQueue(getContext());
        }
        if (mTagList == null) {
            mTagList = new ArrayList<>();
        }

        killIfDuplicate(url);

        final StringRequest jsRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonResult = new JSONObject(response);
                    // Only replies that parse as JSON reach the listener. A parse failure is
                    // logged and produces no callback at all.
                    listener.onResponse(new AdamResponse(jsonResult));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onVolleyError(error);
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes this map as the POST body.
                return params;
            }
        };
        jsRequest.setTag(url);
        mTagList.add(url);
        // One retry, with the timeout doubling as described at TIMEOUT.
        jsRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsRequest);

    }

    /**
     * Same POST flow as above, but it passes the raw JSONObject to onRequestSuccess.
     */
    private void sendRequest(String url, final HashMap<String, String> params, final OnRequestListener<JSONObject> listener) {
        if (queue == null) {
            queue = Volley.newRequestQueue(getContext());
        }
        if (mTagList == null) {
            mTagList = new ArrayList<>();
        }

        killIfDuplicate(url);

        final StringRequest jsRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonResult = new JSONObject(response);
                    listener.onRequestSuccess(jsonResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the error message is passed on, and it may be null, for example after a
                // plain timeout.
                listener.onRequestError(error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        jsRequest.setTag(url);
        mTagList.add(url);
        jsRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsRequest);

    }

    /**
     * GET returning parsed JSON. It neither cancels duplicates nor clears the cache, and each call
     * adds another tag entry even for a repeated URL.
     */
    private void sendRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        if (queue == null) {
            queue = Volley.newRequestQueue(getContext());
        }
        if (mTagList == null) {
            mTagList = new ArrayList<>();
        }

        AdamLog.i(TAG, url);

        JsonObjectRequest jsRequest = new JsonObjectRequest(Request.Method.GET, url, null, listener, errorListener);
        jsRequest.setTag(url);
        jsRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mTagList.add(url);
        queue.add(jsRequest);

    }

    /**
     * Adds the push token when LOG_REG_3 is "false". It then adds user_id and user_access_token
     * from the stored user, or, when no user is stored and no logout is in progress, from the
     * app's in-memory user. The caller's map is modified in place.
     */
    public void sendAdamRequest(String url, final Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        if (AppPreferences.getPreferences(getContext(), AppPreferences.Pref.LOG_REG_3).equals("false")) {
            params.put("push_token", App.getInstance().getGcmRegId());
        }
        // load user object from storage
        User user = null;
        try {
            user = (User) AppPreferences.getObjectBase64Preferences(getContext().getApplicationContext(), AppPreferences.Pref.USER_DATA, User.class);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        if (user != null) {
            // A stored user counts as logged in only when its access token is non-empty. The id is
            // then sent as stored.
            if (user.getAccessToken() != null && !user.getAccessToken().isEmpty()) {
                // user is logged
                LOG.print(this, "user.isLogged()");
                params.put("user_id", user.getId());
                params.put("user_access_token", user.getAccessToken());
            } else {
                LOG.print(this, "user.is not Logged()");
            }
        } else {
            // no stored user, fall back to the user held by the app
            if (!loggingOut) {
                // The in-memory user is used only when no user is stored at all. A stored user
                // without a token does not fall through to this branch.
                user = App.getInstance().getUser_2();
                if (user != null && user.getAccessToken() != null && !user.getAccessToken().isEmpty()) {
                    LOG.print(this, "user.isLogged()");
                    params.put("user_id", user.getId());
                    params.put("user_access_token", user.getAccessToken());
                } else {
                    LOG.print(this, "user.is not Logged()");
                }
            }
        }

        // Any URL other than the exact static base drops the push token and resets the API-service
        // URL to the app URL.
        if (!url.equals(AdamClient.getUrl())){
            params.remove("push_token");
            App.getInstance().setUrlByApiService(App.getInstance().getUrl());
        }
        sendRequest(url, params, listener, errorListener);
    }

    /**
     * Core Volley send used by sendAdamRequest and the dictionary load. URLs containing "export"
     * become GET requests, with the params appended to the query only when LOG_REG_3 is "false",
     * and all other URLs become form POSTs.
     */
    private void sendRequest(String url, final Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        if (queue == null) {
            queue = Volley.newRequestQueue(getContext());
        }
        if (mTagList == null) {
            mTagList = new ArrayList<>();
        }

        // Cancels an earlier request to the same URL that is still queued, so a repeated call does
        // not deliver a second reply.
        killIfDuplicate(url);
        // The whole Volley cache is cleared before each send, so GET replies are never served from
        // Volley's cache.
        queue.getCache().clear();
        AdamLog.i(TAG, url);

        StringRequest jsRequest;
        // The tag is taken before params are appended, so killIfDuplicate matches calls by their
        // base URL whatever params they carry.
        String requestTag = url;

         if (url.contains("export")) {
            AdamLog.i(TAG, "***GET***");
            AdamLog.i(TAG, url);
            if (AppPreferences.getPreferences(getContext(), AppPreferences.Pref.LOG_REG_3).equals("false")){
             for (Map.Entry<String, String> entry : params.entrySet()) {
                 AdamLog.i(TAG, entry.getKey());
                 // With URL "...?key=k" and params {user_id: 5}, the request goes to
                 // "...?key=k&user_id=5". The values are appended as given.
                 url += ("&" + entry.getKey() + "=" + entry.getValue());
             }
            }
            AdamLog.i(TAG, "***");
            jsRequest = new StringRequest(Request.Method.GET, url, listener, errorListener);

        } else {
             AdamLog.i(TAG, "***POST***");
             AdamLog.i(TAG, url);
             for (Map.Entry<String, String> entry : params.entrySet()) {
                 AdamLog.i(TAG, entry.getKey());
             }
             AdamLog.i(TAG, "***");

             // For POSTs the params reach Volley through getParams and are form-encoded there.
             jsRequest = new StringRequest(Request.Method.POST, url, listener, errorListener) {

                 @Override
                 protected Map<String, String> getParams() {
                     return params;
                 }
             };
         }

        // The tag is recorded both on the request and in mTagList, so the cancel methods can find
        // it.
        jsRequest.setTag(requestTag);
        mTagList.add(requestTag);
        jsRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsRequest);

    }

    /**
     * THIS METHOD PREVENT MULTIPLE SAME
     * REQUIEST, WHILE FIRST IS ALRADY RUNNING
     * *
     *
     * @param url address of request
     * @return return true if same request is running
     */
    public boolean killIfDuplicate(String url) {
        // A null list means no request has been sent yet, so there is nothing to cancel.
        if (mTagList == null) {
            return false;
        }

        // For example, if ".../tab/12.json" is still tagged, every request carrying that tag is
        // cancelled and one list entry is removed. The caller then adds the tag again for the new
        // request.
        if (mTagList.contains(url)) {
            AdamLog.w(TAG, url + "is already running - all duplicated task will be killed");
            queue.cancelAll(url);
            mTagList.remove(url);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Cancels the running request with the given url
     *
     * @param url address of request
     */
    public void cancelTask(String url) {
        // Cancels the requests with this tag but leaves the tag in mTagList, so the next send to
        // that URL still counts it as a duplicate.
        if (mTagList == null) {
            return;
        }
        if (mTagList.contains(url)) {
            AdamLog.i(TAG, "Cancelling Task for " + url);
            queue.cancelAll(url);
        }
    }

    /**
     * Cancels every recorded tag and empties the list. Later sends start with no duplicates
     * recorded.
     */
    public void cancelAllTask() {
        if (mTagList == null) {
            return;
        }
        for (String url : mTagList) {
            AdamLog.i(TAG, "Cancelling Task for " + url);
            queue.cancelAll(url);
        }
        // The list is cleared only after the loop, so removing entries does not disturb the
        // iteration.
        mTagList.clear();
    }


}
