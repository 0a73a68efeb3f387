/*
 * Welcome screen that picks the device image from the colour code in the arguments, bounces it
 * upward and fades the text in. When the fade ends, a handler message is posted one second later.
 * If the stage is still attached at that point, it opens OriginalActivity and finishes the host.
 * The timing adds up to 0.5 s offset plus 2 s fade plus 1 s delay, so the switch happens about 3.5
 * s after the view is created.
 */
package com.galvolin.ble.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.galvolin.ble.R;

/**
 * 欢迎画面：显示所选颜色的硬件，动画结束后进入主界面
 * 
 */
public class FifoWelcomeStage extends Stage {
	private View view;
	private Bundle arguments;
	private ImageView fifoImage;
	private ImageView textImage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		arguments = this.getArguments();
		view = inflater.inflate(R.layout.fragment_fifo_start_welcome, null);
		fifoImage = view.findViewById(R.id.fifo_start_welcome_fifo);
		textImage = view.findViewById(R.id.fifo_start_welcome_text);

		// getInt returns 0 when the key is absent, so a missing colour shows the white image. The
		// arguments Bundle itself must be non-null.
		int color = arguments.getInt("color");
		setImageResource(color);
		slideview();
		alphaView();
		return view;
	}

	/**
	 * 文字淡入动画
	 */
	public void alphaView() {
		AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
		// The fade lasts 2000 ms after a 500 ms offset, so onAnimationEnd fires about 2.5 s after
		// it starts.
		alpha.setDuration(2000);
		alpha.setStartOffset(500);
		alpha.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// This delays the screen switch by a further second, and message 0 is the only one
				// handleMessage acts on.
				mHandler.sendEmptyMessageDelayed(0, 1000);
			}
		});
		textImage.startAnimation(alpha);
	}

	/**
	 * 硬件上下弹跳动画，使用OvershootInterpolator效果
	 */
	public void slideview() {
		float currentY = fifoImage.getY();
		float finalY = currentY - 200;
		// The animation moves the image from currentY to 200 px above it, for example from 0 to
		// -200. OvershootInterpolator carries it past the end point and then back.
		TranslateAnimation animation = new TranslateAnimation(0, 0, currentY, finalY);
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
			}
		});
		fifoImage.startAnimation(animation);
	}

	public void setImageResource(int color) {
		// Codes outside 0 to 3 match no case and leave the layout's own image in place.
		switch (color) {
		case 0:
			fifoImage.setImageResource(R.drawable.fifo_setphoto_fifo_white);
			break;
		case 1:
			fifoImage.setImageResource(R.drawable.fifo_setphoto_fifo_green);
			break;
		case 2:
			fifoImage.setImageResource(R.drawable.fifo_setphoto_fifo_blue);
			break;
		case 3:
			fifoImage.setImageResource(R.drawable.fifo_setphoto_fifo_red);
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 0 comes only from the end of the fade, and other codes are ignored.
			switch (msg.what) {
			case 0:
				// Once the stage is detached, the user has left this screen: nothing to open.
				if (getActivity() == null) {
					break;
				}
				Intent intent = new Intent(getActivity(), OriginalActivity.class);
				getActivity().startActivity(intent);
				getActivity().finish();
				break;
			default:

				break;
			}
		}
	};
}
