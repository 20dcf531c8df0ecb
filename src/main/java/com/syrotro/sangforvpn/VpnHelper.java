/*
 * Process-wide holder for the current IVpn and a UI handler that shows or closes a blocking
 * progress dialog. Each initVpn call replaces both the backend and the handler. connect queues a
 * begin message and then starts the backend; callers post MESSAGE_CONNECT_END, optionally with a
 * tip text, to close the dialog.
 */
package com.syrotro.sangforvpn;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

/**
 * VPN连接选择。
 * Vpn连接助手。
 */
public class VpnHelper {
	public static final int MESSAGE_CONNECT_BEGIN = 1;// 开始连接
	public static final int MESSAGE_CONNECT_END = 2;// 结束连接
	public final static String tag = "VpnHelper";

	public static final String MESSAGE_INFO_TIP ="msgInfo";// 消息提示
	private IVpn vpn = null;
	private static VpnHelper vpnHelper;
	private Handler vpnHandler;
	private Context context;
	private VpnHelper() {}
	/**
	 * Created lazily on the first call; later calls return the same instance.
	 */
	public static VpnHelper getInstance() {
		if (vpnHelper == null) {
			vpnHelper = new VpnHelper();
		}
		return vpnHelper;
	}
	/**
	 * Must run before setOnCallBackListener, connect or sendMessage, since those use vpn and
	 * vpnHandler without null checks.
	 */
	public void initVpn(Context context, VpnParams vpnParams) {
		Log.d(tag, "正在连接VPN：" + vpnParams.getVpnName());
		vpn = new SangVpn(context, vpnParams) ;
		this.context = context;
		createHander();
	}
	public void setOnCallBackListener(IVpn.VpnCallBackListener lVpnCallBackListener) {
		vpn.setOnCallBackListener(lVpnCallBackListener);
	}
	public void connect() {
		Message message = new Message();
		message.what = MESSAGE_CONNECT_BEGIN;
		// The begin message is only queued, so when connect is called on the handler's thread the
		// dialog appears after vpn.connect returns.
		sendMessage(message);
		vpn.connect();
	}
	public void sendMessage(Message message) {
		vpnHandler.sendMessage(message);
	}
	public void logout(IVpn.VpnLogoutListener logoutListener) {
		if (vpn != null) {
			vpn.logout(logoutListener);
		}
	}
	public void destroyVpn() {
		if (vpn != null) {
			vpn.destroyVpn();
		}
	}
	private void showTip(String tip) {
		Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
	}
	
	private void createHander() {
		vpnHandler = new Handler() {
			// One dialog per handler, shared by the begin and end messages so that END cancels the
			// dialog BEGIN showed.
			ProgressDialog dialog = new ProgressDialog(context);
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MESSAGE_CONNECT_BEGIN:
					//开始连接，显示进度框，并锁住界面
					dialog.setTitle("VPN");
					dialog.setMessage("系统正在连接VPN服务器,请稍后.....");
					dialog.setIndeterminate(true);
					dialog.setCancelable(false);
					dialog.show();
					break;
				case MESSAGE_CONNECT_END:
					//结束连接，关闭进度框
					// 获取提示信息
					String tip = msg.getData().getString(MESSAGE_INFO_TIP);
					// A missing or blank tip closes the dialog without a toast.
					if (tip != null && !tip.trim().equals("")) {
						//显示提示消息
						showTip(tip);
					}
					dialog.cancel();
					break;
				default:
					super.handleMessage(msg);
					break;
				}
			}
		};
	}
	 
	/**
	 * VPN状态值。
	 * @return VPN状态值
     */
	public int vpnStatus() {
		return vpn == null ? IVpn.VPN_STATUS_UNSTART : vpn.vpnStatus();
	}
}
