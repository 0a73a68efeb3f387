/*
 * Shows a full-screen notice that can turn the screen on and show over the lock screen, optionally
 * repeating a sound, until OK is pressed or a timeout fires. onCreate reads its settings from the
 * intent extras and loads up to two sounds. On the first load, onLoadComplete schedules a timer
 * that plays the loaded sample again and again. Closing through OK or through onDestroy stops the
 * sound and may broadcast a repeat-sound or delete request, depending on the isrepeat and isdelete
 * extras.
 */
package com.galvolin.ble.ui;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.galvolin.ble.R;

import java.util.Timer;
import java.util.TimerTask;

public class FifoNotificationShow extends Activity implements SoundPool.OnLoadCompleteListener{

	private Button ok;
	private TextView ok_text;
	
	private SoundPool soundPool;
	private TimerTask task;
    private Timer timer ;
    private static final int SOUND_LOAD_OK = 1;
    private int alarmSoundDuration;
    private int sampleId;
    private Bundle bundle;
    private String isdelete;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED); 
        // This must come before setContentView, because window features cannot be requested after
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	// The intent must carry extras; every read below, and those in OK and onDestroy, go
    	// through this bundle.
    	bundle = getIntent().getExtras();
    	String title = bundle.getString("title");
    	boolean isfd = bundle.getBoolean("isfd");
    	boolean isxw = bundle.getBoolean("isxw");
    	isdelete = bundle.getString("isdelete");
    	setContentView(R.layout.fifo_notify);
        ok_text = findViewById(R.id.notify_ok_text);
        ok_text.setText(title);
        ok = findViewById(R.id.notify_ok);
        soundPool = new SoundPool(10,AudioManager.STREAM_NOTIFICATION,0);
        soundPool.setOnLoadCompleteListener(this);
        // This is the timer period in ms: 3000 for isfd and 1000 for isxw, and isxw wins when both
        // are set because it is assigned last. Without either flag no sound loads, onLoadComplete
        // never runs and nothing plays.
        alarmSoundDuration = 1000;
        if(isfd){
        	soundPool.load(this,R.raw.fd,1);
        	alarmSoundDuration = 3000;
        }
        if (isxw){
        	soundPool.load(this,R.raw.xw,1);
        	alarmSoundDuration = 1000;
        }
        // The timer thread keeps its own reference: OK and onDestroy null the field.
        final SoundPool pool = soundPool;
        task = new TimerTask() {
            @Override
            public void run() {
                // Both channels play at volume 1 with priority 0 and rate 1. Loop 1 repeats the
                // sample once, so it plays twice per tick.
                pool.play(sampleId, 1, 1, 0, 1, 1);
            }
        };
        // The timer runs on a daemon thread, so it does not keep the process alive.
        timer = new Timer(true);
        // bind event listener
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Sound is stopped and released before the broadcasts, and the screen closes
                    // afterwards. Fields are nulled so that onDestroy skips what is already
                    // released or sent.
                    if(timer!=null){
                        timer.cancel();
                        timer=null;
                    }
                    if(soundPool!=null){
                        soundPool.release();
                        soundPool=null;
                    }
                    if(bundle.getBoolean("isrepeat")){
                    	broadcastUpdate("com.example.bluetooth.le.REPET_SOUND");
                    }
                    if("y".equals(isdelete)){
                    	broadcastUpdate("com.galvolin.ble.DELETE_FIFO");
                    }
                    // Removing isrepeat and clearing isdelete stop onDestroy, which runs after
                    // finish, from sending the same broadcasts a second time.
                    bundle.remove("isrepeat");
                    isdelete = null;
                    FifoNotificationShow.this.finish();
            }
        });
        Handler handler = new Handler();  
        Runnable runnable = new Runnable(){  
            @Override  
            public void run() {  
                // close the notification after 15 seconds
            	FifoNotificationShow.this.finish();
            }  
        };
        handler.postDelayed(runnable, 15000);
        

    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // Sample ids start at 1. With both isfd and isxw, two samples load: the timer is
        // scheduled on the first load only and plays the sample that loaded last.
        boolean scheduled = this.sampleId != 0;
        this.sampleId = sampleId;
        if (!scheduled) {
            // The delay is 0, so the first play is immediate; with isfd alone, plays start at 0,
            // 3000, 6000 ms and so on.
            timer.schedule(task, 0,alarmSoundDuration);
        }
    }
    private void broadcastUpdate(final String action) {
 	    final Intent intent = new Intent(action);
 	    sendBroadcast(intent);
 	    
 	}
     @Override
     protected void onPause() {
         super.onPause();
     }
     @Override
     protected void onDestroy() {
    	super.onDestroy();
    	if(timer!=null){
            timer.cancel();
            timer=null;
        }
        if(soundPool!=null){
            soundPool.release();
            soundPool=null;
        }
        if(bundle.getBoolean("isrepeat")){
        	broadcastUpdate("com.example.bluetooth.le.REPET_SOUND");
        }
        if("y".equals(isdelete)){
        	broadcastUpdate("com.galvolin.ble.DELETE_FIFO");
        }
     }
}
