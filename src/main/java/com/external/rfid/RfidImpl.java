/*
 * Wraps a hardware RFID module as a process-wide singleton whose public operations run on worker
 * threads and report back through a main-looper Handler. init starts InitThread, which picks an
 * integrated (native library) or split (Bluetooth) device, builds the UHF, board and safety
 * function objects on it, and sets initState. Every other operation checks initState first and
 * otherwise posts a failure. Workers call sendCallBackMessage, and the Handler hands each result
 * to mListener or, for inventory results, to mQueryListener. Tag searches loop in SearchTagThread
 * until stopSearchTag clears the shared searchState flag.
 */
package com.external.rfid;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.external.config.ConfigData;
import com.dorvito.RetResult;
import com.dorvito.function.SafetyZXFunction;
import com.dorvito.function.UHFFunction;
import com.dorvito.function.ZBoardFunction;
import com.dorvito.product.hardware.BluetoothM;
import com.dorvito.product.hardware.IHardware;
import com.dorvito.product.hardware.ZCommandM;
import com.dorvito.utils.DataConvert;
import com.dorvito.utils.SPOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * IRfid 的单例实现，结果通过主线程 Handler 回调
 */

public class RfidImpl implements IRfid {
    private Context mContext;
    /**
     * Both listeners are static and are replaced by each public call, so a result is delivered to
     * whichever listener was stored last when the Handler runs, not necessarily to the caller that
     * started the work.
     */
    private static CallbackListener mListener;
    private static QueryCallbackListener mQueryListener;
    private IHardware mDevice;
    private SPOperation mOperation;
    /**
     * Written by searchTag and stopSearchTag on the caller's thread and polled by SearchTagThread,
     * which is why it is volatile.
     */
    private volatile boolean searchState = false;
    /**
     * Set only at the end of a successful InitThread run; every public operation refuses to touch
     * the function objects until it is true, because they are null before that.
     */
    private boolean initState = false;

    private UHFFunction mUHFFunction;
    private ZBoardFunction mZBoardFunction;
    private SafetyZXFunction mSafetyFunction;

    /**
     * Runs on the main looper, so listeners are always called on the UI thread whatever thread
     * posted the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            int code = msg.arg1;
            // Code 0 means success; any other arg1, including the 1 and -1 used by the workers,
            // means failure.
            boolean r = (code == 0);
            int what = msg.what;
            switch (what) {
                // For what 9, success expects msg.obj to be a List<String> of tag data, and
                // failure folds the error text into the message; other what values go to mListener
                // instead.
                case 9://标签盘点结果
                    if (r) {
                        mQueryListener.callback(true, "标签盘点成功", (List<String>) msg.obj);
                    } else {
                        mQueryListener.callback(false, "标签盘点失败\n" + msg.obj + "\n", null);
                    }
                    break;
                default:
                    // String.valueOf turns a null obj into the text "null" rather than throwing.
                    mListener.callback(r, what, String.valueOf(msg.obj));
                    break;
            }
        }
    };

    private class SearchTagThread extends Thread {

        @Override
        public void run() {
            // One search at a time: a new search starts once the one before it has powered the
            // module off.
            synchronized (SearchTagThread.class) {
                // The module is powered on once per search and powered off after the loop ends,
                // not once per round.
                RetResult result = mUHFFunction.open();
                //等待上电完成
                if (!result.isSuccess()) {
                    sendCallBackMessage(EIndexType.TAG_INVENTORY_START.getIndex(), -1, "电源打开失败");
                } else {
                    try {
                        // A 200 ms pause gives the module time to finish powering up before the
                        // first inventory command; an interrupt only prints its trace and does not
                        // end the search.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Polled once per round, so after stopSearchTag the thread finishes the
                    // current searchTag call and its 100 ms pause before it powers the module off.
                    // A thread that was waiting on the lock and sees false at once still opens the
                    // module, waits 200 ms and closes it.
                    while (searchState) {
                        // A fresh list each round means every callback carries only the tags from
                        // that round, and the Handler can keep the list it was given.
                        List<String> tagCacheList = new ArrayList<>();
                        result = mUHFFunction.searchTag("01", 0, tagCacheList);

                        if (result.isSuccess()) {
                            // The list overload of sendCallBackMessage does not carry the code,
                            // but arg1 stays 0, so the Handler reads this as success.
                            sendCallBackMessage(EIndexType.TAG_INVENTORY_START.getIndex(), 0, tagCacheList);
                        } else {
                            tagCacheList.add(result.getError());
                            sendCallBackMessage(EIndexType.TAG_INVENTORY_START.getIndex(), 1, result.getError());
                        }
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    mUHFFunction.close();
                }
            }
        }
    }

    /**
     * Does one-time device detection and connection off the main thread, then publishes the
     * function objects and initState; it returns early after posting a MODULE_INIT failure on any
     * error.
     */
    private class InitThread implements Runnable {
        private boolean mScanForDevice;

        public InitThread(boolean scanForDevice, String address, String soLib) {
            this.mScanForDevice = scanForDevice;
            this.mAddress = address;
            this.mPath = soLib;
        }

        /**
         * mAddress is overwritten during a Bluetooth scan, so the scan result replaces the address
         * given to the constructor.
         */
        private volatile String mAddress;
        private volatile String mPath;

        @Override
        public void run() {
            // Device type is decided once from Build.MODEL and stored with FIRST_INIT set to
            // IS_INIT, so later inits read the stored DEVICE_TYPE without checking the model
            // again.
            if (mOperation.isEmptyKey("FIRST_INIT") && !mOperation.getValue("FIRST_INIT").equals("IS_INIT")) {
                List<String> list = ConfigData.DeviceModel.getModelList();
                if (list.contains(Build.MODEL)) {
                    mOperation.storageSp("DEVICE_TYPE", "OVERALL");
                } else {
                    mOperation.storageSp("DEVICE_TYPE", "SPLIT");
                }
                mOperation.storageSp("FIRST_INIT", "IS_INIT");
            }
            RetResult result;
            // DEVICE_TYPE chooses the transport: OVERALL uses the native ZCommandM, SPLIT uses
            // BluetoothM, and any other stored value ends init with an error.
            switch (mOperation.getValue("DEVICE_TYPE")) {
                case "OVERALL":
                    try {
                        // With no path the library is looked up by name on the default library
                        // path. Otherwise the file is loaded from the given directory, so
                        // "/data/app/lib" becomes "/data/app/lib/libzdevice.so". Load failures are
                        // Errors, not Exceptions, hence the catch of Error.
                        if (mPath == null || mPath.isEmpty()) {
                            System.loadLibrary("zdevice");
                        } else {
                            System.load(mPath + "/libzdevice.so");
                        }
                    } catch (Error e) {
                        sendCallBackMessage(EIndexType.MODULE_INIT.getIndex(), 1, e.getMessage());
                        return;
                    }
                    mDevice = new ZCommandM();
                    break;
                case "SPLIT":
                    // Needs the Context stored by init, which is why init assigns mContext before
                    // starting this runnable.
                    mDevice = new BluetoothM(mContext);
                    if (mScanForDevice) {
                        Map<String, List<String>> addressInfoMap = new HashMap<>();
                        // Fills addressInfoMap with one entry per found device, keyed by address,
                        // whose list starts with the device name used for matching below.
                        result = ((BluetoothM) mDevice).getDeviceList(addressInfoMap, null);
                        if (!result.isSuccess()) {
                            sendCallBackMessage(EIndexType.MODULE_INIT.getIndex(), 1, result.getError());
                            return;
                        }
                        List<String> list = ConfigData.BluetoothName.getNameList();
                        // The first device whose name is in the configured list wins. HashMap
                        // iteration order is not defined, so with several matching devices the
                        // chosen one can differ between runs.
                        for (String key : addressInfoMap.keySet()) {
                            if (list.contains(addressInfoMap.get(key).get(0))) {
                                // Colons are stripped, so a colon-separated MAC becomes its twelve
                                // hex digits run together, the form passed to open below.
                                mAddress = key.replaceAll(":", "");
                                break;
                            }
                        }
                        // The scanning init passes "" as the address, so an empty value here means
                        // no listed device was found.
                        if (mAddress.isEmpty()) {
                            sendCallBackMessage(EIndexType.MODULE_INIT.getIndex(), 1, "未获取到可连接蓝牙设备");
                            return;
                        }
                    }

                    // Covers the init overload that takes an address, where an empty string was
                    // supplied by the caller.
                    if (mAddress.isEmpty()) {
                        sendCallBackMessage(EIndexType.MODULE_INIT.getIndex(), 1, "未获取到可连接蓝牙设备");
                        return;
                    }
                    // Connects using the fixed PIN from ConfigData; a failed connection ends init
                    // before any function object exists.
                    result = mDevice.open(mAddress, ConfigData.BluetoothPin.PIN_1.getPin());
                    if (!result.isSuccess()) {
                        sendCallBackMessage(EIndexType.MODULE_INIT.getIndex(), 1, result.getError());
                        return;
                    }
                    break;
                default:
                    sendCallBackMessage(EIndexType.MODULE_INIT.getIndex(), 1, "无法判地设备类型");
                    return;
            }
            // All three function objects share the one opened device, so a command sent through
            // any of them goes to the same hardware.
            mZBoardFunction = new ZBoardFunction(mDevice);
            mUHFFunction = new UHFFunction(mDevice);
            mSafetyFunction = new SafetyZXFunction(mDevice);
            // initState is set before the success message is posted, so a listener that starts
            // another operation from the callback finds the module ready.
            initState = true;
            sendCallBackMessage(EIndexType.MODULE_INIT.getIndex(), 0, "初始化成功");
        }
    }

    /**
     * The code argument is not put into the message; arg1 is left at 0.
     */
    private void sendCallBackMessage(int what, int code, List<String> value) {
        mHandler.sendMessage(mHandler.obtainMessage(what, value));
    }

    /**
     * code travels in arg1 and the string in obj, matching what the Handler reads.
     */
    private void sendCallBackMessage(int what, int code, String value) {
        mHandler.sendMessage(mHandler.obtainMessage(what, code, 0, value));
    }

    private RfidImpl() {
    }

    public static RfidImpl getInstance() {
        return InstanceHolder.mInstance;
    }

    /**
     * The holder class is initialised on the first getInstance call, and the JVM runs that
     * initialisation once even when several threads race, so only one instance exists.
     */
    private static class InstanceHolder {
        private static RfidImpl mInstance = new RfidImpl();
    }

    /**
     * 初始化射频模块，分体设备使用指定的蓝牙地址
     */
    @Override
    public void init(Context context, String address, String soLibPath, final CallbackListener listener) {
        mContext = context;
        mOperation = new SPOperation(context, "DEVICE_OPERATION");
        mListener = listener;
        // The fields are assigned before the thread starts, so InitThread sees them. Calling init
        // again starts another InitThread and may replace mDevice and the function objects.
        new Thread(new InitThread(false, address, soLibPath)).start();
    }

    /**
     * 初始化射频模块，分体设备自动查找可连接的蓝牙设备
     */
    @Override
    public void init(Context context, String soLibPath, final CallbackListener listener) {
        mContext = context;
        mOperation = new SPOperation(context, "DEVICE_OPERATION");
        mListener = listener;
        // true makes InitThread scan for a Bluetooth device instead of using the empty address
        // passed here; it has no effect for OVERALL devices.
        new Thread(new InitThread(true, "", soLibPath)).start();
    }

    /**
     * 打开模块
     *
     * @param listener 自定义回调接口
     */
    @Override
    public void open(CallbackListener listener) {
        // On success nothing is posted, so the listener hears back only when init has not
        // completed or a module fails to power on.
        mListener = listener;
        if (!initState) {
            sendCallBackMessage(EIndexType.MODULE_OPEN.getIndex(), 1, "请先初始化设备");
            return;
        }
        // Both modules are opened synchronously on the caller's thread, the safety module even
        // when the UHF open failed.
        RetResult uhfResult = mUHFFunction.open();
        RetResult safetyResult = mSafetyFunction.open();
        if (!uhfResult.isSuccess() || !safetyResult.isSuccess()) {
            // If both opens fail, only the UHF error is reported.
            sendCallBackMessage(EIndexType.MODULE_OPEN.getIndex(), 1,
                    (uhfResult.isSuccess() ? safetyResult : uhfResult).getError());
        }
    }

    /**
     * 关闭模块
     *
     * @param listener 自定义回调接口
     */
    @Override
    public void close(CallbackListener listener) {
        mListener = listener;
        if (!initState) {
            sendCallBackMessage(EIndexType.MODULE_CLOSE.getIndex(), 1, "请先初始化设备");
            return;
        }
        // Both modules are closed without checking the results, and nothing is posted on success.
        mUHFFunction.close();
        mSafetyFunction.close();
    }

    /**
     * @param paramData 配置信息字符串
     * @param listener  自定义回调接口
     */
    @Override
    public void setParam(String paramData, CallbackListener listener) {
        mListener = listener;
        if (!initState) {
            sendCallBackMessage(EIndexType.MODULE_PARAM_SET.getIndex(), 1, "请先初始化设备");
            return;
        }
    }

    /**
     * 升级
     *
     * @param listener 自定义回调接口
     */
    @Override
    public void upgrade(String index, String moduleType, String filePath, final CallbackListener listener) {
        mListener = listener;
        if (!initState) {
            sendCallBackMessage(EIndexType.MODULE_UPGRADE.getIndex(), 1, "请先初始化设备");
            return;
        }

    }

    /**
     * @param listener 自定义回调接口
     * @param keyData  密钥数据
     */
    @Override
    public void updateKey(String index, String keyData, final CallbackListener listener) {
        mListener = listener;
        if (!initState) {
            sendCallBackMessage(EIndexType.SECURITY_KEY_UPDATE.getIndex(), 1, "请先初始化设备");
            return;
        }
    }

    /**
     * @param listener 自定义回调接口
     */
    @Override
    public void getCerRequestData(RfidTag tag, CallbackListener listener) {
        mListener = listener;
        if (!initState) {
            sendCallBackMessage(EIndexType.SECURITY_GET_CER_DATA.getIndex(), 1, "请先初始化设备");
            return;
        }
    }

    /**
     * @param listener 自定义回调接口
     */
    @Override
    public void checkTagChip(RfidTag tag, String cerData, String mac, final CallbackListener listener) {
        mListener = listener;
        if (!initState) {
            sendCallBackMessage(EIndexType.SECURITY_CERTIFICATION.getIndex(), 1, "请先初始化设备");
            return;
        }
    }

    /**
     * @param listener 自定义回调接口
     */
    @Override
    public void DataSecurityOp(String index, String mark, final CallbackListener listener) {
        mListener = listener;
        if (!initState) {
            sendCallBackMessage(EIndexType.SECURITY_OPERATION.getIndex(), 1, "请先初始化设备");
            return;
        }
    }

    /**
     * Each call starts a new search thread. They run one at a time and share searchState, so one
     * stopSearchTag ends every search started before it.
     */
    @Override
    public void searchTag(QueryCallbackListener listener) {
        mQueryListener = listener;
        if (!initState) {
            sendCallBackMessage(EIndexType.TAG_INVENTORY_START.getIndex(), 1, "请先初始化设备");
        } else {
            // The flag is set before the thread starts, so the new thread's loop runs at least
            // once unless stopSearchTag clears the flag first.
            searchState = true;
            new SearchTagThread().start();
        }
    }

    @Override
    public void stopSearchTag(final CallbackListener listener) {
        mListener = listener;
        if (!initState) {
            sendCallBackMessage(EIndexType.TAG_INVENTORY_STOP.getIndex(), 1, "请先初始化设备");
        } else {
            // Only clears the flag; the search thread powers the module off later, on its own,
            // after its current round.
            searchState = false;
            // Success is posted at once and does not wait for the search thread to close the
            // module.
            sendCallBackMessage(EIndexType.TAG_INVENTORY_STOP.getIndex(), 0, "停止搜索标签成功");
        }
    }

    @Override
    public void setAccessPwd(RfidTag tag, String newPwd, CallbackListener listener) {
        mListener = listener;
        if (!initState) {
            sendCallBackMessage(EIndexType.TAG_SET_AP.getIndex(), 1, "请先初始化设备");
        } else if (newPwd == null || newPwd.length() != 8) {
            sendCallBackMessage(EIndexType.TAG_SET_AP.getIndex(), 1, "新访问密码为空,或长度不足");
        } else {
            new Thread() {
                @Override
                public void run() {
                    // Uses the tag's current access password to authorise the write; the call
                    // matches setKillPwd except for the sixth argument, 2 here and 0 there.
                    RetResult retResult = mUHFFunction.writeTag(tag.getAccessPwd(), "01", tag.getId(), 2, "00", 2, newPwd);
                    if (retResult.isSuccess()) {
                        sendCallBackMessage(EIndexType.TAG_SET_AP.getIndex(), 0, "设置访问密码成功");
                    } else {
                        sendCallBackMessage(EIndexType.TAG_SET_AP.getIndex(), 1, "设置访问密码失败:\n" + retResult.getError());
                    }
                }
            }.start();
        }
    }

    @Override
    public void deleteAccessPwd(RfidTag tag, CallbackListener listener) {
        mListener = listener;
        if (!initState) {
            sendCallBackMessage(EIndexType.TAG_DEL_AP.getIndex(), 1, "请先初始化设备");
        } else {
            new Thread() {
                @Override
                public void run() {
                    // Writes eight zeros in the same place setAccessPwd writes, using the same
                    // call shape.
                    RetResult retResult = mUHFFunction.writeTag(tag.getAccessPwd(), "01", tag.getId(), 2, "00", 2, "00000000");
                    if (retResult.isSuccess()) {
                        sendCallBackMessage(EIndexType.TAG_DEL_AP.getIndex(), 0, "删除访问密码成功");
                    } else {
                        sendCallBackMessage(EIndexType.TAG_DEL_AP.getIndex(), 1, "删除访问密码失败:\n" + retResult.getError());
                    }
                }
            }.start();
        }
    }

    @Override
    public void setKillPwd(RfidTag tag, String newPwd, CallbackListener listener) {
        mListener = listener;
        if (!initState) {
            sendCallBackMessage(EIndexType.TAG_SET_DP.getIndex(), 1, "请先初始化设备");
        } else if (newPwd == null || newPwd.length() != 8) {
            sendCallBackMessage(EIndexType.TAG_SET_DP.getIndex(), 1, "新销毁密码为空,或长度不足");
        } else {
            new Thread() {
                @Override
                public void run() {
                    // Same call as setAccessPwd except for the sixth argument, 0 instead of 2.
                    RetResult retResult = mUHFFunction.writeTag(tag.getAccessPwd(), "01", tag.getId(), 2, "00", 0, newPwd);
                    if (retResult.isSuccess()) {
                        sendCallBackMessage(EIndexType.TAG_SET_DP.getIndex(), 0, "设置销毁密码成功");
                    } else {
                        sendCallBackMessage(EIndexType.TAG_SET_DP.getIndex(), 1, "设置销毁密码失败:\n" + retResult.getError());
                    }
                }
            }.start();
        }
    }

    @Override
    public void deleteKillPwd(RfidTag tag, CallbackListener listener) {
        mListener = listener;
        if (!initState) {
            sendCallBackMessage(EIndexType.TAG_DEL_DP.getIndex(), 1, "请先初始化设备");
        } else {
            new Thread() {
                @Override
                public void run() {
                    // Writes eight zeros in the same place setKillPwd writes, authorised by the
                    // tag's access password.
                    RetResult retResult = mUHFFunction.writeTag(tag.getAccessPwd(), "01", tag.getId(), 2, "00", 0, "00000000");
                    if (retResult.isSuccess()) {
                        sendCallBackMessage(EIndexType.TAG_DEL_DP.getIndex(), 0, "删除销毁密码成功");
                    } else {
                        sendCallBackMessage(EIndexType.TAG_DEL_DP.getIndex(), 1, "删除销毁密码失败:\n" + retResult.getError());
                    }
                }
            }.start();
        }
    }

    @Override
    public void read(RfidTag tag, CallbackListener listener) {
        mListener = listener;
        if (!initState) {
            sendCallBackMessage(EIndexType.TAG_DATA_READ.getIndex(), 1, "请先初始化设备");
        } else {
            new Thread() {
                @Override
                public void run() {
                    // readTag appends the data it read to this buffer, and the buffer's text is
                    // posted as the success value.
                    StringBuffer recData = new StringBuffer();
                    // The tag's memory region number is turned into a string by
                    // DataConvert.toHexString, while offset and length are passed as they are.
                    RetResult retResult = mUHFFunction.readTag(
                            tag.getAccessPwd(),
                            "01",
                            tag.getId(),
                            2,
                            DataConvert.toHexString(tag.getMemoryRegion(), 1),
                            tag.getOffset(),
                            tag.getLength(),
                            recData);
                    if (retResult.isSuccess()) {
                        sendCallBackMessage(EIndexType.TAG_DATA_READ.getIndex(), 0, recData.toString());
                    } else {
                        sendCallBackMessage(EIndexType.TAG_DATA_READ.getIndex(), 1, "标签读取失败:\n" + retResult.getError());
                    }
                }
            }.start();
        }
    }

    @Override
    public void write(RfidTag tag, final String index, final String cerData, final String data, CallbackListener listener) {
        mListener = listener;
        if (!initState) {
            sendCallBackMessage(EIndexType.TAG_DATA_WRITE.getIndex(), 1, "请先初始化设备");
        } else {
            new Thread() {
                @Override
                public void run() {
                    // Writes data at the tag's memory region and offset, the region converted with
                    // DataConvert.toHexString the same way as in read.
                    RetResult retResult = mUHFFunction.writeTag(
                            tag.getAccessPwd(),
                            "01",
                            tag.getId(),
                            2,
                            DataConvert.toHexString(tag.getMemoryRegion(), 1),
                            tag.getOffset(),
                            data);
                    if (retResult.isSuccess()) {
                        sendCallBackMessage(EIndexType.TAG_DATA_WRITE.getIndex(), 0, "标签数据写入成功");
                    } else {
                        sendCallBackMessage(EIndexType.TAG_DATA_WRITE.getIndex(), 1, "标签数据写入失败:\n" + retResult.getError());
                    }
                }
            }.start();
        }
    }

    @Override
    public void lockTag(RfidTag tag, final int lockCode, String cerData, CallbackListener listener) {
        mListener = listener;
        if (!initState) {
            sendCallBackMessage(EIndexType.TAG_LOCK.getIndex(), 1, "请先初始化设备");
        } else {
            new Thread() {
                @Override
                public void run() {
                    // lockCode is converted with DataConvert.toHexString before it is sent, the
                    // same conversion read and write apply to the memory region.
                    RetResult retResult = mUHFFunction.lockTag(
                            tag.getAccessPwd(),
                            "01",
                            tag.getId(),
                            2,
                            DataConvert.toHexString(lockCode, 1));
                    if (retResult.isSuccess()) {
                        sendCallBackMessage(EIndexType.TAG_LOCK.getIndex(), 0, "标签锁定成功");
                    } else {
                        sendCallBackMessage(EIndexType.TAG_LOCK.getIndex(), 1, "标签锁定失败:\n" + retResult.getError());
                    }
                }
            }.start();
        }
    }

    @Override
    public void killTag(RfidTag tag, String cerData, CallbackListener listener) {
        mListener = listener;
        if (!initState) {
            sendCallBackMessage(EIndexType.TAG_DESTROYED.getIndex(), 1, "请先初始化设备");
        } else {
            new Thread() {
                @Override
                public void run() {
                    // Authorised by the tag's stored access password and aimed at the tag by its
                    // id.
                    RetResult retResult = mUHFFunction.killTag(tag.getAccessPwd(), "01", tag.getId(), 2);
                    if (retResult.isSuccess()) {
                        sendCallBackMessage(EIndexType.TAG_DESTROYED.getIndex(), 0, "标签销毁成功");
                    } else {
                        sendCallBackMessage(EIndexType.TAG_DESTROYED.getIndex(), 1, "标签销毁失败:\n" + retResult.getError());
                    }
                }
            }.start();
        }
    }
}
