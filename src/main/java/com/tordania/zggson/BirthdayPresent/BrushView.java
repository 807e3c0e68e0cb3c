/*
 * Records finger strokes as blue lines, stores them as text and replays them in a random color.
 * onTouchEvent appends every point to xString and yString and every stroke start to touchS; save
 * writes those three strings to the "guide" preferences, and showMy reads them back. show splits
 * the strings into arrays and starts a thread that feeds one point every 50 ms to myHandler, which
 * extends the path on the UI thread. show empties the recorded strings, so save must run before
 * show or showMy if the drawing is to be kept.
 */
package com.tordania.zggson.BirthdayPresent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.tordania.zggson.bean.Guide;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class BrushView extends View {
	
	private Paint brush = new Paint();
	private Path path = new Path();
	public String xString = "";
	public String yString = "";
	/**
	 * Stroke start points keyed by their "x,y" text; this map is only written, and replay uses
	 * touchS instead.
	 */
	private Map<String, String> touchP = new HashMap<String, String>();
	public String touchS = "";
	public boolean ifCanTouch = false;
	public boolean ifStart = false;
	
	private Activity activity;
	private Guide guide;
	
	public Button btnEraseAll;
	public ViewGroup.LayoutParams params;
	
	protected static final int START = 0;
	/**
	 * Created without a Looper, so it runs on the thread that builds the view, normally the UI
	 * thread; path is only changed there during replay.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case START:
				
				// A point that matches a recorded stroke start opens a new subpath, so separate
				// strokes are not joined. The check compares text, so it depends on parsed floats
				// printing back the same way they were recorded.
				for (int t = 0; t < touchStringArray.length; t++) {
					if (touchStringArray[t].equals(nowx+","+nowy)) {
						path.moveTo(nowx, nowy);
						break;
					}
				}
				path.lineTo(nowx, nowy);
				postInvalidate();
				break;
			default:
			}
		}
	};

	public BrushView(Activity _activity) {
		super(_activity);
		
		activity = _activity;
		guide = new Guide(activity);
		// 设置背景颜色为白色
		setBackgroundColor(Color.parseColor("#ffffff"));
		// 抗锯齿
		brush.setAntiAlias(true);
		//刷子颜色
		brush.setColor(Color.BLUE);
		// 设置画笔风格
		brush.setStyle(Paint.Style.STROKE);
		// 设置线条连接处为圆角
		brush.setStrokeJoin(Paint.Join.ROUND);
		// 设置所绘图形的线条宽度
		brush.setStrokeWidth(15);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Touches are consumed and ignored while drawing is turned off, for example during replay.
		if(ifCanTouch == false)
			return true;
		else {
			brush.setColor(Color.BLUE);
			
			float x = event.getX();
			float y = event.getY();
			
			// 设置将画笔起始点移动至(x, y)位置
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Returning true here is what keeps the later MOVE and UP events coming to this
				// view. The start point is added to both the point list and touchS, so replay
				// meets it and moves there instead of drawing to it.
				path.moveTo(x, y);
				xString += x + ",";
				yString += y + ",";
				touchP.put(x + "," + y, x + "," + y);
				touchS += x + "," + y + "^";
				return true;
			case MotionEvent.ACTION_UP:
				break;
			case MotionEvent.ACTION_MOVE:
				path.lineTo(x, y);
				xString += x + ",";
				yString += y + ",";
				break;
			default:
				return false;
			}
			postInvalidate();
			return false;
		}
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawPath(path, brush);
	}

	public void fresh(Boolean ifDialog) {
		// Only the visible path is cleared. The recorded strings are kept, so later saves and
		// replays still include the earlier strokes.
		path.reset();
		postInvalidate();

		if (ifDialog == true) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("提示");
			builder.setMessage("请在屏幕上写下你要送给她（他）的话，点击返回保存记录");

			builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface diaglog, int which) {
					diaglog.dismiss();
				}
			});

			Dialog dialog = builder.create();
			dialog.show();
		}
	}

	public void show() {
		ifStart = true;
		ifCanTouch = false;
		path.reset();
		postInvalidate();

		xStringArray = xString.split(",");
		yStringArray = yString.split(",");
		xString = "";
		yString = "";
		touchStringArray = touchS.split("\\^");
		touchS = "";

		brush.setColor(Color.RED);
		brush.setColor(Color.parseColor(getRandColorCode()));
		if (!xStringArray[0].equals("")) {
			path.moveTo(Float.parseFloat(xStringArray[0]),
					Float.parseFloat(yStringArray[0]));
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The loop stops early once ifStart is false. A blank entry leaves nowx and nowy
				// at their previous values, which still produces one redraw.
				for (int i = 0; i < xStringArray.length && ifStart; i++) {

					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					if(!xStringArray[i].equals("")){
						nowx = Float.parseFloat(xStringArray[i]);
						nowy = Float.parseFloat(yStringArray[i]);
					}
					
					Message msg = myHandler.obtainMessage();
					msg.what = START;
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	public void showMy(SharedPreferences guideSharedPreferences) {
		// If nothing has been saved, the "0" defaults make show move to (0,0).
		xString = guideSharedPreferences.getString("xString", "0");
		yString = guideSharedPreferences.getString("yString", "0");
		touchS = guideSharedPreferences.getString("touchS", "0");
		
		show();
	}
	
	private float nowx;
	private float nowy;
	
	private String[] xStringArray;
	private String[] yStringArray;
	private String[] touchStringArray;

	public static String getRandColorCode() {
		String r, g, b;
		Random random = new Random();
		r = Integer.toHexString(random.nextInt(256)).toUpperCase();
		g = Integer.toHexString(random.nextInt(256)).toUpperCase();
		b = Integer.toHexString(random.nextInt(256)).toUpperCase();

		// toHexString gives one digit for values below 16. For example, 10 becomes "A" and is
		// padded to "0A", so the result is always "#" plus six digits, such as "#0AFF3C".
		r = r.length() == 1 ? "0" + r : r;
		g = g.length() == 1 ? "0" + g : g;
		b = b.length() == 1 ? "0" + b : b;

		return "#" + r + g + b;
	}
	
	public void save() {
		SharedPreferences guideSp = guide.getGuidePerference();
		
		SharedPreferences.Editor editor = guideSp.edit();
		editor.putString("xString", xString);
		editor.putString("yString", yString);
		editor.putString("touchS", touchS);
		// commit writes synchronously and returns whether the write succeeded, and that result
		// chooses the toast.
		if(editor.commit()) {
			Toast.makeText(activity, "保存成功", Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(activity, "保存失败，请重新记录", Toast.LENGTH_LONG).show();
		}
	}
}
