/*
 * Hosts a Cocos2d-x game and gives the script layer static entry points that reach the running
 * instance through mActivity, which onCreateView and onCreate set. The static methods read device,
 * network and login details and return them as strings or ints. Results that arrive later, such as
 * network changes, recharge outcomes and login, go back to the script by evaluating a call string
 * on the GL thread. Recharge calls the overridable showRecharge, which refuses every payment here,
 * so subclasses supply real billing. Every static method dereferences mActivity, so none may run
 * before the activity is created.
 */
package com.galtano;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.tendcloud.tenddata.TalkingDataGA;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class LActivity extends Cocos2dxActivity {

	/**
	 * Shared by all static methods; it holds the most recently created instance.
	 */
	static LActivity mActivity = null;
	public String auth = null;
	/**
	 * An empty string means nobody is logged in; getUserLoginInfo tests for exactly "".
	 */
	public String userId = "";
	/**
	 * Non-null only from the first registerNetworkFilter call until onDestroy.
	 */
	NetState netReceiver = null;

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Requests 5/6/5 red/green/blue bits, no alpha, a 16-bit depth buffer and an 8-bit stencil
		// buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		mActivity = this;
		return glSurfaceView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;	
		TalkingDataGA.init(this, "YOUR_TALKINGDATA_APP_ID", getChannelId());	
	}

	@Override
	protected void onResume() {
		super.onResume();
		TalkingDataGA.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		TalkingDataGA.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The receiver is registered only if registerNetworkFilter ran, and unregistering one that
		// was never registered throws IllegalArgumentException.
		if (netReceiver != null) {
			unregisterReceiver(netReceiver);
			netReceiver = null;
		}
		super.onDestroy();
	}

	/**
	 * Registers the activity's connectivity receiver on the first call only; onDestroy unregisters
	 * it. Returns the current type: 1 for Wi-Fi, 2 for mobile, 0 for none or any other type.
	 */
	public static int registerNetworkFilter() {
		// Reusing the stored receiver means repeated calls never register a second one.
		NetState receiver = mActivity.netReceiver;
		if (receiver == null) {
			receiver = new NetState();
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			mActivity.registerReceiver(receiver, filter);
			mActivity.netReceiver = receiver;
		}
		// Invokes the receiver directly with a null intent, outside any broadcast.
		receiver.onReceive(mActivity, null);
		return getNetType(getContext());
	}

	/**
	 * Returns 1 for Wi-Fi, 2 for mobile, 0 for none or any other type.
	 */
	static int getNetType(Context context) {
		int netType = 0;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, so netType stays 0.
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			int nType = networkInfo.getType();
			if (nType == ConnectivityManager.TYPE_MOBILE) {
				netType = 2;
			} else if (nType == ConnectivityManager.TYPE_WIFI) {
				netType = 1;
			} else {
				netType = 0;
			}
		}
		return netType;
	}

	public static void netStateChange(final int state) {
		// Script calls run on the GL thread, so the call is queued there; state is inserted as a
		// bare number, e.g. "changeNetWorkState(1)".
		mActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxJavascriptJavaBridge.evalString("changeNetWorkState("+state+")");
			}
		});
	}

	/**
	 * The default refuses every payment; a subclass overrides this to start real billing.
	 */
	public boolean showRecharge(int price, String orderId) {
		return false;
	}

	public static boolean recharge(int price, String orderId) {
		return mActivity.showRecharge(price, orderId);
	}

	public static void rechargeResult(final int result) {
		mActivity.runOnGLThread(new Runnable() {
			@Override
				public void run() {
					Cocos2dxJavascriptJavaBridge.evalString("rechargeResult("+result+")");
				}
		});
	}

	/**
	 * Builds six fields, each followed by ";", in this order: channel, IMEI, MAC, IP, version,
	 * provider. A null field appears as "null", and an empty IP gives two adjacent semicolons,
	 * e.g. "c1;<imei>;<mac>;;<version>;<provider>;".
	 */
	public static String getDeviceInfo() {
		String info = "";

		//channelid
		String channelid = getChannelId();
		info += channelid + ";";

		//imei
		String imei = getIMEI();
		info += imei + ";";

		//mac
		String mac = getLocalMacAddress();
		info += mac + ";";

		//ip
		String ip = getLocalIpAddress();
		info += ip + ";";

		String version = getVersionName();
		info += version + ";";
		
		//provider
		String provider = getProvidersName();
		info += provider + ";";

		return info;
	}


	public static String getIMEI() {
		TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		// getDeviceId can return null, for example without telephony hardware, so the secure
		// Android ID is used instead.
		if(imei == null) {
			imei = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return imei;
	} 

	public static String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						String ip = inetAddress.getHostAddress().toString();
						if (ip.indexOf(".") > 0) {
							return ip;
						}
					}
				}
			}
		} catch (SocketException e) {
			Log.e("WifiPreference IpAddress", e.toString());
		}
		// Also reached when no interface matches or the enumeration throws.
		return "";
	}    

	public static String getVersionName() {
		PackageManager packageManager = mActivity.getPackageManager();
		PackageInfo packInfo;
		// Kept only if the package lookup throws NameNotFoundException.
		String version = "1.0";
		try {
			packInfo = packageManager.getPackageInfo(mActivity.getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		return version;
	}

	public static boolean isMusicEnabled() {
		return true;
	}

	public static String getChannelId() {
		return LApplication.getMetaData("channelid");
	}

	public static String getUserLoginInfo() {
		// No separator goes between channel and user id: channel "c1", user "42", auth "t" gives
		// "c142;t".
		return !"".equals(mActivity.userId) ? (getChannelId() + mActivity.userId + ";" + mActivity.auth) : "";
	}

	/**
	 * Blocks the calling thread for one second before queuing the script call; the string has the
	 * same format as getUserLoginInfo.
	 */
	public static void loginCallback(String uid, String auth) throws InterruptedException {
		final String info = getChannelId() + uid + ";" + auth;
		Thread.sleep(1000);
		mActivity.runOnGLThread(new Runnable() {
			@Override
				public void run() {
					// pass the login info to JS as an escaped string literal
					String escaped = info.replace("\\", "\\\\").replace("\"", "\\\"")
							.replace("\n", "\\n").replace("\r", "\\r");
					Cocos2dxJavascriptJavaBridge.evalString("userLoginCallback(\""+escaped+"\")");
				}
		});
	}
	/**
	 * Empty default hook for subclasses.
	 */
	public void showMoreGamesDialog() {}
	public static void moreGames() {
		mActivity.showMoreGamesDialog();
	}

	public static String getProvidersName() {
		// Stays "CMJD" when the operator is null or matches none of the listed codes.
		String ProvidersName = "CMJD";
		TelephonyManager telManager  = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
		
		String operator = telManager.getSimOperator();
		if (operator != null) {
			if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
				ProvidersName = "CMJD";
			} else if (operator.equals("46001")) {
				ProvidersName = "CUWO";
			} else if (operator.equals("46003")) {
				ProvidersName = "CNAI";
			}
		}
		return ProvidersName;
	}
}
