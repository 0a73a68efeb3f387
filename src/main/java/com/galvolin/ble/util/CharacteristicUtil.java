/*
 * Helpers that act on a connected BluetoothGatt. They search its discovered services for one whose
 * UUID string starts with a given prefix. Inside each such service, they read or write every
 * characteristic whose UUID starts with a second prefix, and a write sends an encoded hex message.
 * Each read or write only starts the GATT operation, and its result comes back through the app's
 * BluetoothGattCallback. Services must already be discovered, because before that getServices()
 * lists nothing and the loops do nothing. The class also builds a prefixed device address string
 * and reads the phone's Wi-Fi MAC.
 */
package com.galvolin.ble.util;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.quavaria.bluetoothcommunication.util.encodeUtil;

import java.util.List;

public class CharacteristicUtil {

	private static final String TAG = CharacteristicUtil.class.getSimpleName();

	/**
	 * The RSSI value arrives later in the callback's onReadRemoteRssi, so nothing is returned
	 * here.
	 */
	public static void readRssi(BluetoothGatt mBluetoothGatt){
		mBluetoothGatt.readRemoteRssi();
	}

	public static void readPower(BluetoothGatt mBluetoothGatt){

		List<BluetoothGattService> blueservices = mBluetoothGatt.getServices();
		for(BluetoothGattService service : blueservices){
			// UUID.toString() is lowercase, so the prefixes in Constant must be lowercase to
			// match.
			if(service.getUuid().toString().startsWith(Constant.SERVICE_UUID2_START)){
				List<BluetoothGattCharacteristic> chars = service.getCharacteristics();
				for (BluetoothGattCharacteristic bchar : chars) {
			     	if(bchar.getUuid().toString().startsWith(Constant.UUID2_UUID1_START)){
			     		mBluetoothGatt.readCharacteristic(bchar);
			     	}
			     }
			}
		}

        System.out.println(" == readPower");
	}


	/**
	 * Drops the colons from the address and puts FIFO_ADDRESS in front. For example,
	 * "12:34:56:78:9A:BC" gives FIFO_ADDRESS + "123456789ABC". Empty segments, such as the one
	 * between "::", are skipped.
	 */
	public static String splitAddress(String mDeviceAddress){

		String[] adds = mDeviceAddress.split(":");
		StringBuffer buffer = new StringBuffer();
		buffer.append(Constant.FIFO_ADDRESS);
		for (int i = 0; i < adds.length; i++) {
			if(!"".equals(adds[i])){
				buffer.append(adds[i]);
			}
		}
		return buffer.toString();
	}

	/**
     * Encodes the hex message and writes it to every matching characteristic.
     * @return the result of the last write
     */
    public static boolean writeCharacteristic(BluetoothGatt mBluetoothGatt,String uuid_start,String cuuid_start,String message){

    	// Stays false when no service or characteristic matches.
    	boolean result = false;

    	List<BluetoothGattService> blueservices = mBluetoothGatt.getServices();
    	for(BluetoothGattService service : blueservices){
    	    String serviceUuid = service.getUuid().toString();
    	    if(serviceUuid.startsWith(uuid_start)){
    	    	List<BluetoothGattCharacteristic> chars = service.getCharacteristics();
	    		for (BluetoothGattCharacteristic bchar : chars) {
	                String cuuid = bchar.getUuid().toString();
	                if(cuuid.startsWith(cuuid_start)){
	                	// The message is converted from hex and encoded again for each matching
	                	// characteristic.
	                	byte[] data = encodeUtil.hexToBytes(message);
	        			byte[] encodeData = encodeUtil.encodeMessage(data);
	        			bchar.setValue(encodeData);
	        			result = mBluetoothGatt.writeCharacteristic(bchar);
	        			Log.i(TAG, "sendToFifo."+result+"");
	                }
	            }
    	    }
    	}

    	return result;
    }

    /**
     * Returns whether the last read request was started, or false if nothing matched.
     */
    public static boolean readCharacteristic(BluetoothGatt mBluetoothGatt,String uuid_start,String cuuid_start){
    	boolean result = false;
    	List<BluetoothGattService> blueservices = mBluetoothGatt.getServices();
    	for(BluetoothGattService service : blueservices){
    	    String serviceUuid = service.getUuid().toString();
    	    if(serviceUuid.startsWith(uuid_start)){
    	    	List<BluetoothGattCharacteristic> chars = service.getCharacteristics();
	    		for (BluetoothGattCharacteristic bchar : chars) {
	                 String cuuid = bchar.getUuid().toString();
	                 if(cuuid.startsWith(cuuid_start)){
	                	 result = mBluetoothGatt.readCharacteristic(bchar);
	                 }
	            }
    	    }
    	}
    	return result;
    }

    public static String getMacAddress(Context context){
    	// Returned when there is no Wi-Fi manager, no connection info, an empty MAC or any
    	// exception.
    	String macAddress = "000000000000";

    	try
    	{
	    	WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	    	WifiInfo info = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
	    	if (null != info) {
	            if (TextUtils.isEmpty(info.getMacAddress()))
	            	return macAddress;
	            macAddress = info.getMacAddress().toUpperCase();
	            System.out.println(macAddress+" macAddress ... ... ...");
	        }
    	}
        catch (Exception e)
	    {
	            e.printStackTrace();
	            return macAddress;
	    }
        System.out.println(macAddress+" macAddress ,,, ,,, ,,,");
	    return macAddress;
    }


}
