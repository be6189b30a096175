/*
 * Stand-in for the maker's Bluetooth library, which cannot be had: part of the small working
 * replacement in stubs/ (see README).
 */
package com.dorvito.bluetoothlib.listener;

import android.bluetooth.BluetoothDevice;

/**
 * 连接状态：1 为已连接，0 为未连接
 */
public interface IBluetoothConnectListener {
    void connectState(int state, BluetoothDevice device);
}
