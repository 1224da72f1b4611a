/*
 * Draws a fixed-length input as a row of equal cells inside a rounded rim, centering one character
 * in each cell. Once initGrid has created the Paint, this drawing replaces the base view's.
 * initGrid allocates the cell array and pins the keyboard's min and max length to the cell count;
 * after that, the password length setters are ignored. onDraw reads the measured size, recomputes
 * cell sizes through updateGridLayout while the text is empty, then draws the rim, the dividers
 * and the characters. Style setters invalidate to trigger a redraw, while setGridNumber
 * reinitialises instead.
 */
package com.lorvatix.mobile.sipedit.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcelable;
import android.util.AttributeSet;

import com.lorvatix.mobile.g.DisplayUtil;
import com.lorvatix.mobile.keyboard2.KeyboardConfig;

public class GridSipEditTextBase extends SipEditTextBase {
    public int textSize = 30;
    public int gridNumber = 6;
    public int gridColor = Color.BLACK;
    public int nodeColor = Color.BLACK;
    public int rimWidth = 3;
    public int cornerRadiusX = 0;
    public int cornerRadiusY = 0;
    /**
     * Drawn in place of each U+2022 bullet in the text; the default is that same bullet, so text
     * draws unchanged.
     */
    public String encryptShowedCharacter = "\u2022";

    /**
     * A null paint means initGrid has not run, and drawing, pre-draw, clear invalidation, restore
     * and the length setters then fall back to base behaviour.
     */
    public Paint paint;
    public RectF rimRect;

    /**
     * One rectangle per cell, filled during onDraw. It stays sized to gridNumber because every
     * change of gridNumber in this class is followed by initGrid.
     */
    public Rect[] cellRects;
    public int cellWidth;
    public int cellHeight;

    public int viewWidth;
    public int viewHeight;

    public final boolean isGridReady() {
        return this.paint != null;
    }

    public final void initGrid() {
        this.setBackgroundDrawable(null);
        this.paint = new Paint();
        this.rimRect = new RectF();
        // Elements start null and are filled on the next draw with a computed cell width;
        // reallocation discards the old cell bounds.
        this.cellRects = new Rect[this.gridNumber];
        // Input length is fixed to the number of grid cells, with keys in fixed order.
        final KeyboardConfig config = this.keyboardController.config;
        config.minLength = this.gridNumber;
        config.maxLength = this.gridNumber;
        config.lastCharacterShown = false;
    }

    public final void updateGridLayout() {
        // Out-of-range counts, e.g. 3 or 11, fall back to 6 cells and rebuild the grid arrays and
        // length limits.
        if (this.gridNumber < getMinGridNumber() || this.gridNumber > getMaxGridNumber()) {
            this.gridNumber = 6;
            this.initGrid();
        }
        // The rim is subtracted on both sides, e.g. width 300, rim 3 and 6 cells give 294/6 = 49 px
        // per cell.
        this.cellWidth = (this.viewWidth - this.rimWidth * 2) / this.gridNumber;
        // Cells take the full view height; the rim inset is applied when the cell rectangles are
        // built in onDraw.
        this.cellHeight = this.viewHeight;
    }

    public static int getMaxGridNumber() {
        return 10;
    }

    public static int getMinGridNumber() {
        return 4;
    }

    @Override
    public void clear() {
        // With empty input this returns before invalidate. onDraw calls clear on empty text, and
        // an invalidate there would request yet another draw.
        if (getInputLength() == 0) {
            return;
        }
        super.clear();
        if (this.isGridReady()) {
            this.invalidate();
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (this.isGridReady()) {
            final Paint p = this.paint;
            // The size is re-read on every draw. A zero dimension skips drawing entirely and
            // leaves the cell sizes untouched.
            this.viewWidth = this.getMeasuredWidth();
            this.viewHeight = this.getMeasuredHeight();
            if (this.viewWidth == 0 || this.viewHeight == 0) {
                return;
            }
            // Cell sizes are recomputed only while the text is empty, so a size change with text
            // present keeps the old cells until the text is cleared or the state is restored.
            if (this.getText().length() <= 0) {
                this.updateGridLayout();
                this.clear();
            }
            // cellWidth stays 0 until updateGridLayout first runs, and no rim or dividers are
            // drawn before then.
            if (this.cellWidth != 0 && this.cellHeight != 0) {
                // draw grid.
                p.setColor(this.gridColor);
                p.setStrokeJoin(Paint.Join.ROUND);
                p.setStrokeCap(Paint.Cap.ROUND);
                p.setStrokeWidth(this.rimWidth);
                p.setAntiAlias(true);
                p.setStyle(Paint.Style.STROKE);
                // The rim is inset by its width on every side, e.g. a 300x100 view with rim 3
                // spans 3..297 by 3..97.
                this.rimRect.left = this.rimRect.top = this.rimWidth;
                this.rimRect.right = this.viewWidth - this.rimWidth;
                this.rimRect.bottom = this.viewHeight - this.rimWidth;
                canvas.drawRoundRect(
                        this.rimRect, this.cornerRadiusX, this.cornerRadiusY, p);
                for (int i = 0; i < this.gridNumber; ++i) {
                    // Cell 0's left edge is the rim itself, so only later cells draw a divider.
                    // Example with cellWidth 49 and rim 3: cell 2 starts at 101, and its rect
                    // spans (int)102.5 = 102 to (int)148.5 = 148.
                    int left = i * this.cellWidth + this.rimWidth;
                    if (i != 0) {
                        canvas.drawLine(left, this.rimWidth, left, this.viewHeight - this.rimWidth, p);
                    }
                    this.cellRects[i] = new Rect(
                            (int) (left + this.rimWidth * 0.5F),
                            this.rimWidth,
                            (int) (left + this.cellWidth - this.rimWidth * 0.5f),
                            this.viewHeight - this.rimWidth);
                }
            }

            // The dp size becomes pixels on each draw, e.g. 30 dp at density 2 gives 60 px.
            p.setTextSize(DisplayUtil.dpToPx(this.getContext(), this.textSize));
            p.setTextAlign(Paint.Align.CENTER);
            p.setColor(this.nodeColor);
            p.setStyle(Paint.Style.FILL);

            // Characters are drawn only while the input length does not exceed the cell count, and
            // character i goes in cellRects[i].
            if (this.getInputLength() <= this.gridNumber && this.getText().length() > 0) {
                String text = this.getText().toString();
                for (int i = 0; i < text.length(); ++i) {
                    final Rect r = this.cellRects[i];
                    String txt = String.valueOf(text.charAt(i));
                    // Only bullet characters are swapped for encryptShowedCharacter; any other
                    // character is drawn as it is.
                    if (txt.equals("\u2022")) {
                        txt = this.encryptShowedCharacter;
                    }
                    final Paint.FontMetrics fm = p.getFontMetrics();
                    // The baseline is the cell center minus the half-sum of top and bottom, e.g.
                    // top -40 and bottom 10 put it 15 px below the center, centering the glyph
                    // span.
                    int baseline = (int)(r.centerY() - fm.top / 2F - fm.bottom / 2F);
                    canvas.drawText(txt, r.centerX(), baseline, this.paint);
                }
            }
        } else {
            super.onDraw(canvas);
        }
    }

    @Deprecated
    public void setCirdNumber(int number) {
        this.setGridNumber(number);
    }

    public GridSipEditTextBase(Context context) {
        super(context);
    }

    public GridSipEditTextBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridSipEditTextBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getGridNumber() {
        return this.gridNumber;
    }

    @Override
    public boolean onPreDraw() {
        // Once the grid is ready, this returns true, letting the draw proceed without the
        // superclass pre-draw handling.
        if (this.isGridReady()) {
            return true;
        }
        return super.onPreDraw();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // After restoring, a ready grid recomputes its cells and clears any restored input.
        super.onRestoreInstanceState(state);
        if (this.isGridReady()) {
            this.updateGridLayout();
            this.clear();
        }
    }

    public void setEncryptShowedCharacter(String showedCharacter) {
        this.encryptShowedCharacter = showedCharacter;
        this.invalidate();
    }

    public void setGridColor(int color) {
        this.gridColor = color;
        this.invalidate();
    }

    public void setGridNumber(int number) {
        // Unlike the style setters, this does not invalidate. initGrid reallocates the cells and
        // resets the length limits; the count is validated only in updateGridLayout.
        this.gridNumber = number;
        this.initGrid();
    }

    public void setGridRimWidth(int width) {
        this.rimWidth = width;
        this.invalidate();
    }

    public void setNodeColor(int color) {
        this.nodeColor = color;
        this.invalidate();
    }

    @Override
    public void setPasswordMaxLength(int maxLength) {
        // Once the grid is ready, the length limits stay pinned to the cell count and these calls
        // are ignored.
        if (!this.isGridReady()) {
            super.setPasswordMaxLength(maxLength);
        }
    }

    @Override
    public void setPasswordMinLength(int minLength) {
        if (!this.isGridReady()) {
            super.setPasswordMinLength(minLength);
        }
    }

    public void setRoundCornerXY(int x, int y) {
        this.cornerRadiusX = x;
        this.cornerRadiusY = y;
        this.invalidate();
    }

    @Deprecated
    public void setStorkeWidth(int width) {
        this.setGridRimWidth(width);
    }

    public void setTextSize(int dp) {
        this.textSize = dp;
        this.invalidate();
    }
}
