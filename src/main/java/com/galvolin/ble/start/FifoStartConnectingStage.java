/*
 * Shows the waiting screen after a device connects; the frame animation is set up at once but
 * started two seconds later by a runnable posted on a Handler bound to the thread that creates the
 * view.
 */
package com.galvolin.ble.start;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galvolin.ble.R;

public class FifoStartConnectingStage extends StartStage {
	private View view;
    private ImageView aniImage;
    private AnimationDrawable animationDrawable;
    private Handler mHandler;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        mHandler = new Handler();
		view = inflater.inflate(R.layout.fragment_fifo_start_connecting, null);
		aniImage = view.findViewById(R.id.fifo_start_connecting_waiting);
        aniImage.setImageResource(R.drawable.start_connecting_animation);
        // The cast holds only while start_connecting_animation is an animation-list drawable.
        animationDrawable = (AnimationDrawable) aniImage.getDrawable();
        mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				animationDrawable.start();
			}
		}, 2000);
		return view;
	}

}
