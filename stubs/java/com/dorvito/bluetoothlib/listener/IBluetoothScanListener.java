/*
 * Stand-in for the maker's Bluetooth library, which cannot be had: part of the small working
 * replacement in stubs/ (see README).
 */
package com.dorvito.bluetoothlib.listener;

import android.bluetooth.BluetoothDevice;

import java.util.Set;

/**
 * 蓝牙扫描：scanState 为 1 时开始、0 时结束；每个找到的设备经 findDevice 送出，结束时送出本次找到的全部设备
 */
public interface IBluetoothScanListener {
    void scanState(int state);

    void findDevice(BluetoothDevice device);

    void scanFinished(Set<BluetoothDevice> bluetoothDevices);
}
