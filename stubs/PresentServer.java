// 替身：应用自己的服务器在这里拿不到，这个小程序代替它（也代替付款，所以总是回答未付款）。
// 运行：java stubs/PresentServer.java [端口，默认 8080] [最新版本，默认 1.0]，只在 127.0.0.1 上监听。

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Serves form-encoded POSTs under /Android/ through one handler that picks its reply by path,
 * sharing the orders map under one lock. getPresentData answers "null" until addPersentOrder
 * stores an order, and a repeat order from the same device within 60 seconds gets "2".
 */
public class PresentServer {

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		final String latest = args.length > 1 ? args[1] : "1.0";
		final String base = "http://127.0.0.1:" + port + "/";
		// 设备码 → 最近一次提交的订单（表单和提交时间）
		final Map<String, Map<String, String>> orders = new HashMap<String, Map<String, String>>();

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/Android/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> form = new HashMap<String, String>();
				Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
				for (String pair : (scanner.hasNext() ? scanner.next() : "").split("&")) {
					String[] nameValue = pair.split("=", 2);
					if (nameValue.length == 2)
						form.put(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue[1], "UTF-8"));
				}
				String deviceCode = form.containsKey("deviceCode") ? form.get("deviceCode") : "";
				String apk = base + "apk/BirthdayPresent-" + latest + ".apk";
				String answer = "";
				String path = exchange.getRequestURI().getPath();

				synchronized (orders) {
					if (path.equals("/Android/checkVersion")) {
						if (!latest.equals(form.get("versionName")))
							answer = apk;
					} else if (path.equals("/Android/getDonloadUrl")) {
						answer = apk;
					} else if (path.equals("/Android/addPersentOrder")) {
						Map<String, String> last = orders.get(deviceCode);
						if (deviceCode.equals(""))
							answer = "-1";
						else if (!form.containsKey("xString") || form.get("xString").equals(""))
							answer = "0";
						else if (last != null && System.currentTimeMillis() - Long.parseLong(last.get("time")) < 60000)
							answer = "2";
						else {
							form.put("time", String.valueOf(System.currentTimeMillis()));
							orders.put(deviceCode, form);
							answer = "1";
						}
					} else if (path.equals("/Android/getPresentData")) {
						answer = !orders.containsKey(deviceCode) ? "null"
								: "{\"ifPay\":0,\"status\":1,\"urlPath\":\"" + base + "present/"
										+ URLEncoder.encode(deviceCode, "UTF-8") + "\"}";
					}
				}
				byte[] bytes = answer.getBytes("UTF-8");
				exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			}
		});
		server.start();
		System.out.println("PresentServer: " + base + " (latest version " + latest + ")");
	}

}
