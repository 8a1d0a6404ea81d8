/*
 * Parses a JSON reply into a status, an optional error message and optional HTML, which callers
 * read through hasError, getError and getHtml. The error may arrive either as an object with a
 * message or as an array whose first element holds the message. Both forms end up in the same
 * field.
 */
package cz.nordevio.adamviewer.model;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdamIconsResponse
{
    String status;
    private String error;
    private String html;

    public AdamIconsResponse(JSONObject response)
    {
        try
        {
            // A missing status throws into the outer catch, leaving every field null, so hasError
            // returns false.
            status = response.getString("status");

            if (response.has("error"))
            {
                try
                {
                    // If error is not an object, the inner catch retries it as an array. If that
                    // also fails, for example with an empty array, the outer catch ends parsing
                    // and html is never read.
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

            if (response.has("html"))
            {
                setHtml(response.getString("html"));
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public boolean hasError()
    {
        // The constant is the receiver, so a null status gives false instead of throwing.
        if("error".equals(status))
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

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }
}
