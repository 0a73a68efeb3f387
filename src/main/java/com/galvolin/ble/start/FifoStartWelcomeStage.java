/*
 * Final welcome screen. It shows the device image in the colour code passed as "color" and slides
 * it up 200 pixels while a text image fades in. When the fade ends, mHandler waits one more second
 * and then replaces the whole activity with OriginalActivity, using a fade transition. The fade's
 * end callback posts message 0, and handleMessage performs the switch but skips it if the fragment
 * has left its activity by then.
 */
package com.galvolin.ble.start;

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
import com.galvolin.ble.ui.OriginalActivity;

public class FifoStartWelcomeStage extends StartStage {
	private View view;
	private ImageView fifoImage;
	private ImageView textImage;
	private Bundle arguments;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (getActivity() == null) {
					break;
				}
				Intent intent = new Intent(getActivity(), OriginalActivity.class);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				// Finishing after the start means Back from OriginalActivity does not return to
				// this onboarding flow.
				getActivity().finish();
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		arguments =  getArguments();
		
		view = inflater.inflate(R.layout.fragment_fifo_start_welcome, null);
		fifoImage = view.findViewById(R.id.fifo_start_welcome_fifo);
		textImage = view.findViewById(R.id.fifo_start_welcome_text);
		// Bundle.getInt gives 0 when "color" is missing, which shows the white image.
		int color = arguments.getInt("color");
		setImageResource(color);
		slideview();
		alphaView();
		return view;
	}
	public void alphaView()
    {
        // Timeline example: the fade starts 500 ms after the animation begins and runs until 2500
        // ms, so the activity switch comes at about 3500 ms.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);  
        alphaAnimation.setDuration(2000);  
        alphaAnimation.setStartOffset(500); 

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			mHandler.sendEmptyMessageDelayed(0, 1000);
			}
		});
    	textImage.startAnimation(alphaAnimation);
    }
	
    public void slideview()
    {
        float p=fifoImage.getY();
        // As on the connect screen, these are deltas: the image moves from its own position to 200
        // pixels above it.
        float i=fifoImage.getY()-200;
        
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
					}
			});
         fifoImage.startAnimation(animation);  
    }
    /**
     * Uses the same codes as FifoStartSetColorStage; any other value leaves the layout's default
     * image in place.
     */
    public void setImageResource(int color) {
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

    
}
