/*
 * Hosts a device-adding flow as a series of stage fragments that take turns in one container,
 * switched only through changeStage. While the activity is resumed, a receiver listens for GATT
 * connection broadcasts and compares the reported device address with the saved entries from
 * SharedPreferencesInfoCache. An unsaved device moves the flow to the connecting stage and then,
 * once services are discovered, to the color stage with its address. A saved device's address is
 * kept and re-broadcast as connected when the activity is destroyed. The receiver is registered in
 * onResume and unregistered in onPause, so broadcasts only drive stage changes while the activity
 * is in the foreground.
 */
package com.galvolin.ble.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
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
import com.galvolin.ble.start.FifoStartConnectingStage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AddFifoOriginalActivity extends FragmentActivity {

    private static final String TAG = AddFifoOriginalActivity.class.getSimpleName();
    private final static int REQUEST_ENABLE_BT = 1;
    protected View containerView;
    protected FragmentManager fragmentManager;
    /**
     * The fragment now in the container; changeStage compares against it to skip repeat switches,
     * and uses whether it is null to choose add or replace.
     */
    protected Stage currentStage;

    /**
     * Each stage is created once in onCreate and reused, so returning to a stage shows the same
     * fragment object with freshly set arguments.
     */
    protected FifoConnectStage fifoConnectStage;
    protected FifoStartConnectingStage fifoAddConnectingStage;
    protected FifoSetColorStage fifoSetColorStage;
    protected FifoSetPhotoStage fifoSetPhotoStage;
    protected FifoWelcomeStage fifoWelcomeStage;

    private String mDeviceAddress;

    private List<String> fifos;
    /**
     * Set only when a connected device matches a saved entry; onDestroy re-broadcasts it as
     * connected.
     */
    private String mbroadcastAddress;
    /**
     * Reset at the start of every received broadcast, and set true when the reported address
     * matches a saved entry.
     */
    private boolean isSaved=false;
    private SharedPreferencesInfoCache infoCache;

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    private int power;

    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        this.fragmentManager = this.getSupportFragmentManager();

        infoCache = new SharedPreferencesInfoCache();
        infoCache.init(this);

        setContentView(R.layout.fragment_fifo_start_layout);
        this.containerView = this.findViewById(R.id.fragment_start_container);
        
        this.fifoConnectStage = new FifoConnectStage();
        this.fifoAddConnectingStage = new FifoStartConnectingStage();
        this.fifoSetColorStage=new FifoSetColorStage();
        this.fifoSetPhotoStage=new FifoSetPhotoStage();
        this.fifoWelcomeStage=new FifoWelcomeStage();
        
        // On a fresh start the connect stage is added with no arguments; after recreation the
        // fragment manager has already restored the shown fragment.
        if (savedInstanceState == null) {
            toFifoConnectStage(null);
        } else {
            // Recreated: the restored stage stays the current one, no second stage is added.
            this.currentStage = (Stage) this.fragmentManager.findFragmentById(R.id.fragment_start_container);
        }
        // The outcome of the enable prompt is handled in onActivityResult, where a cancel closes
        // this activity.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        }
    }

    public Handler getHandler()
    {
        return mHandler;
    }


    public void toFifoConnectStage(Bundle args) {
        this.changeStage(this.fifoConnectStage, args);
    }
   public void toFifoAddConnectingStage(Bundle args)
    {
        this.changeStage(this.fifoAddConnectingStage, args);
    }

    public void toFifoSetColorStage(Bundle args)
    {
        this.changeStage(this.fifoSetColorStage, args);
    }

    public void toFifoSetPhotoStage(Bundle args)
    {
        this.changeStage(this.fifoSetPhotoStage, args);
    }

    public void toFifoWelcomeStage(Bundle args)
    {
        this.changeStage(this.fifoWelcomeStage, args);
    }

    /**
     * Finishing after the start keeps this activity off the back stack once the user moves to
     * FifoSetupActivity.
     */
    public void toBack()
    {
        Intent intent=new Intent(AddFifoOriginalActivity.this, FifoSetupActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Sets the clickable state of every leaf view inside the container.
     */
    protected void enableViewGroup(ViewGroup container, boolean enable) {
        // Walks children from last to first and recurses into nested groups; only non-group views
        // get setClickable, so the groups keep their own state.
        for (int index = container.getChildCount() - 1; index >= 0; index--) {
            View child = container.getChildAt(index);
            if (child instanceof ViewGroup) {
                enableViewGroup((ViewGroup)child, enable);
            }
            else {
                child.setClickable(enable);
            }
        }
    }

    /**
     * change stage.
     */
    protected void changeStage(Stage targetStage, Bundle args) {
        // A null target or the stage already shown is a no-op, so calling the same toX method
        // twice never adds or replaces anything.
        if (targetStage == null || targetStage == this.currentStage) {
            return;
        }

        if (this.currentStage != null) {
            // Clicks in the outgoing layout are disabled and the keyboard is hidden first, because
            // the replace is only committed, not run at once, and the old views stay on screen
            // until it runs.
            this.enableViewGroup((ViewGroup)this.containerView, false);
            InputMethodManager imm =  (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.containerView.getWindowToken(), 0);

            // Arguments are set before the transaction so the new stage sees them when it is
            // attached; a null Bundle leaves it with no arguments.
            targetStage.setArguments(args);
            this.fragmentManager.beginTransaction().replace(R.id.fragment_start_container, targetStage).commit();
            this.currentStage = targetStage;
        }
        else {
            // The container is still empty on the first switch, so the stage is added rather than
            // replaced.
            this.currentStage = targetStage;
            this.currentStage.setArguments(args);
            this.fragmentManager.beginTransaction().add(R.id.fragment_start_container, this.currentStage).commit();
            targetStage.setUserVisibleHint(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Paired with the unregister in onPause; the filter limits delivery to the three GATT
        // actions the receiver handles.
        registerReceiver(mGattConnectReceiver, makeGattUpdateIntentFilter());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the user declines to enable Bluetooth, the activity closes instead of running the
        // flow without it.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) {
            finish();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onDestroy() {
        super.onDestroy();
        // Only set when a saved device connected, so nothing is sent if every connection in this
        // activity was to an unsaved device.
        if(mbroadcastAddress!=null) {
            broadcastUpdate("com.example.bluetooth.le.ACTION_GATT_CONNECTED", "com.example.bluetooth.le.gatt.GATT_EXTRA_CONNECT_DATA", mbroadcastAddress);
        }
    }

    public void onBackPressed()
    {
        // Back is handled only while the connect stage is shown, through its onBack; on other
        // stages the press does nothing, since super is not called.
        if(currentStage.getClass().getName().equals("com.galvolin.ble.ui.FifoConnectStage")){
            currentStage.onBack();
        }
    }

    /**
     * Rebuilds the fifos list on every call from the values of the cached map, in its key-set
     * order; an empty cache gives an empty list.
     */
    public List<String> getData(){
        final Map<String, String> mfifos = infoCache.getAllFifos();
        Set<String> setnames = mfifos.keySet();
        fifos = new ArrayList<String>();
        for (String name : setnames) {
            fifos.add(mfifos.get(name));
        }
        return fifos;
    }

    private final BroadcastReceiver mGattConnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // The saved list is re-read on every broadcast, so entries saved by a stage are seen
            // by the next event.
            List<String> tempfifos =getData();
            isSaved=false;
            if ("com.example.bluetooth.le.gatt.GATT_CONNECTED".equals(action)) {
                Log.i(TAG," mGattConnectReceiver GATT_CONNECTED");
                mDeviceAddress = intent.getStringExtra("com.example.bluetooth.le.gatt.GATT_EXTRA_CONNECT_DATA");
                if(!tempfifos.isEmpty()) {
                    for (String fifo : tempfifos) {
                        // The third "/"-separated field is taken as the address; for example
                        // "x/y/11:22" splits into ["x","y","11:22"], and "11:22" is compared with
                        // the connected address.
                        String modes[] = fifo.split("/");
                        String address = modes[2];
                        if (mDeviceAddress.equals(address)) {
                            isSaved=true;
                            mbroadcastAddress=mDeviceAddress;
                        }
                    }
                }
                // Only an unsaved device is announced as discovered and moves the flow to the
                // connecting stage; a saved one leaves the current stage in place.
                if(!isSaved) {
                    broadcastUpdate("com.example.bluetooth.le.ACTION_GATT_DISCOVERED", "com.example.bluetooth.le.gatt.GATT_EXTRA_CONNECT_DISCOVERED_DATA", mDeviceAddress);
                    toFifoAddConnectingStage(null);
                }
            } else if ("com.example.bluetooth.le.gatt.GATT_DISCONNECTED".equals(action)) {
                Log.i(TAG," mGattConnectReceiver GATT_DISCONNECTED");

            } else if ("com.example.bluetooth.le.gatt.GATT_SERVICES_DISCOVERED".equals(action)) {
                Log.i(TAG," mGattConnectReceiver GATT_SERVICES_DISCOVERED");
                // The address comes from a different extra key than in the connected branch.
                mDeviceAddress = intent.getStringExtra("com.example.bluetooth.le.gatt.GATT_EXTRA_DISCOVERED_DATA");
                Bundle args=new Bundle();
                args.putString("address",mDeviceAddress);
                Toast.makeText(AddFifoOriginalActivity.this, "连接完毕", Toast.LENGTH_SHORT).show();
                // Same matching as the connected branch, but a match here does not update
                // mbroadcastAddress.
                if(!tempfifos.isEmpty()) {
                    for (String fifo : tempfifos) {
                        String modes[] = fifo.split("/");
                        String address = modes[2];
                        if (mDeviceAddress.equals(address)) {
                            isSaved=true;
                        }
                    }
                }
                // An unsaved device goes on to the color stage, which receives its address under
                // the key "address".
                if(!isSaved) {
                    toFifoSetColorStage(args);
                }
            }
        }

    };

    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.gatt.GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.gatt.GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.gatt.GATT_SERVICES_DISCOVERED");
        return intentFilter;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        unregisterReceiver(mGattConnectReceiver);
    }

    /**
     * Sends a broadcast with the given action carrying a single string extra.
     */
    private void broadcastUpdate(final String action, final String extra, final String data) {
        final Intent intent = new Intent(action);
        intent.putExtra(extra, data);
        sendBroadcast(intent);
    }

}
