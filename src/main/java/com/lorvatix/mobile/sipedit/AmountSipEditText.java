/*
 * Edit field locked to the decimal-number keyboard. It exposes the integer-digit and decimal-digit
 * limits that are stored on its input checker, which it uses as a DecimalInputFilter.
 */
package com.lorvatix.mobile.sipedit;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvatix.mobile.keyboard.DecimalInputFilter;
import com.lorvatix.mobile.sipkeyboard.SIPKeyboardType;

public class AmountSipEditText extends SipEditText {
    /**
     * Calls the superclass setter directly, because this class's own override ignores every call.
     */
    public void init() {
        super.setSipKeyboardType(SIPKeyboardType.NUMBER_DECIMAL_KEYBOARD);
    }

    /**
     * 由于该控件表面是只能输入浮点数，所以，该方法对开发者无效。
     */
    @Override
    public void setSipKeyboardType(SIPKeyboardType type) {
    }

    /**
     * 设置浮点型整数部分的长度, 如设置6, 1000000.00，7位就不能继续输入了
     *
     * @param maxLen 整数部分最大长度
     */
    public void setIntPartMaxLen(int maxLen) {
        ((DecimalInputFilter) this.inputChecker).maxIntegerDigits = maxLen;
    }

    /**
     * 设置浮点型小数部分的精度,如设置为2,那就能输入两位小数
     *
     * @param precision 浮点型小数部分的精度
     */
    public void setDecimalPrecision(int precision) {
        ((DecimalInputFilter) this.inputChecker).maxDecimalDigits = precision;
    }

    /**
     * 获取小数部分的精度
     *
     * @return int
     */
    public int getDecimalPrecision() {
        // The cast throws ClassCastException if inputChecker is not a DecimalInputFilter; all four
        // limit accessors share that precondition.
        return ((DecimalInputFilter) this.inputChecker).maxDecimalDigits;
    }

    /**
     * 获取已设置的整数部分的最大长度
     *
     * @return int
     */
    public int getIntPartMaxLen() {
        return ((DecimalInputFilter) this.inputChecker).maxIntegerDigits;
    }

    @SuppressWarnings("unused")
    public AmountSipEditText(Context context) {
        super(context);
        // Every constructor runs init after the superclass constructor, so the decimal keyboard is
        // set however the view is created.
        init();
    }

    @SuppressWarnings("unused")
    public AmountSipEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressWarnings("unused")
    public AmountSipEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
}
