/*
 * Holds the hardware link and a Z-board frame builder for subclasses to build, send, receive and
 * parse frames. The builder is made once in the constructor, while reSetHardware swaps only the
 * link.
 */
package com.dorvito.function;

import com.dorvito.product.hardware.IHardware;
import com.dorvito.protocol.IFrameOrganize;
import com.dorvito.protocol.zbord.ZFrameOrganize;

public class BaseFunction {

    protected IHardware     mDevice;
    protected IFrameOrganize mZFrameOrganize;

    /**
     * 基础构造函数
     * @param device 外设对象
     */
    public BaseFunction(IHardware device){
        mDevice = device;
        mZFrameOrganize = new ZFrameOrganize();

    }

    /**
     * 重新设置外设类型
     * @param device 外设对象
     */
    public void reSetHardware(IHardware device){
        mDevice = device;
    }

}
