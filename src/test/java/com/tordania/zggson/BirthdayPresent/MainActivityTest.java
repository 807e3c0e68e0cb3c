/*
 * Runs MainActivity under Robolectric against a local HttpServer that answers each path from
 * answers and keeps the last form body per path in posted. setUp points basePath at it, fixes
 * ANDROID_ID and reports Wi-Fi as connected. Requests run on background threads, so tests poll
 * with step() until a toast, dialog, started activity or pixel shows the response.
 */
package com.tordania.zggson.BirthdayPresent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.torvarel.zggson.control.BaseControl;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics makes drawing into a Bitmap yield real pixels, which pixel() relies on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	// 测试自己的服务器：按路径回答 answers 里的内容，记下收到的表单
	private HttpServer server;
	/**
	 * Concurrent maps because the server thread writes while the test thread reads; keys are paths
	 * without the leading slash, such as "Android/checkVersion".
	 */
	private final Map<String, String> answers = new ConcurrentHashMap<String, String>();
	private final Map<String, String> posted = new ConcurrentHashMap<String, String>();
	private Context app;

	@Before
	public void setUp() throws IOException {
		// Port 0 lets the system pick a free port, read back when basePath is built.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath().substring(1);
				posted.put(path, new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
				String answer = answers.containsKey(path) ? answers.get(path) : "";
				// A length of 0 makes the response chunked, so any answer size works.
				exchange.sendResponseHeaders(200, 0);
				exchange.getResponseBody().write(answer.getBytes("UTF-8"));
				exchange.close();
			}
		});
		server.start();
		// basePath is static, so each setUp resets it to this run's port before any activity
		// starts.
		BaseControl.basePath = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device42");
		// startWithoutNewerApkOrWifi clears this Wi-Fi entry to reach the network error toast.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
				ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private MainActivity start() {
		// setup() takes the activity through create, start and resume, so onCreate, including
		// checkVersionUpdate, has run when this returns.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private SharedPreferences guide() {
		return app.getSharedPreferences("guide", Context.MODE_PRIVATE);
	}

	// 点击后等到界面有回应：新的提示、对话框或启动的界面
	private void clickAndWait(View view) throws InterruptedException {
		String before = answerState();
		view.performClick();
		// Gives up after 500 steps, about ten seconds, without failing; the asserts that follow
		// then report the miss.
		for (int i = 0; i < 500 && answerState().equals(before); i++)
			step();
	}

	// 等 20 毫秒，再处理主线程上的消息
	private void step() throws InterruptedException {
		Thread.sleep(20);
		// Runs queued main-thread work, including the handler messages posted by request threads.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String answerState() {
		// peek leaves the started intent in place, so sharedText can still take it.
		return ShadowToast.shownToastCount() + " " + ShadowAlertDialog.getLatestAlertDialog() + " "
				+ shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
	}

	private void touch(BrushView view, int action, float x, float y) {
		view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	// 笔画中点的颜色
	private int pixel(BrushView view) {
		// The 100 by 100 layout gives the view a size; (35, 35) is the midpoint of the test stroke
		// from (10, 10) to (60, 60).
		view.layout(0, 0, 100, 100);
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel(35, 35);
	}

	// 重放完了：颜色不再是白色
	private int replayed(BrushView view) throws InterruptedException {
		// Replay draws over time, so poll until the midpoint leaves white.
		for (int i = 0; i < 500 && pixel(view) == Color.WHITE; i++)
			step();
		return pixel(view);
	}

	private String sharedText() {
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// createChooser wraps the send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void startOffersNewerApk() throws Exception {
		// Any non-empty answer counts as a newer version and should bring up the dialog.
		answers.put("Android/checkVersion", "http://127.0.0.1/BirthdayPresent-1.1.apk");
		start();
		for (int i = 0; i < 500 && ShadowAlertDialog.getLatestAlertDialog() == null; i++)
			step();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The app name arrives UTF-8 percent-encoded, next to installed version name 1.0.
		assertEquals("versionName=1.0&appName=%E7%94%9F%E6%97%A5%E7%A4%BC%E7%89%A9", posted.get("Android/checkVersion"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/BirthdayPresent-1.1.apk", view.getDataString());
	}

	@Test
	public void startWithoutNewerApkOrWifi() throws Exception {
		start();
		// Wait for the request to arrive, then give its empty answer ten steps to be handled
		// before checking that no dialog appeared.
		for (int i = 0; i < 50 && !posted.containsKey("Android/checkVersion"); i++)
			Thread.sleep(20);
		for (int i = 0; i < 10; i++)
			step();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		// Without Wi-Fi the toast is already shown when start returns, with no waiting.
		start();
		assertEquals("网络连接错误~", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void makeDrawsErasesAndSavesOnBack() {
		MainActivity activity = start();
		activity.findViewById(R.id.tvToMake).performClick();
		// Make mode opens a dialog straight away.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		touch(activity.brushView, MotionEvent.ACTION_DOWN, 10, 10);
		touch(activity.brushView, MotionEvent.ACTION_MOVE, 60, 60);
		assertEquals(Color.BLUE, pixel(activity.brushView));
		activity.brushView.btnEraseAll.performClick();
		assertEquals(Color.WHITE, pixel(activity.brushView));

		activity.onBackPressed();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// Strokes are stored as comma-terminated x values, with "x,y^" per touch-down; erasing
		// cleared the canvas but not these strings.
		assertEquals("10.0,60.0,", guide().getString("xString", ""));
		assertEquals("10.0,10.0^", guide().getString("touchS", ""));
		assertNull(activity.brushView.getParent());
	}

	@Test
	public void showReplaysStrokesJustDrawn() throws Exception {
		MainActivity activity = start();
		activity.findViewById(R.id.tvToMake).performClick();
		touch(activity.brushView, MotionEvent.ACTION_DOWN, 10, 10);
		touch(activity.brushView, MotionEvent.ACTION_MOVE, 60, 60);
		activity.onBackPressed();
		activity.findViewById(R.id.tvShow).performClick();
		int color = replayed(activity.brushView);
		assertNotEquals(Color.WHITE, color);
		// Replay uses a colour that is neither the white background nor the live blue.
		assertNotEquals(Color.BLUE, color);

		activity.onBackPressed();
		assertFalse(activity.brushView.ifStart);
	}

	@Test
	public void showMyReplaysSavedStrokes() throws Exception {
		guide().edit().putString("xString", "10.0,60.0,").putString("yString", "10.0,60.0,")
				.putString("touchS", "10.0,10.0^").commit();
		MainActivity activity = start();
		activity.findViewById(R.id.tvShowMy).performClick();
		assertNotEquals(Color.WHITE, replayed(activity.brushView));
	}

	@Test
	public void postSendsSavedStrokesAndShowsEachAnswer() throws Exception {
		guide().edit().putString("xString", "10.0,").putString("yString", "20.0,").putString("touchS", "10.0,20.0^")
				.commit();
		MainActivity activity = start();
		// Each row is the server answer, the expected toast and the ifPost value then stored: only
		// "1" stores 1, and "-1" is handled like "0".
		String[][] cases = { { "1", "提交成功", "1" }, { "0", "提交失败，请重新提交", "0" },
				{ "2", "发送太频繁，请稍后再试", "0" }, { "-1", "提交失败，请重新提交", "0" } };
		for (String[] answer : cases) {
			answers.put("Android/addPersentOrder", answer[0]);
			clickAndWait(activity.findViewById(R.id.tvPost));
			assertEquals(answer[1], ShadowToast.getTextOfLatestToast());
			assertEquals(Integer.parseInt(answer[2]), guide().getInt("ifPost", -9));
		}
		// Only the last post is recorded; commas and "^" are percent-encoded.
		assertEquals("xString=10.0%2C&yString=20.0%2C&touchS=10.0%2C20.0%5E&deviceCode=device42",
				posted.get("Android/addPersentOrder"));
	}

	@Test
	public void buyShowsDeviceCode() {
		MainActivity activity = start();
		activity.findViewById(R.id.tvBuy).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.lyBuy).getVisibility());
		assertEquals("device42", ((TextView) activity.findViewById(R.id.tvDeviceCode)).getText().toString());
	}

	@Test
	public void getSharesPaidPresentElseAsksToBuy() throws Exception {
		MainActivity activity = start();
		answers.put("Android/getPresentData", "{\"ifPay\":1,\"status\":2,\"urlPath\":\"http://127.0.0.1/p/7\"}");
		clickAndWait(activity.findViewById(R.id.tvGet));
		assertEquals("http://127.0.0.1/p/7", sharedText());
		assertEquals(2, guide().getInt("status", 0));

		// A "null" answer resets ifPay, status and urlPath to 0 and "", and the buy panel shows.
		answers.put("Android/getPresentData", "null");
		clickAndWait(activity.findViewById(R.id.tvGet));
		assertEquals("还未付款", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.lyBuy).getVisibility());
		assertEquals(0, guide().getInt("ifPay", 9));
		assertEquals(0, guide().getInt("status", 9));
		assertEquals("", guide().getString("urlPath", null));
		assertEquals("deviceCode=device42", posted.get("Android/getPresentData"));
	}

	@Test
	public void sendSharesDownloadAddress() throws Exception {
		MainActivity activity = start();
		answers.put("Android/getDonloadUrl", "http://127.0.0.1/BirthdayPresent-1.1.apk");
		clickAndWait(activity.findViewById(R.id.tvSend));
		assertEquals("http://127.0.0.1/BirthdayPresent-1.1.apk", sharedText());
	}

	@Test
	public void failedRequestShowsToast() throws Exception {
		MainActivity activity = start();
		// With the server down the post fails, and the failure path shows the network error toast.
		server.stop(0);
		clickAndWait(activity.findViewById(R.id.tvPost));
		assertEquals("网络连接错误~", ShadowToast.getTextOfLatestToast());
	}

}
