/*
 * Persists one record string per Bluetooth device address in a SharedPreferences file and reads
 * single fields back out of a record. saveFifoByAddress writes a whole record and
 * deleteFifoByAddress removes it. Each per-field getter splits one record on "/" and picks a fixed
 * index, and each getAll* method runs one of those getters over every stored value. init must run
 * before any other method, since each of them uses the handle it sets, and release clears that
 * handle again.
 */
package com.galvolin.ble.controller;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stores one entry per device address in "GALVOLIN_FIFO". Each value is a "/"-joined record:
 * color/mode/address/online/voice/distance/latitude/longitude. For example,
 * "1/2/AA/true/false/5/30.1/120.2" gives color "1", distance 5, latitude 30.1.
 */
public class SharedPreferencesInfoCache {
	private static final String USER_KEY = "GALVOLIN_FIFO";
	private static final int USER_MODE = Context.MODE_APPEND;
	/**
	 * Set by init and nulled by release; every other method dereferences it, so calling them
	 * before init or after release throws a NullPointerException.
	 */
	private SharedPreferences sp;

	/**
	 * 初始化操作
	 * 
	 * @param config
	 */
	public void init(Context config) {
		sp = config.getSharedPreferences(USER_KEY, USER_MODE);
	}

	public void release() {
		sp = null;
	}

	// 根据蓝牙设备的地址进行保存当前蓝牙设备的相关信息（根据地址可以快速取出相关内容）
	public void saveFifoByAddress(String address, String info) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(address, info);
		// commit updates the stored file before returning, so a getAllFifos call right after sees
		// the new record.
		editor.commit();
	}

	// 根据蓝牙设备的地址进行删除当前的蓝牙设备的相关信息
	public void deleteFifoByAddress(String address) {
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(address);
		editor.commit();
	}

	public Map<String, String> getAllFifos() {

		// The cast holds as long as every value was written as a String, as saveFifoByAddress
		// does.
		return (Map<String, String>) sp.getAll();
	}

	/*
	 * 获取经度（以"/"分割之后的第八个元素，解析失败时返回0）
	 */
	public double getLongitude(String colormode) {
		String[] messages = null;
		// An empty record leaves messages null, so the index below throws and the catch returns 0.
		// A record with fewer than eight fields or a non-numeric eighth field also gives 0.
		// Example: "3/1/BB/false/true/10/31.5/121.4" gives 121.4.
		if (!"".equals(colormode)) {
			messages = colormode.split("/");
		}
		double longitude;
		try {
			longitude = Double.parseDouble(messages[7]);
		} catch (Exception e) {
			longitude = 0;
		}
		return longitude;
	}

	/*
	 * 获取纬度（以"/"分割之后的第七个元素，解析失败时返回0）
	 */
	public double getLatitude(String colormode) {
		String[] messages = null;
		if (!"".equals(colormode)) {
			messages = colormode.split("/");
		}
		double latitude;
		try {
			// Same fallback to 0 as getLongitude; the example record
			// "3/1/BB/false/true/10/31.5/121.4" gives 31.5.
			latitude = Double.parseDouble(messages[6]);
		} catch (Exception e) {
			latitude = 0;
		}
		return latitude;
	}

	/*
	 * 获取距离（以"/"分割之后的第六个元素）
	 */
	public int getDistance(String colormode) {
		String[] messages = null;
		if (!"".equals(colormode)) {
			messages = colormode.split("/");
		}
		// Unlike the coordinate getters there is no catch, so an empty record, a short record or a
		// non-integer sixth field throws; the example record above gives 10.
		return Integer.parseInt(messages[5]);

	}

	/*
	 * 获取监管模式(根据传过来的字符串以"/"进行分割，分割之后的第五个元素)
	 */
	public boolean getIsvoice(String colormode) {
		String[] messages = null;
		if (!"".equals(colormode)) {
			messages = colormode.split("/");
		}
		// parseBoolean gives true only for "true" in any letter case, so any other text gives
		// false; an empty or short record throws.
		return Boolean.parseBoolean(messages[4]);

	}

	/*
	 * 获取在线状态(根据传过来的字符串以"/"进行分割，分割之后的第四个元素)
	 */
	public boolean getIsonline(String colormode) {
		String[] messages = null;
		if (!"".equals(colormode)) {
			messages = colormode.split("/");
		}
		return Boolean.parseBoolean(messages[3]);

	}

	/**
	 * 获取蓝牙地址 (根据传过来的字符串以"/"进行分割，分割之后的第三个元素)
	 */
	public String getAddress(String colormode) {
		String[] messages = null;
		if (!"".equals(colormode)) {
			messages = colormode.split("/");
		}
		// The address comes from inside the stored value, not from the preference key.
		return messages[2];
	}

	/**
	 * <p>
	 * 获取灯的颜色
	 * <p>
	 * 根据传过来的字符串以"/"进行分割，分割之后的第一个元素
	 */
	public String getColor(String colormode) {
		String[] messages = null;
		if (!"".equals(colormode)) {
			messages = colormode.split("/");
		}
		return messages[0];
	}

	/**
	 * 获取所有的颜色
	 */
	public List<Integer> getAllColors() {
		List<Integer> colors = new ArrayList<>();
		Map<String, String> fifos = getAllFifos();
		Set<String> keys = fifos.keySet();
		for (String address : keys) {
			// The color field must be an integer string, or NumberFormatException ends the whole
			// call.
			int color = Integer.parseInt(getColor(fifos.get(address)));
			colors.add(color);
		}
		return colors;
	}

	/**
	 * <p>
	 * 获取灯的模式
	 * 根据传过来的字符串以"/"进行分割，分割之后的第二个元素
	 */
	public String getMode(String colormode) {
		String[] messages = null;
		if (!"".equals(colormode)) {
			messages = colormode.split("/");
		}
		return messages[1];
	}

	/**
	 * <p>
	 * 获取当前的所有的模式
	 */
	public List<String> getAllModes() {
		List<String> modes = new ArrayList<>();
		Map<String, String> fifos = getAllFifos();
		Set<String> keys = fifos.keySet();
		for (String address : keys) {
			String mode = getMode(fifos.get(address));
			modes.add(mode);
		}
		return modes;
	}

	/**
	 * <p>
	 * 获取当前的所有的地址
	 */
	public List<String> getAllAddresses() {
		List<String> addresses = new ArrayList<>();
		Map<String, String> fifos = getAllFifos();
		Set<String> keys = fifos.keySet();
		for (String address : keys) {
			addresses.add(getAddress(fifos.get(address)));
		}
		return addresses;
	}

	/**
	 * <p>
	 * 获取当前的所有的在线和离线状态
	 */
	public List<Boolean> getAllIsonline() {
		List<Boolean> onlines = new ArrayList<>();
		Map<String, String> fifos = getAllFifos();
		Set<String> keys = fifos.keySet();
		for (String address : keys) {
			boolean isonline = getIsonline(fifos.get(address));
			onlines.add(isonline);
		}
		return onlines;
	}

	/**
	 * <p>
	 * 获取当前所有的监管状态
	 */
	public List<Boolean> getAllIsvoice() {
		List<Boolean> voices = new ArrayList<>();
		Map<String, String> fifos = getAllFifos();
		Set<String> keys = fifos.keySet();
		for (String address : keys) {
			boolean isvoice = getIsvoice(fifos.get(address));
			voices.add(isvoice);
		}
		return voices;
	}

	/**
	 * <p>
	 * 获取当前所有的距离
	 */
	public List<Integer> getAllDistance() {
		List<Integer> distances = new ArrayList<>();
		Map<String, String> fifos = getAllFifos();
		Set<String> keys = fifos.keySet();
		for (String address : keys) {
			// getDistance throws on a malformed record, so one bad entry stops this list, whereas
			// the latitude and longitude lists substitute 0.
			int distance = getDistance(fifos.get(address));
			distances.add(distance);
		}
		return distances;
	}

	/**
	 * <p>
	 * 获取蓝牙的纬度
	 */
	public List<Double> getAllLatitude() {
		List<Double> latitudes = new ArrayList<>();
		Map<String, String> fifos = getAllFifos();
		Set<String> keys = fifos.keySet();
		for (String address : keys) {
			double latitude = getLatitude(fifos.get(address));
			latitudes.add(latitude);
		}
		return latitudes;
	}

	/**
	 * <p>
	 * 获取蓝牙的经度
	 */
	public List<Double> getAllLongitude() {
		List<Double> longitudes = new ArrayList<>();
		Map<String, String> fifos = getAllFifos();
		Set<String> keys = fifos.keySet();
		for (String address : keys) {
			double longitude = getLongitude(fifos.get(address));
			longitudes.add(longitude);
		}
		return longitudes;
	}

}
