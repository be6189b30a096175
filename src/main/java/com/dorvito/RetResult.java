package com.dorvito;

import java.util.HashMap;
import java.util.Map;

/**
 * 操作结果<br>
 * A new result is a success. setErrorInfo turns it into a failure; the failure text is followed by
 * the text of the cause when the cause is another failed result. Frames and other values travel
 * with the result under string keys.
 */
public class RetResult {

    /**
     * 错误类型
     */
    public enum ERR_TYPE {
        COMM_ERR,
        CIPHERMACHINE_ERR,
        DEVICE_ERR,
        SAFE_UNIT_ZX_ERR,
        UHF_ERROR,
        BLUETOOTH_ERROR
    }

    private boolean mSuccess = true;
    private ERR_TYPE mErrType;
    private int mErrCode;
    private String mErrText;
    private RetResult mCause;
    private Map<String, String> mData = new HashMap<>();

    /**
     * 设置错误信息
     *
     * @param type  错误类型
     * @param code  错误码
     * @param text  错误描述
     * @param cause 引起错误的结果，可为 null 或本结果
     */
    public void setErrorInfo(ERR_TYPE type, int code, String text, RetResult cause) {
        mSuccess = false;
        mErrType = type;
        mErrCode = code;
        mErrText = text;
        mCause = cause;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    /**
     * @return 错误描述，后接原因的错误描述；成功时为空串
     */
    public String getError() {
        if (mSuccess) {
            return "";
        }
        if (mCause != null && mCause != this && !mCause.isSuccess()) {
            return mErrText + "\n" + mCause.getError();
        }
        return mErrText;
    }

    public void setData(String key, String value) {
        mData.put(key, value);
    }

    public String getData(String key) {
        return mData.get(key);
    }
}
