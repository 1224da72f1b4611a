/*
 * Holds a server reply in public fields: a status code, message and errorCode at the top, with the
 * signing result details nested in Data.
 */
package com.lorvatix.uniplugin_hke.repositories;

import java.io.Serializable;

@SuppressWarnings("unused")
public class HkeResponse implements Serializable {
    public Integer code;
    public String msg;
    public String errorCode;
    public Data data;

    /**
     * Data is a non-static inner class, so each instance is tied to an enclosing HkeResponse and
     * serializing it also serializes that outer object.
     */
    public class Data implements Serializable {
        public String txID;
        public String responseCode;
        public String responseDesc;
        public String responseSuccess;
        public String businessTextSign;
        public String commonHeadXml;
        public String signature;
        public String sdkResInfo;
    }
}
