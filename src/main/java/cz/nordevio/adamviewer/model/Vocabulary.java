/*
 * Keeps the app's localized UI strings as one key-to-text map and restores that map at startup.
 * getFromPreferences first loads the map from a string stored through AppPreferences. Only when
 * that gives no entries does it read the bundled language.json asset and pass its "dictionary"
 * object to JsonParser. saveToPreferences writes a map back in the same string form. The map is a
 * static field, so every Vocabulary instance reads and writes the same entries, and put on one
 * instance is visible through all the others.
 */
package cz.nordevio.adamviewer.model;

import android.content.Context;
import android.content.res.AssetManager;

import cz.nordevio.adamviewer.parser.JsonParser;
import cz.nordevio.adamviewer.util.AppPreferences;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Vocabulary implements Serializable {
    // keys
    private static final String PUSH_KEY = "push";
    private static final String RESERVATION_KEY = "reservation";
    private static final String FORM_KEY = "form";
    private static final String PAGE_KEY = "page";
    private static final String FEEDBACK_KEY = "feedback";
    private static final String CHAT_KEY = "chat";
    private static final String ORDER_KEY = "order";
    private static final String CLIENT_KEY = "client";
    private static final String CONTENT_KEY = "content";
    private static final String OTHER_KEY = "other";

    /**
     * Section names in a fixed order; most entry keys below start with one of these names plus an
     * underscore, such as push_close under push.
     */
    public static final String[] SECTIONS = new String[]
    {RESERVATION_KEY,FORM_KEY,PAGE_KEY,FEEDBACK_KEY,CHAT_KEY,PUSH_KEY,ORDER_KEY,CLIENT_KEY,CONTENT_KEY,OTHER_KEY};

    // Push
    public static final String PUSH_CLOSE_KEY = "push_close";
    public static final String PUSH_LIST_KEY = "push_list";
    public static final String PUSH_TOPICS_LIST_KEY = "push_pushSettings";

    // Other
    public static final String OTHER_ERROR_KEY = "other_error";
    public static final String OTHER_ERROR_NO_INTERNET_KEY = "other_error_no_internet";
    public static final String OTHER_SETTINGS_KEY = "other_settings";
    public static final String OTHER_ACTION_FEEDBACK_KEY = "other_action_feedback";
    public static final String OTHER_ACTION_POPUP_KEY = "other_action_popup";
    public static final String OTHER_ACTION_SHARE_KEY = "other_action_share";
    public static final String OTHER_ABOUT_DIALOG_KEY = "other_about_dialog";
    public static final String OTHER_CLOSE_DIALOG_YES_KEY = "other_close_dialog_yes";
    public static final String OTHER_MANDATORY_FIELDS_KEY = "other_mandatory_fields";
    public static final String OTHER_LOGIN_KEY = "other_login";
    public static final String OTHER_LOGOUT_KEY = "other_logout";
    public static final String OTHER_VOUCHER_NO_VOUCHERS_KEY = "other_voucher_you_dont_have_any_vouchers";
    public static final String OTHER_LOYALTY_CARD_NO_CARD_KEY = "other_loyalty_card_no_card";
    public static final String OTHER_VOUCHER_KEY = "other_voucher";
    public final static String OTHER_LOYALTY_CARD_KEY = "other_loyalty_card";
    public final static String OTHER_VOUCHER_EXPIRED_KEY = "other_voucher_expired";
    public static final String OTHER_SEARCH_KEY = "other_search";

    // form
    public static final String FORM_SEND_KEY = "form_submit";
    public static final String FORM_SENDING_KEY = "form_sending";

    // Audio recording
    public static final String FORM_AUDIO_RECORDING_HEADER_KEY = "form_audio_recording_header";
    public static final String FORM_AUDIO_RECORDING_BEFORE_KEY = "form_audio_recording_before";
    public static final String FORM_AUDIO_RECORDING_AFTER_KEY = "form_audio_recording_after";
    public static final String FORM_AUDIO_RECORDING_DESCRIPTION_KEY  = "form_audio_recording_description";

    // Vouchers
    public static final String CLIENT_VOUCHER_REPEAT_KEY = "client_voucher_repeat";
    public static final String CLIENT_VOUCHER_ONLY_ONCE_KEY = "client_voucher_only_once";
    public static final String CLIENT_VOUCHER_EXPIRATION_TO_KEY = "client_voucher_expiration_to";
    public static final String CLIENT_VOUCHER_SUBMIT_BUTTON_KEY = "client_voucher_submit_button";

    public static final String LOGGED_IN = "you_were_logged_in";
    public static final String LOGGED_OUT = "you_were_logged_out";

    /**
     * Static, so the map outlives individual Vocabulary objects; getVocabulary returns this shared
     * map itself, not a copy.
     */
    private static Map<String, String> vocabulary = new HashMap<String, String>();

    public static final String DICTIONARY_KEY = "dictionary";

    /**
     * Serializes the given instance's map, which is the shared static map, and stores it under the
     * VOCABULARY preference.
     */
    public static void saveToPreferences(Context ctx, Vocabulary vocabulary) {

        String mapString = AppPreferences.mapToString(vocabulary.getVocabulary());
        AppPreferences.setPreferences(ctx, AppPreferences.Pref.VOCABULARY, mapString);

    }

    public static Vocabulary getFromPreferences(Context ctx) {
        Vocabulary voc = new Vocabulary();

        // Because the map is static, a map already filled in this process is kept and preferences
        // are not read again; otherwise the stored string replaces the map for all instances.
        if (voc.vocabulary == null || voc.vocabulary.size() == 0) {
            voc.vocabulary = AppPreferences
                    .stringToMap(AppPreferences.getPreferences(ctx, AppPreferences.Pref.VOCABULARY));
        }

        // Falls back to the asset only when neither memory nor preferences gave any entries; if
        // the asset cannot be read, the Vocabulary is returned with its empty map.
        if (voc.vocabulary.size() == 0) {

            JSONObject root = null;
            JSONObject dic = null;

            JsonParser jsonParser = JsonParser.getInstance();

            String json = readFile(ctx);
            if (json == null) {
                return voc;
            }
            try {
                root = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                dic = root.getJSONObject(DICTIONARY_KEY);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // The parsed dictionary's map replaces the shared map but is not written to
                // preferences here, so the asset is read again on the next start unless
                // saveToPreferences is called.
                voc.vocabulary = jsonParser.getMobileAppsDictionary(dic).getVocabulary();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return voc;

    }

    /**
     * Reads assets/language.json as UTF-8. Returns null if the asset cannot be opened or read.
     */
    private static String readFile(Context ctx) {
        StringBuilder returnString = new StringBuilder();
        AssetManager am = ctx.getAssets();
        InputStream fIn = null;
        InputStreamReader isr = null;
        BufferedReader input = null;
        try {
            fIn = am.open("language.json");
            isr = new InputStreamReader(fIn, "UTF-8");
            input = new BufferedReader(isr);

            // Line breaks become single spaces; JSON allows whitespace between tokens, so parsing
            // is unaffected.
            String line = "";
            while ((line = input.readLine()) != null) {
                returnString.append(line).append(" ");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                // Closing the BufferedReader also closes the wrapped reader and the asset stream;
                // the asset stream is closed directly only when the reader chain was never
                // completed, for example when the UTF-8 reader could not be created.
                if (input != null) {
                    input.close();
                } else if (fIn != null) {
                    fIn.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return returnString.toString();
    }

    public Map<String, String> getVocabulary() {
        return vocabulary;
    }

    /**
     * A missing key gives the literal text "empty" instead of null, so callers can show the result
     * without a null check; a key mapped to null gives the same.
     */
    public String get(String string) {

        if (vocabulary.get(string) == null)
            return "empty";

        return vocabulary.get(string);
    }

    public void put(String key, String value) {
        vocabulary.put(key, value);
    }

}
