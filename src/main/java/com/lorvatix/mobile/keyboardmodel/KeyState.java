/*
 * Press state of a key, switched by KeyboardModel.setHighlight.
 */
package com.lorvatix.mobile.keyboardmodel;

public enum KeyState {
	Normal, Highlight,
}
