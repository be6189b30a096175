/*
 * Stand-in for the maker's Bluetooth library, which cannot be had: part of the small working
 * replacement in stubs/ (see README).
 */
package com.dorvito.bluetoothlib.config;

import com.dorvito.bluetoothlib.listener.IBluetoothBondListener;
import com.dorvito.bluetoothlib.listener.IBluetoothConnectListener;
import com.dorvito.bluetoothlib.listener.IBluetoothScanListener;
import com.dorvito.bluetoothlib.listener.IBluetoothSwitchListener;

/**
 * 蓝牙配置：接收超时（ms）、最大接收长度（字节）及各状态监听。inputPINAuto is kept as given: this
 * replacement leaves PIN entry to the system.
 */
public class BluetoothConfig {

    private boolean inputPINAuto;
    private int recOutTime = 2000;
    private int recMaxLength = 1024;
    private IBluetoothSwitchListener switchListener;
    private IBluetoothScanListener scanListener;
    private IBluetoothBondListener bondListener;
    private IBluetoothConnectListener connectListener;

    private BluetoothConfig() {
    }

    public int getRecOutTime() {
        return recOutTime;
    }

    public int getRecMaxLength() {
        return recMaxLength;
    }

    public IBluetoothSwitchListener getSwitchListener() {
        return switchListener;
    }

    public IBluetoothScanListener getScanListener() {
        return scanListener;
    }

    public IBluetoothBondListener getBondListener() {
        return bondListener;
    }

    public IBluetoothConnectListener getConnectListener() {
        return connectListener;
    }

    public static class Builder {
        private final BluetoothConfig mConfig = new BluetoothConfig();

        public Builder setInputPINAuto(boolean inputPINAuto) {
            mConfig.inputPINAuto = inputPINAuto;
            return this;
        }

        public Builder setRecOutTime(int recOutTime) {
            mConfig.recOutTime = recOutTime;
            return this;
        }

        public Builder setRecMaxLength(int recMaxLength) {
            mConfig.recMaxLength = recMaxLength;
            return this;
        }

        public Builder setSwitchListener(IBluetoothSwitchListener listener) {
            mConfig.switchListener = listener;
            return this;
        }

        public Builder setScanListener(IBluetoothScanListener listener) {
            mConfig.scanListener = listener;
            return this;
        }

        public Builder setBondListener(IBluetoothBondListener listener) {
            mConfig.bondListener = listener;
            return this;
        }

        public Builder setConnectListener(IBluetoothConnectListener listener) {
            mConfig.connectListener = listener;
            return this;
        }

        public BluetoothConfig build() {
            return mConfig;
        }
    }
}
