/*
 * POSTs a URL-encoded form on a fresh thread and reports back only through the handler: a SUCCEED
 * message carries the whole response body and a FAILED one the exception text. Results therefore
 * arrive on the handler's thread, not the caller's.
 */
package com.torvarel.zggson.http;

import android.os.Handler;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;

import org.apache.http.NameValuePair;

public class HttpConnectionUtils {

	private Handler handler;

	public HttpConnectionUtils(Handler _handler) {
		handler = _handler;
	}

	/**
	 * 在后台线程以表单方式 POST，结果交给 handler
	 */
	public void post(final String url, final List<NameValuePair> pairs) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					StringBuilder form = new StringBuilder();
					// Names and values are UTF-8 percent-encoded and joined by "&", e.g.
					// "deviceCode=device42"; an empty list sends an empty body.
					for (NameValuePair pair : pairs) {
						if (form.length() > 0)
							form.append("&");
						form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append("=")
								.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
					}
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = connection.getOutputStream();
					out.write(form.toString().getBytes("UTF-8"));
					out.close();
					// "\A" makes the whole stream one token; an empty body gives "".
					Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
					String data = scanner.hasNext() ? scanner.next() : "";
					scanner.close();
					handler.sendMessage(handler.obtainMessage(HttpHandler.SUCCEED, data));
				} catch (Exception e) {
					// Any failure lands here, including a refused connection and HTTP error
					// statuses, for which getInputStream throws.
					handler.sendMessage(handler.obtainMessage(HttpHandler.FAILED, e.toString()));
				}
			}
		}).start();
	}

}
