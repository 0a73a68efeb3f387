/*
 * Slides a hand image into place, then runs a frame animation, and drives BLE scanning through
 * broadcasts. The start-scan broadcast goes out only after the slide ends: from onAnimationEnd if
 * the stage is resumed, otherwise from the next onResume through slideEnded. onPause and onBack
 * send stop-scan, and onBack also returns to FifoSetupActivity and closes the host activity.
 */
package com.galvolin.ble.ui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.galvolin.ble.R;
import com.galvolin.ble.controller.SharedPreferencesInfoCache;

public class FifoConnectStage extends Stage {
	
	private View view;
	private ImageView handImage;
	private ImageView aniImage;
	private AnimationDrawable animationDrawable;
	private SharedPreferencesInfoCache infoCache;
	private ImageView back;
	// Set once the hand has reached its place; onResume then starts the scan again.
	private boolean slideEnded;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		infoCache = new SharedPreferencesInfoCache();
		infoCache.init(getActivity());
		
		view = inflater.inflate(R.layout.fragment_fifo_start_rep_connected, null);
		
		handImage = view.findViewById(R.id.fifo_start_rep_connect_hand);
		back = view.findViewById(R.id.fifo_start_rep_connect_back);
		back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				onBack();
			}
			
		});
		// TranslateAnimation takes offsets from the view's laid-out place, so the hand ends 180
		// pixels above its starting offset.
		slideview(handImage.getY(), handImage.getY() - 180);

		aniImage = view.findViewById(R.id.fifo_start_rep_connect_fifo_touch);
		aniImage.setImageResource(R.drawable.start_connect_animation);
		// This is assigned after slideview starts the animation, but it is only used in
		// onAnimationEnd, which comes at least 1.5 s later (500 ms offset plus 1000 ms duration).
		animationDrawable = (AnimationDrawable) aniImage.getDrawable();
		
		return view;
	}
	@Override
	public void onPause(){
	    super.onPause();
	    // Every pause stops scanning; resuming restarts it only if the slide has already finished.
	    broadcastUpdate("com.example.bluetooth.le.GATT_STOP_SCAN");
	}
	@Override
	public void onResume() {
		super.onResume();
		if (slideEnded) {
			broadcastUpdate("com.example.bluetooth.le.GATT_START_SCAN");
		}
	}
	
	public void slideview(float fromY, float toY) {
		TranslateAnimation animation = new TranslateAnimation(0, 0,fromY, toY);
		// The overshoot carries the hand slightly past its end point before it settles back.
		animation.setInterpolator(new OvershootInterpolator());
		animation.setDuration(1000);
		animation.setStartOffset(500);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				animation.setFillAfter(true);
				animationDrawable.start();
				slideEnded = true;
				// The scan starts only once the hand has reached its place, and only while this
				// stage is in front; otherwise onResume starts it.
				if (isResumed()) {
					broadcastUpdate("com.example.bluetooth.le.GATT_START_SCAN");
				}
			}
		});
		handImage.startAnimation(animation);
		
	}
	@Override
	protected void onBack() {
		broadcastUpdate("com.example.bluetooth.le.GATT_STOP_SCAN");
	    Intent intent = new Intent(getActivity(), FifoSetupActivity.class);
	    startActivity(intent);
	    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	    getActivity().finish();
	}
	/**
	 * Sends a bare action broadcast through the host activity, with no extras.
	 */
	private void broadcastUpdate(final String action) {
	    final Intent intent = new Intent(action);
	    getActivity().sendBroadcast(intent);
	}
}
