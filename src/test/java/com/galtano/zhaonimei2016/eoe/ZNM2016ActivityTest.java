/*
 * Robolectric tests for the game activity, which is launched the way Android would launch it. They
 * check its startup wiring, its network reports to JS, its device and provider info, the billing
 * codes for each mobile operator, login info and the back-key exit dialog. Each SDK class and the
 * JS bridge log every call under their own tag, so a test reads what happened, in order, through
 * log(tag). The SDK answers are static fields that every test shares.
 */
package com.galtano.zhaonimei2016.eoe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;

import com.galtano.LActivity;
import com.galtano.LApplication;
import com.unicom.dcLoader.Utils;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class ZNM2016ActivityTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * The SDK answers are static, so they would carry over into the next test. This puts back the
	 * failure answer (2) and no signed-in user.
	 */
	@After
	public void answerUnpaid() {
		GameInterface.billingResult = 2;
		GameInterface.loginUid = null;
		Utils.payResult = 2;
		EgamePay.payResult = 2;
	}

	/** Starts the launcher activity that the manifest names, as Android does. */
	private ActivityController<? extends Activity> start() throws Exception {
		// The launcher class is taken from the manifest's launch intent, so this follows whatever
		// activity the manifest names. setup() then takes it through create, start and resume.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, launch).setup();
	}

	/** Lines that reached a tag's log once the main looper (the GL thread here) has run. */
	private static List<String> log(String tag) {
		// JS calls go through runOnGLThread, which posts to the main looper. Without idling first,
		// those lines would not be logged yet.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.add(item.msg);
		}
		return lines;
	}

	private static List<String> js() {
		return log("Cocos2dxJavascriptJavaBridge");
	}

	private TelephonyManager telephony() {
		return (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private void network(Integer type) {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null type clears the active network. Any other type becomes a connected network of
		// that type.
		shadowOf(manager).setActiveNetworkInfo(type == null ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void startsWithGlViewAndHoldsWakeLockWhileResumed() throws Exception {
		ActivityController<? extends Activity> controller = start();
		Activity activity = controller.get();
		assertTrue(activity instanceof ZNM2016Activity);
		assertTrue(app instanceof LApplication);
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertEquals(List.of("init YOUR_TALKINGDATA_APP_ID eoe", "onResume"), log("TalkingDataGA"));
		assertEquals(List.of("initializeApp"), log("GameInterface"));
		assertEquals(List.of("init"), log("EgamePay"));

		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		controller.pause();
		assertFalse(lock.isHeld());
		// Index 2 is the third TalkingData line: init and onResume come first, so onPause is next.
		assertEquals("onPause", log("TalkingDataGA").get(2));
		controller.resume();
		assertTrue(lock.isHeld());
	}

	@Test
	public void reportsNetworkTypeNowAndOnEachBroadcast() throws Exception {
		ActivityController<? extends Activity> controller = start();
		network(ConnectivityManager.TYPE_WIFI);
		// registerNetworkFilter returns the code it reports: wifi gives 1, mobile gives 2, and
		// ethernet or no network gives 0.
		assertEquals(1, LActivity.registerNetworkFilter());
		assertEquals(List.of("changeNetWorkState(1)"), js());

		network(ConnectivityManager.TYPE_MOBILE);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertEquals(List.of("changeNetWorkState(1)", "changeNetWorkState(2)"), js());

		network(ConnectivityManager.TYPE_ETHERNET);
		assertEquals(0, LActivity.registerNetworkFilter());
		network(null);
		assertEquals(0, LActivity.registerNetworkFilter());
		// The fourth JS line comes from the call with no network; the ethernet call wrote the
		// third.
		assertEquals("changeNetWorkState(0)", js().get(3));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// If each of the three calls had added a receiver, this broadcast would add three lines
		// and the count would be 7, not 5.
		assertEquals("one receiver however often the game asks", 5, js().size());
		controller.destroy();
		assertTrue(shadowOf((Application) app).getRegisteredReceivers().isEmpty());
	}

	@Test
	public void deviceInfoJoinsSixFieldsAndImeiFallsBackToAndroidId() throws Exception {
		start();
		shadowOf(telephony()).setDeviceId("860000000000001");
		shadowOf(telephony()).setSimOperator("46001");
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("0a:1b:2c:3d:4e:5f");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		// The fields are channel, IMEI, MAC, local IP, version name and provider, each ending in
		// ';', so the text ends with a semicolon.
		assertEquals("eoe;860000000000001;0a:1b:2c:3d:4e:5f;" + LActivity.getLocalIpAddress() + ";1.0.0;CUWO;",
				LActivity.getDeviceInfo());

		shadowOf(telephony()).setDeviceId(null);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1d2");
		assertEquals("a1d2", LActivity.getIMEI());
	}

	@Test
	public void providerFollowsSimOperator() throws Exception {
		start();
		// Pairs of SIM operator and expected provider. Any operator that is not listed, and null,
		// falls to CMJD. The operator is also the assertion message.
		String[][] cases = { { "46000", "CMJD" }, { "46002", "CMJD" }, { "46007", "CMJD" }, { "46001", "CUWO" },
				{ "46003", "CNAI" }, { "31026", "CMJD" }, { null, "CMJD" } };
		for (String[] c : cases) {
			shadowOf(telephony()).setSimOperator(c[0]);
			assertEquals(c[0], c[1], LActivity.getProvidersName());
		}
	}

	@Test
	public void chinaMobileBillsCodesOneToFiveAndPassesItsAnswer() throws Exception {
		start();
		shadowOf(telephony()).setSimOperator("46000");
		GameInterface.billingResult = 1;
		int[] prices = { 10, 100, 600, 1800, 2900 };
		for (int i = 0; i < prices.length; i++) {
			assertTrue(LActivity.recharge(prices[i], "order"));
			assertEquals("doBilling 00" + (i + 1), log("GameInterface").get(i + 1));
		}
		assertEquals("rechargeResult(1)", js().get(4));
		// A price outside the table is refused before any billing, so the log keeps 1 + 5 = 6
		// lines.
		assertFalse(LActivity.recharge(50, "order"));
		assertEquals(6, log("GameInterface").size());
	}

	@Test
	public void unicomPaysOnMainLooperWithCodesOneToFive() throws Exception {
		start();
		shadowOf(telephony()).setSimOperator("46001");
		Utils.payResult = 3;
		int[] prices = { 10, 100, 600, 1800, 2900 };
		for (int i = 0; i < prices.length; i++) {
			assertTrue(LActivity.recharge(prices[i], "order"));
			// Before idling, the count still equals i, which shows that pay is posted to the main
			// looper and not run inside recharge.
			assertEquals(i, ShadowLog.getLogsForTag("Utils").size());
			assertEquals("pay 00" + (i + 1), log("Utils").get(i));
		}
		// The Unicom answer 3 reaches JS unchanged.
		assertEquals("rechargeResult(3)", js().get(4));
		assertFalse(LActivity.recharge(50, "order"));
		assertEquals(5, log("Utils").size());
	}

	@Test
	public void telecomPaysToolsBySmsAndMapsItsAnswers() throws Exception {
		start();
		shadowOf(telephony()).setSimOperator("46003");
		int[] prices = { 100, 600, 1800 };
		for (int i = 0; i < prices.length; i++) {
			// The answer is chosen per price: 1 goes to paySuccess, 2 to payFailed and 3 to
			// payCancel. The expected JS results 1, 2 and 3 show how each listener call is mapped.
			EgamePay.payResult = i + 1;
			assertTrue(LActivity.recharge(prices[i], "order"));
			assertEquals("pay TOOL" + (i + 1) + " sms", log("EgamePay").get(i + 1));
		}
		assertEquals(List.of("rechargeResult(1)", "rechargeResult(2)", "rechargeResult(3)"), js());
		assertFalse(LActivity.recharge(10, "order"));
		assertEquals(4, log("EgamePay").size());
	}

	@Test
	public void loginInfoWaitsForChinaMobileUserAndCallbackEscapesText() throws Exception {
		start();
		// With no user, initializeApp answers 3 and a null uid, so the info stays empty.
		assertEquals("", LActivity.getUserLoginInfo());
		GameInterface.loginUid = "u1";
		// A second start runs initializeApp again, this time with user u1 signed in.
		start();
		// The result is the channel eoe joined to the uid, then ';' and null for the second field.
		assertEquals("eoeu1;null", LActivity.getUserLoginInfo());

		LActivity.loginCallback("u\"2", "a\\b\r\nc");
		// The quote, backslash, CR and LF are escaped so the text fits in a JS string literal.
		// This is the only JS line, so the login at start did not call JS.
		assertEquals(List.of("userLoginCallback(\"eoeu\\\"2;a\\\\b\\r\\nc\")"), js());
	}

	@Test
	public void backKeyShowsExitDialogAndCancelClosesIt() throws Exception {
		Activity activity = start().get();
		// A key-up of back alone shows no dialog. Only the key-down does.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.exitmsg), shadowOf(dialog).getMessage().toString());
		assertEquals(app.getString(R.string.confirm), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling lets the dismissal from the click run before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}
}
