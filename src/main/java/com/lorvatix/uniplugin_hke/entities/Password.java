/*
 * Pairs an encrypted password with its encrypted client random so both travel together into SDK
 * requests; it implements Serializable.
 */
package com.lorvatix.uniplugin_hke.entities;

import java.io.Serializable;

public class Password implements Serializable {
    public final String encryptedPassword;
    public final String encryptedClientRandom;

    public Password(String encryptedPassword, String encryptedClientRandom) {
        this.encryptedPassword = encryptedPassword;
        this.encryptedClientRandom = encryptedClientRandom;
    }
}
