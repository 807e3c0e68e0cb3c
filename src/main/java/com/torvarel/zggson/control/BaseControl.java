/*
 * Base for the controllers: keeps the activity, app name, installed version name and guide
 * preferences, and offers two connectivity checks; the static basePath is the server root, which
 * the test repoints to its own server so requests reach it.
 */
package com.torvarel.zggson.control;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tordania.zggson.BirthdayPresent.R;
import com.tordania.zggson.bean.Guide;

public class BaseControl {

	// 服务器地址，默认是本机的服务器替身
	public static String basePath = "http://127.0.0.1:8080/";

	protected Activity activity;
	protected String version;
	protected String appName;
	protected SharedPreferences guideSharedPreferences;

	public BaseControl(Activity _activity) {
		activity = _activity;
		appName = activity.getString(R.string.app_name);
		guideSharedPreferences = new Guide(activity).getGuidePerference();
		// On a failed lookup the trace is printed and version stays null.
		try {
			version = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks the argument, not the field; true only for an active, connected network.
	 */
	public boolean isNetworkAvailable(Activity activity) {
		NetworkInfo info = ((ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Looks at Wi-Fi alone; missing Wi-Fi info, as one test sets, gives false.
	 */
	public boolean isWifiConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

}
