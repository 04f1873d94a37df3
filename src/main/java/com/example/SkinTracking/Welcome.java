/*
 * Shows the welcome layout, then after DELAY milliseconds starts Main_TabHost and finishes, so
 * back does not lead here again.
 */
package com.example.SkinTracking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * 启动界面：显示两秒左右的标志，然后进入主界面
 */
public class Welcome extends Activity {
	private static final int DELAY = 2000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Intent intent = new Intent();
				intent.setClass(Welcome.this, Main_TabHost.class);
				startActivity(intent);
				finish();
			}
		}, DELAY);
	}
}
