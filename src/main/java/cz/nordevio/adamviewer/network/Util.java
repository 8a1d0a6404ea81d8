package cz.nordevio.adamviewer.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Class pro pomocné metody HTTP požadavků
 */
public class Util {

    /**
     * Zakóduje parametry jako tělo formuláře (application/x-www-form-urlencoded, UTF-8).
     * Example: {a=1, b=x y} gives "a=1&b=x+y".
     */
    public static String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (result.length() > 0) {
                result.append('&');
            }
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }
}
