/*
 * Shows the first onboarding screen. A hand image slides upward with an overshoot; when the slide
 * ends, a frame animation starts and a start-scan broadcast goes out. Scanning follows the
 * fragment lifecycle: onPause always broadcasts stop-scan, and onResume restarts scanning only
 * once the slide has finished, so no scan begins before the intro plays. Back sends stop-scan and
 * closes the host activity.
 */
package com.galvolin.ble.start;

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

public class FifoStartConnectStage extends StartStage {
	private View view;
	private ImageView handImage;
	private ImageView aniImage;
	private AnimationDrawable animationDrawable;
	private SharedPreferencesInfoCache infoCache;
	/**
	 * Set only by the slide's end callback, so onResume can tell whether a scan should be
	 * restarted after a pause.
	 */
	private boolean slideEnded;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		infoCache = new SharedPreferencesInfoCache();
		infoCache.init(getActivity());
	
		view = inflater.inflate(R.layout.fragment_fifo_start_connected, null);
		
		handImage = view.findViewById(R.id.fifo_start_connect_hand);
        // TranslateAnimation treats these values as deltas from the view's own position, so the
        // hand ends 180 pixels above where it started.
        slideview(handImage.getY(),handImage.getY()-180);
        
        aniImage = view.findViewById(R.id.fifo_start_connect_fifo_touch);
        aniImage.setImageResource(R.drawable.start_connect_animation);
        // The cast holds only while start_connect_animation is an animation-list; the frame
        // animation is started later, in the slide's end callback.
        animationDrawable = (AnimationDrawable) aniImage.getDrawable();
		return view;
	}
	@Override
	public void onPause() {
		super.onPause();
		broadcastUpdate("com.example.bluetooth.le.GATT_STOP_SCAN");
	}
	@Override
	public void onResume() {
		super.onResume();
		if (slideEnded) {
			broadcastUpdate("com.example.bluetooth.le.GATT_START_SCAN");
		}
	}

    public void slideview(float p,float i)
    {
        TranslateAnimation animation = new TranslateAnimation(0, 0, p, i);  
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
						// If the fragment is paused when the slide ends, only the flag is set, and
						// onResume sends the start-scan broadcast later.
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
		getActivity().finish();
	}
	
	/**
	 * Sends a bare action with no extras through the host activity, so it needs the fragment to be
	 * attached.
	 */
	private void broadcastUpdate(final String action) {
	    final Intent intent = new Intent(action);
	    getActivity().sendBroadcast(intent);
	  }
}
