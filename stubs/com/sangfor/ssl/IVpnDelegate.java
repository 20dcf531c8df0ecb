/*
 * Stand-in for the Sangfor SSL VPN SDK's delegate interface (the SDK and its gateway are not
 * served by any registry); only the callbacks SangVpn implements.
 */
package com.sangfor.ssl;

public interface IVpnDelegate {
    void vpnCallback(int vpnResult, int authType);

    void vpnRndCodeCallback(byte[] data);

    void reloginCallback(int status, int result);
}
