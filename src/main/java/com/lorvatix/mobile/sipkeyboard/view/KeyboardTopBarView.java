/*
 * Abstract base for the bar shown above the keyboard. Both constructors call configure, which
 * turns off forced dark mode on Android 10 and later and hides the view from accessibility
 * services. Subclasses report the height they want and update themselves when the display mode
 * changes.
 */
package com.lorvatix.mobile.sipkeyboard.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorvatix.mobile.sipkeyboard.DisplayMode;

/**
 * 键盘顶部工具条抽象类
 */
public abstract class KeyboardTopBarView extends RelativeLayout {
    public KeyboardTopBarView(Context context) {
        super(context);

        configure();
    }

    public KeyboardTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure();
    }

    /**
     * Declared final because it runs from the constructors, so a subclass cannot override it.
     */
    public final void configure() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //禁用自动黑色模式
            setForceDarkAllowed(false);
        }
        //系统可访问性功能忽略该组件
        setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    /**
     * 获取工具条期望的高度
     */
    public abstract int getDesignatedHeight();

    /**
     * 当展示模式发生改变时，回调此方法
     *
     * @param displayMode 改变后的展示模式
     */
    public abstract void updateWhenDisplayModeChange(DisplayMode displayMode);
}
