/*
 * Single-constant enum giving a one-value type for results that carry no data.
 */
package com.lorvatix.uniplugin_hke.util;

public enum Unit {
  UNIT;
}
