/*
 * Mutable holder for connection settings, filled through setters and read by the VPN backend.
 * Every field starts null, and nothing is validated here. The port stays text, so the backend
 * decides that an empty value means 443 and that a non-numeric one fails.
 */
package com.syrotro.sangforvpn;

/**
 * 通用VPN参数。
 */
public class VpnParams {
	/** VPN 主机IP。 */
	private String vpnHost;
	/** VPN 昵称。 */
	private String vpnName;
	/** VPN 端口。 */
	private String vpnPort;
	/** 用户名。 */
	private String vpnUserName;
	/**密码。 */
	private String vpnPassword;
	/** 服务地址。 */
	private String serverUrl;

	public String getVpnHost() {
		return vpnHost;
	}

	public void setVpnHost(String vpnHost) {
		this.vpnHost = vpnHost;
	}

	public String getVpnUserName() {
		return vpnUserName;
	}

	public void setVpnUserName(String vpnUserName) {
		this.vpnUserName = vpnUserName;
	}

	public String getVpnPassword() {
		return vpnPassword;
	}

	public void setVpnPassword(String vpnPassword) {
		this.vpnPassword = vpnPassword;
	}

	public String getVpnName() {
		return vpnName;
	}

	public void setVpnName(String vpnName) {
		this.vpnName = vpnName;
	}

	public String getVpnPort() {
		return vpnPort;
	}

	public void setVpnPort(String vpnPort) {
		this.vpnPort = vpnPort;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}
}
