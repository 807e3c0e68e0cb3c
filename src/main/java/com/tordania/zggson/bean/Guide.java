/*
 * Opens the private "guide" SharedPreferences that hold the drawing and order state;
 * setGuidePerference commits an editor with no changes and returns the result.
 */
package com.tordania.zggson.bean;

import android.content.Context;
import android.content.SharedPreferences;

public class Guide {

	private Context context;

	public Guide(Context context) {
		this.context = context;
	}

	public SharedPreferences getGuidePerference() {
		return context.getSharedPreferences("guide", Context.MODE_PRIVATE);
	}

	public boolean setGuidePerference(SharedPreferences guidePreference) {
		SharedPreferences.Editor editor = guidePreference.edit();
		return editor.commit();
	}

}
