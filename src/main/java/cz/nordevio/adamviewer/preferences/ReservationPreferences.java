/*
 * Stores the name, phone and email last used for a reservation in the "Reservation_old"
 * preferences file and reads each one back by key.
 */
package cz.nordevio.adamviewer.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class ReservationPreferences {
	
	private static final String RESERVATION_DATA_SHARED_PREF_NAME = "Reservation_old";
	
	public static final String NAME = "name";
	public static final String PHONE = "phone";
	public static final String EMAIL = "email";
	
	public static void saveReservationData(Context ctx, String name, String phone, String email){
		SharedPreferences.Editor prefs = ctx.getSharedPreferences(RESERVATION_DATA_SHARED_PREF_NAME, Context.MODE_PRIVATE).edit();
		
		prefs.putString(NAME, name);
		prefs.putString(PHONE, phone);
		prefs.putString(EMAIL, email);
		
		// commit writes synchronously on the calling thread; its success result is ignored.
		prefs.commit();
	}
	
	public static String getReservationData(Context ctx, String key){
		SharedPreferences prefs = ctx.getSharedPreferences(RESERVATION_DATA_SHARED_PREF_NAME, Context.MODE_PRIVATE);
		
		// An unset key gives an empty string, never null.
		return prefs.getString(key, "");
	}

}
