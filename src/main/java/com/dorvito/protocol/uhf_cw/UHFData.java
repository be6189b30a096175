/*
 * Defines TagArea, which maps the reserved, EPC, TID and user memory areas to the codes 00 to 03.
 * TagArea has package access, so only code in this package can use it.
 */
package com.dorvito.protocol.uhf_cw;

/**
 * UHFData
 *
 * 超高频数据定义
 */

public class UHFData {

    /**
     * 掩膜地址字节
     */
    enum TagArea {
        /**保留区*/
        RESERVED("00"),
        /**EPC区*/
        EPC("01"),
        /**TID区*/
        TID("02"),
        /**用户区*/
        USER("03");

        private String mIndex;

        TagArea(String index) {
            mIndex = index;
        }

        /**
         * @return UHFData.TagArea.mIndex
         */
        public String getmIndex() {
            return mIndex;
        }
    }

}
