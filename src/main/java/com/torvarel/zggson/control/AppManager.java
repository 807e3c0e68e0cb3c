/*
 * Asks the server for a download URL or checks for an update, posting the inherited version and
 * appName to paths under basePath. Requests are sent only on Wi-Fi; otherwise a toast is shown.
 * Replies arrive through HttpHandler subclasses. The download reply goes unchanged to the caller's
 * StringCallBack. The version reply opens an update dialog when it looks like an apk address.
 */
package com.torvarel.zggson.control;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.torvarel.zggson.http.HttpConnectionUtils;
import com.torvarel.zggson.http.HttpHandler;
import com.torvarel.zggson.tool.UploadApp;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AppManager extends BaseControl {
	
	public AppManager(Activity _activity) {
		super(_activity);
		// Keeps the Activity as a Context, which checkVersionUpdate uses for the Wi-Fi check and
		// its toast.
		context = _activity;
	}
	
	public void getDonloadUrl(StringCallBack _stringCallBack) {
		// There is a single callback field, so a second call before the first reply redirects both
		// replies to the newer callback.
		this.stringCallBack = _stringCallBack;
		if (isWifiConnected(context)) {
			ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("versionName", version));
			pairs.add(new BasicNameValuePair("appName", appName));
			
			String path = basePath + "Android/getDonloadUrl";
			HttpConnectionUtils httpConnectionUtils = new HttpConnectionUtils(
					donloadHandler);
			httpConnectionUtils.post(path, pairs);
			
		} else {
			Toast.makeText(activity, "请链接网络~", Toast.LENGTH_LONG).show();
		}
	}

	public void checkVersionUpdate() {
		if (isWifiConnected(context)) {
			ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("versionName", version));
			pairs.add(new BasicNameValuePair("appName", appName));
			
			String path = basePath + "Android/checkVersion";
			HttpConnectionUtils httpConnectionUtils = new HttpConnectionUtils(
					checkVersionHandler);
			httpConnectionUtils.post(path, pairs);
			
		} else {
			Toast.makeText(context, "网络连接错误~", Toast.LENGTH_LONG).show();
		}
	}

	private StringCallBack stringCallBack;

	public interface StringCallBack {
		void stringRes(String res);
	}

	private Handler donloadHandler = new HttpHandler(activity) {
		@Override
		protected void succeed(String data) {
			super.succeed(data);
			// The reply string is passed through unparsed, including an empty one.
			stringCallBack.stringRes(data);

		}
	};

	private Context context;

	private Handler checkVersionHandler = new HttpHandler(context) {
		@Override
		protected void succeed(String data) {
			super.succeed(data);
			// Example: "host/app-2.apk" is longer than 3 characters and splits on "." into [...,
			// "apk"], so the dialog opens with the whole string as its address. Any other reply
			// shows nothing.
			if (!data.equals("") && data.length() > 3) {
				String[] temStrings = data.split("\\.");
				if (temStrings[temStrings.length - 1].equals("apk")) {
					UploadApp uploadApp = new UploadApp();
					uploadApp
							.dialog(context,
									"1.优化产品性能。\n2.修复部分bug。",
									data, false);
				}
			}
		}

		@Override
		protected void failed(String object) {
			super.failed(object);
			Toast.makeText(context, "网络连接错误~", Toast.LENGTH_LONG).show();
		}
	};

}
