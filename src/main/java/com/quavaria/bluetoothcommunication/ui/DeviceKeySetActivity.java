/*
 * Screen for editing the release ("up") data, the press data and the rocker flag of one ButtonInfo
 * in the shared AppContext list. onCreate reads the list index from the "position" extra, and
 * initView fills the two hex fields and the rocker button from that entry. onClick writes changes
 * straight into the same ButtonInfo object, so the edits land in the shared list rather than being
 * returned as an activity result.
 */
package com.quavaria.bluetoothcommunication.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavaria.bluetoothcommunication.AppContext;
import com.quavaria.bluetoothcommunication.db.DatabaseManager;
import com.quavaria.bluetoothcommunication.object.ButtonInfo;
import com.quavaria.bluetoothcommunication.util.MyTextWatcher;
import com.galvolin.ble.R;

import java.util.List;

public class DeviceKeySetActivity extends Activity implements View.OnClickListener {
    TextView tv_title;
    EditText et_up_data;
    TextView tv_press_data;
    EditText et_press_data;
    private TextView mTvTitle;
    private ImageView mIvBack;
    private String mTitleKeySet;
    private Button mButtonOk;
    private int mPosition;
    private String mDeviceAddress;
    private List<ButtonInfo> mButtonInfoList = null;
    private static final String TAG = DeviceKeySetActivity.class.getSimpleName();
    private Button mBtnRocker;
    private DatabaseManager mDatabaseManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fifos);
        // Holds a reference to the shared list, so edits made below change AppContext's own
        // entries.
        mButtonInfoList = AppContext.mButtonInfoList;
        mDatabaseManager = DatabaseManager.getInstance(this);
        Intent intent = getIntent();
        // The index defaults to 0 when the extra is absent, and it must be a valid index, or get()
        // in initView throws.
        mPosition = intent.getIntExtra("position", 0);
        mDeviceAddress = intent.getStringExtra("address");
        String titleParamKeySet = this.getResources().getString(
                R.string.title_key_set);
        // The title shows a 1-based number: position 0 is formatted into the title as 1.
        mTitleKeySet = String.format(titleParamKeySet, mPosition + 1);
        initView();
    }

    private void initView() {
        mTvTitle = findViewById(R.id.tv_right);
        mButtonOk = findViewById(R.id.btn_ok);
        mIvBack = findViewById(R.id.iv_back);
        mBtnRocker = findViewById(R.id.btn_color);
        mBtnRocker.setOnClickListener(this);
        ButtonInfo buttonInfo = mButtonInfoList.get(mPosition);
        // The label is the only state the toggle in onClick reads, so it must start in step with
        // isRocker.
        if (buttonInfo.isRocker()) {
            mBtnRocker.setText("翘板开");
        } else {
            mBtnRocker.setText("翘板关");
        }
        et_up_data = findViewById(R.id.et_up_data);
        et_press_data = findViewById(R.id.et_press_data);
        tv_title = findViewById(R.id.tv_title);
        tv_press_data = findViewById(R.id.tv_press_data);

        // Each field gets a MyTextWatcher built with the hex digit set, its label view and a
        // string key name.
        MyTextWatcher mtw = new MyTextWatcher(et_up_data,
                "0123456789ABCDEFabcdef", tv_title, "is_key_set_title_t", this);
        et_up_data.addTextChangedListener(mtw);
        MyTextWatcher mtw1 = new MyTextWatcher(et_press_data,
                "0123456789ABCDEFabcdef", tv_press_data,
                "is_title_press_data_t", this);
        et_press_data.addTextChangedListener(mtw1);

        mIvBack.setOnClickListener(this);
        mButtonOk.setOnClickListener(this);
        mBtnRocker.setOnClickListener(this);
        mTvTitle.setText(mTitleKeySet);
        // Null data leaves a field empty; onClick stores null when both fields are saved empty.
        if (buttonInfo.getmUpData() != null) {
            et_up_data.setText(buttonInfo.getmUpData());
        }
        if (buttonInfo.getmPressData() != null) {
            et_press_data.setText(buttonInfo.getmPressData());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Looked up once before the switch, so every branch edits the same entry at mPosition.
        ButtonInfo buttonInfo = mButtonInfoList.get(mPosition);
        switch (v.getId()) {
            case R.id.btn_ok:
                Log.e("qh", "position" + mPosition);
                String upString = et_up_data.getText().toString();
                String pressString = et_press_data.getText().toString();
                int upSize = upString.length();
                int pressSize = pressString.length();
                // Each string may be at most 38 characters. If either one is longer, a toast is
                // shown and the screen stays open with nothing changed.
                if (upSize <= 38 && pressSize <= 38) {
                    // One non-empty field is enough to mark the key set, and the other is then
                    // stored as an empty string, not null. Example: up "A1" with press "" stores
                    // "A1" and "" and sets the flag true. Both empty clears all four values to
                    // null and the flag to false.
                    if (!upString.equals("") || !pressString.equals("")) {
                        buttonInfo.setmPressData(pressString);
                        buttonInfo.setmUpData(upString);
                        buttonInfo.setmUpMessage(upString);
                        buttonInfo.setmPressMessage(pressString);
                        buttonInfo.setmIsSet(true);
                    } else {
                        buttonInfo.setmPressData(null);
                        buttonInfo.setmUpData(null);
                        buttonInfo.setmUpMessage(null);
                        buttonInfo.setmPressMessage(null);
                        buttonInfo.setmIsSet(false);
                    }
                    finish();
                } else {
                    Toast.makeText(DeviceKeySetActivity.this,
                            "the data is too large.", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_color:
                // The toggle goes by the button's current label; switching the rocker off also
                // clears the down flag.
                if (mBtnRocker.getText().equals("翘板关")) {
                    mBtnRocker.setText("翘板开");
                    buttonInfo.setRocker(true);
                } else if (mBtnRocker.getText().equals("翘板开")) {
                    mBtnRocker.setText("翘板关");
                    buttonInfo.setDown(false);
                    buttonInfo.setRocker(false);
                }
                break;
            default:
                break;
        }
    }
}
