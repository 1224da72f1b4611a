/*
 * The two kinds of certificate a public key can come from: production and test.
 */
package com.lorvatix.mobile.sipkeyboard;

public enum PublicKeyVersionType {
    /**
     * 商用证书
     */
    PRODUCT,
    /**
     * 测试证书
     */
    TEST
}
