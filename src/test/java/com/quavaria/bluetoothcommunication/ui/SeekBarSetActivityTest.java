/*
 * Tests SeekBarSetActivity, which stores the hex value typed for interval id 3 in two places. One
 * is a row of the interval_info table under the device address; the other is
 * AppContext.mIntervalList. A new value inserts the row, a changed one updates it in place, and an
 * empty one deletes the row and nulls the in-memory entry. Each check reads the database directly
 * rather than through the screen.
 */
package com.quavaria.bluetoothcommunication.ui;

import static org.junit.Assert.*;

import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import com.galvolin.ble.R;
import com.quavaria.bluetoothcommunication.AppContext;
import com.quavaria.bluetoothcommunication.db.DatabaseManager;
import com.quavaria.bluetoothcommunication.object.IntervalInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The interval screen keeps its IntervalInfo's row under the device address. */
@RunWith(RobolectricTestRunner.class)
public class SeekBarSetActivityTest {
    private static final String ADDRESS = "AA:BB:CC:DD:EE:FF";

    /**
     * Opens the screen for id 3 under ADDRESS, types the text and presses OK, requiring that the
     * screen finishes.
     */
    private SeekBarSetActivity submit(String text) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeekBarSetActivity.class)
                .putExtra("id", 3).putExtra("address", ADDRESS);
        SeekBarSetActivity a = Robolectric.buildActivity(SeekBarSetActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.et_red_session)).setText(text);
        a.findViewById(R.id.btn_ok).performClick();
        assertTrue(a.isFinishing());
        return a;
    }

    /** The row (max, maxHex) for id 3 under ADDRESS, or null when there is none. */
    private String[] row() {
        // Queries the table through a new helper. It asserts there is at most one row for the
        // address and id, which is what proves a second submit updates rather than inserts.
        Cursor c = new DatabaseManager.DatabaseHelper(RuntimeEnvironment.getApplication())
                .getReadableDatabase().query("interval_info", new String[] { "max", "maxHex" },
                        "address = ? AND id = ?", new String[] { ADDRESS, "3" }, null, null, null);
        String[] row = c.moveToFirst() ? new String[] { c.getString(0), c.getString(1) } : null;
        assertFalse(c.moveToNext());
        c.close();
        return row;
    }

    @Test
    public void valueIsInsertedChangedThenDeleted() {
        submit("1f");
        // The hex 1f is stored as max 31 in decimal, and maxHex keeps the text as typed.
        assertArrayEquals(new String[] { "31", "1f" }, row());

        SeekBarSetActivity a = submit("2A");
        // 2A gives 42 with the case kept, in the same single row; the in-memory entry shows 2A
        // too.
        assertArrayEquals(new String[] { "42", "2A" }, row());
        assertEquals("2A", AppContext.mIntervalList.get(3).getMaxHex());

        // No address is passed this time, yet the field opens with the last saved value. Cancel
        // then closes the screen.
        a = Robolectric.buildActivity(SeekBarSetActivity.class,
                new Intent(a, SeekBarSetActivity.class).putExtra("id", 3)).setup().get();
        assertEquals("2A", ((EditText) a.findViewById(R.id.et_red_session)).getText().toString());
        a.findViewById(R.id.btn_cancle).performClick();
        assertTrue(a.isFinishing());

        // An empty value deletes the row and leaves both max and maxHex null, so no record remains
        // for ADDRESS.
        submit("");
        assertNull(row());
        IntervalInfo info = AppContext.mIntervalList.get(3);
        assertNull(info.getMaxHex());
        assertNull(info.getMax());
        assertFalse(DatabaseManager.getInstance(a).hasIntervalInfoRecord(ADDRESS, info));
    }
}
