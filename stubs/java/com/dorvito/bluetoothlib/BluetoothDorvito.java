/*
 * Stand-in for the maker's Bluetooth library, which cannot be had: a small working replacement
 * in stubs/ (see README). It does the real work through Android's BluetoothAdapter, the system's
 * Bluetooth broadcasts and an RFCOMM BluetoothSocket (serial port profile).
 */
package com.dorvito.bluetoothlib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dorvito.RetResult;
import com.dorvito.bluetoothlib.config.BluetoothConfig;
import com.dorvito.utils.DataConvert;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/**
 * One instance for the process. getInstance hands it the configuration it is given each time, so
 * the listeners of the latest caller get the state changes.
 */
public class BluetoothDorvito implements IBluetoothDorvito {

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    // A reply is complete when no byte has come for this long (ms).
    private static final int BLOCK_TIME = 100;

    private static BluetoothDorvito sInstance;

    private Context mContext;
    private BluetoothAdapter mAdapter;
    private volatile BluetoothConfig mConfig;
    private volatile BluetoothSocket mSocket;
    private volatile BluetoothDevice mSocketDevice;
    private final Set<BluetoothDevice> mFoundDevices = new LinkedHashSet<>();
    private final ByteArrayOutputStream mRevBuffer = new ByteArrayOutputStream();

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothConfig config = mConfig;
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            switch (intent.getAction()) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    if (config.getSwitchListener() != null) {
                        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                        config.getSwitchListener().switchState(state == BluetoothAdapter.STATE_ON ? 1 : 0);
                    }
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                    if (config.getScanListener() != null) {
                        config.getScanListener().scanState(1);
                    }
                    break;
                case BluetoothDevice.ACTION_FOUND:
                    synchronized (mFoundDevices) {
                        mFoundDevices.add(device);
                    }
                    if (config.getScanListener() != null) {
                        config.getScanListener().findDevice(device);
                    }
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    if (config.getScanListener() != null) {
                        Set<BluetoothDevice> devices;
                        synchronized (mFoundDevices) {
                            devices = new LinkedHashSet<>(mFoundDevices);
                        }
                        config.getScanListener().scanState(0);
                        config.getScanListener().scanFinished(devices);
                    }
                    break;
                case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                    if (config.getBondListener() != null) {
                        // BOND_NONE, BOND_BONDING and BOND_BONDED become 0, 1 and 2.
                        int bond = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                        config.getBondListener().bondState(bond - BluetoothDevice.BOND_NONE, device);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private BluetoothDorvito() {
    }

    public static synchronized BluetoothDorvito getInstance(Context context, BluetoothConfig config) {
        if (sInstance == null) {
            sInstance = new BluetoothDorvito();
        }
        sInstance.mConfig = config;
        sInstance.attach(context.getApplicationContext());
        return sInstance;
    }

    /**
     * Registers for the Bluetooth broadcasts on this context. A new context starts afresh: the
     * link made for the old one is closed.
     */
    private void attach(Context context) {
        mAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        if (context == mContext) {
            return;
        }
        if (mContext != null) {
            try {
                mContext.unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException e) {
                // not registered on that context any more
            }
            closeSocket();
        }
        mContext = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        context.registerReceiver(mReceiver, filter);
    }

    @Override
    public boolean isEnabled() {
        return mAdapter != null && mAdapter.isEnabled();
    }

    @Override
    public boolean enable() {
        return mAdapter != null && mAdapter.enable();
    }

    @Override
    public Set<BluetoothDevice> getBondedDevice() {
        return mAdapter.getBondedDevices();
    }

    @Override
    public boolean createBond(String mac) {
        try {
            return mAdapter.getRemoteDevice(mac).createBond();
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Connects on a thread of its own and reports through the connect listener. A link that is
     * already up to this address is reported at once.
     */
    @Override
    public boolean connect(String mac) {
        final BluetoothDevice device;
        try {
            device = mAdapter.getRemoteDevice(mac);
        } catch (IllegalArgumentException e) {
            return false;
        }
        BluetoothSocket socket = mSocket;
        if (socket != null && socket.isConnected() && device.equals(mSocketDevice)) {
            reportConnect(1, device);
            return true;
        }
        closeSocket();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    mAdapter.cancelDiscovery();
                    socket.connect();
                    mSocketDevice = device;
                    mSocket = socket;
                    startReading(socket);
                    reportConnect(1, device);
                } catch (IOException e) {
                    reportConnect(0, device);
                }
            }
        }, "bluetooth-connect").start();
        return true;
    }

    @Override
    public RetResult send(String sendFrame) {
        RetResult retResult = new RetResult();
        BluetoothSocket socket = mSocket;
        if (socket == null || !socket.isConnected()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.BLUETOOTH_ERROR, -1, "蓝牙未连接", null);
            return retResult;
        }
        try {
            OutputStream out = socket.getOutputStream();
            out.write(DataConvert.toBytes(sendFrame));
            out.flush();
        } catch (IOException e) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.BLUETOOTH_ERROR, -1, "蓝牙发送失败:" + e.getMessage(), null);
        }
        return retResult;
    }

    /**
     * Waits up to the configured receive time for the first bytes, then takes what comes until the
     * link is quiet for BLOCK_TIME, at most the configured maximum length.
     */
    @Override
    public RetResult receive() {
        RetResult retResult = new RetResult();
        BluetoothConfig config = mConfig;
        byte[] data;
        synchronized (mRevBuffer) {
            try {
                long end = System.currentTimeMillis() + config.getRecOutTime();
                while (mRevBuffer.size() == 0 && System.currentTimeMillis() < end) {
                    mRevBuffer.wait(Math.max(1, end - System.currentTimeMillis()));
                }
                int size;
                do {
                    size = mRevBuffer.size();
                    mRevBuffer.wait(BLOCK_TIME);
                } while (size > 0 && mRevBuffer.size() != size && mRevBuffer.size() < config.getRecMaxLength());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] all = mRevBuffer.toByteArray();
            mRevBuffer.reset();
            int length = Math.min(all.length, config.getRecMaxLength());
            data = Arrays.copyOf(all, length);
            mRevBuffer.write(all, length, all.length - length);
        }
        if (data.length == 0) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.BLUETOOTH_ERROR, -1, "蓝牙接收超时", null);
            return retResult;
        }
        retResult.setData("BLUETOOTH_REV_DATA", DataConvert.toHexString(data));
        return retResult;
    }

    @Override
    public boolean startDiscovery() {
        synchronized (mFoundDevices) {
            mFoundDevices.clear();
        }
        return mAdapter.startDiscovery();
    }

    private void reportConnect(int state, BluetoothDevice device) {
        BluetoothConfig config = mConfig;
        if (config.getConnectListener() != null) {
            config.getConnectListener().connectState(state, device);
        }
    }

    /**
     * Reads the socket on one long-lived thread into the receive buffer. It polls available(), so
     * no read waits on a silent link, and ends when the socket is replaced or fails.
     */
    private void startReading(final BluetoothSocket socket) {
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[1024];
                try {
                    InputStream in = socket.getInputStream();
                    while (socket == mSocket) {
                        int count = in.available();
                        if (count == 0) {
                            Thread.sleep(10);
                            continue;
                        }
                        count = in.read(buffer, 0, Math.min(count, buffer.length));
                        synchronized (mRevBuffer) {
                            mRevBuffer.write(buffer, 0, count);
                            mRevBuffer.notifyAll();
                        }
                    }
                } catch (IOException | InterruptedException e) {
                    if (socket == mSocket) {
                        closeSocket();
                        reportConnect(0, mSocketDevice);
                    }
                }
            }
        }, "bluetooth-reader");
        reader.setDaemon(true);
        reader.start();
    }

    private void closeSocket() {
        BluetoothSocket socket = mSocket;
        mSocket = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
        synchronized (mRevBuffer) {
            mRevBuffer.reset();
        }
    }
}
