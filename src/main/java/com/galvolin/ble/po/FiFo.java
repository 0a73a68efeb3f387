/*
 * Mutable record of one tag's stored settings and status. It has bare getters and setters and no
 * validation, so every value, null strings included, is kept exactly as given.
 */
package com.galvolin.ble.po;

/**
 * One tag as XMLUtil keeps it in fifos.xml.
 */
public class FiFo {

	/**
	 * New instances start with 0, null and false; nothing in this class fills them in.
	 */
	private int color;// 颜色
	private String mode;// 模式
	private String address;// 蓝牙地址
	private boolean voice;// 报警声音
	private boolean online;// 是否在线
	private int distance;// 报警距离

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public boolean getVoice() {
		return voice;
	}

	public void setVoice(boolean voice) {
		this.voice = voice;
	}

	public boolean getOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}
}
