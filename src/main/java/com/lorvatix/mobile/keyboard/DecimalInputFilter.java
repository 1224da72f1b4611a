/*
 * Accepts a keystroke only if the text with the key appended stays a decimal within the configured
 * integer and fraction digit limits.
 */
package com.lorvatix.mobile.keyboard;

import com.lorvatix.mobile.sipedit.base.SipEditTextBase;

public final class DecimalInputFilter
        implements SipEditTextBase.InputValidator {
    /**
     * Zero or negative means no limit on integer digits.
     */
    public int maxIntegerDigits = 0;

    /**
     * With zero, a point can still be typed, but any digit after it is rejected.
     */
    public int maxDecimalDigits = 2;

    @Override
    public final boolean validate(SipEditTextBase editText, String input) {
        if (editText.getInputLength() >= editText.getPasswordMaxLength()) {
            return false;
        }

        // Refuses a point when one already exists or the field is empty, so a leading or second
        // point never enters.
        if ((editText.getText().toString().contains(".") || editText.getText().toString().length() == 0) && ".".equals(input)) {
            return false;
        }

        String text = String.format("%s%s", editText.getText().toString(), input);
        // split drops trailing empty strings, so "12." becomes ["12"] and is judged by the
        // integer-only branch.
        String[] array = text.split("\\.");
        String numStrIntegerPart, numStrFloatPart;
        if (array.length > 2) {
            return false;
        } else if (array.length == 2) {
            numStrIntegerPart = array[0];
            numStrFloatPart = array[1].trim();

            // Example with limits 3 and 2: "123.45" passes, "123.456" fails on the fraction, and
            // "1234.5" fails on the integer part.
            return (numStrIntegerPart.length() > 0 && this.maxDecimalDigits > 0 && numStrFloatPart
                    .length() <= this.maxDecimalDigits && (this.maxIntegerDigits <= 0 || numStrIntegerPart
                    .length() <= this.maxIntegerDigits));
        } else {
            numStrIntegerPart = array[0];

            // Text starting with 0 passes even when too long: with a limit of 3, "1234" fails but
            // "0123" passes.
            return (this.maxIntegerDigits <= 0 || numStrIntegerPart.length() <= this.maxIntegerDigits || numStrIntegerPart.startsWith("0"));
        }
    }
}
