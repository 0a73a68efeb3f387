/*
 * Test helper that plays one BLE tag using Robolectric's Bluetooth shadows. The constructor
 * enables the default adapter, names the device, and installs an interceptor that adds the tag's
 * two services to each gatt the app opens. Tests then drive it: advertise feeds the device to
 * active scans, and link switches the connection and runs pending main-thread work. gatt and
 * written inspect what the app did.
 */
package com.galvolin.ble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.List;
import java.util.UUID;

/** A FIFO tag played by Robolectric's Bluetooth shadows: a command characteristic and a battery level of 80. */
public class FakeTag {
	public final String address;
	public final BluetoothDevice device;

	public FakeTag(String address) {
		this.address = address;
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Enabled so the app under test sees Bluetooth as on.
		shadowOf(adapter).setEnabled(true);
		device = adapter.getRemoteDevice(address);
		shadowOf(device).setName("FIFO-1");
		// Runs for each new gatt connection, so every gatt the app opens to this device offers the
		// same services for discovery.
		shadowOf(device).setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
			@Override
			public void onNewGattConnection(BluetoothGatt gatt) {
				BluetoothGattService command = new BluetoothGattService(uuid("00001000"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
				command.addCharacteristic(new BluetoothGattCharacteristic(uuid("00001001"),
						BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
				BluetoothGattService battery = new BluetoothGattService(uuid("0000180f"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
				BluetoothGattCharacteristic level = new BluetoothGattCharacteristic(uuid("00002a19"),
						BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
				// Reading this characteristic returns the single byte 80.
				level.setValue(new byte[] {80});
				battery.addCharacteristic(level);
				shadowOf(gatt).addDiscoverableService(command);
				shadowOf(gatt).addDiscoverableService(battery);
			}
		});
	}

	/**
	 * Expands an 8-hex-digit prefix into a full UUID. For example, "00001000" gives
	 * "00001000-0000-1000-8000-00805f9b34fb".
	 */
	private static UUID uuid(String prefix) {
		return UUID.fromString(prefix + "-0000-1000-8000-00805f9b34fb");
	}

	/** The one gatt the app opened to this tag. */
	public ShadowBluetoothGatt gatt() {
		List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
		// Fails the test if the app opened no gatt to this device, or more than one.
		assertEquals(1, gatts.size());
		return shadowOf(gatts.get(0));
	}

	public void advertise() {
		// Calls every registered scan callback directly with RSSI -50 and an empty scan record. It
		// does nothing if no scan is running.
		for (BluetoothAdapter.LeScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
			callback.onLeScan(device, -50, new byte[0]);
		}
	}

	public void link(boolean up) {
		// The shadow delivers the state change with status success, as if the link had gone up or
		// down.
		shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS,
				up ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_DISCONNECTED);
		// Runs queued main-looper work, such as the broadcasts and handler posts the callback
		// caused, before the test checks the results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The last command the tag received, in Constant's hex. */
	public String written() {
		StringBuilder hex = new StringBuilder();
		// Two upper-case hex digits per byte, matching the command text, so bytes AA 01 give
		// "AA01". gatt() first asserts that exactly one gatt exists.
		for (byte b : gatt().getLatestWrittenBytes()) {
			hex.append(String.format("%02X", b));
		}
		return hex.toString();
	}
}
