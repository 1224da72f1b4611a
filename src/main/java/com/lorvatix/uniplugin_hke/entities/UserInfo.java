/*
 * Holds a user's identity details, built through the nested Builder. Four setters turn null into
 * an empty string through DemoUtil.nullToEmpty, while enterpriseOperator and userIdentity are kept
 * as given. When no userIdentity was supplied, createUserInfo derives one from idType, idNo and
 * enterpriseOperator.
 */
package com.lorvatix.uniplugin_hke.entities;

import com.lorvatix.uniplugin_hke.util.DemoUtil;

public class UserInfo {
    public final String name;
    public final String idNo;
    public final String idType;
    public final String phone;
    public final String enterpriseOperator;
    public final String userIdentity;

    public UserInfo(String name,
                    String idNo,
                    String idType,
                    String phone,
                    String enterpriseOperator,
                    String userIdentity) {
        this.name = name;
        this.idNo = idNo;
        this.idType = idType;
        this.phone = phone;
        this.enterpriseOperator = enterpriseOperator;
        this.userIdentity = userIdentity;
    }

    /**
     * A field whose setter was never called stays null, because the null-to-empty step only runs
     * inside the setter.
     */
    public static class Builder {
        private String name;
        private String idNo;
        private String idType;
        private String phone;
        private String enterpriseOperator;
        private String userIdentity;

        public Builder setName(String name) {
            this.name = DemoUtil.nullToEmpty(name);
            return this;
        }

        public Builder setIdNo(String idNo) {
            this.idNo = DemoUtil.nullToEmpty(idNo);
            return this;
        }

        public Builder setIdType(String idType) {
            this.idType = DemoUtil.nullToEmpty(idType);
            return this;
        }

        public Builder setPhone(String phone) {
            this.phone = DemoUtil.nullToEmpty(phone);
            return this;
        }

        /**
         * Kept as given, so null stays null here and is passed on as null to generateUserIdentity.
         */
        public Builder setEnterpriseOperator(String enterpriseOperator) {
            this.enterpriseOperator = enterpriseOperator;
            return this;
        }

        public Builder setUserIdentity(String userIdentity) {
            this.userIdentity = userIdentity;
            return this;
        }

        /**
         * Only a null userIdentity triggers derivation; an empty string is kept as it is.
         */
        public UserInfo createUserInfo() {
            return new UserInfo(
                    name,
                    idNo,
                    idType,
                    phone,
                    enterpriseOperator,
                    userIdentity == null ? DemoUtil.generateUserIdentity(idType, idNo, enterpriseOperator) : userIdentity);
        }
    }
}
