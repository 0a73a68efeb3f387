/*
 * Settings menu screen where each of six tappable views opens another screen. Every route,
 * including the back key, starts its target activity with a fade transition and then finishes this
 * one, so the menu does not stay on the back stack. The back key and the set_back button both lead
 * to OriginalActivity. onResume and onPause report this screen's visible period to the
 * MobclickAgent analytics.
 */
package com.galvolin.ble.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvolin.ble.R;
import com.umeng.analytics.MobclickAgent;

public class FifoSetupActivity extends Activity {
	private LinearLayout fifo_add;
	private LinearLayout fifo_mana;
	private ImageView set_back;
	private LinearLayout fifo_protocol;
	private LinearLayout fifo_help;
	private LinearLayout fifo_about_us;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every findViewById below expects its id to exist in this layout. A missing id returns
		// null, and the following setOnClickListener call then throws.
		setContentView(R.layout.fragment_fifo_setup);

		fifo_add = findViewById(R.id.fifo_add);
		fifo_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adding a device opens the multi-step add flow hosted by AddFifoOriginalActivity,
				// whose stages include the colour picker.
				Intent intent = new Intent(FifoSetupActivity.this, AddFifoOriginalActivity.class);
				FifoSetupActivity.this.startActivity(intent);
				// This is called right after startActivity so the fade replaces the default
				// transition. Called before it, it would have no effect.
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				// Finishing here removes the menu from the back stack, so getting back to it needs
				// a fresh start from another screen.
				FifoSetupActivity.this.finish();
			}
		});

		fifo_mana = findViewById(R.id.fifo_mana);
		fifo_mana.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FifoSetupActivity.this, FifoChooserActivity.class);
				FifoSetupActivity.this.startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				FifoSetupActivity.this.finish();
			}
		});

		set_back = findViewById(R.id.set_back);
		set_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back arrow returns to OriginalActivity, the same place the back key leads.
				Intent intent = new Intent(FifoSetupActivity.this, OriginalActivity.class);
				FifoSetupActivity.this.startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				FifoSetupActivity.this.finish();
			}
		});
		fifo_protocol = findViewById(R.id.fifo_protocol);
		fifo_protocol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FifoSetupActivity.this, FifoProtocalActivity.class);
				FifoSetupActivity.this.startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				FifoSetupActivity.this.finish();
			}
		});

		fifo_help = findViewById(R.id.fifo_help);
		fifo_help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FifoSetupActivity.this, FifoHelpActivity.class);
				FifoSetupActivity.this.startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				FifoSetupActivity.this.finish();
			}
		});
		fifo_about_us = findViewById(R.id.fifo_about_us);
		fifo_about_us.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FifoSetupActivity.this, FifoAboutActivity.class);
				FifoSetupActivity.this.startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				FifoSetupActivity.this.finish();
			}
		});

	}

	@Override
	public void onBackPressed() {
		// The base call already finishes the activity. startActivity still runs afterwards, so the
		// user lands on OriginalActivity rather than on whatever was below.
		super.onBackPressed();
		Intent intent = new Intent(FifoSetupActivity.this, OriginalActivity.class);
		FifoSetupActivity.this.startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		FifoSetupActivity.this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This pairs with the onPause call below, and the agent treats the time between the two as
		// this screen's session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
