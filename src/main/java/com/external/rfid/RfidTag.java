/*
 * An immutable-by-interface value handed to the reader calls: every field is set once in the
 * constructor and read through getters, with no setters. The example builds (EPC, "00000000", 3,
 * 0, 4): region 3, four words from word 0.
 */
package com.external.rfid;

/**
 * 标签信息：EPC、访问密码（8位HEX）、存储区（0-3）、起始地址及长度（字）
 */
public class RfidTag {

    private String mId;
    private String mAccessPwd;
    private int mMemoryRegion;
    private int mOffset;
    private int mLength;

    public RfidTag(String id, String accessPwd, int memoryRegion, int offset, int length) {
        mId = id;
        mAccessPwd = accessPwd;
        mMemoryRegion = memoryRegion;
        mOffset = offset;
        mLength = length;
    }

    public String getId() {
        return mId;
    }

    public String getAccessPwd() {
        return mAccessPwd;
    }

    public int getMemoryRegion() {
        return mMemoryRegion;
    }

    public int getOffset() {
        return mOffset;
    }

    public int getLength() {
        return mLength;
    }
}
