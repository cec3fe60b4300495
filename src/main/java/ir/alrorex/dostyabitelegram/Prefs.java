/*
 * Opens a preference screen and, in onCreate, reads a fixed set of string and boolean entries from
 * the app's default shared preferences. A missing string key yields an empty string and a missing
 * boolean key yields the default given in its call. The read values are held only in local
 * variables.
 */
package ir.alrorex.dostyabitelegram;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class Prefs extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

		String iduser = sharedPref.getString("iduser", "");
		String SHAHR = sharedPref.getString("SHAHR", "");
		String Latitude = sharedPref.getString("Latitude", "");
		String Longitude = sharedPref.getString("Longitude", "");
		String name = sharedPref.getString("name", "");
		String names = sharedPref.getString("names", "");
		String namero = sharedPref.getString("namero", "");
		String nameap = sharedPref.getString("nameap", "");
		String namese = sharedPref.getString("namese", "");
		String idro = sharedPref.getString("idro", "");
		String user = sharedPref.getString("user", "");
		String pass = sharedPref.getString("pass", "");
		
		// Only "login" defaults to true when the key is absent; every other boolean key here
		// defaults to false.
		Boolean login = sharedPref.getBoolean("login",true);
		Boolean soo = sharedPref.getBoolean("soo",false);
		Boolean soos = sharedPref.getBoolean("soos",false);
		Boolean sooos = sharedPref.getBoolean("sooos",false);
		Boolean soooos = sharedPref.getBoolean("soooos",false);
		Boolean serves = sharedPref.getBoolean("serves",false);
	}
}
