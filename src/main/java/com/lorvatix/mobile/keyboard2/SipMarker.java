package com.lorvatix.mobile.keyboard2;

/**
 * Marker interface.
 */
public interface SipMarker {
}
