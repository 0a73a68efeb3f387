/*
 * Filters an EditText on every edit and keeps only characters found in the allowed string. When it
 * is given a title, key and context, it also copies whether the field is non-empty into the
 * title's enabled state and a boolean in the default preferences. That copy starts from the
 * field's text at construction.
 */
package com.quavaria.bluetoothcommunication.util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Keeps only the allowed characters in its EditText. The five-argument form also records under
 * key, in the default preferences, whether the field holds text, and greys its title while it
 * does not.
 */
public class MyTextWatcher implements TextWatcher {
    private EditText mEditText;
    private String mAllowed;
    private TextView mTitle;
    private String mKey;
    private Context mContext;

    public MyTextWatcher(EditText editText, String allowed) {
        mEditText = editText;
        mAllowed = allowed;
    }

    public MyTextWatcher(EditText editText, String allowed, TextView title,
            String key, Context context) {
        this(editText, allowed);
        mTitle = title;
        mKey = key;
        mContext = context;
        // Records the starting state at once, so the preference matches the field before any edit.
        showSet(editText.getText().length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        StringBuilder kept = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            // indexOf tests membership. For example, allowed "0123456789ABCDEF" turns "1G2" into
            // "12".
            if (mAllowed.indexOf(s.charAt(i)) >= 0) {
                kept.append(s.charAt(i));
            }
        }
        // The text is replaced only when something was removed. The second pass then finds nothing
        // to remove and updates the title.
        if (kept.length() < s.length()) {
            // setText calls this watcher again, with the kept text only.
            mEditText.setText(kept);
            // Moves the cursor to the end, because setText would leave it at the start.
            mEditText.setSelection(kept.length());
        } else if (mTitle != null) {
            showSet(kept.length() > 0);
        }
    }

    private void showSet(boolean isSet) {
        mTitle.setEnabled(isSet);
        // commit writes synchronously on the calling thread.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putBoolean(mKey, isSet).commit();
    }
}
