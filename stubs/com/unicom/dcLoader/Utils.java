// Stand-in for the China Unicom billing SDK. No payment is made: pay answers a failure code
// unless a test sets another answer.
package com.unicom.dcLoader;

import android.content.Context;
import android.util.Log;

public class Utils {

	/** The answer of pay: 2, a failure, unless a test sets another. */
	public static int payResult = 2;
	private static final Utils instance = new Utils();

	public interface UnipayPayResultListener {
		void PayResult(String payCode, int resultCode, int flag, String extraInfo);
	}

	public static Utils getInstances() {
		return instance;
	}

	public void pay(Context context, String payCode, UnipayPayResultListener listener) {
		Log.i("Utils", "pay " + payCode);
		listener.PayResult(payCode, payResult, 0, null);
	}
}
