/*
 * Accepts a key only while the text has fewer than 18 characters, and allows "X" only once 17
 * characters are present, so it can only be the 18th.
 */
package com.lorvatix.mobile.keyboard;

import com.lorvatix.mobile.sipedit.base.SipEditTextBase;

public final class IdCardInputFilter
        implements SipEditTextBase.InputValidator {
    @Override
    public final boolean validate(SipEditTextBase editText, String input) {
        if (editText.getInputLength() >= editText.getPasswordMaxLength()) {
            return false;
        }
        return (((
                !input.equals("X")) || (editText.getText().length() >= 17)) && (editText.getText().length()
                < 18));
    }
}
