package com.galvolin.ble.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galvolin.ble.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Shows the about text. Back, by its button or by the system, returns to the settings screen.
 */
public class FifoAboutActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fifo_about_us);
		findViewById(R.id.fifo_about_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}

	private void back() {
		Intent intent = new Intent(FifoAboutActivity.this, FifoSetupActivity.class);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		finish();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
