/*
 * Shows one Bluetooth device as a color-themed panel over an AMap map. The panel has a marker at
 * the stored position, a battery icon, an alarm button, a sound toggle and an image that slides
 * with signal strength. The setters only fill fields, and onCreateView reads them once to pick the
 * online or offline layout, the color set (0 white, 1 green, 2 blue, 3 red), the battery icon and
 * the marker position. Button taps make the hosting OriginalActivity open or close the alarm or
 * broadcast the sound setting, and they rewrite the device's slash-separated record in
 * SharedPreferencesInfoCache. A fix requested by locate() reaches onLocationChanged, which saves
 * the record with the new coordinates, moves the marker and posts the time and description to
 * mhandler for the text views.
 */
package com.galvolin.ble.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.galvolin.ble.R;
import com.galvolin.ble.controller.SharedPreferencesInfoCache;
import com.galvolin.ble.start.StartStage;
import com.galvolin.ble.util.AMapUtil;

/**
 * The fragment is its own listener for both LocationManagerProxy fields and for the map's
 * LocationSource, and it is a Runnable whose run() acts as a timeout check on the first fix.
 */
public class FifoModeFragment extends StartStage implements LocationSource,
		AMapLocationListener, RadioGroup.OnCheckedChangeListener, Runnable {

	private View viewContent;

	private String mode;// 模式
	/**
	 * Only written into the stored record; nothing on screen uses it.
	 */
	private int distance;// 距离
	/**
	 * Battery percentage; setPowerImageResource maps it to full, half or little icons.
	 */
	private int power;// 电量
	private double latitude;// 纬度
	private double longitude;// 经度
	/**
	 * Every switch in this class reads 0 as white, 1 as green, 2 as blue and 3 as red; any other
	 * value leaves the affected images as they were.
	 */
	private int color;// 逢逢颜色
	private String address;// 逢逢地址
	/**
	 * Read in onCreateView to choose setImageResource or setOfflineImageResource, and checked by
	 * slideview before any animation.
	 */
	private boolean isonline;// 逢逢是否连接
	/**
	 * True shows the normal sound image and false the off image; the sound toggle flips it
	 * together with that image.
	 */
	private boolean voice;// 设置报警声音

	public int getPower() {
		return power;
	}

	/**
	 * Stores the value only; the battery text and icon change only when setPowerImageResource
	 * runs, which onCreateView does once with this field.
	 */
	public void setPower(int power) {
		this.power = power;
	}

	public double getLatitude() {
		return latitude;
	}

	/**
	 * Changes the field only; the marker moves when setUpMap or onLocationChanged redraws it.
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;

	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;

	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public boolean getIsonline() {
		return isonline;
	}

	public void setIsonline(boolean isonline) {
		this.isonline = isonline;
	}

	/**
	 * Changes the field only; images already shown keep their old color until setImageResource or
	 * one of the set...ImageResource methods is called again.
	 */
	public void setFifoColor(int color) {
		this.color = color;
	}

	public int getFifoColor() {
		return color;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public boolean getVoice() {
		return voice;
	}

	public void setVoice(boolean voice) {
		this.voice = voice;
	}

	/**
	 * Fetched from mapView the first time init() runs, so it stays null until onCreateView;
	 * onLocationChanged and setUpMap use it without a null check.
	 */
	private AMap aMap;
	private MapView mapView;

	private FrameLayout ble_main_bg;
	private ImageView fifomain;
	private TextView time;
	private TextView locationText;
	private ImageView ble_mask;
	private ImageView ble_alarm;
	private ImageView ble_mode;
	private ImageView ble_bg;
	private ImageView ble_power;
	private TextView ble_power_text;

	/**
	 * A fresh cache is created and initialised on every onCreateView; each save below first
	 * deletes the entry for the same address.
	 */
	private SharedPreferencesInfoCache infoCache;
	private LocationSource.OnLocationChangedListener mListener;
	/**
	 * Belongs to the LocationSource pair activate/deactivate, separate from aMapLocManager, which
	 * locate() and stopLocation() manage.
	 */
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * Set by the first non-null fix and never cleared, so after one fix run() no longer stops
	 * anything.
	 */
	private AMapLocation aMapLocation;// 用于判断定位超时
	/**
	 * Created by locate() and released by stopLocation(); null whenever no request is running.
	 */
	private LocationManagerProxy aMapLocManager = null;

	private Handler handler = new Handler();

	public FifoModeFragment() {

	}

	/**
	 * Needs onCreateView to have run first, because the resulting onLocationChanged calls use
	 * infoCache and aMap. GPS is enabled on the manager before the request, and this fragment is
	 * passed as the listener, so fixes arrive in onLocationChanged(AMapLocation).
	 */
	public void locate() {
		aMapLocManager = LocationManagerProxy.getInstance(getActivity());
		aMapLocManager.setGpsEnable(true);
		aMapLocManager
				.requestLocationData("lbs", -1L, 10.0F,
						this);
	}

	/**
	 * Created with the no-argument Handler constructor, so it delivers on the Looper of the thread
	 * that builds the fragment; onLocationChanged sends to it instead of touching the text views
	 * directly.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mhandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			Bundle bundle;
			switch (msg.what) {
			// Only what == 3 is handled; the bundle carries the formatted fix time under "time"
			// and the address description under "desc", both filled in onLocationChanged.
			case 3:
				bundle = msg.getData();
				time.setText(bundle.getString("time"));
				locationText.setText(bundle.getString("desc"));
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * y1 is where the next slide starts, y2 is the target of the latest slide, and lastRssi is the
	 * Rssi of the latest slide that started.
	 */
	private float y1 = 0;// 定义坐标点y1
	private float y2 = 0;// 定义坐标点y2
	private float lastRssi = 0;// 上次移动时的rssi
	@SuppressWarnings("static-access")
	// 根据rssi移动逢逢图片
	public void slideview(int Rssi) {
		// Nothing moves while the device is offline, and small changes are ignored: the new Rssi
		// must differ from lastRssi by 3 or more. For example, with lastRssi at -60, a value of
		// -62 is skipped and a value of -63 slides.
		if (isonline) {
			if (Rssi - lastRssi <= -3 || Rssi - lastRssi >= 3) {
				// Target offset in pixels, 5 per RSSI unit relative to -50. For example, -50 gives
				// 0, -60 gives -50 and -80 gives -150, so a weaker signal moves the image further
				// up.
				y2 = (Rssi + 50) * 5;
				// X stays 0 and only Y changes, from the previous target y1 to the new y2, both as
				// pixel offsets from the view's layout position.
				TranslateAnimation animation = new TranslateAnimation(0.0f,
						0.0f, y1, y2);
				// The overshoot interpolator carries the image slightly past y2 before it settles,
				// over 1000 ms after a 500 ms delay.
				animation.setInterpolator(new OvershootInterpolator());
				animation.setDuration(1000);
				animation.setStartOffset(500);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						// Each slide starts from the previous target, so the image moves on from
						// where it was instead of jumping back. y1 and lastRssi change only when
						// the animation actually starts, which is after the 500 ms offset.
						y1 = y2;
						lastRssi = Rssi;
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
					}
				});
				fifomain.startAnimation(animation);
			}
		}
	}

	/**
	 * The map is taken and set up only the first time; later calls leave the existing markers
	 * alone.
	 */
	private void init() {
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	private void setUpMap() {
		// Clears any earlier markers, then adds one marker at the current latitude and longitude
		// fields and centres there at zoom 14; if neither setter ran, both are 0.0.
		aMap.clear();
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		aMap.setMyLocationEnabled(false);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		// 添加marker
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.draggable(false);
		markerOptions.position(new LatLng(latitude, longitude));
		aMap.addMarker(markerOptions);
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 14.0f)); 
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("onCreateView");
		viewContent = inflater.inflate(R.layout.fragment_mode_content, null);
		infoCache = new SharedPreferencesInfoCache();
		infoCache.init(getActivity());
		mapView = viewContent.findViewById(R.id.ble_map);
		// The MapView must receive onCreate before init() asks it for the map, and the lifecycle
		// methods below forward onResume, onPause, onSaveInstanceState and onDestroy to it.
		mapView.onCreate(savedInstanceState);
		init();
		ble_main_bg = viewContent.findViewById(R.id.fifo_mode_bg);
		ble_mask = viewContent.findViewById(R.id.fifo_mode_mask_fifo);
		fifomain = viewContent.findViewById(R.id.fifo_mode_fifo);
		time = viewContent.findViewById(R.id.fifo_mode_location_time);
		locationText = viewContent.findViewById(R.id.fifo_mode_location);
		ble_alarm = viewContent.findViewById(R.id.fifo_mode_alarm);
		ble_mode = viewContent.findViewById(R.id.fifo_mode_mode);
		ble_power = viewContent.findViewById(R.id.fifo_mode_power);
		ble_bg = viewContent.findViewById(R.id.fifo_mode_bg_bottom);
		ble_power_text = viewContent.findViewById(R.id.fifo_mode_power_text);
		// Uses both the power field and the color field, so color must already be set for the icon
		// to match the theme.
		setPowerImageResource(power);
		
		// Tapping the mask opens FifoMapActivity with the current coordinates under "longitude"
		// and "latitude".
		ble_mask.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),FifoMapActivity.class);
				Bundle bundle = new Bundle();
				bundle.putDouble("longitude", longitude);
				bundle.putDouble("latitude", latitude);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// The button's state is read from its image, not from a field. The idle call image turns
		// to the touched image and opens the alarm, and the touched image turns back and closes
		// it, each time for this address. If neither image of the current case matches, the case
		// falls into the next color. For example, color 0 with a green image toggles through case
		// 1. A color higher than the image's color finds no match and ends at the final break.
		ble_alarm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 图片与当前颜色不符时继续检查下一种颜色
				switch (getFifoColor()) {
				case 0:
					if (ble_alarm
							.getDrawable()
							.getConstantState()
							.equals(getResources().getDrawable(
									R.drawable.fifo_online_btn_call_white)
									.getConstantState())) {
						ble_alarm
								.setImageResource(R.drawable.fifo_online_btn_calltouch_white);
						((OriginalActivity) getActivity()).openAlarm(address);
						break;
					} else if (ble_alarm
							.getDrawable()
							.getConstantState()
							.equals(getResources()
									.getDrawable(
											R.drawable.fifo_online_btn_calltouch_white)
									.getConstantState())) {
						ble_alarm
								.setImageResource(R.drawable.fifo_online_btn_call_white);
						((OriginalActivity) getActivity()).closeAlarm(address);
						break;
					}
				case 1:
					if (ble_alarm
							.getDrawable()
							.getConstantState()
							.equals(getResources().getDrawable(
									R.drawable.fifo_online_btn_call_green)
									.getConstantState())) {
						ble_alarm
								.setImageResource(R.drawable.fifo_online_btn_calltouch_green);
						((OriginalActivity) getActivity()).openAlarm(address);
						break;
					} else if (ble_alarm
							.getDrawable()
							.getConstantState()
							.equals(getResources()
									.getDrawable(
											R.drawable.fifo_online_btn_calltouch_green)
									.getConstantState())) {
						ble_alarm
								.setImageResource(R.drawable.fifo_online_btn_call_green);
						((OriginalActivity) getActivity()).closeAlarm(address);
						break;
					}
				case 2:
					if (ble_alarm
							.getDrawable()
							.getConstantState()
							.equals(getResources().getDrawable(
									R.drawable.fifo_online_btn_call_blue)
									.getConstantState())) {
						ble_alarm
								.setImageResource(R.drawable.fifo_online_btn_calltouch_blue);
						((OriginalActivity) getActivity()).openAlarm(address);
						break;
					} else if (ble_alarm
							.getDrawable()
							.getConstantState()
							.equals(getResources()
									.getDrawable(
											R.drawable.fifo_online_btn_calltouch_blue)
									.getConstantState())) {
						ble_alarm
								.setImageResource(R.drawable.fifo_online_btn_call_blue);
						((OriginalActivity) getActivity()).closeAlarm(address);
						break;
					}
				case 3:
					if (ble_alarm
							.getDrawable()
							.getConstantState()
							.equals(getResources().getDrawable(
									R.drawable.fifo_online_btn_call_red)
									.getConstantState())) {
						ble_alarm
								.setImageResource(R.drawable.fifo_online_btn_calltouch_red);
						((OriginalActivity) getActivity()).openAlarm(address);
					} else if (ble_alarm
							.getDrawable()
							.getConstantState()
							.equals(getResources()
									.getDrawable(
											R.drawable.fifo_online_btn_calltouch_red)
									.getConstantState())) {
						ble_alarm
								.setImageResource(R.drawable.fifo_online_btn_call_red);
						((OriginalActivity) getActivity()).closeAlarm(address);
					}
					break;
				default:
					break;
				}
			}
		});
		// Every view creation broadcasts the current sound setting with the device address, using
		// the same action and keys as the sound toggle below; only the boolean differs between the
		// branches.
		if (voice) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("mvoice", true);
			bundle.putString("maddress", address);
			((OriginalActivity) getActivity()).broadcastUpdate(
					"com.example.bluetooth.le.GATT_MODE", "com.example.bluetooth.le.GATT_MODE_DATA", bundle);
		} else {
			Bundle bundle = new Bundle();
			bundle.putBoolean("mvoice", false);
			bundle.putString("maddress", address);
			((OriginalActivity) getActivity()).broadcastUpdate(
					"com.example.bluetooth.le.GATT_MODE", "com.example.bluetooth.le.GATT_MODE_DATA", bundle);
		}
		// Like the alarm button, this toggle reads its state from the drawable and falls through
		// to later colors when nothing matches. The normal image means sound on, and the off image
		// means sound off. Each flip rewrites the stored record, broadcasts the new value and
		// updates the voice field.
		ble_mode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 图片与当前颜色不符时继续检查下一种颜色
				switch (color) {
				case 0:
					if (ble_mode
							.getDrawable()
							.getConstantState()
							.equals(getResources()
									.getDrawable(
											R.drawable.fifo_online_btn_normal_white)
									.getConstantState())) {
						ble_mode.setImageResource(R.drawable.fifo_online_btn_off_white);
						// The stored record is replaced by deleting first and then saving under
						// the same address. It holds all eight fields:
						// color/mode/address/online/sound/distance/latitude/longitude, with online
						// always written as true and the last location fix kept. For color 2, sound
						// off and distance 5, the string starts with "2/" and has "/true/false/5/".
						infoCache.deleteFifoByAddress(address);
						infoCache.saveFifoByAddress(address, color + "/" + mode
								+ "/" + address + "/" + true + "/" + false
								+ "/" + distance + "/" + latitude + "/" + longitude);
						// 广播报警声音设置
						Bundle bundle = new Bundle();
						bundle.putBoolean("mvoice", false);
						bundle.putString("maddress", address);
						((OriginalActivity) getActivity()).broadcastUpdate(
								"com.example.bluetooth.le.GATT_MODE",
								"com.example.bluetooth.le.GATT_MODE_DATA", bundle);
						setVoice(false);
						break;
					} else if (ble_mode
							.getDrawable()
							.getConstantState()
							.equals(getResources()
									.getDrawable(
											R.drawable.fifo_online_btn_off_white)
									.getConstantState())) {
						// Reverse of the branch above: the record is rewritten with sound true and
						// true is broadcast.
						ble_mode.setImageResource(R.drawable.fifo_online_btn_normal_white);
						infoCache.deleteFifoByAddress(address);
						infoCache.saveFifoByAddress(address, color + "/" + mode
								+ "/" + address + "/" + true + "/" + true + "/"
								+ distance + "/" + latitude + "/" + longitude);
						// 广播报警声音设置
						Bundle bundle = new Bundle();
						bundle.putBoolean("mvoice", true);
						bundle.putString("maddress", address);
						((OriginalActivity) getActivity()).broadcastUpdate(
								"com.example.bluetooth.le.GATT_MODE",
								"com.example.bluetooth.le.GATT_MODE_DATA", bundle);
						setVoice(true);
						break;
					}
				case 1:
					if (ble_mode
							.getDrawable()
							.getConstantState()
							.equals(getResources()
									.getDrawable(
											R.drawable.fifo_online_btn_normal_green)
									.getConstantState())) {
						ble_mode.setImageResource(R.drawable.fifo_online_btn_off_green);
						infoCache.deleteFifoByAddress(address);
						infoCache.saveFifoByAddress(address, color + "/" + mode
								+ "/" + address + "/" + true + "/" + false
								+ "/" + distance + "/" + latitude + "/" + longitude);
						// 广播报警声音设置
						Bundle bundle = new Bundle();
						bundle.putBoolean("mvoice", false);
						bundle.putString("maddress", address);
						((OriginalActivity) getActivity()).broadcastUpdate(
								"com.example.bluetooth.le.GATT_MODE",
								"com.example.bluetooth.le.GATT_MODE_DATA", bundle);
						setVoice(false);
						break;
					} else if (ble_mode
							.getDrawable()
							.getConstantState()
							.equals(getResources()
									.getDrawable(
											R.drawable.fifo_online_btn_off_green)
									.getConstantState())) {
						ble_mode.setImageResource(R.drawable.fifo_online_btn_normal_green);
						infoCache.deleteFifoByAddress(address);
						infoCache.saveFifoByAddress(address, color + "/" + mode
								+ "/" + address + "/" + true + "/" + true + "/"
								+ distance + "/" + latitude + "/" + longitude);
						// 广播报警声音设置
						Bundle bundle = new Bundle();
						bundle.putBoolean("mvoice", true);
						bundle.putString("maddress", address);
						((OriginalActivity) getActivity()).broadcastUpdate(
								"com.example.bluetooth.le.GATT_MODE",
								"com.example.bluetooth.le.GATT_MODE_DATA", bundle);
						setVoice(true);
						break;
					}
				case 2:
					if (ble_mode
							.getDrawable()
							.getConstantState()
							.equals(getResources()
									.getDrawable(
											R.drawable.fifo_online_btn_normal_blue)
									.getConstantState())) {
						ble_mode.setImageResource(R.drawable.fifo_online_btn_off_blue);
						infoCache.deleteFifoByAddress(address);
						infoCache.saveFifoByAddress(address, color + "/" + mode
								+ "/" + address + "/" + true + "/" + false
								+ "/" + distance + "/" + latitude + "/" + longitude);
						// 广播报警声音设置
						Bundle bundle = new Bundle();
						bundle.putBoolean("mvoice", false);
						bundle.putString("maddress", address);
						((OriginalActivity) getActivity()).broadcastUpdate(
								"com.example.bluetooth.le.GATT_MODE",
								"com.example.bluetooth.le.GATT_MODE_DATA", bundle);
						setVoice(false);
						break;
					} else if (ble_mode
							.getDrawable()
							.getConstantState()
							.equals(getResources()
									.getDrawable(
											R.drawable.fifo_online_btn_off_blue)
									.getConstantState())) {
						ble_mode.setImageResource(R.drawable.fifo_online_btn_normal_blue);
						infoCache.deleteFifoByAddress(address);
						infoCache.saveFifoByAddress(address, color + "/" + mode
								+ "/" + address + "/" + true + "/" + true + "/"
								+ distance + "/" + latitude + "/" + longitude);
						// 广播报警声音设置
						Bundle bundle = new Bundle();
						bundle.putBoolean("mvoice", true);
						bundle.putString("maddress", address);
						((OriginalActivity) getActivity()).broadcastUpdate(
								"com.example.bluetooth.le.GATT_MODE",
								"com.example.bluetooth.le.GATT_MODE_DATA", bundle);
						setVoice(true);
						break;
					}
				case 3:
					if (ble_mode
							.getDrawable()
							.getConstantState()
							.equals(getResources()
									.getDrawable(
											R.drawable.fifo_online_btn_normal_red)
									.getConstantState())) {
						ble_mode.setImageResource(R.drawable.fifo_online_btn_off_red);
						infoCache.deleteFifoByAddress(address);
						infoCache.saveFifoByAddress(address, color + "/" + mode
								+ "/" + address + "/" + true + "/" + false
								+ "/" + distance + "/" + latitude + "/" + longitude);
						// 广播报警声音设置
						Bundle bundle = new Bundle();
						bundle.putBoolean("mvoice", false);
						bundle.putString("maddress", address);
						((OriginalActivity) getActivity()).broadcastUpdate(
								"com.example.bluetooth.le.GATT_MODE",
								"com.example.bluetooth.le.GATT_MODE_DATA", bundle);
						setVoice(false);
					} else if (ble_mode
							.getDrawable()
							.getConstantState()
							.equals(getResources()
									.getDrawable(
											R.drawable.fifo_online_btn_off_red)
									.getConstantState())) {
						ble_mode.setImageResource(R.drawable.fifo_online_btn_normal_red);
						infoCache.deleteFifoByAddress(address);
						infoCache.saveFifoByAddress(address, color + "/" + mode
								+ "/" + address + "/" + true + "/" + true + "/"
								+ distance + "/" + latitude + "/" + longitude);
						// 广播报警声音设置
						Bundle bundle = new Bundle();
						bundle.putBoolean("mvoice", true);
						bundle.putString("maddress", address);
						((OriginalActivity) getActivity()).broadcastUpdate(
								"com.example.bluetooth.le.GATT_MODE",
								"com.example.bluetooth.le.GATT_MODE_DATA", bundle);
						setVoice(true);
					}
					break;
				default:
					break;
				}
			}
		});
		// Chooses the layout once at creation; a later setIsonline needs an explicit call to one
		// of these methods to change the screen.
		if (isonline) {
			setImageResource(color);
		} else {
			setOfflineImageResource();
		}
		return viewContent;
	}

	/**
	 * Only the slide image; the other views keep their drawables.
	 */
	public void setFifoImageResource(int color) {
		switch (color) {
		case 2:
			fifomain.setImageResource(R.drawable.fifo_setphoto_fifo_blue);
			break;
		case 1:
			fifomain.setImageResource(R.drawable.fifo_setphoto_fifo_green);
			break;
		case 3:
			fifomain.setImageResource(R.drawable.fifo_setphoto_fifo_red);
			break;
		case 0:
			fifomain.setImageResource(R.drawable.fifo_setphoto_fifo_white);
			break;
		default:
			break;
		}
	}

	/**
	 * Voice true picks the normal image and false the off image, the same pairing the sound toggle
	 * in onCreateView relies on.
	 */
	public void setVoiceImageResource(int color, boolean voice) {
		switch (color) {
		case 2:
			if (voice) {
				ble_mode.setImageResource(R.drawable.fifo_online_btn_normal_blue);
			} else {
				ble_mode.setImageResource(R.drawable.fifo_online_btn_off_blue);
			}
			break;
		case 1:
			if (voice) {
				ble_mode.setImageResource(R.drawable.fifo_online_btn_normal_green);
			} else {
				ble_mode.setImageResource(R.drawable.fifo_online_btn_off_green);
			}
			break;
		case 3:
			if (voice) {
				ble_mode.setImageResource(R.drawable.fifo_online_btn_normal_red);
			} else {
				ble_mode.setImageResource(R.drawable.fifo_online_btn_off_red);
			}
			break;
		case 0:
			if (voice) {
				ble_mode.setImageResource(R.drawable.fifo_online_btn_normal_white);
			} else {
				ble_mode.setImageResource(R.drawable.fifo_online_btn_off_white);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Also resets the sound image to its normal state, so a caller that cares about voice must
	 * call setVoiceImageResource afterwards.
	 */
	public void setAlarmImageResource(int color) {
		switch (color) {
		case 2:
			ble_alarm.setImageResource(R.drawable.fifo_online_btn_call_blue);
			ble_mode.setImageResource(R.drawable.fifo_online_btn_normal_blue);
			break;
		case 1:
			ble_alarm.setImageResource(R.drawable.fifo_online_btn_call_green);
			ble_mode.setImageResource(R.drawable.fifo_online_btn_normal_green);
			break;
		case 3:
			ble_alarm.setImageResource(R.drawable.fifo_online_btn_call_red);
			ble_mode.setImageResource(R.drawable.fifo_online_btn_normal_red);
			break;
		case 0:
			ble_alarm.setImageResource(R.drawable.fifo_online_btn_call_white);
			ble_mode.setImageResource(R.drawable.fifo_online_btn_normal_white);
			break;
		default:
			break;
		}
	}

	/**
	 * Offline layout: hides the device image, buttons and battery views, and shows the time and
	 * location texts with the offline background.
	 */
	public void setOfflineImageResource() {
		System.out.println(" ... setOfflineImageResource()");
		fifomain.setVisibility(View.GONE);
		ble_alarm.setVisibility(View.GONE);
		ble_mode.setVisibility(View.GONE);
		ble_power_text.setVisibility(View.GONE);
		ble_power.setVisibility(View.GONE);
		ble_main_bg.setVisibility(View.VISIBLE);
		time.setVisibility(View.VISIBLE);
		locationText.setVisibility(View.VISIBLE);
		ble_bg.setVisibility(View.VISIBLE);
		ble_bg.setImageResource(R.drawable.fifo_offline_bg_phone);
	}

	/**
	 * Online layout, the reverse of the offline one: the time and location texts and the top
	 * background are hidden, and the device views are shown in the given color.
	 */
	public void setImageResource(int color) {
		System.out.println("" + isonline + " if isonline setOnlineImageResource ... "
				+ "");
		time.setVisibility(View.GONE);
		locationText.setVisibility(View.GONE);
		fifomain.setVisibility(View.VISIBLE);
		ble_alarm.setVisibility(View.VISIBLE);
		ble_mode.setVisibility(View.VISIBLE);
		ble_power_text.setVisibility(View.VISIBLE);
		ble_power.setVisibility(View.VISIBLE);
		ble_bg.setVisibility(View.VISIBLE);
		ble_main_bg.setVisibility(View.GONE);
		setFifoImageResource(color);
		setAlarmImageResource(color);
		ble_bg.setImageResource(R.drawable.fifo_online_bg_phone);
		// Must come after setAlarmImageResource, which has just set the sound image to normal;
		// this call corrects it when voice is off.
		setVoiceImageResource(color, getVoice());
	}

	/**
	 * The text is always updated, but the icon changes only within 1 to 100. Values 77 to 100 show
	 * full, 33 to 76 half and 1 to 32 little. For example, 50 shows "50%" with the half icon. A
	 * value of 0, a negative value or one above 100 keeps the previous icon. The icon color comes
	 * from the color field, not a parameter.
	 */
	public void setPowerImageResource(int power) {
		ble_power_text.setText(String.valueOf(power) + "%");
		if (power >= 77 && power <= 100) {
			switch (color) {
			case 2:
				ble_power
						.setImageResource(R.drawable.fifo_online_icon_battery_full_blue);
				break;
			case 1:
				ble_power
						.setImageResource(R.drawable.fifo_online_icon_battery_full_green);
				break;
			case 3:
				ble_power
						.setImageResource(R.drawable.fifo_online_icon_battery_full_red);
				break;
			case 0:
				ble_power
						.setImageResource(R.drawable.fifo_online_icon_battery_full_white);
				break;
			default:
				break;
			}
		}
		if (power >= 33 && power < 77) {
			switch (color) {
			case 2:
				ble_power
						.setImageResource(R.drawable.fifo_online_icon_battery_half_blue);
				break;
			case 1:
				ble_power
						.setImageResource(R.drawable.fifo_online_icon_battery_half_green);
				break;
			case 3:
				ble_power
						.setImageResource(R.drawable.fifo_online_icon_battery_half_red);
				break;
			case 0:
				ble_power
						.setImageResource(R.drawable.fifo_online_icon_battery_half_white);
				break;
			default:
				break;
			}
		}
		if (power > 0 && power < 33) {
			switch (color) {
			case 2:
				ble_power
						.setImageResource(R.drawable.fifo_online_icon_battery_little_blue);
				break;
			case 1:
				ble_power
						.setImageResource(R.drawable.fifo_online_icon_battery_little_green);
				break;
			case 3:
				ble_power
						.setImageResource(R.drawable.fifo_online_icon_battery_little_red);
				break;
			case 0:
				ble_power
						.setImageResource(R.drawable.fifo_online_icon_battery_little_white);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * Both location managers are released here, and onResume does not restart them. locate() has to
	 * be called again to get new fixes.
	 */
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		stopLocation();
		deactivate();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * Timeout check. If no fix has arrived by the time this runs, the locate() request is stopped.
	 * Once any fix has arrived, it does nothing.
	 */
	@Override
	public void run() {
		// Stops only the locate() request; the LocationSource manager is left to deactivate.
		if (aMapLocation == null) {
			stopLocation();
		}
	}

	/**
	 * Plain Android location callbacks required by the listener interface; fixes are handled only
	 * in the AMapLocation overload.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status,
											 Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	/**
	 * Null fixes are ignored. The record is saved first, built from the fix's own coordinates and
	 * the current online and voice fields, unlike the sound toggle, which always writes online as
	 * true. Only after that are the fields updated and the old marker cleared before the new one
	 * is drawn at zoom 14.
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			aMapLocation = location;
			// Stays empty when the fix carries no extras bundle, so the location text is cleared
			// rather than left stale.
			String desc = "";
			Bundle locBundle = location.getExtras();
			if (locBundle != null) {
				desc = locBundle.getString("desc");
			}
			infoCache.deleteFifoByAddress(address);
			infoCache.saveFifoByAddress(address, getFifoColor() + "/"
					+ getMode() + "/" + address + "/" + getIsonline() + "/"
					+ getVoice() + "/" + getDistance() + "/"
					+ location.getLatitude() + "/" + location.getLongitude());
			longitude = location.getLongitude();
			latitude = location.getLatitude();
			aMap.clear();
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.draggable(false);// 设置Marker不可拖动
			markerOptions.position(new LatLng(latitude, longitude));// 设置Marker位置
			aMap.addMarker(markerOptions);
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude,longitude), 14.0f));
			// The time text comes from AMapUtil.convertToTime on the fix time; mhandler's case 3
			// writes both strings to the text views.
			Message msg = new Message();
			msg.what = 3;
			Bundle bun = new Bundle();
			bun.putString("time", AMapUtil.convertToTime(location.getTime()));
			bun.putString("desc", desc);
			msg.setData(bun);
			mhandler.sendMessage(msg);
		}
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy
					.getInstance(getActivity());
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

	/**
	 * Same release pattern as deactivate but for aMapLocManager; called from onPause and from
	 * run().
	 */
	private void stopLocation() {
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destroy();
		}
		aMapLocManager = null;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}
}
