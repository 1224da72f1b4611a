/*
 * Grid-style edit field that builds its grid state on every constructor path. It re-exposes the
 * base class's grid configuration methods, mostly as pass-through overrides, along with the 4 to
 * 10 cell bounds.
 */
package com.lorvatix.mobile.sipedit;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvatix.mobile.sipedit.base.GridSipEditTextBase;

public class GridSipEditText extends SipEditText {
    public boolean isShow() {
        return this.isKeyboardShowing();
    }

    /**
     * 仅以代码实例化的控件使用.
     */
    @SuppressWarnings("unused")
    public GridSipEditText(Context context) {
        super(context);
        // initGrid must follow the superclass constructor because it reads keyboardController. It
        // also fixes the minimum and maximum input length to the cell count.
        this.initGrid();
    }

    /**
     * 非代码实例化的控件使用.
     */
    @SuppressWarnings("unused")
    public GridSipEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initGrid();
    }

    /**
     * 非代码实例化的控件使用.
     */
    @SuppressWarnings("unused")
    public GridSipEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initGrid();
    }

    @Override
    public int getGridNumber() {
        return super.getGridNumber();
    }

    public static int getMaxGridNumber() {
        return GridSipEditTextBase.getMaxGridNumber();
    }

    public static int getMinGridNumber() {
        return GridSipEditTextBase.getMinGridNumber();
    }

    @Override
    public void setEncryptShowedCharacter(String showedCharacter) {
        // The replacement is drawn in place of each bullet character found in the text.
        super.setEncryptShowedCharacter(showedCharacter);
    }

    @Override
    public void setGridColor(int color) {
        super.setGridColor(color);
    }

    @Override
    public void setGridNumber(int number) {
        // Reallocates the cell array and resets the length limits without invalidating. Counts
        // outside 4..10 are replaced by 6 at the next layout.
        super.setGridNumber(number);
    }

    @Override
    public void setGridRimWidth(int width) {
        super.setGridRimWidth(width);
    }

    @Override
    public void setNodeColor(int color) {
        super.setNodeColor(color);
    }

    @Override
    public void setRoundCornerXY(int x, int y) {
        super.setRoundCornerXY(x, y);
    }

    @Override
    public void setTextSize(int dp) {
        // Size is in dp and is converted to pixels on each draw.
        super.setTextSize(dp);
    }
}
