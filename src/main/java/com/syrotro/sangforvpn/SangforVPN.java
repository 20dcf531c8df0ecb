/*
 * Cordova plugin that exposes one action, which takes a host, port, account and password from
 * JavaScript. It builds VpnParams, configures the VpnHelper singleton and starts the connection on
 * the UI thread. The JavaScript callback is completed later, when the VPN listener reports success
 * or failure.
 */
package com.syrotro.sangforvpn;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class SangforVPN extends CordovaPlugin {

	private static final String LOGINVPN = "loginVPN";

	/**
	 * Any other action returns false, which Cordova treats as an unknown action. getString throws
	 * JSONException when fewer than four arguments are passed.
	 */
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean bool = false;
		if (action.equals(LOGINVPN)) {
			String host = args.getString(0);
			String port = args.getString(1);
			String account = args.getString(2);
			String password = args.getString(3);
			loginVPN(host, port, account, password, callbackContext);
			bool = true;
		} 
		return bool;
	}

	private void loginVPN(final String host,
			final String port, final String account, final String password,
			final CallbackContext callbackContext) {
		Log.d("test cordova", "host:" + host);
		Log.d("test cordova", "port:" + port);
		Log.d("test cordova", "account:" + account);
		Log.d("test cordova", "password:" + "******");
		// SangVpn and VpnHelper build Handlers and dialogs with the Looper of the current thread,
		// so setup must run on the UI thread rather than the thread that called execute.
		cordova.getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// initVpn must come first because connect uses the vpn and handler that it
				// creates.
				initVpn(host, port, account, password, callbackContext);
				VpnHelper.getInstance().connect();
			}
		});

	}

	private void initVpn(String host, String port,
			String account, String password, final CallbackContext callbackContext) {
		String vpnHost = host;
		String vpnPort = port;
		String vpnUserName = account;
		String vpnPassword = password;
		String vpnName = "sangVpn";
		VpnParams vpnParams = new VpnParams();
		vpnParams.setVpnHost(vpnHost);
		vpnParams.setVpnPort(vpnPort);
		vpnParams.setVpnName(vpnName);
		vpnParams.setVpnUserName(vpnUserName);
		vpnParams.setVpnPassword(vpnPassword);
		VpnHelper.getInstance().initVpn(cordova.getActivity(), vpnParams);
		// Both branches post MESSAGE_CONNECT_END to close the progress dialog. On error, the
		// detailed message reaches the user only as a toast, and JavaScript receives just
		// "failure".
		VpnHelper.getInstance().setOnCallBackListener(new IVpn.VpnCallBackListener() {
			
			@Override
			public void onSuccess(VpnResult vpnResult) {
				Message message = new Message();
				Bundle data = new Bundle();
				message.what = VpnHelper.MESSAGE_CONNECT_END;
				message.setData(data);
				VpnHelper.getInstance().sendMessage(message);
				Toast.makeText(cordova.getActivity(), "vpn连接成功",Toast.LENGTH_LONG).show();
				callbackContext.success("sucess"); 
			}
			
			@Override
			public void onError(VpnResult vpnResult) {
				Message message = new Message();
				Bundle data = new Bundle();
				message.what = VpnHelper.MESSAGE_CONNECT_END;
				data.putString(VpnHelper.MESSAGE_INFO_TIP, "vpn连接失败：" + vpnResult.getMessage());
				message.setData(data);
				VpnHelper.getInstance().sendMessage(message);
				// Passing a null listener means the result of this logout is never reported.
				VpnHelper.getInstance().logout(null);
				Toast.makeText(cordova.getActivity(), "vpn连接失败",Toast.LENGTH_LONG).show();
				callbackContext.error("failure"); 
			}
		});
	}

}
