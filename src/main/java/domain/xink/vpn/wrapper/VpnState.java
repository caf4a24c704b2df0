/*
 * The constant names must match the broadcast's state strings exactly, because
 * Utils.extractVpnState maps them with valueOf.
 */
package domain.xink.vpn.wrapper;

/**
 * States of a VPN connection, named as the platform's "vpn.connectivity" broadcast names them.
 */
public enum VpnState {
    CONNECTING, DISCONNECTING, CANCELLED, CONNECTED, IDLE, UNKNOWN;
}
