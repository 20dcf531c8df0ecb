/*
 * Drives a SangforAuth SSL VPN session and turns its callbacks into IVpn listener events. connect
 * checks the host: an IP literal is posted straight to the handler, while a domain name is first
 * resolved on a worker thread. The handler then initialises the SDK with that address and port.
 * Later progress comes in through vpnCallback, which starts a login when asked for one and passes
 * the final result to the connect or logout listener. The listeners, the reused result object and
 * the resolving dialog are fields shared by these paths.
 */
package com.syrotro.sangforvpn;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.sangfor.ssl.IVpnDelegate;
import com.sangfor.ssl.SFException;
import com.sangfor.ssl.SangforAuth;
import com.sangfor.ssl.common.VpnCommon;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 深信服VPN。
 */
public class SangVpn implements IVpn,IVpnDelegate {
	private final String tag = "SangVpnConnect";
	private EditText smsCodeEt;
	private View smsView;
	private Context context;
	private VpnParams vpnParams;
	private VpnCallBackListener listener;
	private VpnLogoutListener logoutListener;

	/**
	 * A single result object is reused for every event, so a listener that keeps a reference will
	 * see its message replaced by the next callback.
	 */
	private  VpnResult mVpnResult = new VpnResult();
	/**
	 * Set only when the host must be resolved. The handler dismisses it once the lookup has
	 * finished, whether it succeeded or failed.
	 */
	private ProgressDialog tipDialog = null;

	//开启VPNinit
	private Handler vpnHostHandler = new Handler() {@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				SangforAuth sfAuth = SangforAuth.getInstance();
				String vpnIp = (String) msg.obj;
				long host = VpnCommon.ipToLong(vpnIp);

				// An empty port string means 443; any other non-numeric port fails like a refused
				// init, so the error reaches the listener.
				int port;
				try {
					// A negative value such as "-5" parses to -5 and takes the same error path as
					// "abc", which becomes -1.
					port = vpnParams.getVpnPort().equals("")?443:Integer.valueOf(vpnParams.getVpnPort());
				} catch (NumberFormatException e) {
					port = -1;
				}
				// A successful init sends nothing to the listener here; further progress arrives
				// through vpnCallback.
				if (port < 0 || !sfAuth.vpnInit(host, port)) {
					String errorMsg = "vpn初始化失败: " + (port < 0 ? "端口无效 " + vpnParams.getVpnPort() : sfAuth.vpnGeterr());
					if (listener != null) {
						mVpnResult.setMessage(errorMsg);
						listener.onError(mVpnResult);
					}
					Log.d(tag, errorMsg);
				}
				break;
			case 1:
				mVpnResult.setMessage((String) msg.obj);
				listener.onError(mVpnResult);
				break;
			default:
				break;
		}
		if (tipDialog != null) {
			tipDialog.dismiss();
		}
	}
	};
	/**
	 * Registers this object as the SDK delegate, which is how vpnCallback receives events. An
	 * SFException is ignored, so a failed registration only shows up later as missing or failed
	 * callbacks.
	 */
	public SangVpn(Context context, VpnParams vpnParams) {
		try {
			this.context = context;
			this.vpnParams = vpnParams;
			SangforAuth.getInstance().init(context, this, 1);
		} catch (SFException e) {
			// 初始化异常被忽略
		}
	}

	@Override
	public void connect() {
		initSslVpn();
	}

	@Override
	public void setOnCallBackListener(VpnCallBackListener connectResultListener) {
		listener = connectResultListener;
	}

	@Override
	public void logout(VpnLogoutListener logoutListener) {
		this.logoutListener = logoutListener;
		SangforAuth.getInstance().vpnLogout();
	}

	@Override
	public void destroyVpn() {
		SangforAuth.getInstance().vpnQuit();
	}

	/**
	 * Only a null host is rejected here. An empty string fails isIp and goes on to name
	 * resolution, which reports the failure through message 1.
	 */
	private void initSslVpn() {
		//深信服进行vpn连接。
		if (vpnParams.getVpnHost() == null) {
			if (listener != null) {
				mVpnResult.setMessage("vpn地址为空");
				listener.onError(mVpnResult);
			}
		} else {
			Log.d(tag, "vpn HostAddress " + vpnParams.getVpnHost());
			if (isIp(vpnParams.getVpnHost())) {
				Message msg = vpnHostHandler
						.obtainMessage(0, vpnParams.getVpnHost());
				vpnHostHandler.sendMessage(msg);
			} else {
				// 域名则先进行解析
				tipDialog = showSpinnerDialog(context,
						"正在解析vpn地址,请稍后...");
				tipDialog.show();
				// InetAddress.getByName may block on network I/O, which Android forbids on the
				// main thread. Both outcomes are posted back, so the listener and the dialog are
				// only touched on the handler's thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							InetAddress iAddr = InetAddress.getByName(vpnParams
									.getVpnHost());
							Message msg = vpnHostHandler.obtainMessage(0,
									iAddr.getHostAddress());
							vpnHostHandler.sendMessage(msg);
						} catch (UnknownHostException e) {
							Message msg = vpnHostHandler
									.obtainMessage(
											1,
											"无法解析VPN主机"
													+ vpnParams.getVpnHost()
													+ ",请检查地址输入是否有误，或者网络是否正确连接");
							vpnHostHandler.sendMessage(msg);
						}
					}
				}).start();
			}
		}
	}
	/**
	 * The dialog can be dismissed with the back key but not by touching outside it.
	 */
	public static ProgressDialog showSpinnerDialog(Context mContext,
			String message) {
		ProgressDialog dialog = new ProgressDialog(mContext);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(message);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		return dialog;
	}
	
	private boolean isIp(String host) {
		String regEx = "\\d+\\.\\d+\\.\\d+\\.\\d+";
		Pattern pat = Pattern.compile(regEx);
		Matcher mat = pat.matcher(host);
		boolean rs = mat.find();
		if (rs){
			return host.equals(mat.group(0));
		}else{
			return false;
		}
	}
	
	/**
	 * Sets the login parameters for the given auth type, then calls vpnLogin. The boolean result
	 * is only logged; the real outcome comes back through vpnCallback.
	 */
	private void doVpnLogin(int authType) {
		Log.d(tag, "doVpnLogin authType " + authType);
		boolean ret = false;
		SangforAuth sForward = SangforAuth.getInstance();
		switch (authType) {
		case 0: // 证书认证
			sForward.setLoginParam("CertAuth.Certs.PassWord", "123456"); // 证书密码
			sForward.setLoginParam("CertAuth.Certs.P12File", "/sdcard/csh/csh.p12"); // 证书P12文件路径
			ret = sForward.vpnLogin(authType);
			break;
		case 1: // 用户名密码认证
			sForward.setLoginParam("NamePasswordAuth.name", vpnParams.getVpnUserName()); // 用户名
			sForward.setLoginParam("NamePasswordAuth.password", vpnParams.getVpnPassword()); // 密码
			ret = sForward.vpnLogin(authType);
			break;
		case 2: // 二次短信认证
			String smsCode = smsCodeEt.getText().toString().trim();
			sForward.setLoginParam("Message.Auth.Code", smsCode); // 短信验证码
			ret = sForward.vpnLogin(authType);
			break;
		default:
			Log.w(tag, "default authType " + authType);
			break;
		}

		if (ret) {
			Log.i(tag, "success to call login method");
		} else {
			Log.i(tag, "fail to call login method");
		}
	}
	
	/**
	 * Invoked by the SDK with a result code and an auth type. Result 1 starts a username/password
	 * login. Result 2 with auth type 0 starts a certificate login, and with auth type 2 it does
	 * nothing; with any other auth type it reports success. Result 3 goes to the logout listener.
	 * Results -1, -2 and any unlisted code report onError with the SDK's error text.
	 */
	@Override
	public void vpnCallback(int vpnResult, int authType) {
		SangforAuth sfAuth = SangforAuth.getInstance();
		Log.d("YYYYYY","vpnResult"+vpnResult+"  authType"+authType);
		switch (vpnResult) {
		case 2:
			switch (authType) {
			case 0: // 证书验证结果
				doVpnLogin(authType);
				return;
			case 2: // 二次短信验证结果
				return;
			default:
				Log.i(tag, "welcom to sangfor sslvpn!");
				if (listener != null) {
					mVpnResult.setMessage(sfAuth.vpnGeterr());
					listener.onSuccess(mVpnResult);
				}
				break;
			}
			break;
		case -1:
			if (listener != null) {
				mVpnResult.setMessage(sfAuth.vpnGeterr());
				listener.onError(mVpnResult);
			}
			Log.i(tag, "RESULT_VPN_AUTH_FAIL, error is " + sfAuth.vpnGeterr());
			break;

		case 3:
			if (logoutListener != null) {
				logoutListener.onLogout(sfAuth.vpnGeterr());
			}
			Log.i(tag, "RESULT_VPN_AUTH_LOGOUT");
			break;

		case 1:
			// 用户名密码登录认证
			doVpnLogin(1);
			break;

		case -2: // sslvpn初始化失败
			if (listener != null) {
				mVpnResult.setMessage(sfAuth.vpnGeterr());
				listener.onError(mVpnResult);
			}
			Log.i(tag, "RESULT_VPN_INIT_FAIL, error is " + sfAuth.vpnGeterr());
			break;
		default:
			if (listener != null) {
				mVpnResult.setMessage(sfAuth.vpnGeterr());
				listener.onError(mVpnResult);
			}
			Log.i(tag, "RESULT_VPN_AUTH_LOGOUT");
			break;
		}
	}

	/**
	 * Empty bodies are required by IVpnDelegate; random-code and relogin events are ignored.
	 */
	@Override
	public void vpnRndCodeCallback(byte[] bytes) {
	}

	@Override
	public void reloginCallback(int i, int i1) {
	}


	/**
	 * SDK status 2 maps to VPN_STATUS_INIT_OK and 5 maps to VPN_STATUS_OK. Any other value leaves
	 * VPN_STATUS_UNSTART.
	 */
	@Override
	public int vpnStatus() {
		int vpnStatus = VPN_STATUS_UNSTART;
		int status = SangforAuth.getInstance().vpnQueryStatus();
		Log.d(tag, "sangVpn 状态:" + status);
		switch (status) {
			case 2:
				vpnStatus = VPN_STATUS_INIT_OK;
				break;
			case 5:
				vpnStatus = VPN_STATUS_OK;
				break;
		}
		return vpnStatus;
	}
}
