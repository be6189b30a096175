/*
 * Stand-in for the maker's Bluetooth library, which cannot be had: part of the small working
 * replacement in stubs/ (see README).
 */
package com.dorvito.bluetoothlib.listener;

/**
 * 蓝牙开关状态：1 为已打开，0 为其他状态
 */
public interface IBluetoothSwitchListener {
    void switchState(int state);
}
