/*
 * Enum with a single constant, UNIT, and no other members.
 */
package com.lorvatix.uniplugin_hke;

public enum Unit {
    UNIT;
}
