/*
 * Wraps one private SharedPreferences file holding string settings keyed by Pref, optionally per
 * numeric id, and builds object storage on top of it. Objects go through Gson to JSON, then UTF-8
 * bytes, then Base64 without line breaks, and reading reverses these steps. Writes use apply, so
 * they show in the in-memory preferences at once and reach the file in the background. The three
 * static model fields start as null and are never written to preferences here.
 */
package cz.nordevio.adamviewer.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.nordevio.adamviewer.model.Menu;
import cz.nordevio.adamviewer.model.MobileApps;
import cz.nordevio.adamviewer.model.Tab;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uložená nastavení aplikace. Objekty se ukládají jako Base64 z JSON (Gson).
 */
public class AppPreferences {

    private static final String PREFS_NAME = "AppPreferences";

    /**
     * One Gson instance serves every conversion; Gson instances can be shared across threads.
     */
    private static final Gson GSON = new Gson();

    /**
     * The downloaded model, its tabs and loyalty items are kept for the running process only.
     */
    private static MobileApps apps;
    private static List<Tab> tabs;
    private static List<Menu.Item> loyaltyItemsList;

    public enum Pref {
        APP_ID, APP_NAME, APP_URL, AUTOPLAY_RADIO, BACKGROUND_IMG, CHAT_NICK, EMAIL, FB_APP_ID, FORM_DATA,
        GET_USER_SERVICES, LANGUAGES, LOGGED_USER_SERVICES, LOGIN, LOGIN_KEY, LOGIN_PASSWORD, LOG_REG_3,
        MOBILE_APP, PASSWORD, PUSH_KEY, SONG, UNI_FORM_DATA, UNLOGGED_USER_SERVICES, USER_DATA, VOCABULARY, VOUCHER, VOUCHER_USED
    }

    /**
     * Android caches the preferences object per name, so repeated calls don't reread the file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Key of a preference kept per id, e.g. VOUCHER:12 for the form 12.
     */
    private static String key(Pref pref, int id) {
        return pref.name() + ":" + id;
    }

    /**
     * @return uložená hodnota, "" když chybí
     */
    public static String getPreferences(Context context, Pref pref) {
        return prefs(context).getString(pref.name(), "");
    }

    public static String getPreferences(Context context, Pref pref, int id) {
        return prefs(context).getString(key(pref, id), "");
    }

    public static void setPreferences(Context context, Pref pref, String value) {
        prefs(context).edit().putString(pref.name(), value).apply();
    }

    public static void setPreferences(Context context, Pref pref, int id, String value) {
        prefs(context).edit().putString(key(pref, id), value).apply();
    }

    /**
     * Removes the preference together with all its per-id values.
     */
    public static void removePreferences(Context context, Pref pref) {
        // The plain key is removed by exact name, while the ':' in the prefix below keeps
        // VOUCHER_USED:3 from being removed along with VOUCHER, because that key starts with
        // "VOUCHER_" and not "VOUCHER:".
        SharedPreferences.Editor editor = prefs(context).edit().remove(pref.name());
        // Iterating getAll while the editor only records removals means the map is never changed
        // during the loop; all removals land together at apply.
        for (String key : prefs(context).getAll().keySet()) {
            if (key.startsWith(pref.name() + ":")) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    /**
     * @return uložený objekt, null když chybí
     */
    public static <T> T getObjectBase64Preferences(Context context, Pref pref, Class<T> type) {
        // Decodes the stored Base64 back to UTF-8 JSON before Gson reads it; text that is not
        // valid Base64 makes Base64.decode throw IllegalArgumentException.
        String json = new String(Base64.decode(getPreferences(context, pref), Base64.NO_WRAP), StandardCharsets.UTF_8);
        return convertObjectFromString(json, type);
    }

    /**
     * Uloží objekt (i null) jako Base64 z JSON
     */
    public static void setObjectBase64Preferences(Context context, Pref pref, Object object) {
        // Gson turns a null object into the JSON text null, so reading it back yields null.
        setPreferences(context, pref, serializeBase64(object));
    }

    public static String serializeBase64(Object object) {
        return Base64.encodeToString(convertObjectToString(object).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String convertObjectToString(Object object) {
        return GSON.toJson(object);
    }

    /**
     * @return objekt z JSON, null pro null text
     */
    public static <T> T convertObjectFromString(String json, Class<T> type) {
        // Gson throws JsonSyntaxException when the text is not JSON matching the type.
        return GSON.fromJson(json, type);
    }

    public static String mapToString(Map<String, String> map) {
        return GSON.toJson(map);
    }

    /**
     * @return mapa z textu z mapToString, prázdná pro prázdný text
     */
    public static Map<String, String> stringToMap(String text) {
        // The TypeToken keeps the generic type, so Gson builds a HashMap of strings rather than
        // guessing value types.
        Map<String, String> map = GSON.fromJson(text, new TypeToken<HashMap<String, String>>() {}.getType());
        return map != null ? map : new HashMap<String, String>();
    }

    public static MobileApps getApps() {
        return apps;
    }

    public static void setApps(MobileApps mobileApps) {
        apps = mobileApps;
    }

    public static List<Tab> getTabs() {
        return tabs;
    }

    public static void setTabs(List<Tab> tabList) {
        tabs = tabList;
    }

    public static List<Menu.Item> getLoyaltyItemsList() {
        return loyaltyItemsList;
    }

    public static void setLoyaltyItemsList(List<Menu.Item> items) {
        loyaltyItemsList = items;
    }
}
