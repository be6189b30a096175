package com.external.rfid;

import android.content.Context;

import java.util.List;

public interface IRfid {

    /**
     *  初始化
     */
    void init(Context context,String type, CallbackListener check);
    /**
     * Same as the other init, with an extra mac string passed through.
     */
    void init(Context context,String type,String mac, CallbackListener check);

    /**
     * 启动RFID
     */
    void open(CallbackListener check);

    /**
     * 关闭RFID
     */
    void close(CallbackListener check);

    /**
     * 设置参数
     */
    void setParam(String type,CallbackListener check);

    /**
     *  模块升级
     */
    void upgrade(String path,String type,String update,CallbackListener check);

    /**
     *  安全单元密钥更新
     */
    void updateKey(String packet,String type,CallbackListener check);
    
    /**
     *  获取安全认证请求数据
     */
    void getCerRequestData(RfidTag tag,CallbackListener check);

    /**
     *  安全认证
     */
    void checkTagChip(RfidTag tag,String address,String type,CallbackListener check);

    /**
     * 数据安全操作
     */
    void DataSecurityOp(String packet,String type,CallbackListener check);

    /**
     * Unlike the other operations, results arrive through QueryCallbackListener, which can carry a
     * list of tags rather than one data string.
     */
    void searchTag(QueryCallbackListener inventory);

    void stopSearchTag(CallbackListener check);

    void setAccessPwd(RfidTag tag,String type,CallbackListener check);

    void deleteAccessPwd(RfidTag tag,CallbackListener check);
    
    void setKillPwd(RfidTag tag,String type,CallbackListener check);

    void deleteKillPwd(RfidTag tag,CallbackListener check);

    void read(RfidTag tag,CallbackListener check);
    
    void write(RfidTag tag,String data,String type,String type1, CallbackListener check);

    /**
     * The lock takes an int code besides the type string.
     */
    void lockTag(RfidTag tag,int code,String type,CallbackListener check);

    void killTag(RfidTag tag,String data, CallbackListener check);

    /**
     * Shared result callback: isOk reports success, with an int index and a data string.
     */
    interface CallbackListener{
        void callback(boolean isOk, int index, String data);
    }

    interface QueryCallbackListener{
        void callback(boolean isOk, String data, List<String> tagList);
    }
}
