/*
 * Defines what a VPN backend offers: connect, log out, tear down and report a status. Outcomes
 * arrive asynchronously through a success/error listener, with a separate listener for logout. The
 * status method returns one of the three constants below.
 */
package com.syrotro.sangforvpn;

/**
 * VPN。
 */
public interface IVpn {
	/**未启动。 */
	public static final int VPN_STATUS_UNSTART = 0;
	/**初始化成功。 */
	public static final int VPN_STATUS_INIT_OK = 1;
	/**连接成功。 */
	public static final int VPN_STATUS_OK= 2;
	/**连接。 */
	void connect();

	/**注销。 */
	public interface VpnLogoutListener {
		void onLogout(String logoutMessage);
	}
	void logout(VpnLogoutListener logoutListener);
	public interface VpnCallBackListener {
		void onSuccess(VpnResult vpnResult);
		void onError(VpnResult vpnResult);
	}
	void destroyVpn();

	/**
	 * 连接回调。
	 * @param connectResultListener 连接结果监听
     */
	public void setOnCallBackListener(VpnCallBackListener connectResultListener);

	/**
	 * VPN状态。
	 * @return VPN状态值
     */
	public int vpnStatus();
}
