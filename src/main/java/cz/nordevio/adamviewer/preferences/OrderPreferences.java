/*
 * Remembers the contact details last entered for an order in the "Order_old" preferences file;
 * getOrderData reads each one back by its key constant and gives "" when the key is unset.
 */
package cz.nordevio.adamviewer.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class OrderPreferences {
	
	private static final String ORDER_DATA_SHARED_PREF_NAME = "Order_old";
	
	public static final String NAME = "name";
	public static final String PHONE = "phone";
	public static final String EMAIL = "email";
	public static final String ADDRESS = "address";
	public static final String CLIENT_ID = "clientID";
	
	public static void saveOrderData(Context ctx, String name, String phone, String email, String address, String clientId){
		SharedPreferences.Editor prefs = ctx.getSharedPreferences(ORDER_DATA_SHARED_PREF_NAME, Context.MODE_PRIVATE).edit();
		
		prefs.putString(NAME, name);
		prefs.putString(PHONE, phone);
		prefs.putString(EMAIL, email);
		prefs.putString(ADDRESS, address);
		prefs.putString(CLIENT_ID, clientId);
		
		// apply writes to disk in the background and does not report failure; a null argument
		// removes that key instead of storing it.
		prefs.apply();
	}
	
	public static String getOrderData(Context ctx, String key){
		SharedPreferences prefs = ctx.getSharedPreferences(ORDER_DATA_SHARED_PREF_NAME, Context.MODE_PRIVATE);
		
		return prefs.getString(key, "");
	}
	
	

}
