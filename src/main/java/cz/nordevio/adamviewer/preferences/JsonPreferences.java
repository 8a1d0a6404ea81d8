/*
 * Caches the last JSON response and a hash string in the private "json" SharedPreferences file,
 * under the keys "response" and "hash".
 */
package cz.nordevio.adamviewer.preferences;

import android.content.Context;

import cz.nordevio.adamviewer.application.App;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonPreferences {
	
	public static final String TAG = "JsonPreferences";

	public static void setJsonResponse(Context ctx, JSONObject response){
		ctx.getSharedPreferences("json", Context.MODE_PRIVATE).edit().putString("response", response.toString()).commit();
	}
	
	/**
	 * Returns null when nothing is stored or when the stored text does not parse as a JSON object.
	 */
	public static JSONObject getJsonResponse(Context ctx){
		JSONObject jObj = null;
		try {
			String jsonResponse = ctx.getSharedPreferences("json", Context.MODE_PRIVATE).getString("response", null);
			
			if(jsonResponse != null)
				jObj = new JSONObject(jsonResponse);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jObj;
	}
	
	/**
	 * Uses the application instance instead of a caller context, but writes to the same "json"
	 * file as the response.
	 */
	public static void setHash(String hash){
		App.getInstance().getSharedPreferences("json", Context.MODE_PRIVATE).edit().putString("hash", hash).commit();
	}
	
	public static String getHash(){
		return App.getInstance().getSharedPreferences("json", Context.MODE_PRIVATE).getString("hash", null);
	}
	
	
	
	
}
