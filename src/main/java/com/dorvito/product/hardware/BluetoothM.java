/*
 * Drives an Android Bluetooth link through the library's IBluetoothDorvito object and serves it as
 * an IHardware transport. The library reports switching, scanning, bonding and connecting through
 * the listener methods here, which set volatile flags. open and getDeviceList start an operation
 * and then poll those flags every 100 ms until they change or, in open, a time limit passes. open
 * switches the adapter on, bonds and connects in that order, each step relying on the one before.
 * findDevice fills a shared address map that getDeviceList reads after a scan ends.
 */
package com.dorvito.product.hardware;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import com.dorvito.RetResult;
import com.dorvito.bluetoothlib.BluetoothDorvito;
import com.dorvito.bluetoothlib.IBluetoothDorvito;
import com.dorvito.bluetoothlib.config.BluetoothConfig;
import com.dorvito.bluetoothlib.listener.IBluetoothBondListener;
import com.dorvito.bluetoothlib.listener.IBluetoothConnectListener;
import com.dorvito.bluetoothlib.listener.IBluetoothScanListener;
import com.dorvito.bluetoothlib.listener.IBluetoothSwitchListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 扩展蓝牙<br>
 */

public class BluetoothM extends BaseHardware implements IBluetoothSwitchListener,IBluetoothScanListener,IBluetoothBondListener,IBluetoothConnectListener {

    /**
     * The constructor passes these to the library config, and open uses TIME_OUT as the wait limit
     * for switching on and bonding.
     */
    private int TIME_OUT = 10000;
    private int  MAX_LENGTH = 4096;

    /**
     * Written by the listener callbacks and read by the polling loops; volatile makes a callback's
     * write visible to a waiting loop.
     */
    private volatile boolean openState = false;
    private volatile boolean bondState = false;
    private volatile boolean connectState = false;
    private volatile boolean searchFinished = false;
    private volatile boolean  searching =false;
    // The address that the link was made to
    private volatile String connectAddress;

    //蓝牙基础操作类
    private IBluetoothDorvito mBluetooth;
    //蓝牙配置类
    private BluetoothConfig mConfig;
    //本机上下文对象
    private Context mContext;

    /**
     * Scan results keyed by device address. Each value holds the name, then the bond state as a
     * decimal string.
     */
    private Map<String,List<String>> bluetoothInfos = new HashMap<>();

    /**
     * 构造<br>
     *
     * @param context 上下文对象
     */
    public BluetoothM(Context context) {
        //上下文
        mContext = context;


        //配置
        mConfig = new BluetoothConfig.Builder()
                .setInputPINAuto(true)//自动输入PIN
                .setRecOutTime(TIME_OUT)//接收超时时间
                .setRecMaxLength(MAX_LENGTH)//最大接收长度
                .setSwitchListener(this)//状态监听
                .setScanListener(this)//扫描监听
                .setBondListener(this)//配对监听
                .setConnectListener(this)//连接监听
                .build();
        //获取基础操作类对象
        mBluetooth = BluetoothDorvito.getInstance(mContext,mConfig);
    }

    @Override
    public RetResult open(String... args) {

        RetResult retResult = new RetResult();
        // args[0] is the device address, with or without colons. An empty args array throws before
        // anything is done.
        String macAddress = args[0];

        // 开启蓝牙
        if (!mBluetooth.isEnabled()) {
            if (!mBluetooth.enable()) {
                retResult.setErrorInfo(RetResult.ERR_TYPE.BLUETOOTH_ERROR, -1, "蓝牙打开失败", null);
                return retResult;
            }else{
                int time = 0;
                // Waits for switchState to report state 1. time counts 100 ms steps, so with the
                // 10000 default the wait gives up after 101 sleeps. An interrupt is printed and
                // the wait goes on.
                while (!openState){
                    try {
                        time+=100;
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if(time>TIME_OUT){
                        retResult.setErrorInfo(RetResult.ERR_TYPE.BLUETOOTH_ERROR, -1, "蓝牙开启失败", retResult);
                        return retResult;
                    }
                }
                Log.e("BLUETOOTH_OPEN", "蓝牙开启成功" );
            }
        }

        //检查地址
        if(macAddress.isEmpty()){
            // The address is checked only after switching on, so an empty address still enables
            // Bluetooth.
            retResult.setErrorInfo(RetResult.ERR_TYPE.BLUETOOTH_ERROR, -1, "请先设置蓝牙地址", null);
            return retResult;
        }
        //获取已经配对的设备
        List<String> bondedAddress = new ArrayList<>();
        // Compared below by exact string match, so the given address must use the same letter case
        // as the adapter reports.
        for (BluetoothDevice bluetoothDevice : mBluetooth.getBondedDevice()) {
            bondedAddress.add(bluetoothDevice.getAddress());
        }
        //添加：号
        StringBuilder addressCache = new StringBuilder();
        // Inserts a colon after every pair but the last: "001122AABBCC" becomes
        // "00:11:22:AA:BB:CC". An odd trailing char is dropped.
        if(!macAddress.contains(":")){
            for(int i =0;i<macAddress.length()/2;i++){
                addressCache.append(macAddress.substring(i*2,i*2+2));
                if(i+1!=macAddress.length()/2){
                    addressCache.append(":");
                }
            }
            macAddress = addressCache.toString();
        }
        //配对
        if(!bondedAddress.contains(macAddress)){
            // Bonds only when the address is not yet bonded, then waits up to TIME_OUT for
            // bondState to report 2.
            if(!mBluetooth.createBond(macAddress)){
                retResult.setErrorInfo(RetResult.ERR_TYPE.BLUETOOTH_ERROR, -1, "蓝牙配对失败", retResult);
                return retResult;
            }else{
                int time = 0;
                while (!bondState){
                    try {
                        time+=100;
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if(time>TIME_OUT){
                        retResult.setErrorInfo(RetResult.ERR_TYPE.BLUETOOTH_ERROR, -1, "蓝牙配对失败", retResult);
                        return retResult;
                    }
                }
                Log.e("BLUETOOTH_BOND", "蓝牙配对成功" );
            }
        }

        //连接，已连着其他设备时改连此地址
        if(!connectState || !macAddress.equals(connectAddress)){
            // Cleared first so the wait below needs a fresh connected callback rather than the
            // flag left from an earlier link.
            connectState = false;
            if(!mBluetooth.connect(macAddress)){
                retResult.setErrorInfo(RetResult.ERR_TYPE.BLUETOOTH_ERROR, -1, "蓝牙连接失败", retResult);
                return retResult;
            }else{
                int time = 0;
                while (!connectState){
                    try {
                        time+=100;
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Connecting uses a fixed 5000 ms limit rather than TIME_OUT.
                    if(time>5000){
                        retResult.setErrorInfo(RetResult.ERR_TYPE.BLUETOOTH_ERROR, -1, "蓝牙连接失败", retResult);
                        return retResult;
                    }
                }
                Log.e("BLUETOOTH_CONNECT", "蓝牙连接成功" );
                // Recorded only after the connected callback, so a later open to the same address
                // skips reconnecting while connectState stays true.
                connectAddress = macAddress;
            }
        }
        return retResult;
    }

    @Override
    public RetResult close() {
        // Returns a new result without disconnecting.
        return new RetResult();
    }

    @Override
    public RetResult send(String sendFrame) {
        return mBluetooth.send(sendFrame);
    }

    @Override
    public RetResult receive(StringBuffer recFrame) {
        // The library's receive takes no buffer; the data comes back in the result under
        // BLUETOOTH_REV_DATA.
        RetResult retResult = mBluetooth.receive();
        String recStr =  retResult.getData("BLUETOOTH_REV_DATA");
        //去除末尾的00
        if(recStr!=null && !recStr.isEmpty()){
            // Trailing zero pairs are removed, so "AB1200" becomes "AB12". When nothing was
            // received, recFrame keeps its old contents.
            String str = recStr.replaceAll("(00)+$", "");
            recFrame.delete(0,recFrame.length()).append(str);
        }
        //返回
        return retResult;
    }

    @Override
    public RetResult set(String... args) {
        return null;
    }

    @Override
    public RetResult extended(String... args) {
        return null;
    }

    /**
     * 获取蓝牙设备列表
     * @param bondDevices 已配对设备
     * @param unbondDevices 未配对设备
     * @return 操作结果
     */
    public RetResult getDeviceList(Map<String,List<String>> bondDevices, Map<String,List<String>> unbondDevices){

        // Lets scanFinished set searchFinished only while this call is waiting.
        searching = true;
        RetResult retResult = new RetResult();
        // Each scan lists only the devices that it finds.
        bluetoothInfos.clear();

        if (!mBluetooth.startDiscovery()) {
            retResult.setErrorInfo(RetResult.ERR_TYPE.BLUETOOTH_ERROR, -1, "开启蓝牙搜索失败", null);
            return retResult;
        }else{
            // Waits with no time limit until scanFinished sets searchFinished.
            while (!searchFinished){
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // Each found device goes to the chosen map as a new list with its name first; a third
        // entry, when present, follows it.
        for(String key:bluetoothInfos.keySet()){
            List<String> bluetoothInfo = bluetoothInfos.get(key);
            // Every state other than bonded goes to unbondDevices. Either map may be null to skip
            // that group.
            if(bluetoothInfo.get(1).equals(String.valueOf(BluetoothDevice.BOND_BONDED))){
                if(bondDevices!=null){
                    List<String> cache = new ArrayList<>(); 
                    cache.add(bluetoothInfo.get(0));
                    if(bluetoothInfo.size()==3){
                        cache.add(bluetoothInfo.get(2));
                    }
                    bondDevices.put(key,cache);
                }
             }else{
                if(unbondDevices!=null){
                    List<String> cache = new ArrayList<>();
                    cache.add(bluetoothInfo.get(0));
                    if(bluetoothInfo.size()==3){
                        cache.add(bluetoothInfo.get(2));
                    }
                    unbondDevices.put(key,cache);
                }
            }
        }
        // Both flags are reset so the next call waits for a new scan end, and scan ends outside
        // this call do not set searchFinished.
        searchFinished = false;
        searching = false;
        return retResult;
    }



    //蓝牙状态回调
    public void switchState(int state) {
        // State 1 means switched on; any other value clears the flag.
        if(state == 1){
            openState = true;
        }else{
            openState = false;
        }
    }
    //蓝牙搜索状态回调
    public void scanState(int state) {
    }
    //扫描到的蓝牙
    public void findDevice(BluetoothDevice device) {
        // A device seen again overwrites its earlier entry, since the map is keyed by address.
        List<String> bluetoothInfo = new ArrayList<>();
        bluetoothInfo.add(device.getName());
        bluetoothInfo.add(String.valueOf(device.getBondState()));
        bluetoothInfos.put(device.getAddress(),bluetoothInfo);
    }
    //搜索结束
    public void scanFinished(Set<BluetoothDevice> bluetoothDevices) {
        if(searching){
            searchFinished = true;
        }
    }
    //配对回调
    public void bondState(int state, BluetoothDevice device) {

        // Only state 2 counts as bonded. Others clear the flag, so the wait in open keeps polling.
        if(state == 2){
            bondState = true;
        }else{
            bondState = false;
        }
    }
    //连接回调
    public void connectState(int state, BluetoothDevice device) {

        // Only state 1 counts as connected. A drop clears the flag, so the next open connects
        // again.
        if(state == 1){
            connectState = true;
        }else{
            connectState = false;
        }
    }
}
