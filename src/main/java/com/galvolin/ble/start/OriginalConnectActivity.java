/*
 * Hosts the onboarding stages as fragments in one container and moves between them in response to
 * GATT broadcasts. changeStage adds the first stage and replaces it later on, keeping currentStage
 * in step; on recreation the restored fragment becomes currentStage. While the activity is
 * resumed, a receiver handles connect, disconnect and services-discovered actions. For a device
 * address not already in the list saved by SharedPreferencesInfoCache, a connect shows the
 * connecting screen and asks for discovery, and a services-discovered event opens the colour
 * screen with that address.
 */
package com.galvolin.ble.start;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.galvolin.ble.R;
import com.galvolin.ble.controller.SharedPreferencesInfoCache;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OriginalConnectActivity extends FragmentActivity {
	protected FragmentManager fragmentManager;
	protected StartStage currentStage;
	protected View containerView;
	protected FifoStartConnectStage fifoStartConnectStage;
	protected FifoStartConnectingStage fifoStartConnectingStage;
	protected FifoStartSetColorStage fifoStartSetColorStage;
	protected FifoStartSetPhotoStage fifoStartSetPhotoStage;
	protected FifoStartWelcomeStage fifoStartWelcomeStage;
	private static final String TAG = OriginalConnectActivity.class
			.getSimpleName();
	/**
	 * Reset at the start of every broadcast and set when the address matches a saved entry.
	 */
	private boolean isSaved=false;
	private String mDeviceAddress;
	private Handler mHandler;
	private List<String> fifos;
	private SharedPreferencesInfoCache infoCache;
	private int power;
	
	public int getPower() {
		return power;
	}

	public void setPower(int power) {
		this.power = power;
	}

	/**
	 * Rebuilds fifos on each call from the cached map, keeping only the values; the receiver
	 * expects each value to be slash-separated, with the device address as its third part.
	 */
	public List<String> getData() {
		Map<String, String> mfifos = infoCache.getAllFifos();
		Set<String> keys = mfifos.keySet();
		fifos=new ArrayList<>();
		for (String key : keys) {
			fifos.add(mfifos.get(key));
		}
		return fifos;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler();
		fragmentManager = getSupportFragmentManager();
		setContentView(R.layout.fragment_fifo_start_layout);
		infoCache = new SharedPreferencesInfoCache();
		infoCache.init(this);
		containerView = findViewById(R.id.fragment_start_container);
		// The stage instances are created once and reused, because changeStage compares stages by
		// identity.
		fifoStartConnectStage = new FifoStartConnectStage();
		fifoStartConnectingStage = new FifoStartConnectingStage();
		fifoStartSetColorStage = new FifoStartSetColorStage();
		fifoStartSetPhotoStage = new FifoStartSetPhotoStage();
		fifoStartWelcomeStage = new FifoStartWelcomeStage();

		if (savedInstanceState == null) {
			toFifoStartConnectStage(null);// 原版连接界面
		} else {
			// 重建时沿用恢复的界面，不再叠加一个新的
			currentStage = (StartStage) fragmentManager.findFragmentById(R.id.fragment_start_container);
		}

	}

	public Handler getHandler() {
		return mHandler;
	}

	public void toFifoStartConnectStage(Bundle bundle) {
		changeStage(fifoStartConnectStage, bundle);
	}

	public void toFifoStartConnectingStage(Bundle bundle) {
		changeStage(fifoStartConnectingStage, bundle);
	}

	public void toFifoStartSetColorStage(Bundle bundle) {
		changeStage(fifoStartSetColorStage, bundle);
	}

	public void toFifoStartSetPhotoStage(Bundle bundle) {
		changeStage(fifoStartSetPhotoStage, bundle);
	}

	public void toFifoStartWelcomeStage(Bundle bundle) {
		changeStage(fifoStartWelcomeStage, bundle);
	}

	/**
	 * Walks the view tree depth-first and sets clickable on leaf views only; nested groups keep
	 * their own state.
	 */
	protected void enableViewGroup(ViewGroup viewGroup, boolean enabled) {
		for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
			View v = viewGroup.getChildAt(i);
			if (v instanceof ViewGroup) {
				enableViewGroup((ViewGroup) v, enabled);
			} else {
				v.setClickable(enabled);
			}
		}
	}

	/**
	 * Ignores null and the stage already shown. For example, two GATT_CONNECTED broadcasts both
	 * call toFifoStartConnectingStage, and the second stops at this check, so nothing is committed
	 * twice.
	 */
	protected void changeStage(StartStage targetStage, Bundle bundle) {
		if (targetStage != null && targetStage != currentStage) {
			if (currentStage != null) {
				// The commit runs asynchronously, so clicks are turned off and the keyboard hidden
				// while the old stage's view is still on screen.
				enableViewGroup((ViewGroup) containerView, false);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(containerView.getWindowToken(), 0);
				// Arguments are set before the transaction because each stage reads them in
				// onCreateView.
				targetStage.setArguments(bundle);
				fragmentManager.beginTransaction()
						.replace(R.id.fragment_start_container, targetStage)
						.commit();
				currentStage = targetStage;
			} else {
				currentStage = targetStage;
				currentStage.setArguments(bundle);
				fragmentManager
						.beginTransaction()
						.add(R.id.fragment_start_container, currentStage)
						.commit();
				targetStage.setUserVisibleHint(true);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
			// 注册广播事件
			registerReceiver(mGattConnectReceiver, makeGattUpdateIntentFilter());
	
		}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		unregisterReceiver(mGattConnectReceiver);
	}


	@Override
	public void onBackPressed() {
		// Only the connect stage gets the Back press; on every other stage it does nothing,
		// because super.onBackPressed is never called.
		if (currentStage.getClass().getName()
				.equals("com.galvolin.ble.start.FifoStartConnectStage"))
			currentStage.onBack();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * These actions use the ".gatt." prefix, unlike the scan-control actions the stages send.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction("com.example.bluetooth.le.gatt.GATT_CONNECTED");
		intentFilter
				.addAction("com.example.bluetooth.le.gatt.GATT_DISCONNECTED");
		intentFilter
				.addAction("com.example.bluetooth.le.gatt.GATT_SERVICES_DISCOVERED");
		return intentFilter;
	}

	private final BroadcastReceiver mGattConnectReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// The saved list is reread on every broadcast, including disconnects, which do not use
			// it.
			List<String> tempfifos=getData();//列表
			isSaved=false;
			
			if ("com.example.bluetooth.le.gatt.GATT_CONNECTED".equals(action)) {
				Log.i(TAG, " mGattConnectReceiver GATT_CONNECTED");
				mDeviceAddress=intent.getStringExtra("com.example.bluetooth.le.gatt.GATT_EXTRA_CONNECT_DATA");
				Toast.makeText(OriginalConnectActivity.this, "收到连接广播", Toast.LENGTH_SHORT).show();
					
				if(!tempfifos.isEmpty()){
					for (String s1 : tempfifos) {
						// Each entry needs at least three slash-separated parts; for "x/y/z" the
						// compared address is "z".
						String[] modes = s1.split("/");
						String address=modes[2];
						if(mDeviceAddress.equals(address)){
							isSaved=true;
						}
					}
				}
				// For a device already saved, nothing happens and the current stage stays.
				if(!isSaved){
				// Passes the address on under ACTION_GATT_DISCOVERED for another receiver, then
				// shows the connecting screen.
				broadcastUpdate("com.example.bluetooth.le.ACTION_GATT_DISCOVERED","com.example.bluetooth.le.gatt.GATT_EXTRA_CONNECT_DISCOVERED_DATA",mDeviceAddress);
				toFifoStartConnectingStage(null);
				}
			
			} else if ("com.example.bluetooth.le.gatt.GATT_DISCONNECTED".equals(action)) {
				Log.i(TAG, " mGattConnectReceiver GATT_DISCONNECTED");

			} else if ("com.example.bluetooth.le.gatt.GATT_SERVICES_DISCOVERED"
					.equals(action)) {
				Log.i(TAG, " mGattConnectReceiver GATT_SERVICES_DISCOVERED");
				// The address comes from a different extra key than in the connect branch.
				mDeviceAddress=intent.getStringExtra("com.example.bluetooth.le.gatt.GATT_EXTRA_DISCOVERED_DATA");
				Bundle bundle = new Bundle();
				bundle.putString("address", mDeviceAddress);
				Toast.makeText(OriginalConnectActivity.this, "连接完毕", Toast.LENGTH_SHORT).show();
				if(!tempfifos.isEmpty()){
					for (String s1 : tempfifos) {
						String[] modes = s1.split("/");
						String address=modes[2];
						if(mDeviceAddress.equals(address)){
							isSaved=true;
						}
					}
				}
				// Only new devices reach the colour screen, and the bundle's "address" is the key
				// FifoStartSetColorStage reads.
				if(!isSaved){
 				toFifoStartSetColorStage(bundle);
				}
			} 
		}
	};
	  /**
	   * Sends one action with a single string extra under the given key.
	   */
	  private void broadcastUpdate(final String action,String key,String address) {
		    final Intent intent = new Intent(action);
		    intent.putExtra(key, address);
		    sendBroadcast(intent);
		  }
}
