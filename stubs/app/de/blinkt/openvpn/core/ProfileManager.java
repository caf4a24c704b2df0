// Stand-in for the OpenVPN client library's profile store (the library is not served by any
// registry): profiles by name, each saved to a file of its own, with the list of names in the
// preferences, so that a new manager reads them back.
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.SharedPreferences;

import de.blinkt.openvpn.VpnProfile;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.LinkedHashMap;

public class ProfileManager {
	private static final String PREFS = "VPNList";
	private static ProfileManager instance;

	private final Context context;
	/**
	 * Keyed by profile name here, so a second profile of one name replaces the first; the library
	 * keys profiles by UUID.
	 */
	private final LinkedHashMap<String, VpnProfile> profiles = new LinkedHashMap<String, VpnProfile>();

	private ProfileManager(Context context) {
		this.context = context;
		for (String name : prefs(context).getStringSet("vpnlist", new HashSet<String>())) {
			try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(fileName(name)))) {
				profiles.put(name, (VpnProfile) in.readObject());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static synchronized ProfileManager getInstance(Context ctx) {
		Context app = ctx.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new ProfileManager(app);
		}
		return instance;
	}

	public VpnProfile getProfileByName(String name) {
		return profiles.get(name);
	}

	public void addProfile(VpnProfile profile) {
		profiles.put(profile.mName, profile);
	}

	public void removeProfile(Context ctx, VpnProfile profile) {
		profiles.remove(profile.mName);
		ctx.deleteFile(fileName(profile.mName));
		saveProfileList(ctx);
	}

	public void saveProfileList(Context ctx) {
		prefs(ctx).edit().putStringSet("vpnlist", new HashSet<String>(profiles.keySet())).commit();
	}

	public void saveProfile(Context ctx, VpnProfile profile) {
		try (ObjectOutputStream out = new ObjectOutputStream(ctx.openFileOutput(fileName(profile.mName),
				Context.MODE_PRIVATE))) {
			out.writeObject(profile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * The file is named after the profile name here; the library names it after the profile's
	 * UUID.
	 */
	private static String fileName(String name) {
		return name + ".vp";
	}
}
