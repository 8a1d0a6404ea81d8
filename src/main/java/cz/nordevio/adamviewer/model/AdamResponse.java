/*
 * Parses a JSON reply into a status, an error message, a content type, HTML, a plain message and a
 * list of icons, each read back through getters. The status-dependent fields are read only when a
 * status key exists; icons are read either way. One outer catch covers the whole constructor, so
 * any JSONException stops parsing where it occurs and leaves the remaining fields at their
 * defaults.
 */
package cz.nordevio.adamviewer.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdamResponse
{
    /**
     * Starts as an empty string rather than null, so hasError can call equals on it even when the
     * reply had no status.
     */
    String status = "";
    private String error;

    public enum Type
    {
        html,
        message;
    }

    private String message;

    private Type type;

    private String html;

    private List<String[]> iconsList;

    /**
     * Leaves type, error, html, message and icons null; callers fill them through the setters.
     */
    public AdamResponse() {
    }

    public AdamResponse(JSONObject response)
    {
        try
        {
            Log.d("test", "JSONObject");
            if(response.has("status"))
            {
                status = response.getString("status");

                if (response.has("error"))
                {
                    try
                    {
                        // The object form is tried first; if error is an array, the inner catch
                        // uses its first element's message. An empty array throws again into the
                        // outer catch, which skips type, html, message and icons.
                        JSONObject error = response.getJSONObject("error");
                        if (error.has("message"))
                        {
                            setError(error.getString("message"));
                        }
                    }
                    catch(JSONException e) {
                        Log.d("test", "errorArray");
                        JSONArray error = response.getJSONArray("error");
                        Log.d("test", error.getJSONObject(0).getString("message"));
                        setError(error.getJSONObject(0).getString("message"));
                    }
                }

                // Only the exact value "html" selects Type.html; any other value, or a missing
                // type key, gives Type.message.
                if (response.has("type"))
                {
                    if (response.getString("type").equals("html"))
                    {
                        setType(Type.html);
                    } else
                    {
                        setType(Type.message);
                    }
                } else
                {
                    setType(Type.message);
                }

                if (response.has("html"))
                {
                    setHtml(response.getString("html"));
                }

                if (response.has("message"))
                {
                    setMessage(response.getString("message"));
                }
            }

            // Each entry needs an id and an img.full.url. A missing part throws and ends parsing,
            // leaving only the entries added before it. Each pair is stored as {id, url}, with id
            // as text: an id of 5 becomes "5".
            if(response.has("icon"))
            {
                JSONArray icons = response.getJSONArray("icon");

                iconsList = new ArrayList<>();

                for(int i = 0; i < icons.length(); i++)
                {
                    JSONObject icon = icons.getJSONObject(i);
                    JSONObject full = icon.getJSONObject("img").getJSONObject("full");

                    String id = icon.getString("id");
                    String url = full.getString("url");

                    iconsList.add(new String[]{id, url});
                }
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public boolean hasError()
    {
        if(status.equals("error"))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public String getError()
    {
        return error;
    }

    public void setError(String error)
    {
        this.error = error;
    }

    public String getHtml()
    {
        return html;
    }

    public void setHtml(String html)
    {
        this.html = html;
    }

    /**
     * Null when the reply had no icon key; an empty list when the key held an empty array.
     */
    public List<String[]> getIconsList()
    {
        return iconsList;
    }

    public void setIconsList(List<String[]> iconsList)
    {
        this.iconsList = iconsList;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }
}
