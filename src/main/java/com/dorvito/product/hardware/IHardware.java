/*
 * Contract every transport implements: open and close a link, tune timeout and length limits, send
 * a frame string, receive one into a caller buffer.
 */
package com.dorvito.product.hardware;

import com.dorvito.RetResult;

public interface IHardware {

    public RetResult open(String... args);
    public RetResult close();
    public void setTimeout(int timeCount, int blockTime);
    public void setMaxLength(int maxLength);
    public RetResult send(String sendFrame);
    public RetResult receive(StringBuffer recFrame);
    public RetResult set(String... args);
    public RetResult extended(String... args);
}
