/*
 * Hands out one-byte operation serial numbers from one static counter.
 */
package com.dorvito.protocol.zbord;

/**
 * 定义调用Z板操作的序号
 * Z板规定所有的操作中包含一字节的序号,用于标识每一次操作
 * 此类定义全局唯一的序号生成器,保证所有的操作都是用全局唯一的序号,在代码编写时,调用此类生成序号
 */
public class SerialData {
    private static int serialNum = 0;

    public static int getSerialNumber(){
        // The old value is compared, so 3F is followed by 01, and 0 is never returned.
        if (serialNum++ == 0x3F)
            serialNum = 0x01;
        return serialNum;
    }


}
