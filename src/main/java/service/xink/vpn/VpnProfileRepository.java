/*
 * Wraps a serializable Store holding the profiles by name, the active profile's name, its last
 * state and the stats. getInstance keeps one repository per application context and loads the
 * Store from the file when it creates one. Changes stay in memory until save writes the whole
 * Store back.
 */
package service.xink.vpn;

import android.content.Context;

import com.pelbetec.product.service.util.Const;

import domain.xink.vpn.stats.VpnConnectivityStats;
import domain.xink.vpn.wrapper.PptpProfile;
import domain.xink.vpn.wrapper.VpnState;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * The app's VPN profiles, the active one and its state, and the connectivity stats. One per
 * application; save writes it to a file that the next repository reads back.
 */
public class VpnProfileRepository {
    private static final String FILE = "vpn_profiles";
    private static VpnProfileRepository instance;

    private final Context context;
    private Store store;

    /** What save writes. */
    private static class Store implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * LinkedHashMap keeps profiles in the order they were added; adding a profile under an
         * existing name replaces it in its old position.
         */
        final LinkedHashMap<String, PptpProfile> profiles = new LinkedHashMap<String, PptpProfile>();
        /**
         * The active profile is kept by name, not by object, so getActiveProfile returns null once
         * that name is gone from the map.
         */
        String activeName;
        VpnState activeState = VpnState.IDLE;
        final VpnConnectivityStats stats = new VpnConnectivityStats();
    }

    private VpnProfileRepository(Context context) {
        this.context = context;
        // Whatever the file yields is cast to Store; null starts the repository with an empty
        // Store.
        store = (Store) Const.loadDataFromLocate(context, FILE);
        if (store == null) {
            store = new Store();
        }
    }

    public static synchronized VpnProfileRepository getInstance(Context ctx) {
        Context app = ctx.getApplicationContext();
        // A different application context gets a new repository that rereads the file, so unsaved
        // changes held by the old instance are lost.
        if (instance == null || instance.context != app) {
            instance = new VpnProfileRepository(app);
        }
        return instance;
    }

    public PptpProfile getProfileByName(String name) {
        return store.profiles.get(name);
    }

    public void addVpnProfile(PptpProfile profile) {
        store.profiles.put(profile.getName(), profile);
    }

    /** Deleting the active profile leaves no profile active. */
    public void deleteVpnProfile(PptpProfile profile) {
        store.profiles.remove(profile.getName());
        // The profile's name is compared against activeName, so a null activeName cannot throw
        // here.
        if (profile.getName().equals(store.activeName)) {
            store.activeName = null;
        }
    }

    public PptpProfile getActiveProfile() {
        return store.activeName == null ? null : store.profiles.get(store.activeName);
    }

    public void setActiveProfile(PptpProfile profile) {
        store.activeName = profile.getName();
    }

    public void setActiveVpnState(VpnState state) {
        store.activeState = state;
    }

    public VpnConnectivityStats getConnectivityStats() {
        return store.stats;
    }

    public void save() {
        Const.saveDataToLocate(context, FILE, store);
    }
}
