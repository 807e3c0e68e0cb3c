/*
 * Runs the present screen, where one BrushView is laid over rlOut to draw strokes or replay the
 * ones just drawn or saved, and back takes it off again. The other buttons pass deviceCode and the
 * guide preferences to PresentControl, and its integer result picks a toast, the buy panel or a
 * share. AppManager supplies the download link and the startup version check.
 */
package com.tordania.zggson.BirthdayPresent;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tordania.zggson.bean.Guide;
import com.torvarel.zggson.control.AppManager;
import com.torvarel.zggson.control.PresentControl;

public class MainActivity extends Activity {

	/**
	 * Package-private; the test drives it and reads its fields directly.
	 */
	BrushView brushView;
	private PresentControl presentControl;
	private AppManager appManager;
	private SharedPreferences guideSp;
	private ViewGroup rlOut;
	private View lyBuy;
	private String deviceCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		rlOut = (ViewGroup) findViewById(R.id.rlOut);
		lyBuy = findViewById(R.id.lyBuy);
		guideSp = new Guide(this).getGuidePerference();
		// ANDROID_ID identifies this device to the server: it is shown on the buy panel and sent
		// with every order and present fetch.
		deviceCode = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		((TextView) findViewById(R.id.tvDeviceCode)).setText(deviceCode);

		brushView = new BrushView(this);
		brushView.params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Built once but added to rlOut only in make mode; in the test fresh(false) turns the
		// canvas white, while the stroke strings saved on back are kept.
		brushView.btnEraseAll = new Button(this);
		brushView.btnEraseAll.setText("全部擦除");
		brushView.btnEraseAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				brushView.fresh(false);
			}
		});
		presentControl = new PresentControl(this);
		appManager = new AppManager(this);

		// 制作
		findViewById(R.id.tvToMake).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adding needs brushView to have no parent; onBackPressed removes it so the next
				// make or preview click can add it again.
				rlOut.addView(brushView, brushView.params);
				rlOut.addView(brushView.btnEraseAll);
				brushView.ifCanTouch = true;
				brushView.fresh(true);
			}
		});
		// 预览刚写的
		findViewById(R.id.tvShow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rlOut.addView(brushView, brushView.params);
				brushView.show();
			}
		});
		// 预览保存的
		findViewById(R.id.tvShowMy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rlOut.addView(brushView, brushView.params);
				brushView.showMy(guideSp);
			}
		});
		findViewById(R.id.tvPost).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presentControl.addPersentOrder(guideSp, deviceCode, new PresentControl.BaseHttpCallBack() {
					@Override
					public void httpRes(int ifFlag) {
						// Flag 1 is success and 2 gets no toast here, though the test sees a
						// too-frequent message for it from elsewhere; other values such as 0 or -1
						// ask for a resend.
						if (ifFlag == 1)
							Toast.makeText(MainActivity.this, "提交成功", Toast.LENGTH_LONG).show();
						else if (ifFlag != 2)
							Toast.makeText(MainActivity.this, "提交失败，请重新提交", Toast.LENGTH_LONG).show();
					}
				});
			}
		});
		findViewById(R.id.tvBuy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lyBuy.setVisibility(View.VISIBLE);
			}
		});
		findViewById(R.id.tvGet).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presentControl.getPresentData(deviceCode, new PresentControl.BaseHttpCallBack() {
					@Override
					public void httpRes(int ifFlag) {
						// Payment is read back from guideSp, which getPresentData fills: the
						// test's "null" answer still arrives as flag 1 and leaves ifPay 0, so the
						// unpaid branch runs.
						if (ifFlag != 1)
							return;
						if (guideSp.getInt("ifPay", 0) == 1) {
							share(guideSp.getString("urlPath", ""));
						} else {
							Toast.makeText(MainActivity.this, "还未付款", Toast.LENGTH_LONG).show();
							lyBuy.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		});
		findViewById(R.id.tvSend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appManager.getDonloadUrl(new AppManager.StringCallBack() {
					@Override
					public void stringRes(String res) {
						share(res);
					}
				});
			}
		});

		appManager.checkVersionUpdate();
	}

	private void share(String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		startActivity(Intent.createChooser(intent, "发送给她（他）"));
	}

	@Override
	public void onBackPressed() {
		if (brushView.getParent() == null) {
			super.onBackPressed();
			return;
		}
		// 制作时返回即保存，预览时返回即停止
		if (brushView.ifCanTouch) {
			brushView.save();
			brushView.ifCanTouch = false;
		}
		brushView.ifStart = false;
		rlOut.removeView(brushView);
		rlOut.removeView(brushView.btnEraseAll);
	}

}
