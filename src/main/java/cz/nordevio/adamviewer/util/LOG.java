/*
 * Writes messages to logcat split into chunks of at most maxLogSize characters, so each log entry
 * stays short. The print overloads differ only in tag, prefix and log level. printRequest and
 * errorResponse format Volley request and error objects and pass each line through print(String,
 * String) under the tag "request".
 */
package cz.nordevio.adamviewer.util;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Class pro demo vypis zpráv
 */
public class LOG {

    /**
     * Chunk length in characters. Each loop runs length/1000 + 1 times: 2500 chars log 0-1000,
     * 1000-2000 and 2000-2500, while an exact multiple such as 2000 ends with one empty chunk, and
     * an empty string logs one empty line.
     */
    static final int maxLogSize = 1000;

    private static void print(String s) {
        for (int i = 0; i <= s.length() / maxLogSize; i++) {
            int start = i * maxLogSize;
            int end = (i + 1) * maxLogSize;
            end = end > s.length() ? s.length() : end;
            Log.d("test", s.substring(start, end));
        }
    }

    /**
     * Prefixes each chunk with the simple class name of object, so object must not be null.
     */
    public static void print(Object object, String s) {

        for (int i = 0; i <= s.length() / maxLogSize; i++) {
            int start = i * maxLogSize;
            int end = (i + 1) * maxLogSize;
            end = end > s.length() ? s.length() : end;
            Log.d("test", object.getClass().getSimpleName().toString() + ": " + s.substring(start, end));
        }

    }

    /**
     * Demo výpis requestu
     * @param jsonRequest request
     */
    public static void printRequest(JsonObjectRequest jsonRequest) {
        // Only POST and GET print a method and URL line; other methods show just headers and body.
        print("request", "_____");
        if (jsonRequest.getMethod() == Request.Method.POST) {
            print("request", "POST " + jsonRequest.getUrl() );
        }
        if (jsonRequest.getMethod() == Request.Method.GET) {
            print("request", "GET " + jsonRequest.getUrl() );
        }
        try {
            // getHeaders may throw AuthFailureError, which ends the header listing and is printed.
            for (Map.Entry<String, String> entry : jsonRequest.getHeaders().entrySet()) {
                print("request", entry.getKey() + ": " + entry.getValue());
            }
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        }

        print("request", "body:");
        try {
            // The body bytes are decoded as UTF-8.
            if(jsonRequest.getBody()!=null){
                print("request", new String(jsonRequest.getBody(), "UTF-8") + "\n");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        print("request", "_____");

    }

    /**
     * Demo výpis chybové response
     * @param tag tag
     * @param error error
     * @param context kontext
     */
    public static void errorResponse(String tag, VolleyError error, Context context) {
        print("request", tag);
        // Without a networkResponse only the tag is logged.
        if (error.networkResponse != null) {

            print("request", "onResponse error " + error.networkResponse.statusCode);
            if (error.networkResponse.data != null) {
                try {
                    String errors = new String(error.networkResponse.data, "utf-8");
                    print("request", errors);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Výpis zprávy po částech
     * @param tag tag
     * @param s zpráva
     */
    public static void print(String tag, String s) {
        // Same chunking, with a tag chosen by the caller.
        for (int i = 0; i <= s.length() / maxLogSize; i++) {
            int start = i * maxLogSize;
            int end = (i + 1) * maxLogSize;
            end = end > s.length() ? s.length() : end;
            Log.d(tag, s.substring(start, end));
        }
    }


    /**
     * vypsat chybu, pouze do konzole
     * @param s zpráva
     */
    public static void error(String s) {
        // Same chunking at error level under the tag "test".
        for (int i = 0; i <= s.length() / maxLogSize; i++) {
            int start = i * maxLogSize;
            int end = (i + 1) * maxLogSize;
            end = end > s.length() ? s.length() : end;
            Log.e("test", s.substring(start, end));
        }
    }
}
