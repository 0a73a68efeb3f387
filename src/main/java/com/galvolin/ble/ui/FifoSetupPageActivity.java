/*
 * Base for static settings pages. A subclass passes its layout and back-button id through the
 * constructor, and onCreate shows the layout and wires the button. Both back paths start a fresh
 * settings screen and finish this page. Resume and pause are reported to MobclickAgent.
 */
package com.galvolin.ble.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

/**
 * A settings page that only shows its layout. Back, by its button or by the system, returns to the
 * settings screen.
 */
public abstract class FifoSetupPageActivity extends Activity {
	private final int layout;
	private final int backId;

	/**
	 * Called from the subclasses' no-argument constructors, since the system creates activities
	 * without arguments.
	 */
	protected FifoSetupPageActivity(int layout, int backId) {
		this.layout = layout;
		this.backId = backId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		findViewById(backId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}

	private void back() {
		// Starts a new settings activity rather than returning to an earlier one, then finish
		// removes this page.
		Intent intent = new Intent(this, FifoSetupActivity.class);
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
