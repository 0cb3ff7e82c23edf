// Stand-in for the Cocos2d-x engine's activity: it shows the view from onCreateView and runs
// "GL thread" work later on the main looper. No engine runs.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public abstract class Cocos2dxActivity extends Activity {

	private static Context sContext = null;

	public abstract Cocos2dxGLSurfaceView onCreateView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		setContentView(onCreateView());
	}

	public static Context getContext() {
		return sContext;
	}

	public void runOnGLThread(Runnable runnable) {
		// Runs on the main looper here; Cocos2d-x queues it on its GL thread.
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
