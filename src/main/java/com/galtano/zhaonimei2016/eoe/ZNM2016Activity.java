/*
 * Adds billing, login and lifecycle handling to the parent game activity. At creation it
 * initializes the GameInterface SDK with a login callback that fills userId and initializes
 * EgamePay. While the activity is resumed it holds a screen-bright wake lock. showRecharge picks
 * one of three payment SDKs by the provider name and maps the price to a product code; each path
 * reports its outcome through rechargeResult, which forwards it to the script. Pressing back opens
 * a dialog whose confirm button ends the process.
 */
package com.galtano.zhaonimei2016.eoe;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.KeyEvent;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.unicom.dcLoader.Utils;
import com.galtano.LActivity;

import java.util.HashMap;
import java.util.Map;

public class ZNM2016Activity extends LActivity
{
	/**
	 * Bound to the main looper so payOffLine runs the SDK call on the UI thread, whichever thread
	 * calls it.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Hides the parent's field of the same name; onCreate sets both to the same instance, and the
	 * static callbacks here use this one.
	 */
	static ZNM2016Activity mActivity = null;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The lock keeps the screen bright; it is taken in onResume and released in onPause.
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "ZNM");

		GameInterface.initializeApp(this, null, null, null, auth, loginCallback);    	
		EgamePay.init(this);
	}

	PowerManager powerManager = null;
	PowerManager.WakeLock wakeLock = null;

	protected void onResume() {
		super.onResume();
		// onCreate has created the lock before any onResume runs.
		wakeLock.acquire();
	}

	protected void onPause() {
		super.onPause();
		// Releasing a lock that is not held throws, hence the isHeld check.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	GameInterface.ILoginCallback loginCallback = new GameInterface.ILoginCallback() {
		public void onResult(int resultCode, String uid, Object obj) {
			System.out.print(resultCode);	
			// Codes 1 and 2 store uid, so getUserLoginInfo becomes non-empty; code 3 and any other
			// code leave userId unchanged.
			switch (resultCode) {
				case 1: {
					mActivity.userId = uid;
					break;
				}

				case 2: {
					mActivity.userId = uid;
					break;
				}

				case 3: {
					break;
				}
			}
		}
	};
	static GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {
		public void onResult(int resultCode, String billingIndex, Object obj) {
			// The SDK result code is passed to the script unchanged.
			rechargeResult(resultCode);
		}
	};
	private static Utils.UnipayPayResultListener offLineListener = new Utils.UnipayPayResultListener() {
		public void PayResult(String payCode, int resultCode, int flag, String extraInfo) {
			// Forwards the SDK result code unchanged before the switch.
			rechargeResult(resultCode);
			switch (resultCode) {
				case 1:
				break;
				case 2:
				break;
				case 3:
				break;
				case 4:
				break;
			}
		}
	};
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		boolean handled = true;
		// Every back event except ACTION_UP opens the dialog and is consumed; the UP event and all
		// other keys go to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP)
		{
			ExitDialog(this).show();
		}
		else
		{
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}

	private Dialog ExitDialog(Context context)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(R.string.exitmsg);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
				{
				public void onClick(DialogInterface dialog, int whichButton)
				{
				// Ends the whole process at once, without the normal activity shutdown.
				System.exit(0);
				}
				});
		// The negative button only dismisses the dialog.
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
				{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					}
				});
		return builder.create();
	}
	public boolean showRecharge(int price, String orderId) {
		String provider = getProvidersName();

		if(provider.equals("CMJD")) {
			boolean ret = true;

			String code = null;
			// Price table: 10→"001", 100→"002", 600→"003", 1800→"004", 2900→"005"; e.g. 600 bills
			// "003", and any other price returns false with no billing.
			if(price == 10) {
				code = "001";
			} else if(price == 100 ) {
				code = "002";
			} else if(price == 600 ) {
				code = "003";
			} else if(price == 1800 ) {
				code = "004";
			} else if(price == 2900 ) {
				code = "005";
			}

			if(code == null) {
				ret = false;
			} else {
				// The outcome arrives later in payCallback.
				GameInterface.doBilling(this, true, true, code, null, payCallback);
			}
			return ret;
		} else if(provider.equals("CUWO")) {
			boolean ret = true;

			String code = null;
			if(price == 10) {
				code = "001";
			} else if(price == 100 ) {
				code = "002";
			} else if(price == 600 ) {
				code = "003";
			} else if(price == 1800 ) {
				code = "004";
			} else if(price == 2900 ) {
				code = "005";
			}

			if(code == null) {
				ret = false;
			} else {
				// Uses the same price table; the outcome arrives later in offLineListener.
				payOffLine(code);
			}
			return ret;
		} else if(provider.equals("CNAI")) {
			boolean ret = true;
			HashMap<String, String> payParams = new HashMap<String, String>();
			// Only 100, 600 and 1800 are accepted here, so 10 or 2900 return false even though the
			// other providers accept them.
			if(price == 100) {
				payParams.put("toolsAlias", "TOOL1"); 
			} else if(price == 600) {
				payParams.put("toolsAlias", "TOOL2"); 
			} else if(price == 1800) {
				payParams.put("toolsAlias", "TOOL3"); 
			} else {
				return false;
			}
			payParams.put("priority", "sms");
			Pay(payParams);
			return ret;
		} else {
			return false;
		}
	}

	public static void payOffLine(final String code){
		// Posts the call, so it returns before the payment starts.
		mHandler.post(new Runnable() {
			public void run() {
				Utils.getInstances().pay(mActivity, code, offLineListener);
			}
		});
	}

	private void Pay(HashMap<String, String> payParams) {
		// Turns the listener outcomes into fixed codes: success 1, failure 2, cancel 3; errorInt
		// is not passed on.
		EgamePay.pay(mActivity, payParams, new EgamePayListener() {

			@Override
				public void paySuccess(Map<String, String> params) {
					rechargeResult(1);
				}

			@Override
				public void payFailed(Map<String, String> params, int errorInt) {
					rechargeResult(2);
				}

			@Override
				public void payCancel(Map<String, String> params) {
					rechargeResult(3);
				}
		});
	}
}
