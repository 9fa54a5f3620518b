/*
 * Application start-up hook that turns on crash reporting, fills static settings in DLog and Utils
 * from the app's own package info and manifest metadata, and sets up beacon power saving on newer
 * Android versions.
 */
package com.example.utils;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;
import org.altbeacon.beacon.powersave.BackgroundPowerSaver;

@ReportsCrashes(formKey = "", mailTo = "crash-reports@mail.example")
public class CalnenoApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		// Starts the crash reporting that @ReportsCrashes configures.
		ACRA.init(this);
		
		// DLog.isDebuggable mirrors the FLAG_DEBUGGABLE bit of the installed app.
		DLog.isDebuggable = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
		Utils.PACKET_NAME = getApplicationContext().getPackageName();
		try {
			Utils.SHOP_ID ="631";
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// reload URL
			String host = "";
			Bundle metaData = getPackageManager()
					.getApplicationInfo(Utils.PACKET_NAME, PackageManager.GET_META_DATA)
					.metaData;
			// When the manifest metadata has a URL entry, it replaces the initial host before
			// Utils.reLoadURL runs.
			if (metaData.containsKey("URL")) {
				host = metaData.getString("URL");
			}
			DLog.e("CalnenoApplication", "HOST: " + host);
			Utils.reLoadURL(host);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			BackgroundPowerSaver backgroundPowerSaver = new BackgroundPowerSaver(this);
		}
	}
}
