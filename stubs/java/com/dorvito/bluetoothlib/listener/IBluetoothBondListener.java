/*
 * Stand-in for the maker's Bluetooth library, which cannot be had: part of the small working
 * replacement in stubs/ (see README).
 */
package com.dorvito.bluetoothlib.listener;

import android.bluetooth.BluetoothDevice;

/**
 * 配对状态：0 未配对，1 配对中，2 已配对
 */
public interface IBluetoothBondListener {
    void bondState(int state, BluetoothDevice device);
}
