/*
 * Declares the operations of an RFID reader: module init, open, close, parameter setup and
 * upgrade, security-unit key and certification steps, tag search, password handling, read, write,
 * lock and kill. Every method returns void and reports its outcome through a listener. searchTag
 * alone takes a QueryCallbackListener, which also carries a list of tag strings. Every other
 * method takes a CallbackListener, which reports a success flag, an int index and a data string.
 */
package com.external.rfid;

import android.content.Context;

import java.util.List;

public interface IRfid {

    /**
     *  初始化
     */
    void init(Context context,String soLibPath, CallbackListener listener);
    /**
     * Same as the other init, with the Bluetooth address of a split reader given.
     */
    void init(Context context,String address,String soLibPath, CallbackListener listener);

    /**
     * 启动RFID
     */
    void open(CallbackListener listener);

    /**
     * 关闭RFID
     */
    void close(CallbackListener listener);

    /**
     * 设置参数
     */
    void setParam(String paramData,CallbackListener listener);

    /**
     *  模块升级
     */
    void upgrade(String index,String moduleType,String filePath,CallbackListener listener);

    /**
     *  安全单元密钥更新
     */
    void updateKey(String index,String keyData,CallbackListener listener);
    
    /**
     *  获取安全认证请求数据
     */
    void getCerRequestData(RfidTag tag,CallbackListener listener);

    /**
     *  安全认证
     */
    void checkTagChip(RfidTag tag,String cerData,String mac,CallbackListener listener);

    /**
     * 数据安全操作
     */
    void DataSecurityOp(String index,String mark,CallbackListener listener);

    /**
     * Found tags arrive in the listener as a list of plain strings, not as RfidTag objects.
     */
    void searchTag(QueryCallbackListener listener);

    void stopSearchTag(CallbackListener listener);

    void setAccessPwd(RfidTag tag,String newPwd,CallbackListener listener);

    void deleteAccessPwd(RfidTag tag,CallbackListener listener);
    
    void setKillPwd(RfidTag tag,String newPwd,CallbackListener listener);

    void deleteKillPwd(RfidTag tag,CallbackListener listener);

    void read(RfidTag tag,CallbackListener listener);
    
    /**
     * Besides the tag, takes an index string, certification data and the data to write; lockTag
     * and killTag take certification data in the same way.
     */
    void write(RfidTag tag,String index,String cerData,String data, CallbackListener listener);

    /**
     * The lock takes an int code besides the certification data.
     */
    void lockTag(RfidTag tag,int lockCode,String cerData,CallbackListener listener);

    void killTag(RfidTag tag,String cerData, CallbackListener listener);

    interface CallbackListener{
        /**
         * Passes a success flag, an int index and a string payload.
         */
        void callback(boolean isOk, int index, String data);
    }

    interface QueryCallbackListener{
        /**
         * Passes a success flag, a string payload and a list of tag strings.
         */
        void callback(boolean isOk, String data, List<String> tagList);
    }
}
