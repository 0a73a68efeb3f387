/*
 * Mutable holder for one key's settings. AppContext creates it blank, and it is filled through
 * setters, so every field starts as null or false.
 */
package com.quavaria.bluetoothcommunication.object;

/**
 * One key as DeviceKeySetActivity edits it: the data sent when it is pressed and when it is let
 * up, and whether it works as a rocker.
 */
public class ButtonInfo {
    private String mUpData;
    private String mPressData;
    private String mUpMessage;
    private String mPressMessage;
    private boolean mIsSet;
    private boolean rocker;
    private boolean down;

    /**
     * The accessor names keep the fields' m prefix, for example getmUpData for mUpData.
     */
    public String getmUpData() {
        return mUpData;
    }

    public void setmUpData(String mUpData) {
        this.mUpData = mUpData;
    }

    public String getmPressData() {
        return mPressData;
    }

    public void setmPressData(String mPressData) {
        this.mPressData = mPressData;
    }

    public void setmUpMessage(String mUpMessage) {
        this.mUpMessage = mUpMessage;
    }

    public void setmPressMessage(String mPressMessage) {
        this.mPressMessage = mPressMessage;
    }

    public void setmIsSet(boolean mIsSet) {
        this.mIsSet = mIsSet;
    }

    public boolean isRocker() {
        return rocker;
    }

    public void setRocker(boolean rocker) {
        this.rocker = rocker;
    }

    public void setDown(boolean down) {
        this.down = down;
    }
}
