package com.lorvatix.mobile.sipedit;

import android.widget.EditText;

/**
 * 密码控件的回调
 */
public interface SipEditTextDelegator {
    /**
     * 键盘窗口加入后回调。
     *
     * @param editText       输入框。
     * @param keyboardHeight 键盘高度。
     */
    void beforeKeyboardShow(EditText editText, int keyboardHeight);

    /**
     * 输入长度变化时回调。
     *
     * @param lengthBefore 变化前长度。
     * @param lengthAfter  变化后长度。
     */
    void onTextChangeListener(int lengthBefore, int lengthAfter);

    /**
     * 键盘窗口移除后回调。
     *
     * @param editText       输入框。
     * @param keyboardHeight 键盘高度。
     */
    void afterKeyboardHidden(EditText editText, int keyboardHeight);

    /**
     * 顶栏完成按钮点击后回调。
     *
     * @param editText 输入框。
     */
    void onDefaultTopBarDoneButtonClicked(EditText editText);

    /**
     * 键盘完成键点击后回调。
     *
     * @param editText 输入框。
     */
    void afterClickDone(EditText editText);
}
