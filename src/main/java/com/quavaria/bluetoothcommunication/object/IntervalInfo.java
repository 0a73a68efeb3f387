/*
 * Mutable record of one interval. Its id, together with a device address, forms the database key,
 * and max and maxHex are stored as text.
 */
package com.quavaria.bluetoothcommunication.object;

/**
 * One interval as SeekBarSetActivity edits it and DatabaseManager stores it.
 */
public class IntervalInfo {
    private int id;
    private String max;
    private String maxHex;

    public int getId() {
        return id;
    }

    /**
     * Changing the id after saving makes later updates and deletes address a different row.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getMaxHex() {
        return maxHex;
    }

    public void setMaxHex(String maxHex) {
        this.maxHex = maxHex;
    }
}
