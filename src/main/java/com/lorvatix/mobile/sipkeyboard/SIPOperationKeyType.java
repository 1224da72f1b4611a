package com.lorvatix.mobile.sipkeyboard;

/**
 * 功能键类型
 */
public enum SIPOperationKeyType {
    /**
     * 全部功能键
     */
    SIP_OPERATION_KEY_ALL,
    /**
     * 删除键
     */
    SIP_OPERATION_KEY_DELETE,
    /**
     * 完成键
     */
    SIP_OPERATION_KEY_DONE,
    /**
     * 切换至字母键
     */
    SIP_OPERATION_KEY_SWITCH_LETTER,
    /**
     * 切换至符号键
     */
    SIP_OPERATION_KEY_SWITCH_SYMBOL,
    /**
     * 大小写切换键
     */
    SIP_OPERATION_KEY_SWITCH_UPPER
}
