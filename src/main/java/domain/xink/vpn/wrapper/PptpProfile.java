/*
 * Serializable bean for one PPTP profile; the constructor keeps nothing from its Context.
 * VpnProfileRepository stores each profile under the name it has when added.
 */
package domain.xink.vpn.wrapper;

import android.content.Context;

import java.io.Serializable;

/**
 * A PPTP VPN profile: its name, server, DNS search suffixes, login and whether traffic is
 * encrypted.
 */
public class PptpProfile implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Renaming a profile already in the repository leaves it stored under its old key.
     */
    private String name;
    private String serverName;
    private String domainSuffices;
    private String username;
    private String password;
    private boolean encryptionEnabled;

    public PptpProfile(Context ctx) {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setDomainSuffices(String domainSuffices) {
        this.domainSuffices = domainSuffices;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setEncryptionEnabled(boolean encryptionEnabled) {
        this.encryptionEnabled = encryptionEnabled;
    }
}
