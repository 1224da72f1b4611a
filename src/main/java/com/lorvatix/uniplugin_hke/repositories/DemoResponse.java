/*
 * Gson-mapped server reply whose JSON keys are fixed by @SerializedName and mix casing, such as
 * "Desc" and "SDKResInfo".
 */
package com.lorvatix.uniplugin_hke.repositories;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DemoResponse {


    /**
     * 返回代码
     * 报文处理状态
     */
    @Expose
    @SerializedName("code")
    public String code;

    /**
     * 返回消息
     */
    @Expose
    @SerializedName("Desc")
    public String desc;

    /**
     * 返回内容
     */
    @Expose
    @SerializedName("SDKResInfo")
    public String sdkResInfo;

    /**
     * 签名值
     */
    @Expose
    @SerializedName("signature")
    public String signature;

    /**
     * 交易内容的签名值
     */
    @Expose
    @SerializedName("businessTextSign")
    public String businessTextSign;

    /**
     * 交易内容
     */
    @Expose
    @SerializedName("TradeContent")
    public String tradeContent;

    /**
     * Only the exact string "0" counts as success; a null or any other code gives false.
     */
    public boolean success() {
        return "0".equals(this.code);
    }
}
