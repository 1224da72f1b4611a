package com.lorvatix.uniplugin_hke.entities;

import java.io.Serializable;

/**
 * Error replies to JavaScript.
 */
public class ErrorBean {

    /**
     * Travels in an Intent extra and is written out by fastjson through its public fields.
     */
    public static class ErrorData implements Serializable {
        public int code;
        public String message;

        public ErrorData(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
