/*
 * Stores and reads string values in a private-mode SharedPreferences file, using one lazily
 * created editor that is reused across writes and reading a key back to confirm each write.
 */
package com.dorvito.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

public class SPOperation {
    private SharedPreferences mSharePre;
    private SharedPreferences.Editor mEditor = null;

    public SPOperation(Context context, String spName) {
        mSharePre = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public boolean isEmptyKey(String key) {
        // Missing keys read as the empty string, so an absent key and a stored empty value look
        // the same.
        return  mSharePre.getString(key, "").isEmpty();
    }

    public boolean storageSp(String key, String value) {
        if (null ==  mEditor) {
            mEditor = mSharePre.edit();
        }
        mEditor.putString(key, value);
        mEditor.apply();
        // apply() updates the in-memory map at once, so this read sees the new value before the
        // disk write finishes.
        return mSharePre.getString(key, "").equals(value);
    }

    public boolean storageSp(List<String> key, List<String> value) {
        if (key.size() != value.size()) {
            return false;
        }
        if (null ==  mEditor) {
            mEditor = mSharePre.edit();
        }
        for (int i = 0; i < key.size(); i++) {
            mEditor.putString(key.get(i), value.get(i));
        }
        mEditor.apply();
        // Only the final key-value pair is read back, so earlier pairs are not confirmed.
        return mSharePre.getString(key.get(key.size()-1), "").equals(value.get(value.size()-1));
    }

    public String getValue(String key) {
        return mSharePre.getString(key, "");
    }
}
