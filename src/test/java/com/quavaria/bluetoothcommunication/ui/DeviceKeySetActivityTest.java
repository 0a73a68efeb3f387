/*
 * Tests DeviceKeySetActivity, which edits the ButtonInfo at index "position" in the static
 * AppContext.mButtonInfoList. The up and press fields accept only hex digits as typed. A press
 * value longer than 38 characters is rejected on OK with a toast and nothing saved. Empty fields
 * clear the stored data. The rocker button flips both its label and the entry's rocker flag,
 * deciding by the label it currently shows. Each test uses a different position.
 */
package com.quavaria.bluetoothcommunication.ui;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galvolin.ble.R;
import com.quavaria.bluetoothcommunication.AppContext;
import com.quavaria.bluetoothcommunication.object.ButtonInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The key set screen edits the ButtonInfo at "position". */
@RunWith(RobolectricTestRunner.class)
public class DeviceKeySetActivityTest {
    /**
     * 38 hex characters in mixed case, the longest value OK accepts; one more character is
     * rejected.
     */
    private static final String HEX38 = "0123456789abcdef0123456789ABCDEF012345";

    private DeviceKeySetActivity open(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceKeySetActivity.class)
                .putExtra("position", position).putExtra("address", "AA:BB:CC:DD:EE:FF");
        return Robolectric.buildActivity(DeviceKeySetActivity.class, intent).setup().get();
    }

    private EditText field(DeviceKeySetActivity a, int id) {
        return a.findViewById(id);
    }

    @Test
    public void hexOnlyFieldsAreCappedAt38Characters() {
        DeviceKeySetActivity a = open(2);
        // The title counts from one: position 2 shows 3.
        assertEquals("按键3设置", ((TextView) a.findViewById(R.id.tv_right)).getText().toString());
        EditText up = field(a, R.id.et_up_data);
        // "1g2-Z3 aF" becomes "123aF": g, -, Z and the space are filtered out, while hex digits of
        // both cases stay.
        up.setText("1g2-Z3 aF");
        assertEquals("123aF", up.getText().toString());

        field(a, R.id.et_press_data).setText(HEX38 + "0");
        // At 39 characters OK shows the toast, leaves the screen open and stores nothing, not even
        // the valid up field.
        a.findViewById(R.id.btn_ok).performClick();
        assertEquals("the data is too large.", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertNull(AppContext.mButtonInfoList.get(2).getmUpData());

        field(a, R.id.et_press_data).setText(HEX38);
        a.findViewById(R.id.btn_ok).performClick();
        assertTrue(a.isFinishing());
        ButtonInfo info = AppContext.mButtonInfoList.get(2);
        assertEquals("123aF", info.getmUpData());
        assertEquals(HEX38, info.getmPressData());
    }

    @Test
    public void oneFieldKeepsTheOtherEmptyAndBothEmptyClears() {
        // The entry is set before opening, so the fields load from it; press shows "BB".
        ButtonInfo info = AppContext.mButtonInfoList.get(0);
        info.setmUpData("AA");
        info.setmPressData("BB");
        DeviceKeySetActivity a = open(0);
        assertEquals("BB", field(a, R.id.et_press_data).getText().toString());
        // Clearing one field stores "" for it and leaves the other as it was.
        field(a, R.id.et_up_data).setText("");
        a.findViewById(R.id.btn_ok).performClick();
        assertEquals("", info.getmUpData());
        assertEquals("BB", info.getmPressData());

        a = open(0);
        // Up is already "" from the first save, so clearing press leaves both empty, and then both
        // become null rather than "".
        field(a, R.id.et_press_data).setText("");
        a.findViewById(R.id.btn_ok).performClick();
        assertTrue(a.isFinishing());
        assertNull(info.getmUpData());
        assertNull(info.getmPressData());
    }

    @Test
    public void rockerButtonTogglesByItsLabel() {
        // The flag is set before opening, so the button starts with the label for on.
        AppContext.mButtonInfoList.get(1).setRocker(true);
        DeviceKeySetActivity a = open(1);
        Button rocker = a.findViewById(R.id.btn_color);
        assertEquals("翘板开", rocker.getText().toString());
        rocker.performClick();
        assertEquals("翘板关", rocker.getText().toString());
        assertFalse(AppContext.mButtonInfoList.get(1).isRocker());
        rocker.performClick();
        assertEquals("翘板开", rocker.getText().toString());
        assertTrue(AppContext.mButtonInfoList.get(1).isRocker());

        // An unknown label changes neither the text nor the flag, because the click acts only on
        // the two known labels.
        rocker.setText("?");
        rocker.performClick();
        assertEquals("?", rocker.getText().toString());
        assertTrue(AppContext.mButtonInfoList.get(1).isRocker());
        a.findViewById(R.id.iv_back).performClick();
        assertTrue(a.isFinishing());
    }
}
