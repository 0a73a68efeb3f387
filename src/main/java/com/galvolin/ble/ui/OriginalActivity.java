/*
 * Shows the saved tracker devices as swipeable pages and keeps each page in step with Bluetooth
 * status broadcasts. onCreate loads parallel per-device lists from SharedPreferencesInfoCache and
 * builds one FifoModeFragment per entry, plus a row of page dots and a top status icon. Two
 * BroadcastReceivers take connect, discovery, data, RSSI and disconnect events, write the device
 * record back to the cache and post work to mhandler, which updates the currently shown fragment
 * on the main thread. First-run help overlays are driven by preference flags and delayed handler
 * messages, and all outgoing requests go through the broadcastUpdate overloads.
 */
package com.galvolin.ble.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galvolin.ble.R;
import com.galvolin.ble.controller.SharedPreferencesInfoCache;
import com.galvolin.ble.ui.adapter.FragmentViewPageAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OriginalActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {
    private SharedPreferencesInfoCache infoCache;
    /**
     * Holds the value read from the first preference file; it stays true until setHelp has stored
     * false there, which happens on every onPause.
     */
    boolean isFirstIn = false;
    boolean isFirstIn2 = false;
    boolean isFirstInOff = false;
    /**
     * Two separate preference files hold the two first-run flags, so each help screen can be
     * dismissed independently of the other.
     */
    private static final String SHAREDPREFERENCES_NAME = "first_pref_mode";
    private static final String SHAREDPREFERENCES_NAME2 = "first_pref2_mode";
    /**
     * Action and extra key that the slide receiver branch matches; GATT_SLIDE is also added to the
     * mode intent filter.
     */
    public static final String GATT_SLIDE = "com.galvolin.ble.slide.GATT_SLIDE";
    public static final String GATT_SLIDE_EXTRA_DATA =
            "com.galvolin.ble.slide.GATT_SLIDE_EXTRA_DATA";
    private ViewPager vp;
    private FragmentViewPageAdapter vpAdapter;
    private ArrayList<FifoModeFragment> views;
    private ImageView logo_camera, logo_scene,
            fifo_mode_help, fifo_mode_help1, fifo_mode_help2,
            fifosetup;
    private RelativeLayout help3_bg, mb_bg, mb_bg2;
    /**
     * These lists are filled from the cache in onCreate and read by index together, so entry i of
     * each list describes the same device; mcolors sets how many pages are built.
     */
    private List<String> mAddresses;
    private List<Integer> mcolors;
    private List<String> modes;
    private List<String> fifos;
    private List<Boolean> onlines;
    private List<Boolean> voices;
    private List<Integer> distances;
    private List<Double> latitudes;
    private List<Double> longitudes;
    /**
     * Static, so it is shared by every instance of this activity; it is set in onCreate and in
     * onPageSelected, and the handler only updates this fragment.
     */
    private static FifoModeFragment currentFragment;
    /**
     * One dot per page, taken from the children of the logo_ll layout; currentIndex is the dot
     * that is currently disabled to mark the shown page.
     */
    private ImageView[] dots;
    private int currentIndex;
    /**
     * Set true by the disconnect receiver and false by the discovery branch; onCreate checks it
     * once, after the receivers have been registered.
     */
    boolean isoffline = false;

    /**
     * Stores false for the first help flag, so initHelp hides that overlay on the next launch;
     * onPause calls it, so the first pause is enough to retire the help.
     */
    private void setHelp() {
        SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME,
                MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isFirstIn", false);
        editor.commit();
    }

    /**
     * Stores false for the slide help flag; both the tap listener and the timed handler message
     * call it, so either way of leaving the overlay ends it for good.
     */
    private void setHelp2() {
        SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME2,
                MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isFirstIn2", false);
        editor.commit();
    }


    private void initHelp() {
        SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
        // 取得相对应的值，如果没有该值， 说明还未写入，用true作为默认值
        isFirstIn = preferences.getBoolean("isFirstIn", true);
        // On first run, shows the help image and its mask and posts message 0 for 3000 ms later;
        // the handler then moves on to the second help page and posts message 1, which hides it
        // after another 3000 ms.
        if (isFirstIn) {
            fifo_mode_help.setVisibility(View.VISIBLE);
            fifo_mode_help.setImageResource(R.drawable.fifo_help_bg);
            mb_bg.setVisibility(View.VISIBLE);
            // 加载帮助界面
            Message msg = new Message();
            msg.what = 0;
            mhandler.sendMessageDelayed(msg, 3000);
        } else {
            fifo_mode_help.setVisibility(View.GONE);
            mb_bg.setVisibility(View.GONE);
        }
    }

    private void initHelp2() {
        SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME2, MODE_PRIVATE);
        // 取得相对应的值，如果没有该值， 说明还未写入，用true作为默认值
        isFirstIn2 = preferences.getBoolean("isFirstIn2", true);
        // Same pattern for the swipe hint: message 2 hides it after 3000 ms and records that it
        // was seen.
        if (isFirstIn2) {
            fifo_mode_help2.setVisibility(View.VISIBLE);
            // 加载帮助界面
            Message msg = new Message();
            msg.what = 2;
            mhandler.sendMessageDelayed(msg, 3000);
        } else {
            fifo_mode_help2.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The cache has to be initialised before the getAll calls below, and setContentView has to
        // run before any findViewById; the later steps depend on this order.
        infoCache = new SharedPreferencesInfoCache();
        infoCache.init(OriginalActivity.this);
        // Both receivers stay registered until onDestroy, which unregisters exactly these two
        // instances.
        this.registerReceiver(mGattModeReceiver, makeGattModeIntentFilter());
        this.registerReceiver(mGattModeOffReceiver, makeGattOffIntentFilter());
        mcolors = infoCache.getAllColors();
        modes = infoCache.getAllModes();
        mAddresses = infoCache.getAllAddresses();
        onlines = infoCache.getAllIsonline();
        voices = infoCache.getAllIsvoice();
        distances = infoCache.getAllDistance();
        latitudes = infoCache.getAllLatitude();
        longitudes = infoCache.getAllLongitude();
        setContentView(R.layout.fragment_main);

        fifosetup = findViewById(R.id.logo_setup);
        // 模式里帮助标识的点
        fifo_mode_help = findViewById(R.id.fifo_mode_help);
        fifo_mode_help1 = findViewById(R.id.fifo_mode_help1);
        fifo_mode_help2 = findViewById(R.id.fifo_mode_help2);
        fifo_mode_help2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fifo_mode_help2.setVisibility(View.GONE);
                setHelp2();
            }
        });

        mb_bg = findViewById(R.id.help1_mb_bg);
        mb_bg2 = findViewById(R.id.help4_mb_bg);
        help3_bg = findViewById(R.id.fifo_mode_help3_bg);
        // 给帮助设置监听
        fifo_mode_help.setVisibility(View.VISIBLE);
        mb_bg.setVisibility(View.VISIBLE);
        fifo_mode_help1.setVisibility(View.GONE);
        mb_bg2.setVisibility(View.GONE);
        // A tap on the first help page moves straight to the second page, skipping the 3000 ms
        // wait; a tap on the second page hides every first-run overlay. Any delayed messages still
        // queued run later and only set the same visibility again.
        fifo_mode_help.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fifo_mode_help.setVisibility(View.GONE);
                mb_bg.setVisibility(View.GONE);
                fifo_mode_help1.setVisibility(View.VISIBLE);
                mb_bg2.setVisibility(View.VISIBLE);
            }
        });

        fifo_mode_help1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fifo_mode_help.setVisibility(View.GONE);
                mb_bg.setVisibility(View.GONE);
                fifo_mode_help1.setVisibility(View.GONE);
                mb_bg2.setVisibility(View.GONE);
            }
        });
        initHelp();
        logo_camera = findViewById(R.id.logo_phonegraph);
        logo_camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The camera screen is opened only when the device reports a camera feature;
                // otherwise the tap does nothing.
                if (checkCameraHardware(OriginalActivity.this)) {
                    Intent intent = new Intent(OriginalActivity.this,
                            CameraActivity.class);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);
                }
            }
        });
        logo_scene = findViewById(R.id.logo_scene);
        // Shows the status icon for the first device; this assumes modes has at least as many
        // entries as mcolors. logo_scene has to be looked up before this call.
        if (!mcolors.isEmpty()) {
            setLogoImageResource(mcolors.get(0), modes.get(0));
        }
        fifosetup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening setup finishes this activity, so when setup returns it starts a new
                // instance, which reloads the lists from the cache.
                Intent intent = new Intent(OriginalActivity.this,
                        FifoSetupActivity.class);

                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                finish();
            }
        });
        // initViews has to run before initDots, because both the dot count and the checks below
        // read views.
        initViews();
        initDots();
        // 当 viewpage 里有 2个以上的 fragment 的时候才加载滑动帮助
        if (views.size() >= 2) {
            initHelp2();
        }

        // 当 viewpage 里有 fragment 时
        if (!views.isEmpty()) {
            // 当前显示的fragment
            currentFragment = views.get(0);
            if (isoffline) {
                currentFragment.setIsonline(false);
                currentFragment.setOfflineImageResource();
                vpAdapter.notifyDataSetChanged();
            }
            // 当前活动的fragment在线，发送广播读取当前fragment的电量
            if (currentFragment.getIsonline()) {
                String address = currentFragment.getAddress();
                broadcastUpdate("com.example.bluetooth.le.GATT_READ_POWER",
                        "com.example.bluetooth.le.gatt.GATT_POWER_DATA_AVAILABLE", address);
            }
        }
    }

    /**
     * Relies on PackageManager.hasSystemFeature with FEATURE_CAMERA; the result decides whether
     * the camera button does anything.
     */
    private boolean checkCameraHardware(Context context) {
        if (context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }

    /**
     * Needs logo_ll to have at least views.size() ImageView children, because getChildAt on a
     * missing index returns null and the next call would then fail. A single page hides its one
     * dot; with several pages every dot is shown and enabled, and dot 0 is disabled to mark the
     * first page.
     */
    private void initDots() {
        if (!views.isEmpty()) {
            LinearLayout ll = findViewById(R.id.logo_ll);
            dots = new ImageView[views.size()];
            if (views.size() == 1) {
                dots[0] = (ImageView) ll.getChildAt(0);
                dots[0].setVisibility(View.GONE);
            } else {
                for (int i = 0; i < views.size(); i++) {
                    dots[i] = (ImageView) ll.getChildAt(i);
                    dots[i].setVisibility(View.VISIBLE);
                    dots[i].setEnabled(true);
                }
                currentIndex = 0;
                dots[currentIndex].setEnabled(false);
            }
        }
    }

    /**
     * Builds one fragment per cached device by index; a list shorter than mcolors makes get(i)
     * throw IndexOutOfBoundsException. The adapter gets the fragment list together with the color
     * and address lists.
     */
    private void initViews() {
        views = new ArrayList<FifoModeFragment>();
        for (int i = 0; i < mcolors.size(); i++) {
            FifoModeFragment mode = new FifoModeFragment();
            mode.setFifoColor(mcolors.get(i));
            mode.setAddress(mAddresses.get(i));
            mode.setMode(modes.get(i));
            mode.setIsonline(onlines.get(i));
            mode.setVoice(voices.get(i));
            mode.setDistance(distances.get(i));
            mode.setLatitude(latitudes.get(i));
            mode.setLongitude(longitudes.get(i));
            views.add(mode);
        }
        vp = findViewById(R.id.logo_viewpager);
        vpAdapter = new FragmentViewPageAdapter(
                getSupportFragmentManager(), views, mcolors, mAddresses);
        vpAdapter.notifyDataSetChanged();
        vp.setAdapter(vpAdapter);
        vp.setOnPageChangeListener(this);
    }

    /**
     * Ignores positions out of range and re-selection of the current page, so in that case the
     * status icon is not redrawn. For example, moving from page 0 to page 2 disables dot 2,
     * enables dot 0, shows the icon for device 2 and sets currentIndex to 2.
     */
    private void setCurrentDot(int position) {
        if (position < 0 || position > views.size() - 1 || currentIndex == position) {
            return;
        }
        dots[position].setEnabled(false);
        dots[currentIndex].setEnabled(true);
        setLogoImageResource(mcolors.get(position), modes.get(position));
        currentIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {

        // Switching pages changes which fragment receives power and RSSI updates, because the
        // handler compares incoming addresses with currentFragment.
        currentFragment = views.get(position);
        boolean currentIsonline = currentFragment.getIsonline();
        // An online page is redrawn in its device color and asked for its power level; an offline
        // page gets the offline image. In both cases the adapter is notified so the pager
        // refreshes.
        if (currentIsonline) {
            currentFragment.setImageResource(currentFragment.getFifoColor());
            vpAdapter.notifyDataSetChanged();
            String address = currentFragment.getAddress();
            broadcastUpdate("com.example.bluetooth.le.GATT_READ_POWER",
                    "com.example.bluetooth.le.gatt.GATT_POWER_DATA_AVAILABLE", address);
        } else {
            currentFragment.setOfflineImageResource();
            vpAdapter.notifyDataSetChanged();
        }
        setCurrentDot(position);
    }

    /**
     * 设置顶部状态标签
     */
    public void setLogoImageResource(int color, String mode) {
        // Color 0 to 3 picks the white, green, blue or red icon set, and the mode string picks
        // icon 1 to 8 in that set; for example color 2 with "key" shows fifo_online_3_blue. An
        // unknown color or mode leaves the current image unchanged.
        switch (color) {
            case 0:
                if ("pc".equals(mode)) {
                    logo_scene.setImageResource(R.drawable.fifo_online_1_white);
                }
                if ("bag".equals(mode)) {
                    logo_scene.setImageResource(R.drawable.fifo_online_2_white);
                }
                if ("key".equals(mode)) {
                    logo_scene.setImageResource(R.drawable.fifo_online_3_white);
                }
                if ("wallet".equals(mode)) {
                    logo_scene.setImageResource(R.drawable.fifo_online_4_white);
                }
                if ("pac".equals(mode)) {
                    logo_scene.setImageResource(R.drawable.fifo_online_5_white);
                }
                if ("pet".equals(mode)) {
                    logo_scene.setImageResource(R.drawable.fifo_online_6_white);
                }
                if ("car".equals(mode)) {
                    logo_scene.setImageResource(R.drawable.fifo_online_7_white);
                }
                if ("other".equals(mode)) {
                    logo_scene.setImageResource(R.drawable.fifo_online_8_white);
                }
                break;

            case 1:
                if ("pc".equals(mode)) {
                    logo_scene.setImageResource(R.drawable.fifo_online_1_green);
                }
                if ("bag".equals(mode)) {
                    logo_scene.setImageResource(R.drawable.fifo_online_2_green);
                }
                if ("key".equals(mode)) {
                    logo_scene.setImageResource(R.drawable.fifo_online_3_green);
                }
                if ("wallet".equals(mode)) {
                    logo_scene.setImageResource(R.drawable.fifo_online_4_green);
                }
                if ("pac".equals(mode)) {
                    logo_scene.setImageResource(R.drawable.fifo_online_5_green);
                }
                if ("pet".equals(mode)) {
                    logo_scene.setImageResource(R.drawable.fifo_online_6_green);
                }
                if ("car".equals(mode)) {
                    logo_scene.setImageResource(R.drawable.fifo_online_7_green);
                }
                if ("other".equals(mode)) {
                    logo_scene.setImageResource(R.drawable.fifo_online_8_green);
                }
                break;

            case 2:
                if ("pc".equals(mode)) {
                    logo_scene.setImageResource(R.drawable.fifo_online_1_blue);
                }
                if ("bag".equals(mode)) {
                    logo_scene.setImageResource(R.drawable.fifo_online_2_blue);
                }
                if ("key".equals(mode)) {
                    logo_scene.setImageResource(R.drawable.fifo_online_3_blue);
                }
                if ("wallet".equals(mode)) {
                    logo_scene.setImageResource(R.drawable.fifo_online_4_blue);
                }
                if ("pac".equals(mode)) {
                    logo_scene.setImageResource(R.drawable.fifo_online_5_blue);
                }
                if ("pet".equals(mode)) {
                    logo_scene.setImageResource(R.drawable.fifo_online_6_blue);
                }
                if ("car".equals(mode)) {
                    logo_scene.setImageResource(R.drawable.fifo_online_7_blue);
                }
                if ("other".equals(mode)) {
                    logo_scene.setImageResource(R.drawable.fifo_online_8_blue);
                }
                break;

            case 3:
                if ("pc".equals(mode)) {
                    logo_scene.setImageResource(R.drawable.fifo_online_1_red);
                }
                if ("bag".equals(mode)) {
                    logo_scene.setImageResource(R.drawable.fifo_online_2_red);
                }
                if ("key".equals(mode)) {
                    logo_scene.setImageResource(R.drawable.fifo_online_3_red);
                }
                if ("wallet".equals(mode)) {
                    logo_scene.setImageResource(R.drawable.fifo_online_4_red);
                }
                if ("pac".equals(mode)) {
                    logo_scene.setImageResource(R.drawable.fifo_online_5_red);
                }
                if ("pet".equals(mode)) {
                    logo_scene.setImageResource(R.drawable.fifo_online_6_red);
                }
                if ("car".equals(mode)) {
                    logo_scene.setImageResource(R.drawable.fifo_online_7_red);
                }
                if ("other".equals(mode)) {
                    logo_scene.setImageResource(R.drawable.fifo_online_8_red);
                }
                break;

            default:

                break;
        }
    }

    /**
     * 接收器
     */

    private final BroadcastReceiver mGattModeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // A reconnect is answered by broadcasting ACTION_GATT_DISCOVERED with the same
            // address, which asks for service discovery on that device.
            if ("com.example.bluetooth.le.gatt.GATT_RECONNECT_CONNECTED".equals(action)) {
                // connect successfully

                String mDeviceAddress = intent.getStringExtra("com.example.bluetooth.le.gatt.GATT_EXTRA_CONNECT_DATA");
                broadcastUpdate("com.example.bluetooth.le.ACTION_GATT_DISCOVERED", "com.example.bluetooth.le.gatt.GATT_EXTRA_CONNECT_DISCOVERED_DATA", mDeviceAddress);

            }
            // Once services are found, the matching device record is deleted and saved again with
            // its online field set to true. For example, color 1, mode "key" and address A are
            // stored as "1/key/A/true/voice/distance/latitude/longitude", eight fields separated
            // by slashes.
            if ("com.example.bluetooth.le.gatt.GATT_SERVICES_DISCOVERED".equals(action)) {
                isoffline = false;
                String address = intent.getStringExtra("com.example.bluetooth.le.gatt.GATT_EXTRA_DISCOVERED_DATA");
                // A null or empty address is ignored. Because this return ends onReceive, none of
                // the later branches run for that intent.
                if (address == null || address.equals("")) {
                    return;
                } else {
                    for (FifoModeFragment view : views) {
                        if (address.equals(view.getAddress())) {
                            infoCache.deleteFifoByAddress(address);
                            infoCache.saveFifoByAddress(address, view.getFifoColor() + "/"
                                    + view.getMode() + "/" + address + "/true"
                                    + "/" + view.getVoice() + "/" + view.getDistance()
                                    + "/" + view.getLatitude() + "/" + view.getLongitude());

                            view.setIsonline(true);
                            view.setImageResource(view.getFifoColor());
                            vpAdapter.notifyDataSetChanged();
                            // After a match, the power request goes to the page on screen, not
                            // necessarily to the device that just connected; currentFragment
                            // cannot be null here, because a match means views is not empty and
                            // onCreate has set it.
                            broadcastUpdate("com.example.bluetooth.le.gatt.GATT_COVERED_CONNECTED");

                            broadcastUpdate("com.example.bluetooth.le.GATT_READ_POWER", "com.example.bluetooth.le.gatt.GATT_POWER_DATA_AVAILABLE", currentFragment.getAddress());
                        }
                    }
                }
            }
            // RSSI and data intents are handed to mhandler, so the fragment is updated from the
            // handler's queue; an RSSI value of 0 is dropped, and any other value is delivered
            // 1000 ms later together with its address.
            if ("com.example.bluetooth.le.gatt.GATT_RSSI".equals(action)) {
                final Bundle bundle = intent.getBundleExtra("com.example.bluetooth.le.RSSI_DATA");
                if (bundle == null) {
                    return;
                }
                final int rssi = bundle.getInt("rssi");
                if (rssi != 0) {
                    Message msg = new Message();
                    msg.what = 5;
                    msg.arg1 = rssi;
                    msg.obj = bundle.getString("address");
                    mhandler.sendMessageDelayed(msg, 1000);
                }
            } else if ("com.example.bluetooth.le.gatt.GATT_DATA_AVAILABLE".equals(action)) {
                final Bundle bundle = intent
                        .getBundleExtra("com.example.bluetooth.le.gatt.GATT_EXTRA_READ_DATA");
                if (bundle != null) {
                    Message msg = new Message();
                    msg.what = 4;
                    msg.setData(bundle);
                    mhandler.sendMessage(msg);
                }
            }
            // Uses action.equals instead of the constant-first form used above, so an intent with
            // no action would throw here.
            if (action.equals(GATT_SLIDE)) {
                Bundle sBundle = intent.getBundleExtra(GATT_SLIDE_EXTRA_DATA);
                if (sBundle != null) {
                    Message msg = new Message();
                    msg.what = 6;
                    msg.setData(sBundle);
                    mhandler.sendMessage(msg);
                }
            }
        }
    };

    private final BroadcastReceiver mGattModeOffReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // A disconnect marks the page offline, rewrites the stored record with "false" in the
            // online field (same eight-field layout as on connect), asks the fragment to locate,
            // and switches it to the offline image. Intents without an address are ignored.
            if ("com.example.bluetooth.le.gatt.GATT_DISCONNECTED".equals(action)) {
                isoffline = true;
                String address = intent.getStringExtra("com.example.bluetooth.le.gatt.GATT_EXTRA_DISCONNECT_DATA");
                if (address == null) {
                    return;
                }
                for (FifoModeFragment view : views) {
                    if (address.equals(view.getAddress())) {
                        infoCache.deleteFifoByAddress(address);
                        infoCache.saveFifoByAddress(address, view.getFifoColor() + "/"
                                + view.getMode() + "/" + address + "/false"
                                + "/" + view.getVoice() + "/" + view.getDistance()
                                + "/" + view.getLatitude() + "/" + view.getLongitude());
                        view.setIsonline(false);
                        view.locate();
                        view.setOfflineImageResource();
                        vpAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    /**
     * An anonymous Handler created on the main thread, so every case below runs on the UI thread
     * and can change views directly.
     */
    @SuppressLint("HandlerLeak")
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Ends the first timed help page: hides the first image and mask, shows the
                // second, and posts message 1 to clear everything 3000 ms later.
                case 0:
                    mb_bg.setVisibility(View.GONE);
                    fifo_mode_help.setVisibility(View.GONE);
                    mb_bg.setVisibility(View.GONE);
                    fifo_mode_help1.setVisibility(View.VISIBLE);
                    mb_bg2.setVisibility(View.VISIBLE);
                    Message mes = new Message();
                    mes.what = 1;
                    mhandler.sendMessageDelayed(mes, 3000);
                    break;

                case 1:
                    fifo_mode_help.setVisibility(View.GONE);
                    mb_bg.setVisibility(View.GONE);
                    fifo_mode_help1.setVisibility(View.GONE);
                    mb_bg2.setVisibility(View.GONE);
                    break;

                case 2:
                    fifo_mode_help2.setVisibility(View.GONE);
                    setHelp2();
                    break;

                case 3:
                    fifo_mode_help.setVisibility(View.GONE);
                    help3_bg.setVisibility(View.GONE);
                    break;

                // Power reply: only the first byte is used, and only when the reply's address is
                // the page on screen; replies for other devices, or with empty data, are dropped.
                case 4:
                    Bundle bundle = msg.getData();
                    String address = bundle.getString("address");
                    byte[] data = bundle.getByteArray("data");
                    if (address != null && currentFragment != null
                            && address.equals(currentFragment.getAddress()) && data != null && data.length > 0) {
                        currentFragment.setPowerImageResource(data[0]);
                        currentFragment.setImageResource(currentFragment.getFifoColor());
                        vpAdapter.notifyDataSetChanged();
                    }
                    break;

                // RSSI is shown only for the page on screen; the address comes from msg.obj, which
                // the RSSI receiver branch filled in.
                case 5:
                    int rssi = msg.arg1;
                    String rssiAddress = (String) msg.obj;
                    System.out.println(rssiAddress + " add ... ... ... .. ...");
                    if (rssiAddress != null && currentFragment != null && rssiAddress.equals(currentFragment.getAddress())) {
                        currentFragment.slideview(rssi);
                        vpAdapter.notifyDataSetChanged();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Builds a new list each call from the values of the cached map; their order follows the map's
     * key-set iteration, and the keys themselves are dropped.
     */
    public List<String> getData() {
        Map<String, String> mfifos = infoCache.getAllFifos();
        Set<String> keys = mfifos.keySet();
        fifos = new ArrayList<String>();
        for (String key : keys) {
            fifos.add(mfifos.get(key));
        }
        return fifos;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same two instances registered in onCreate; unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        this.unregisterReceiver(mGattModeReceiver);
        this.unregisterReceiver(mGattModeOffReceiver);
    }

    /**
     * The actions listed here are the only ones mGattModeReceiver sees; an action it checks but
     * that is missing from this list will never reach it.
     */
    private static IntentFilter makeGattModeIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.gatt.GATT_RECONNECT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.gatt.GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.gatt.GATT_DATA_AVAILABLE");
        intentFilter.addAction("com.example.bluetooth.le.gatt.GATT_RSSI");
        intentFilter.addAction(GATT_SLIDE);

        return intentFilter;
    }

    private static IntentFilter makeGattOffIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.gatt.GATT_DISCONNECTED");

        return intentFilter;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving the help flag on every pause is what keeps the first help overlay from coming
        // back on later launches.
        setHelp();
        // Umeng MobclickAgent needs onPause and onResume called in pairs to track the session of
        // this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Alarm requests name the device by address in the GATT_ALARM_DATA_AVAILABLE extra; open and
     * close differ only in the action.
     */
    public void openAlarm(String address) {
        broadcastUpdate("com.example.bluetooth.le.GATT_OPEN_ALARM", "com.example.bluetooth.le.gatt.GATT_ALARM_DATA_AVAILABLE", address);
    }

    public void closeAlarm(String address) {
        broadcastUpdate("com.example.bluetooth.le.GATT_CLOSE_ALARM", "com.example.bluetooth.le.gatt.GATT_ALARM_DATA_AVAILABLE", address);
    }

    /**
     * setPackage limits delivery to receivers in this app's own package. This overload sends a
     * Bundle, the next one an address string, and the last one the action alone.
     */
    public void broadcastUpdate(final String action, final String name, final Bundle data) {
        final Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        intent.putExtra(name, data);
        sendBroadcast(intent);
    }

    private void broadcastUpdate(final String action, final String name, final String address) {
        final Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        intent.putExtra(name, address);
        sendBroadcast(intent);
    }

    private void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
}
