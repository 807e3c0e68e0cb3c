/*
 * Turns SUCCEED and FAILED messages into calls to succeed or failed, which do nothing until a
 * subclass overrides them.
 */
package com.torvarel.zggson.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class HttpHandler extends Handler {

	protected static final int SUCCEED = 0;
	protected static final int FAILED = 1;

	// context 可以为空
	public HttpHandler(Context context) {
		// Binds to the creating thread's Looper, so it must be built on a thread that has one;
		// context is ignored.
		super();
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case SUCCEED:
			succeed((String) msg.obj);
			break;
		case FAILED:
			failed((String) msg.obj);
			break;
		default:
		}
	}

	protected void succeed(String data) {
	}

	protected void failed(String object) {
	}

}
