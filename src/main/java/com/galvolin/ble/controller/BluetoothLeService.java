/*
 * Runs as a started service that owns every GATT link to the tags. On creation it reconnects each
 * stored tag, then turns command broadcasts from the screens into scans, connects, service
 * discovery, power reads and characteristic writes. The GATT callback reports connection changes,
 * discovered services, read data, write confirmations and signal strength back as package-only
 * broadcasts, while a handler polls RSSI every two seconds. mGatts, mConnected and mLeaving are
 * shared between the main thread and the callback threads. A close or delete first marks the
 * address in mLeaving and then writes, and only the confirmed write releases the gatt.
 */
package com.galvolin.ble.controller;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.galvolin.ble.R;
import com.galvolin.ble.ui.FifoManagerActivity;
import com.galvolin.ble.ui.FifoNotificationShow;
import com.galvolin.ble.util.CharacteristicUtil;
import com.galvolin.ble.util.Constant;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The link between the screens and the tags: it answers the screens' com.example.bluetooth.le
 * broadcasts with GATT operations and tells them what the tags do. One BluetoothGatt per address.
 * GATT callbacks come on binder threads, hence the concurrent collections.
 */
public class BluetoothLeService extends Service {
	/**
	 * Milliseconds between RSSI polls. The runnable reposts itself with this delay, so the first
	 * poll comes this long after onCreate.
	 */
	private static final long RSSI_PERIOD = 2000;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Stored tags and their settings. getAllFifos maps each address to a stored entry, and its key
	 * set drives the reconnects in onCreate.
	 */
	private SharedPreferencesInfoCache infoCache;
	/**
	 * Created on the first connect to an address and reused by later connects. Entries are removed
	 * only after a confirmed close or delete.
	 */
	private final Map<String, BluetoothGatt> mGatts = new ConcurrentHashMap<>();
	/**
	 * Addresses whose link is up now, and the only ones the RSSI poll reads.
	 * onConnectionStateChange fills and empties it, and a confirmed close or delete removes the
	 * address early.
	 */
	private final Set<String> mConnected = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
	// 关闭或删除的标签及写入确认后发送的广播，留到再次连接：其间断开不报警
	private final Map<String, String> mLeaving = new ConcurrentHashMap<>();
	// 扫描到的标签连上时发 GATT_CONNECTED，之后它就是刚配对的标签
	private String mScanAddress;
	/**
	 * Tag that connected from the last scan, and the target of GATT_FIRST_CONNECT. The shown code
	 * never clears it, so a later FIRST_CONNECT goes to the same tag.
	 */
	private String mPairAddress;
	/**
	 * Made on the thread that runs onCreate, which for a service is the main thread, so the RSSI
	 * runnable also runs there.
	 */
	private final Handler mHandler = new Handler();

	@Override
	public void onCreate() {
		super.onCreate();
		mBluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		infoCache = new SharedPreferencesInfoCache();
		infoCache.init(this);
		registerReceiver(mCommandReceiver, makeCommandIntentFilter());
		// Every stored address gets a link at start. connectGatt with autoConnect returns at once,
		// and the link comes up later through mGattCallback.
		for (String address : infoCache.getAllFifos().keySet()) {
			connect(address);
		}
		// Starts the RSSI poll, which keeps rescheduling itself until onDestroy removes it.
		mHandler.postDelayed(mRssiRunnable, RSSI_PERIOD);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mCommandReceiver);
		mHandler.removeCallbacks(mRssiRunnable);
		// Stops any scan still running, so its callback no longer connects tags after the service
		// is gone.
		mBluetoothAdapter.stopLeScan(mLeScanCallback);
		// Every gatt is closed here, whether connected or still waiting for its tag.
		for (BluetoothGatt gatt : mGatts.values()) {
			gatt.close();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so screens reach the service only through
		// broadcasts.
		return null;
	}

	// autoConnect: a tag that goes out of range comes back by itself
	private void connect(String address) {
		// The address must not be null, because ConcurrentHashMap rejects null keys and throws
		// here. A reconnect cancels a pending close or delete, so a later disconnect can raise the
		// alarm again and a stray write confirmation won't release the tag.
		mLeaving.remove(address);
		BluetoothGatt gatt = mGatts.get(address);
		if (gatt == null) {
			// First link to this address. getRemoteDevice throws IllegalArgumentException for a
			// malformed address. The new gatt is kept so later commands and reconnects reuse it.
			mGatts.put(address, mBluetoothAdapter.getRemoteDevice(address).connectGatt(this, true, mGattCallback));
		} else {
			// An existing gatt, for example after a disconnect, reconnects instead of a second one
			// being opened.
			gatt.connect();
		}
	}

	private void write(String address, String message) {
		// A command for an address with no gatt is dropped without notice. That covers an address
		// never connected or one already released after a close or delete.
		BluetoothGatt gatt = mGatts.get(address);
		if (gatt != null) {
			// Every command goes to the same service and characteristic; only the message differs.
			CharacteristicUtil.writeCharacteristic(gatt, Constant.SERVICE_UUID1_START, Constant.UUID1_UUID1_START, message);
		}
	}

	private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			String name = device.getName();
			// Takes the first advertiser whose name starts with either tag prefix. Devices without
			// a name are skipped.
			if (name != null && (name.startsWith(Constant.FIFO_NAME) || name.startsWith(Constant.FIFO_NAME_TEMP))) {
				// The scan stops at the first match, so one scan pairs at most one tag.
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
				// Remembered so that this tag's next connection is reported as GATT_CONNECTED and
				// not as a reconnect.
				mScanAddress = device.getAddress();
				connect(mScanAddress);
			}
		}
	};

	private final Runnable mRssiRunnable = new Runnable() {
		@Override
		public void run() {
			// Only connected addresses are polled. Each result arrives in onReadRemoteRssi, which
			// broadcasts it.
			for (String address : mConnected) {
				CharacteristicUtil.readRssi(mGatts.get(address));
			}
			// Reposting after each pass keeps polls every RSSI_PERIOD until onDestroy removes the
			// callback.
			mHandler.postDelayed(this, RSSI_PERIOD);
		}
	};

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			String address = gatt.getDevice().getAddress();
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				mConnected.add(address);
				// A link from the last scan is reported once as a new pairing and becomes
				// mPairAddress. Every other link, including stored tags coming back, is reported
				// as a reconnect.
				if (address.equals(mScanAddress)) {
					mScanAddress = null;
					mPairAddress = address;
					broadcastUpdate("com.example.bluetooth.le.gatt.GATT_CONNECTED", "com.example.bluetooth.le.gatt.GATT_EXTRA_CONNECT_DATA", address);
				} else {
					broadcastUpdate("com.example.bluetooth.le.gatt.GATT_RECONNECT_CONNECTED", "com.example.bluetooth.le.gatt.GATT_EXTRA_CONNECT_DATA", address);
				}
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				mConnected.remove(address);
				// The disconnect is always broadcast, even for a tag that is being closed or
				// deleted.
				broadcastUpdate("com.example.bluetooth.le.gatt.GATT_DISCONNECTED", "com.example.bluetooth.le.gatt.GATT_EXTRA_DISCONNECT_DATA", address);
				// Null for an address that is not stored, such as a tag just scanned and not yet
				// saved, and then no alarm follows.
				String fifo = infoCache.getAllFifos().get(address);
				// 防丢：声音开着的标签断开（不是关闭或删除）时报警
				if (!mLeaving.containsKey(address) && fifo != null && infoCache.getIsvoice(fifo)) {
					Intent intent = new Intent(BluetoothLeService.this, FifoNotificationShow.class);
					intent.putExtra("title", getString(R.string.fifo_notify_far));
					intent.putExtra("isfd", true);
					// Needed because startActivity is called from a service context, not from an
					// activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// A failed discovery sends nothing, so a screen waiting for GATT_SERVICES_DISCOVERED
			// hears nothing.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate("com.example.bluetooth.le.gatt.GATT_SERVICES_DISCOVERED", "com.example.bluetooth.le.gatt.GATT_EXTRA_DISCOVERED_DATA", gatt.getDevice().getAddress());
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			// Every successful read goes out as raw bytes with the tag address in one bundle.
			// Failed reads are dropped.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				Bundle bundle = new Bundle();
				bundle.putString("address", gatt.getDevice().getAddress());
				bundle.putByteArray("data", characteristic.getValue());
				broadcastUpdate("com.example.bluetooth.le.gatt.GATT_DATA_AVAILABLE", "com.example.bluetooth.le.gatt.GATT_EXTRA_READ_DATA", bundle);
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			String address = gatt.getDevice().getAddress();
			// The leaving action doubles as a pending flag: the first successful write to a tag
			// marked by GATT_CLOSE or GATT_DELETE counts as the confirmation.
			String action = mLeaving.get(address);
			if (status == BluetoothGatt.GATT_SUCCESS && action != null) {
				// 关闭或删除已确认：放开这个标签
				mConnected.remove(address);
				mGatts.remove(address);
				gatt.close();
				// Example: CLOSE_FIFO_SUC goes out with CLOSE_FIFO_SUC_DATA. Any other leaving
				// action uses DELETE_FIFO_SUC_DATA.
				broadcastUpdate(action, FifoManagerActivity.CLOSE_FIFO_SUC.equals(action)
						? FifoManagerActivity.CLOSE_FIFO_SUC_DATA : FifoManagerActivity.DELETE_FIFO_SUC_DATA, address);
			}
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			// The address travels with the reading so screens can tell which tag it belongs to.
			// Failed reads are dropped.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				Bundle bundle = new Bundle();
				bundle.putInt("rssi", rssi);
				bundle.putString("address", gatt.getDevice().getAddress());
				broadcastUpdate("com.example.bluetooth.le.gatt.GATT_RSSI", "com.example.bluetooth.le.RSSI_DATA", bundle);
			}
		}
	};

	private final BroadcastReceiver mCommandReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each action selects one operation and reads its address from an extra specific to
			// that action. A missing extra gives null, and mGatts.get(null) throws, so every
			// sender must include the address.
			final String action = intent.getAction();
			if ("com.example.bluetooth.le.GATT_START_SCAN".equals(action)) {
				// Results arrive in mLeScanCallback, which stops the scan itself at the first tag.
				mBluetoothAdapter.startLeScan(mLeScanCallback);
			} else if ("com.example.bluetooth.le.GATT_STOP_SCAN".equals(action)) {
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCOVERED".equals(action)) {
				BluetoothGatt gatt = mGatts.get(intent.getStringExtra("com.example.bluetooth.le.gatt.GATT_EXTRA_CONNECT_DISCOVERED_DATA"));
				if (gatt != null) {
					gatt.discoverServices();
				}
			} else if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
				// Also clears any pending close or delete for this address, through connect.
				connect(intent.getStringExtra("com.example.bluetooth.le.gatt.GATT_EXTRA_CONNECT_DATA"));
			} else if ("com.example.bluetooth.le.GATT_READ_POWER".equals(action)) {
				BluetoothGatt gatt = mGatts.get(intent.getStringExtra("com.example.bluetooth.le.gatt.GATT_POWER_DATA_AVAILABLE"));
				if (gatt != null) {
					CharacteristicUtil.readPower(gatt);
				}
			} else if ("com.example.bluetooth.le.GATT_OPEN_ALARM".equals(action)) {
				write(intent.getStringExtra("com.example.bluetooth.le.gatt.GATT_ALARM_DATA_AVAILABLE"), Constant.OPEN_ALARM);
			} else if ("com.example.bluetooth.le.GATT_CLOSE_ALARM".equals(action)) {
				write(intent.getStringExtra("com.example.bluetooth.le.gatt.GATT_ALARM_DATA_AVAILABLE"), Constant.CLOSE_ALARM);
			} else if ("com.example.bluetooth.le.GATT_MODE".equals(action)) {
				Bundle bundle = intent.getBundleExtra("com.example.bluetooth.le.GATT_MODE_DATA");
				write(bundle.getString("maddress"), bundle.getBoolean("mvoice") ? Constant.ANTI_LOST : Constant.NO_DISTURB);
			} else if ("com.example.bluetooth.le.GATT_DISTEANCE".equals(action)) {
				Bundle bundle = intent.getBundleExtra("com.example.bluetooth.le.GATT_DISTEANCE_DATA");
				// The index order matters: mdistance 0 is near, 1 is middle and 2 is far. Any
				// other value throws ArrayIndexOutOfBoundsException.
				String[] distances = {Constant.FIFO_DISTANCE_NEAR, Constant.FIFO_DISTANCE_MIDDLE, Constant.FIFO_DISTANCE_FAR};
				write(bundle.getString("maddress"), distances[bundle.getInt("mdistance")]);
			} else if ("com.example.bluetooth.le.GATT_CLOSE".equals(action)) {
				String address = intent.getStringExtra("com.example.bluetooth.le.GATT_EXTRA_CLOSE_DATA");
				// Marked before the write, so the confirmation in onCharacteristicWrite finds the
				// mark and a disconnect in between raises no alarm.
				mLeaving.put(address, FifoManagerActivity.CLOSE_FIFO_SUC);
				write(address, Constant.CLOSE_FIFO);
			} else if ("com.example.bluetooth.le.GATT_DELETE".equals(action)) {
				String address = intent.getStringExtra("com.example.bluetooth.le.GATT_EXTRA_DELETE_DATA");
				mLeaving.put(address, FifoManagerActivity.DELETE_FIFO_SUC);
				write(address, Constant.DELETE_FIFO);
			} else if ("com.example.bluetooth.le.GATT_FIRST_CONNECT".equals(action)) {
				// 绑定刚配对的标签：写入手机的地址
				if (mPairAddress != null) {
					// splitAddress turns the phone's own address into the message written to the
					// tag.
					write(mPairAddress, CharacteristicUtil.splitAddress(CharacteristicUtil.getMacAddress(context)));
				}
			}
		}
	};

	/**
	 * Must list every action that mCommandReceiver handles. An action missing here never reaches
	 * it.
	 */
	private static IntentFilter makeCommandIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.GATT_START_SCAN");
		intentFilter.addAction("com.example.bluetooth.le.GATT_STOP_SCAN");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.GATT_READ_POWER");
		intentFilter.addAction("com.example.bluetooth.le.GATT_OPEN_ALARM");
		intentFilter.addAction("com.example.bluetooth.le.GATT_CLOSE_ALARM");
		intentFilter.addAction("com.example.bluetooth.le.GATT_MODE");
		intentFilter.addAction("com.example.bluetooth.le.GATT_DISTEANCE");
		intentFilter.addAction("com.example.bluetooth.le.GATT_CLOSE");
		intentFilter.addAction("com.example.bluetooth.le.GATT_DELETE");
		intentFilter.addAction("com.example.bluetooth.le.GATT_FIRST_CONNECT");
		return intentFilter;
	}

	// 只发给本应用的界面
	private void broadcastUpdate(final String action, final String name, final String address) {
		final Intent intent = new Intent(action);
		intent.setPackage(getPackageName());
		// The address travels under the caller's extra name, which differs from action to action.
		intent.putExtra(name, address);
		sendBroadcast(intent);
	}

	/**
	 * Same as the String form but carries a bundle, for results that pair the address with bytes
	 * or an RSSI value.
	 */
	private void broadcastUpdate(final String action, final String name, final Bundle data) {
		final Intent intent = new Intent(action);
		intent.setPackage(getPackageName());
		intent.putExtra(name, data);
		sendBroadcast(intent);
	}
}
