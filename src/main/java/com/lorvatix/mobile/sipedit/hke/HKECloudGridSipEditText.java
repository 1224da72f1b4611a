package com.lorvatix.mobile.sipedit.hke;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvatix.mobile.sipedit.base.GridSipEditTextBase;

/**
 * 密码控件(griditem之间为金融级云端密码键盘, griditem之间背景颜色可以设置)
 */
public class HKECloudGridSipEditText extends HKECloudSipEditText{
    /**
     * Every constructor runs the parent chain, including HKECloudSipEditText.init(), before
     * initGrid(), so grid setup always comes after the keyboard settings.
     */
    public HKECloudGridSipEditText(Context context) {
        super(context);
        initGrid();
    }

    public HKECloudGridSipEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGrid();
    }

    public HKECloudGridSipEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGrid();
    }

    /**
     * Get the maximum set number of cells
     *
     * @return maximum number of cells
     */
    public static int getMaxGridNumber() {
        // Static, so this hides the base method rather than overriding it; the value comes
        // unchanged from GridSipEditTextBase.
        return GridSipEditTextBase.getMaxGridNumber();
    }

    /**
     * 获取最小的设置格子数
     *
     * @return 最小格子数
     */
    public static int getMinGridNumber() {
        // Counterpart of getMaxGridNumber, also read straight from the base class.
        return GridSipEditTextBase.getMinGridNumber();
    }


    /**
     * Get the number of grids currently set
     *
     * @return number of grids
     */
    @Override
    public int getGridNumber() {
        // This and the setters below only forward to super; behaviour and any validation live in
        // the base class.
        return super.getGridNumber();
    }

    /**
     * Set the number of cells
     *
     * @param gridNumber number of cells
     */
    @Override
    public void setGridNumber(int gridNumber) {
        super.setGridNumber(gridNumber);
    }

    /**
     * Setup NodeColor
     * @param nodeColor node color
     */
    @Override
    public void setNodeColor(int nodeColor) {
        super.setNodeColor(nodeColor);
    }

    /**
     * Set the color of the cell
     *
     * @param gridColor cell color
     */
    @Override
    public void setGridColor(int gridColor) {
        super.setGridColor(gridColor);
    }

    /**
     * Set the edge width of the cell
     *
     * @param gridRimWidth Trim Width
     */
    @Override
    public void setGridRimWidth(int gridRimWidth) {
        super.setGridRimWidth(gridRimWidth);
    }

    /**
     * Set the size of the curve of the corner of the cell
     *
     * @param x x-axis circular curve size
     * @param y Y-axis circular curve size
     */
    @Override
    public void setRoundCornerXY(int x, int y) {
        super.setRoundCornerXY(x, y);
    }

    /**
     * 设置text size
     * 请设置像素大小
     * @param textSize 像素大小
     */
    @Override
    public void setTextSize(int textSize) {
        super.setTextSize(textSize);
    }

    /**
     * 设置hint加密展示字符
     * @param encryptShowedCharacter 展示字符
     */
    @Override
    public void setEncryptShowedCharacter(String encryptShowedCharacter) {
        super.setEncryptShowedCharacter(encryptShowedCharacter);
    }

    /**
     * Whether the keyboard is open or not
     *
     * @return true if the keyboard is showing
     */
    public boolean isShow() {
        // Returns the same value as isKeyboardShowing().
        return isKeyboardShowing();
    }
}
