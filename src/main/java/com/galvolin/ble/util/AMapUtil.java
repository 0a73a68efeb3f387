/*
 * Formats a millisecond epoch time as local date-time text for display.
 */
package com.galvolin.ble.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AMapUtil {

	/**
	 * 定位时间转为文字，例如 "2015-06-01 08:30:00"
	 */
	public static String convertToTime(long time) {
		// A new formatter is made on each call, since SimpleDateFormat is not safe to share
		// between threads. It uses the default time zone.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(new Date(time));
	}
}
