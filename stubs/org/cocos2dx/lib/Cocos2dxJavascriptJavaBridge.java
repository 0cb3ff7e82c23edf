// Stand-in for the Cocos2d-x JS engine's bridge: no JS runs; each script is logged instead.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

	public static void evalString(String value) {
		// Logs the script; Cocos2d-x evaluates it in JS.
		Log.i("Cocos2dxJavascriptJavaBridge", value);
	}
}
