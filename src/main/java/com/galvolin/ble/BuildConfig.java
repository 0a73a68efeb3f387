package com.galvolin.ble;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
