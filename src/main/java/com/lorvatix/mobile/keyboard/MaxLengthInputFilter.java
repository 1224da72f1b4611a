/*
 * Lets keys through only while the entered length is strictly below the editor's maximum length.
 */
package com.lorvatix.mobile.keyboard;

import com.lorvatix.mobile.sipedit.base.SipEditTextBase;

public final class MaxLengthInputFilter
        implements SipEditTextBase.InputValidator {
    @Override
    public final boolean validate(SipEditTextBase editText, String input) {
        return editText.getInputLength() < editText.getPasswordMaxLength();
    }
}
