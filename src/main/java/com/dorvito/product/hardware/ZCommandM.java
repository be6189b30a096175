/*
 * Serves the Z board as an IHardware transport through one ZCommand object shared by every method.
 * open powers the board, then switches on the modules chosen by a flag string, with one command
 * and reply per module. send and receive move frames given as hex text, converting them to and
 * from bytes.
 */
package com.dorvito.product.hardware;

import com.dorvito.RetResult;
import com.dorvito.product.zdevice.ZCommand;
import com.dorvito.protocol.zbord.EModuleType;
import com.dorvito.utils.DataConvert;

import java.util.ArrayList;
import java.util.List;

/**
 * Z板卡<br>
 */

public class ZCommandM extends BaseHardware {

    ZCommand command = new ZCommand();

    @Override
    public RetResult open(String... args) {
        RetResult retResult = new RetResult();
    //打开电源
        if(!command.reopen()){
            retResult.setErrorInfo(RetResult.ERR_TYPE.COMM_ERR, -1, "打开电源失败", retResult);
            return retResult;
        }

        //模块索引列表
        List<String> indexList = new ArrayList<>();
        for(EModuleType type:EModuleType.values()){
            indexList.add(type.getIndex());
        }
        //获取需要打开的模块
        List<String> moduleSetList = new ArrayList<>();
        // args[0] holds 14 two-char flags, one per module after the first EModuleType, so it needs
        // at least 28 chars. "01" at pair i enables the module at index i+1; "0100…" enables only
        // index 1, and any other pair is skipped.
        for(int i =0;i<14;i++){
            if(args[0].substring(i*2,i*2+2).equals("01")){
                moduleSetList.add(indexList.get(i+1));
            }
        }

        //设置打开状态
        for(String moduleIndex:moduleSetList){
            //设置板卡打开
            byte[] sendData = DataConvert.toBytes(moduleIndex+"01");
            if (command.sendCustom(0x3125, sendData, 0, sendData.length) != sendData.length) {
                retResult.setErrorInfo(RetResult.ERR_TYPE.COMM_ERR, -1, "Z 板发送数据失败", null);
                return retResult;
            }
            //接收
            byte[] recData = command.receive(1024, 2000, 100);
            // Hex chars 2 to 6, which are bytes 1 and 2, must read B125, the reply command of 3125.
            // Byte 0 is ignored. Any failure stops before the remaining modules.
            if (recData==null || recData.length<3 || !DataConvert.toHexString(recData).substring(2,6).toUpperCase().equals("B125")) {
                retResult.setErrorInfo(RetResult.ERR_TYPE.COMM_ERR, -1, "Z 板接收数据失败", null);
                return retResult;
            }
        }
        return retResult;
    }

    @Override
    public RetResult close() {
        return null;
    }

    @Override
    public RetResult send(String sendFrame) {

        RetResult retResult = new RetResult();
        //发送
        int ret = command.send(DataConvert.toBytes(sendFrame), 0, sendFrame.length()/2);

        if(ret != sendFrame.length()/2){
            retResult.setErrorInfo(RetResult.ERR_TYPE.COMM_ERR,-1,"发送帧失败 · ", null);
        }
        return retResult;
    }

    @Override
    public RetResult receive(StringBuffer recFrame) {
        RetResult retResult = new RetResult();
        //接收
        byte[] ret =command.receive(1024,3000,100);
        // A null or empty read is an error and leaves recFrame unchanged. Otherwise recFrame is
        // replaced by the bytes as hex text.
        if(ret == null || ret.length == 0 ){
            retResult.setErrorInfo(RetResult.ERR_TYPE.COMM_ERR,2,"接收帧失败",retResult);
        }else{
            recFrame.delete(0,recFrame.length()).append(DataConvert.toHexString(ret));
        }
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
}
