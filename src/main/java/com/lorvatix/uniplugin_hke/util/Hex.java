/*
 * Turns bytes into a hex string with the Bouncy Castle encoder, in lower case or in upper case.
 */
package com.lorvatix.uniplugin_hke.util;

import java.util.Locale;

public class Hex {

  private Hex() {
  }

  public static String encodeHex(byte[] data, boolean toLowerCase) {
    String hex = org.bouncycastle.util.encoders.Hex.toHexString(data);
    return toLowerCase ? hex : hex.toUpperCase(Locale.ROOT);
  }
}
