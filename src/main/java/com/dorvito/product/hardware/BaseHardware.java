/*
 * Shared base for transports: holds default timeout, poll interval and maximum length fields and
 * implements their two setters, leaving the link operations to subclasses.
 */
package com.dorvito.product.hardware;

import com.dorvito.RetResult;

public abstract class BaseHardware implements IHardware {

    protected  int     TIME_OUT      = 2000;
    protected  int        TIME_BLOCK    = 100;
    protected int      MAX_LENGTH    = 1024;

    @Override
    public abstract RetResult open(String... args);
    @Override
    public abstract RetResult close();
    @Override
    public void setTimeout(int timeCount, int blockTime) {
        // Ignored unless both are positive and blockTime is under a tenth of timeCount. (2000,100)
        // is stored, while (1000,100) is dropped because 1000 >= 1000.
        if(timeCount<=0 || blockTime<=0 || blockTime*10>=timeCount) return ;

        TIME_OUT = timeCount;
        TIME_BLOCK = blockTime;
    }
    @Override
    public void setMaxLength(int maxLength) {
        // No range check; any value is stored.
        MAX_LENGTH = maxLength;
    }
    @Override
    public abstract RetResult send(String sendFrame);
    @Override
    public abstract RetResult receive(StringBuffer recFrame);
    @Override
    public abstract RetResult set(String... args);
    @Override
    public abstract RetResult extended(String... args);
}
