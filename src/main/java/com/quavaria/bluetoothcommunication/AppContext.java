/*
 * Keeps two process-wide lists in static fields that screens read and change directly. onCreate
 * resets both lists to ITEM_COUNT fresh blank entries whenever the application starts, so edits do
 * not outlive the process.
 */
package com.quavaria.bluetoothcommunication;

import android.app.Application;

import com.quavaria.bluetoothcommunication.object.ButtonInfo;
import com.quavaria.bluetoothcommunication.object.IntervalInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the keys and intervals that DeviceKeySetActivity and SeekBarSetActivity edit in place.
 */
public class AppContext extends Application {
    /**
     * Both lists hold this many blank entries, so the screens open at any position below it.
     */
    public static final int ITEM_COUNT = 10;
    public static List<ButtonInfo> mButtonInfoList = new ArrayList<ButtonInfo>();
    public static List<IntervalInfo> mIntervalList = new ArrayList<IntervalInfo>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Cleared first, so a second onCreate in the same process doesn't leave more than
        // ITEM_COUNT entries.
        mButtonInfoList.clear();
        mIntervalList.clear();
        for (int i = 0; i < ITEM_COUNT; i++) {
            mButtonInfoList.add(new ButtonInfo());
            mIntervalList.add(new IntervalInfo());
        }
    }
}
