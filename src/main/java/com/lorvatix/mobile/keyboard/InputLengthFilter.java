/*
 * Accepts any key while the entered length is below the editor's maximum; once the limit is
 * reached, every key is rejected.
 */
package com.lorvatix.mobile.keyboard;

import com.lorvatix.mobile.sipedit.base.SipEditTextBase;

public final class InputLengthFilter
        implements SipEditTextBase.InputValidator {
    @Override
    public final boolean validate(SipEditTextBase editText, String input) {
        return editText.getInputLength() < editText.getPasswordMaxLength();
    }
}
