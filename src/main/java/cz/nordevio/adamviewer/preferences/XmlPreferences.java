/*
 * Saves one XML string in the private XML_prefs file and returns it later, or returns null when
 * none has been saved.
 */
package cz.nordevio.adamviewer.preferences;

import android.content.Context;

public class XmlPreferences {
	
	public static void saveXML(String xml, Context context){
		context.getSharedPreferences("XML_prefs", Context.MODE_PRIVATE).edit().putString("xml", xml).commit();		
	}
	
	public static String loadXML(Context context){
		return context.getSharedPreferences("XML_prefs", Context.MODE_PRIVATE).getString("xml", null);
	}

}
