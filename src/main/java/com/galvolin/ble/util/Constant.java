/*
 * Hex command strings and UUID prefixes shared by the BLE helpers. CharacteristicUtil matches the
 * UUID prefixes with startsWith against lowercase UUID strings, and splitAddress puts FIFO_ADDRESS
 * in front of the device address.
 */
package com.galvolin.ble.util;

public class Constant {

	// 默认设置铃声接口
	public static final String OPEN_ALARM = "AABBCC0163";
	// 关闭铃声接口
	public static final String CLOSE_ALARM = "AABBCC0164";
	// 关闭FIFO接口
	public static final String CLOSE_FIFO = "AABBCC0165";
	// 短距离接口
	public static final String FIFO_DISTANCE_NEAR = "AABBCC0169";
	// 中距离接口
	public static final String FIFO_DISTANCE_MIDDLE = "AABBCC016A";
	// 远距离接口
	public static final String FIFO_DISTANCE_FAR = "AABBCC016B";

	// 删除FIFO接口

	public static final String DELETE_FIFO = "AABBCC016C";

	// 防丢器
	public static final String ANTI_LOST = "AABBCC016D";
	// 防打扰
	public static final String NO_DISTURB = "AABBCC016E";

	/**
	 * These prefixes cover only the first eight hex digits, so any UUID that starts with them
	 * matches.
	 */
	public static final String UUID2_UUID1_START = "00002a19";
	public static final String UUID1_UUID1_START = "00001001";
	public static final String UUID1_UUID2_START = "00001002";
	public static final String UUID1_UUID3_START = "00001003";
	public static final String UUID1_UUID4_START = "00001004";

	/**
	 * CharacteristicUtil checks a characteristic prefix only inside a service that matches the
	 * service prefix it is given.
	 */
	public static final String SERVICE_UUID1_START = "00001000";
	public static final String SERVICE_UUID2_START = "0000180f";

	// FiFo命名前缀
	public static final String FIFO_NAME = "FDQ#SLFDQ";
	public static final String FIFO_NAME_TEMP = "FIFO";

	public static final String FIFO_ADDRESS = "AABBCC0767";
}
