/*
 * Draws one key preview: the optional drawable first, then, when text is set, the text over it in
 * the key's normal text color, bubble typeface and bubble font size. Callers set the public fields
 * before drawing, and key must be set whenever text is. previewWidth and previewHeight are only
 * stored and read back.
 */
package com.lorvatix.mobile.keyview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.lorvatix.mobile.keyboardmodel.Key;
import com.lorvatix.mobile.g.TextMetricsUtil;

public final class KeyPreview extends View {

    public Drawable drawable;

    public Key key;

    public String text;
    /**
     * Scale the bubble padding: bubblePaddingLeft 20 with widthScale 1.5 puts the text centre at x
     * 30.
     */
    public double widthScale;
    public double heightScale;

    public int previewWidth;

    public int previewHeight;

    public KeyPreview(Context context) {
        super(context, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setForceDarkAllowed(false);
        }
    }

    /** Splits a color into its alpha, red, green and blue components. */
    public final int[] splitColor(int color) {
        return new int[]{(color >> 24) & 255, (color >> 16) & 255, (color >> 8) & 255, color & 255};
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = this.drawable;
        if (drawable != null) {
            drawable.draw(canvas);
        }
        if (this.text != null) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(this.key.normalTextColor);
            int[] argb = splitColor(this.key.normalTextColor);
            int[] paintArgb = splitColor(paint.getColor());
            ColorMatrix colorMatrix = new ColorMatrix();
            // The paint already holds this same color, so each ratio is 1 for a nonzero component
            // and 0 for a zero one.
            colorMatrix.setScale(paintArgb[1] == 0 ? 0.0f : argb[1] / paintArgb[1], paintArgb[2] == 0 ? 0.0f : argb[2] / paintArgb[2], paintArgb[3] == 0 ? 0.0f : argb[3] / paintArgb[3], paintArgb[0] != 0 ? argb[0] / paintArgb[0] : 0.0f);
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            paint.setTypeface(this.key.bubbleTypeface);
            paint.setTextSize((int) this.key.bubbleFontSize);
            float textHeight = TextMetricsUtil.getTextHeight(paint, this.text);
            // The baseline sits half the text height below the scaled top padding: top padding 10,
            // heightScale 2 and text height 16 give y 28.
            canvas.drawText(this.text, (float) (this.key.bubblePaddingLeft * this.widthScale), ((float) (this.key.bubblePaddingTop * this.heightScale)) + (textHeight / 2.0f), paint);
        }
    }

    public int getPreviewHeight() {
        return this.previewHeight;
    }

    public int getPreviewWidth() {
        return this.previewWidth;
    }
}
