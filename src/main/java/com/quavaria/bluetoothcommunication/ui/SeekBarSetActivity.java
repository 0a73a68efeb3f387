/*
 * Screen for editing the hex maximum of one IntervalInfo in the shared AppContext list, picked by
 * the "id" extra. initView prefills the field from the entry's maxHex. On OK, editIntervalInfoList
 * writes the text and its decimal form into the entry, and onClick then saves it through
 * DatabaseManager under the "address" extra. An empty text deletes the record; otherwise an
 * existing record is updated, or a new one is inserted.
 */
package com.quavaria.bluetoothcommunication.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.quavaria.bluetoothcommunication.AppContext;
import com.quavaria.bluetoothcommunication.db.DatabaseManager;
import com.quavaria.bluetoothcommunication.object.IntervalInfo;
import com.quavaria.bluetoothcommunication.util.MyTextWatcher;
import com.galvolin.ble.R;

import java.math.BigInteger;
import java.util.List;

public class SeekBarSetActivity extends Activity implements View.OnClickListener {

    private Button mBtnCancel;
    private Button mBtnOk;
    private EditText mEtMax;
    private ImageView mIvBack;
    private int mPosition;
    /**
     * Read when the activity object is constructed and kept as a reference to the shared list.
     */
    private List<IntervalInfo> mInterList = AppContext.mIntervalList;
    private Context mContext;
    private DatabaseManager mDatabaseManager;
    private String mDeviceAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_fifo_camera);
        mContext = this;
        Intent intent = getIntent();
        mPosition = intent.getIntExtra("id", 0);
        initView();
        // Set after initView, which does not use the database or the address; only onClick does.
        mDatabaseManager = DatabaseManager.getInstance(mContext);
        mDeviceAddress = intent.getStringExtra("address");
    }

    private void initView() {
        mBtnCancel = findViewById(R.id.btn_cancle);
        mBtnOk = findViewById(R.id.btn_ok);
        mEtMax = findViewById(R.id.et_red_session);
        MyTextWatcher mtw = new MyTextWatcher(mEtMax,
                "0123456789ABCDEFabcdef");
        mEtMax.addTextChangedListener(mtw);
        mIvBack = findViewById(R.id.iv_back);
        mBtnCancel.setOnClickListener(this);
        mBtnOk.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        IntervalInfo info = mInterList.get(mPosition);
        if (info != null) {
            if (info.getMaxHex() != null) {
                mEtMax.setText(info.getMaxHex());
            } 
        }
    }

    public String hexToDecimal(String numStr) {
        String str = "";
        if (numStr != null && !numStr.equals("")) {
            // BigInteger parses the text in base 16, and string concatenation turns it into
            // decimal text, e.g. "FF" gives "255". Text that is not hex throws
            // NumberFormatException; null or empty input returns "".
            str += new BigInteger(numStr, 16);
        }
        return str;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancle:
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_ok:
                editIntervalInfoList(mPosition);
                IntervalInfo info = mInterList.get(mPosition);
                // editIntervalInfoList sets maxHex from the field text, so it is not null here. An
                // empty field therefore takes the delete branch, which also clears max and maxHex
                // in memory.
                if (info.getMaxHex() != null && info.getMaxHex().equals("")){
                        mDatabaseManager.deleteSeekBarInfo(info,
                                mDeviceAddress);
                        info.setMax(null);
                        info.setMaxHex(null);
                }else{
                        // Updates the existing record for this address and interval, or inserts
                        // one if none exists.
                        boolean exists = mDatabaseManager
                                .hasIntervalInfoRecord(mDeviceAddress, info);
                        if (exists) {
                            mDatabaseManager
                                    .updateSeekBarInfo(info,
                                            mDeviceAddress);
                        } else {
                            mDatabaseManager.insertIntervalInfo(
                                    info, mDeviceAddress);
                        }
                }
                finish();
                break;
            default:
                break;
        }
    }

    private void editIntervalInfoList(int position) {
        IntervalInfo info = mInterList.get(mPosition);
        // The id is set to the list position the entry sits at.
        info.setId(position);
        info.setMaxHex(mEtMax.getText().toString());
        // Max receives the hex text as a decimal string, e.g. "1f" gives "31".
        info.setMax(hexToDecimal(mEtMax.getText().toString()));
    }
}
