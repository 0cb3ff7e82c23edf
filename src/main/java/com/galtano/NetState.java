package com.galtano;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reports the current network type to JS on each connectivity broadcast. The intent is not read,
 * so registerNetworkFilter can run it by hand with a null one.
 */
public class NetState extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The type is read again at each delivery, so every broadcast reports the current state.
		LActivity.netStateChange(LActivity.getNetType(context));
	}
}
