// Stand-in for the China Mobile billing and sign-in SDK. No payment is made and nobody signs in:
// doBilling answers a failure code and initializeApp reports no user, unless a test sets them.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GameInterface {

	/** The answer of doBilling: 2, a failure, unless a test sets another. */
	public static int billingResult = 2;
	/** The user that initializeApp reports as signed in: none unless a test sets one. */
	public static String loginUid = null;

	public interface ILoginCallback {
		void onResult(int resultCode, String uid, Object obj);
	}

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public static void initializeApp(Activity activity, String gameName, String provider,
			String serviceTel, String auth, ILoginCallback callback) {
		Log.i("GameInterface", "initializeApp");
		callback.onResult(loginUid == null ? 3 : 1, loginUid, null);
	}

	public static void doBilling(Context context, boolean useSms, boolean repeated,
			String billingIndex, String orderId, IPayCallback callback) {
		Log.i("GameInterface", "doBilling " + billingIndex);
		callback.onResult(billingResult, billingIndex, null);
	}
}
