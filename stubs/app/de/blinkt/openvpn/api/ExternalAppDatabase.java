// Stand-in for the OpenVPN client library's list of apps allowed to use its API (the library is
// not served by any registry), kept in the preferences.
package de.blinkt.openvpn.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class ExternalAppDatabase {
	private final SharedPreferences prefs;

	public ExternalAppDatabase(Context context) {
		prefs = context.getSharedPreferences("allowed_apps", Context.MODE_PRIVATE);
	}

	public boolean isAllowed(String packageName) {
		return prefs.getStringSet("allowed_apps", new HashSet<String>()).contains(packageName);
	}

	public void addApp(String packageName) {
		Set<String> apps = new HashSet<String>(prefs.getStringSet("allowed_apps", new HashSet<String>()));
		apps.add(packageName);
		prefs.edit().putStringSet("allowed_apps", apps).commit();
	}
}
