/*
 * Holds one payment's details as final fields and turns most of them into a Base64 key=value text.
 * Values come in either through the twelve-argument constructor or through the nested Builder,
 * whose setters chain and whose createBusinessInfo passes each collected value to that constructor
 * in the same order. toBusinessTextStr reads the fields and adds the current time on each call, so
 * the object itself never changes after construction.
 */
package com.lorvatix.uniplugin_hke.entities;

import android.util.Base64;

public class BusinessInfo {

    public final String fromName;

    public final String fromAccount;

    public final String payeeName;

    public final String payeeAccount;

    public final String payeePhoneNo;

    /**
     * Written under the key receivingBank, not payeeBank, in the encoded text.
     */
    public final String payeeBank;

    public final String amount;

    public final String remark;

    /**
     * The only algorithm setting that toBusinessTextStr writes into the text.
     */
    public final String hashAlg;

    /**
     * signAlg, certSn and isRsa are kept on the object but are not written by toBusinessTextStr.
     */
    public final String signAlg;

    public final String certSn;

    public final boolean isRsa;

    public BusinessInfo(String fromName,
                        String fromAccount,
                        String payeeName,
                        String payeeAccount,
                        String payeePhoneNo,
                        String payeeBank,
                        String amount,
                        String remark,
                        String hashAlg,
                        String signAlg,
                        String certSn,
                        boolean isRsa) {
        this.fromName = fromName;
        this.fromAccount = fromAccount;
        this.payeeName = payeeName;
        this.payeeAccount = payeeAccount;
        this.payeePhoneNo = payeePhoneNo;
        this.payeeBank = payeeBank;
        this.amount = amount;
        this.remark = remark;
        this.hashAlg = hashAlg;
        this.signAlg = signAlg;
        this.certSn = certSn;
        this.isRsa = isRsa;
    }


    /**
     * Joins the fields in a fixed key order with "&" and no escaping, so a value that contains "&"
     * or "=" shifts the field split, and a null field appears as the word "null". For example,
     * fromName "A" and fromAccount "1" start the text as "fromName=A&fromAccount=1&". Because the
     * timestamp is taken at call time, two calls on the same object give different results.
     */
    public String toBusinessTextStr() {

        StringBuilder sb = new StringBuilder();
        sb.append("fromName=").append(fromName).append("&")
                .append("fromAccount=").append(fromAccount).append("&")
                .append("payeeName=").append(payeeName).append("&")
                .append("receivingBank=").append(payeeBank).append("&")
                .append("payeeAccount=").append(payeeAccount).append("&")
                .append("amount=").append(amount).append("&")
                .append("remark=").append(remark).append("&")
                .append("timestamp=").append(System.currentTimeMillis()).append("&")
                .append("hashAlg=").append(hashAlg).append("&")
                .append("payeePhoneNo=").append(payeePhoneNo);

        // NO_WRAP keeps the Base64 output on one line; getBytes() uses the platform default
        // charset, which on Android is UTF-8.
        return Base64.encodeToString(sb.toString().getBytes(), Base64.NO_WRAP);
    }



    /**
     * Fields never set stay null, and isRsa stays false; no setter checks its input.
     */
    public static class Builder {
        private String fromName;
        private String fromAccount;
        private String payeeName;
        private String payeeAccount;
        private String payeePhoneNo;
        private String payeeBank;
        private String amount;
        private String remark;
        private String hashAlg;
        private String signAlg;
        private String certSn;
        private boolean isRsa;

        public Builder() {
        }

        public Builder setFromName(String fromName) {
            this.fromName = fromName;
            return this;
        }

        public Builder setFromAccount(String fromAccount) {
            this.fromAccount = fromAccount;
            return this;
        }

        public Builder setPayeeName(String payeeName) {
            this.payeeName = payeeName;
            return this;
        }

        public Builder setPayeeAccount(String payeeAccount) {
            this.payeeAccount = payeeAccount;
            return this;
        }

        public Builder setPayeePhoneNo(String payeePhoneNo) {
            this.payeePhoneNo = payeePhoneNo;
            return this;
        }

        public Builder setPayeeBank(String payeeBank) {
            this.payeeBank = payeeBank;
            return this;
        }

        public Builder setAmount(String amount) {
            this.amount = amount;
            return this;
        }

        public Builder setRemark(String remark) {
            this.remark = remark;
            return this;
        }

        public Builder setHashAlg(String hashAlg) {
            this.hashAlg = hashAlg;
            return this;
        }

        public Builder setSignAlg(String signAlg) {
            this.signAlg = signAlg;
            return this;
        }

        public Builder setCertSn(String certSn) {
            this.certSn = certSn;
            return this;
        }

        public Builder setIsRsa(boolean isRsa) {
            this.isRsa = isRsa;
            return this;
        }

        /**
         * Each call makes a new object from the current values, so one builder can produce several
         * objects.
         */
        public BusinessInfo createBusinessInfo() {
            return new BusinessInfo(fromName, fromAccount, payeeName, payeeAccount, payeePhoneNo, payeeBank, amount, remark, hashAlg, signAlg, certSn, isRsa);
        }
    }
}
