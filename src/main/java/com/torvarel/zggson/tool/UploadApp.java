/*
 * Shows an update dialog whose confirm button opens url with ACTION_VIEW, leaving the download to
 * whichever app handles it.
 */
package com.torvarel.zggson.tool;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class UploadApp {

	/**
	 * 提示有新版本，确定后打开 url 下载安装包
	 */
	public void dialog(final Context context, String message, final String url, boolean force) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("发现新版本");
		builder.setMessage(message);
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
		// When force is set there is no later button, so confirm is the only choice.
		if (!force)
			builder.setNegativeButton("以后再说", null);
		builder.create().show();
	}

}
