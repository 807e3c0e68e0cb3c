/*
 * Uploads the saved drawing with a device code and fetches the present's state from the server.
 * Replies are turned into integer codes for a BaseHttpCallBack and saved in the inherited
 * guideSharedPreferences. Each public method stores its callback in one shared field before
 * posting, so the handler answers whichever caller came last. No callback is made when the network
 * is missing or the request fails, only a toast.
 */
package com.torvarel.zggson.control;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.Toast;

import com.torvarel.zggson.http.HttpConnectionUtils;
import com.torvarel.zggson.http.HttpHandler;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PresentControl extends BaseControl {

	public PresentControl(Activity activity) {
		super(activity);
	}

	/**
	 * 添加订单
	 */
	public void addPersentOrder(SharedPreferences guideSp, String deviceCode, BaseHttpCallBack _baseHttpCallBack) {
		baseHttpCallBack = _baseHttpCallBack;
		if (isNetworkAvailable(activity)) {
			ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
			// The three drawing strings come from the preferences written by the drawing view's
			// save; missing keys are sent as empty strings.
			pairs.add(new BasicNameValuePair("xString", guideSp.getString("xString", "")));
			pairs.add(new BasicNameValuePair("yString", guideSp.getString("yString", "")));
			pairs.add(new BasicNameValuePair("touchS", guideSp.getString("touchS", "")));
			pairs.add(new BasicNameValuePair("deviceCode", deviceCode));

			String path = basePath + "Android/addPersentOrder";
			HttpConnectionUtils httpConnectionUtils = new HttpConnectionUtils(
					addPersentOrderHandler);
			httpConnectionUtils.post(path, pairs);

		} else {
			Toast.makeText(activity, "当前无网络连接，请打开网络~", Toast.LENGTH_LONG).show();
		}
	}
	
	private Handler addPersentOrderHandler = new HttpHandler(this.activity) {
		@Override
		protected void succeed(String data) {
			super.succeed(data);
			SharedPreferences.Editor editor = guideSharedPreferences.edit();
			
			// Reply "1" records ifPost=1 and reports 1, or reports 0 if the write fails. "0"
			// records ifPost=0 and reports 0. "2" reports 2 with a too-frequent toast, and "-1"
			// reports -1 without writing anything. Any other reply calls no callback.
			if(data.equals("1")) {
				editor.putInt("ifPost", 1);
				if(editor.commit()) 
					baseHttpCallBack.httpRes(1);
				else 
					baseHttpCallBack.httpRes(0);
			}else if(data.equals("0")){
				editor.putInt("ifPost", 0);
				editor.commit();
				baseHttpCallBack.httpRes(0);
			}else if(data.equals("2")){
				baseHttpCallBack.httpRes(2);
				Toast.makeText(activity, "发送太频繁，请稍后再试", Toast.LENGTH_LONG).show();
			}else if(data.equals("-1")){
				baseHttpCallBack.httpRes(-1);
			}
		}

		@Override
		protected void failed(String object) {
			super.failed(object);
			Toast.makeText(activity, "网络连接错误~", Toast.LENGTH_LONG).show();
		}
	};
	
	/**
	 * 获取礼物数据
	 */
	public void getPresentData(String deviceCode, BaseHttpCallBack _baseHttpCallBack) {
		baseHttpCallBack = _baseHttpCallBack;
		if (isNetworkAvailable(activity)) {
			ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("deviceCode", deviceCode));
			
			String path = basePath + "Android/getPresentData";
			HttpConnectionUtils httpConnectionUtils = new HttpConnectionUtils(
					getPresentDataHandler);
			httpConnectionUtils.post(path, pairs);
			
		} else {
			Toast.makeText(activity, "当前无网络连接，请打开网络~", Toast.LENGTH_LONG).show();
		}
	}
	
	private Handler getPresentDataHandler = new HttpHandler(this.activity) {
		@Override
		protected void succeed(String data) {
			super.succeed(data);
			JSONObject guideObj = null;
			try {
				// The literal text "null" and JSON that fails to parse both leave guideObj null.
				// The else branch then resets ifPay and status to 0 and urlPath to "".
				if(!data.equals("null")) guideObj = new JSONObject(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			SharedPreferences.Editor editor = guideSharedPreferences.edit();
			
			try {
				if(guideObj != null) {
					// Only keys present in the reply are overwritten, and the others keep their
					// stored values. If a value has the wrong type, the keys copied before it are
					// still committed.
					if(guideObj.has("ifPay"))
						editor.putInt("ifPay", guideObj.getInt("ifPay"));
					
					if(guideObj.has("status"))
						editor.putInt("status", guideObj.getInt("status"));
					
					if(guideObj.has("urlPath"))
						editor.putString("urlPath", guideObj.getString("urlPath"));
				}else {
					editor.putInt("ifPay", 0);
					editor.putInt("status", 0);
					editor.putString("urlPath", "");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// The callback reports only whether the preferences were written (1 or 0), not what
			// the server returned; readers take the values from the preferences.
			if (editor.commit()) {
				baseHttpCallBack.httpRes(1);
			} else {
				baseHttpCallBack.httpRes(0);
			}
		}

		@Override
		protected void failed(String object) {
			super.failed(object);
			Toast.makeText(activity, "网络连接错误~", Toast.LENGTH_LONG).show();
		}
	};
	
	
	private BaseHttpCallBack baseHttpCallBack;

	public interface BaseHttpCallBack {
		void httpRes(int ifFlag);
	}

}
