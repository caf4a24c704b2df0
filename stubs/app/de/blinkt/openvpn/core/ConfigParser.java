// Stand-in for the OpenVPN client library's config reader (the library is not served by any
// registry): it reads an .ovpn config's directives and makes a profile of its server, port and
// authentication.
package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ConfigParser {
	private final HashMap<String, List<String>> options = new HashMap<String, List<String>>();

	public static class ConfigParseError extends Exception {
		public ConfigParseError(String msg) {
			super(msg);
		}
	}

	/** Reads the directives of a config, one a line; a parse replaces what an earlier one read. */
	public void parseConfig(Reader reader) throws IOException {
		options.clear();
		BufferedReader br = new BufferedReader(reader);
		for (String line; (line = br.readLine()) != null;) {
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#") || line.startsWith(";")) {
				continue;
			}
			List<String> words = new ArrayList<String>(Arrays.asList(line.split("\\s+")));
			// A repeated directive keeps only its last line here, and quotes and inline blocks are
			// not read; the library's parser keeps each remote and reads both.
			options.put(words.remove(0), words);
		}
	}

	public VpnProfile convertProfile() throws ConfigParseError {
		List<String> remote = options.get("remote");
		if (remote == null || remote.isEmpty()) {
			throw new ConfigParseError("The config names no remote server");
		}
		VpnProfile vp = new VpnProfile();
		vp.mServerName = remote.get(0);
		if (remote.size() > 1) {
			vp.mServerPort = remote.get(1);
		}
		if (options.containsKey("auth-user-pass")) {
			vp.mAuthenticationType = VpnProfile.TYPE_USERPASS;
		}
		return vp;
	}
}
