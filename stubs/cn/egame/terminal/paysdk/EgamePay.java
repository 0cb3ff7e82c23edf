// Stand-in for the China Telecom billing SDK. No payment is made: pay answers payFailed unless a
// test sets another answer.
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

public class EgamePay {

	/** The answer of pay: 1 success, 2 failure (the default), 3 cancel. */
	public static int payResult = 2;

	public static void init(Activity activity) {
		Log.i("EgamePay", "init");
	}

	public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
		Log.i("EgamePay", "pay " + params.get("toolsAlias") + " " + params.get("priority"));
		if (payResult == 1) {
			listener.paySuccess(params);
		} else if (payResult == 3) {
			listener.payCancel(params);
		} else {
			listener.payFailed(params, -1);
		}
	}
}
