/*
 * Stand-in for the maker's Bluetooth library, which cannot be had: part of the small working
 * replacement in stubs/ (see README).
 */
package com.dorvito.bluetoothlib;

import android.bluetooth.BluetoothDevice;

import com.dorvito.RetResult;

import java.util.Set;

/**
 * 蓝牙基础操作。Frames travel as hex text; results of enable, createBond, connect and
 * startDiscovery also arrive later through the listeners of the configuration.
 */
public interface IBluetoothDorvito {

    boolean isEnabled();

    boolean enable();

    Set<BluetoothDevice> getBondedDevice();

    boolean createBond(String mac);

    boolean connect(String mac);

    RetResult send(String sendFrame);

    /**
     * @return the bytes read, as hex text under "BLUETOOTH_REV_DATA"
     */
    RetResult receive();

    boolean startDiscovery();
}
