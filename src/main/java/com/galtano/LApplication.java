package com.galtano;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The application class named in the manifest. It keeps itself for the static lookups of the
 * manifest's meta-data, such as the channel id.
 */
public class LApplication extends Application {

	/**
	 * Set only in onCreate, so getMetaData works only after the application has been created.
	 */
	private static LApplication mApplication = null;

	@Override
	public void onCreate() {
		super.onCreate();
		mApplication = this;
	}

	/**
	 * Returns the application's meta-data value for name as text, or null if it has none.
	 */
	public static String getMetaData(String name) {
		try {
			ApplicationInfo info = mApplication.getPackageManager().getApplicationInfo(mApplication.getPackageName(), PackageManager.GET_META_DATA);
			Object value = info.metaData.get(name);
			// Android stores numeric meta-data as numbers, so toString returns them as text too.
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
