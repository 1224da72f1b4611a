/*
 * Renders the current keyboard model and turns touches into key presses and commits. setModelList
 * picks the first model and transfer switches by layout id; onMeasure sizes the view from that
 * model, and onDraw paints every key either straight onto a hardware canvas or into a cached
 * bitmap. onTouchEvent records the pressed key on down, moves it and its highlight as the finger
 * slides, and calls commitPressedKey on up, which dispatches on the key type to the listener;
 * onHoverEvent feeds touch exploration into the same path. Holding delete starts RepeatHandler,
 * which repeats onDeleteKey until the press ends. The listener must be a SecureKeyboardController,
 * because every callback casts it.
 */
package com.lorvatix.mobile.keyview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import com.lorvatix.mobile.images.ImageAssets;
import com.lorvatix.mobile.keyboard2.SecureKeyboardController;
import com.lorvatix.mobile.keyboardmodel.ImageKey;
import com.lorvatix.mobile.keyboardmodel.Key;
import com.lorvatix.mobile.keyboardmodel.KeyState;
import com.lorvatix.mobile.keyboardmodel.KeyType;
import com.lorvatix.mobile.keyboardmodel.KeyboardModel;
import com.lorvatix.mobile.keyboardmodel.KeyboardType;
import com.lorvatix.mobile.keyboardmodel.TextKey;
import com.lorvatix.mobile.sipedit.SipEditTextDelegator;
import com.lorvatix.mobile.sipedit.base.SipEditTextBase;
import com.lorvatix.mobile.sipkeyboard.DisplayMode;
import com.lorvatix.mobile.g.AccessibilityUtils;
import com.lorvatix.mobile.g.Stopwatch;
import com.lorvatix.mobile.g.TextMetricsUtil;
import com.lorvatix.mobile.g.WeakHandler;

public final class KeyboardView extends View {
    /**
     * Delay before the first delete repeat and the interval between later repeats, both read once
     * from the system defaults when the class loads.
     */
    public static final int LONG_PRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
    public static final int KEY_REPEAT_DELAY = ViewConfiguration.getKeyRepeatDelay();
    /**
     * Passed to ImageAssets when key images are loaded; set from the constructor argument.
     */
    public DisplayMode displayMode = DisplayMode.LIGHT;

    /**
     * Combined with the system's accessibility state in isAccessibilityActive; both must hold for
     * announcements, and only when the combined check is false does a held delete key repeat.
     */
    public boolean accessibilityEnabled = true;

    /**
     * Canvas bound to cacheBitmap for software drawing; releaseBitmap unbinds it.
     */
    public Canvas bitmapCanvas = new Canvas();

    /**
     * Scratch rectangle reused for every clip and rounded rectangle in drawKeys, so it carries no
     * meaning between calls.
     */
    public RectF rect = new RectF();

    /**
     * Holds the time of the latest down event, compared with the release time to decide whether
     * the commit is delayed.
     */
    public final Stopwatch stopwatch = new Stopwatch();

    public KeyboardListener listener;

    public RepeatHandler repeatHandler;

    public KeyboardModel currentModel;

    /**
     * Key under the current press, or null when no press is tracked; a second down event is
     * ignored while it is set, and each commit or cancel clears it.
     */
    public Key pressedKey;

    public Paint paint;

    /**
     * Offscreen ARGB_8888 copy of the keyboard, used only when the canvas is not hardware
     * accelerated; recreated when the view size changes and recycled on detach.
     */
    public Bitmap cacheBitmap;
    public KeyboardModel[] models;

    public final AccessibilityManager accessibilityManager;

    public ColorMatrixColorFilter colorFilter;

    /**
     * Text color that colorFilter was last built for; null until the first label is drawn.
     */
    public Integer lastTextColor = null;

    /**
     * Replaces the model list and makes its first entry current; a null or empty array still
     * replaces the list but leaves currentModel and the display unchanged.
     */
    public void setModelList(KeyboardModel[] models) {
        this.models = models;
        if (models != null && models.length > 0) {
            this.currentModel = models[0];
            invalidateView();
        }
    }

    public void setListener(KeyboardListener keyboardListener) {
        this.listener = keyboardListener;
    }

    public KeyboardModel getCurrentModel() {
        return this.currentModel;
    }

    /**
     * Switches to the first model whose layoutId matches and refreshes its key set first. Does
     * nothing without models or a current model, when the current model already has that
     * layout id, or when no model matches.
     */
    public final void transfer(int layoutId) {
        if (this.models != null) {
            KeyboardModel model = this.currentModel;
            if (model != null && model.layoutId != layoutId) {
                for (int i = 0; i < this.models.length; i++) {
                    if (this.models[i].layoutId == layoutId) {
                        this.models[i].refreshKeySet();
                        this.currentModel = this.models[i];
                        invalidateView();
                        return;
                    }
                }
            }
        }
    }

    public KeyboardType getModelType() {
        if (this.currentModel != null) {
            return this.currentModel.keyboardType;
        }
        return null;
    }

    /**
     * Called once from the constructor; the single anti-aliased paint it creates is shared by all
     * shadow, border, body and label drawing.
     */
    public final void initPaint() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setForceDarkAllowed(false);
        }
        this.paint = new Paint();
        this.paint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    @Override // android.view.View
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the cached bitmap when the view leaves the window; the next software draw creates
        // a new one.
        releaseBitmap();
    }

    public final void releaseBitmap() {
        // The canvas is detached before the bitmap is recycled, so it never keeps a recycled
        // bitmap as its target.
        this.bitmapCanvas.setBitmap(null);
        this.bitmapCanvas.setMatrix(null);
        if (this.cacheBitmap != null) {
            this.cacheBitmap.recycle();
            this.cacheBitmap = null;
        }
    }

    /**
     * Finishes the tracked press: stops any delete repeat, then, given a listener and a pressed
     * key, announces hover exit, removes the highlight or preview and performs the key's action by
     * type. The press is cleared at the end in every case, so a second call only clears the
     * repeat.
     */
    public final void commitPressedKey() {
        this.repeatHandler.removeMessages(111);
        if (this.listener != null && this.pressedKey != null) {
            Key key = this.pressedKey;
            SecureKeyboardController secureKeyboardController = (SecureKeyboardController) this.listener;
            if (!(secureKeyboardController.currentKeyboardView == null || !secureKeyboardController.currentKeyboardView.isAccessibilityActive())) {
                secureKeyboardController.sendAccessibilityText(AccessibilityEvent.TYPE_VIEW_HOVER_EXIT, secureKeyboardController.getKeyText(key));
            }
            // Every action below needs the controller's current keyboard view; without it the
            // press is dropped with no commit.
            if (secureKeyboardController.currentKeyboardView != null) {
                KeyboardModel model = secureKeyboardController.currentKeyboardView.getCurrentModel();
                // With key animation on, a key shown through the bubble preview has the preview
                // hidden, and any other key loses its highlight and is redrawn.
                if (secureKeyboardController.config.keyAnimation) {
                    if (secureKeyboardController.shouldUsePreview(key)) {
                        secureKeyboardController.hidePreview();
                    } else {
                        model.setHighlight(key, false);
                        secureKeyboardController.currentKeyboardView.invalidateView();
                    }
                }
                switch (key.type) {
                    case DIGIT:
                    case LETTER:
                    case SYMBOL:
                        // Character keys commit only when they are ImageKeys, passing the model's
                        // label for the key together with its cacheKey; other key classes commit
                        // nothing here.
                        if (key instanceof ImageKey) {
                            ImageKey imageKey = (ImageKey) key;
                            secureKeyboardController.commitInput(secureKeyboardController.currentKeyboardView.getCurrentModel().labelFor(imageKey), imageKey.cacheKey);
                        }
                        break;
                    case FERRY_LETTER:
                        if (key instanceof ImageKey) {
                            ImageKey imageKey2 = (ImageKey) key;
                            secureKeyboardController.commitInput(secureKeyboardController.currentKeyboardView.getCurrentModel().labelFor(imageKey2), imageKey2.cacheKey);
                        }
                        // The click is reported after the label is committed and before the space
                        // below.
                        secureKeyboardController.onKeyClicked(key);
                        // falls through: a ferry letter also gets the space commit below
                    case SPACE:
                        // A space is committed only when the current model's canInputSpace is set.
                        if (secureKeyboardController.currentKeyboardView.getCurrentModel().canInputSpace) {
                            // The space uses a cache id the model computes for a single space
                            // rather than a key's cacheKey.
                            secureKeyboardController.commitInput(" ", secureKeyboardController.currentKeyboardView.getCurrentModel().cache.computeCacheId(" "));
                        }
                        break;
                    case DELETE:
                        secureKeyboardController.deleteLastChar();
                        break;
                    case CAPSLOCK:
                    case SWITCH:
                    case BACK:
                        secureKeyboardController.onKeyClicked(key);
                        break;
                    case CLEAR:
                        // The cryptor's input is cleared only when an input target is also
                        // present; the edit text is then emptied and a controller message is
                        // announced.
                        if (!(secureKeyboardController.inputTarget == null || secureKeyboardController.cryptor == null)) {
                            secureKeyboardController.cryptor.clearInput();
                        }
                        if (secureKeyboardController.inputTarget != null) {
                            ((SipEditTextBase.ControllerListener) secureKeyboardController.inputTarget).editText.setText("");
                            secureKeyboardController.announceText(secureKeyboardController.getMessage(4));
                        }
                        break;
                    case DONE:
                        // The keyboard is hidden first, then the edit text's delegator, if one is
                        // set, is told that done was clicked.
                        secureKeyboardController.setKeyboardVisible(false);
                        if (secureKeyboardController.inputTarget != null) {
                            SipEditTextBase sipEditTextBase = ((SipEditTextBase.ControllerListener) secureKeyboardController.inputTarget).editText;
                            SipEditTextDelegator delegator = sipEditTextBase.delegator;
                            if (delegator != null) {
                                delegator.afterClickDone(sipEditTextBase);
                            }
                        }
                        break;
                }
            }
        }
        this.pressedKey = null;
    }

    public final void createRepeatHandler() {
        this.repeatHandler = new RepeatHandler(this);
    }

    @Override // android.view.View
    public final void onInitializeAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        super.onInitializeAccessibilityEvent(accessibilityEvent);
        // Events are marked enabled only while both system accessibility and accessibilityEnabled
        // are on.
        accessibilityEvent.setEnabled(isAccessibilityActive());
        accessibilityEvent.setClassName(KeyboardView.class.getName());
        accessibilityEvent.setPackageName(getContext().getPackageName());
    }

    public final boolean isAccessibilityActive() {
        return AccessibilityUtils.isAccessibilityActive(this.accessibilityManager) && this.accessibilityEnabled;
    }

    /**
     * Callable from any thread: it invalidates directly on the main thread and posts the
     * invalidation from other threads.
     */
    public final void invalidateView() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    @Override // android.view.View
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a model set, the size comes from it, whatever the parent asks for.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.currentModel != null) {
            setMeasuredDimension((int) this.currentModel.width, (int) this.currentModel.height);
        }
    }

    public void setAccessibilityEnabled(boolean enabled) {
        this.accessibilityEnabled = enabled;
    }

    @Override // android.view.View
    public final boolean onHoverEvent(MotionEvent motionEvent) {
        // Without touch exploration, or with more than one pointer, the hover event is consumed
        // and nothing else happens.
        if (!this.accessibilityManager.isTouchExplorationEnabled() || motionEvent.getPointerCount() != 1) {
            return true;
        }
        // Hover actions are rewritten into touch actions so touch exploration drives the same
        // press, move and commit logic as a finger.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_HOVER_MOVE:
                motionEvent.setAction(MotionEvent.ACTION_MOVE);
                break;
            case MotionEvent.ACTION_HOVER_ENTER:
                motionEvent.setAction(MotionEvent.ACTION_DOWN);
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                // Leaving through the top edge (y below 0) cancels the press; leaving anywhere
                // else releases it and commits the key.
                if (motionEvent.getY() < 0.0f) {
                    motionEvent.setAction(MotionEvent.ACTION_CANCEL);
                    break;
                } else {
                    motionEvent.setAction(MotionEvent.ACTION_UP);
                    break;
                }
        }
        return onTouchEvent(motionEvent);
    }

    @Override // android.view.View
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Until both a model and a listener are set, returning false leaves every touch
        // unconsumed.
        if (this.currentModel == null || this.listener == null) {
            return false;
        }
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                this.stopwatch.startNanos = System.nanoTime();
                if (this.listener != null) {
                    Key keyAt = this.currentModel.keyAt(motionEvent.getX(), motionEvent.getY());
                    // Only the first down of a gesture picks a key; a down over empty space or
                    // while a key is already held is consumed without effect.
                    if (this.pressedKey == null && keyAt != null) {
                        this.pressedKey = keyAt;
                        ((SecureKeyboardController) this.listener).onKeyPressed(keyAt);
                        if (this.pressedKey.type == KeyType.DELETE && !isAccessibilityActive()) {
                            // Holding delete longer than LONG_PRESS_TIMEOUT starts the repeat; it
                            // is not scheduled while accessibility is active.
                            this.repeatHandler.sendEmptyMessageDelayed(111, LONG_PRESS_TIMEOUT);
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                this.repeatHandler.removeMessages(111);
                if (this.listener == null || this.pressedKey == null) {
                    return true;
                }
                // A release within 16 ms of the press is committed with a short delay
                if ((System.nanoTime() - this.stopwatch.startNanos) / 1000000L < 16L) {
                    // For example, a press at 0 ms released at 10 ms gives 10, under 16, so the
                    // commit runs 16 ms later through the view's message queue; a release at 20 ms
                    // commits at once.
                    postDelayed(new Runnable() {
                        @Override // java.lang.Runnable
                        public final void run() {
                            KeyboardView.this.commitPressedKey();
                        }
                    }, 16L);
                    return true;
                }
                commitPressedKey();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (this.listener == null || this.pressedKey == null) {
                    return true;
                }
                // Sliding onto another key moves the press to it; positions over no key or over
                // the same key leave the press unchanged.
                Key enteredKey = this.currentModel.keyAt(motionEvent.getX(), motionEvent.getY());
                if (enteredKey == null || enteredKey == this.pressedKey) {
                    return true;
                }
                // The delete repeat stops as soon as the finger reaches another key and is not
                // restarted, even when that key is also delete.
                this.repeatHandler.removeMessages(111);
                Key key = this.pressedKey;
                this.pressedKey = enteredKey;
                SecureKeyboardController secureKeyboardController2 = (SecureKeyboardController) this.listener;
                if (!(secureKeyboardController2.currentKeyboardView == null || enteredKey == key || !secureKeyboardController2.currentKeyboardView.isAccessibilityActive())) {
                    secureKeyboardController2.sendAccessibilityText(AccessibilityEvent.TYPE_VIEW_HOVER_EXIT, secureKeyboardController2.getKeyText(key));
                    secureKeyboardController2.sendAccessibilityText(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER, secureKeyboardController2.getKeyText(enteredKey));
                }
                if (secureKeyboardController2.currentKeyboardView != null && enteredKey != key && secureKeyboardController2.config.keyAnimation) {
                    KeyboardModel model = secureKeyboardController2.currentKeyboardView.getCurrentModel();
                    // Any preview is hidden first, then the new key gets either a bubble preview
                    // or a highlight, and the old key's highlight is removed.
                    secureKeyboardController2.hidePreview();
                    if (secureKeyboardController2.shouldUsePreview(enteredKey)) {
                        secureKeyboardController2.showBubblePreview((ImageKey) enteredKey);
                    } else {
                        model.setHighlight(enteredKey, true);
                    }
                    model.setHighlight(key, false);
                    secureKeyboardController2.currentKeyboardView.invalidateView();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                this.repeatHandler.removeMessages(111);
                if (this.listener == null || this.pressedKey == null) {
                    return true;
                }
                // A cancel undoes the held key's highlight and preview without committing
                // anything.
                Key cancelledKey = this.pressedKey;
                SecureKeyboardController secureKeyboardController3 = (SecureKeyboardController) this.listener;
                if (secureKeyboardController3.currentKeyboardView != null) {
                    secureKeyboardController3.currentKeyboardView.getCurrentModel().setHighlight(cancelledKey, false);
                    secureKeyboardController3.currentKeyboardView.invalidateView();
                    secureKeyboardController3.hidePreview();
                }
                this.pressedKey = null;
                return true;
            default:
                return super.onTouchEvent(motionEvent);
        }
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        // Hardware-accelerated canvases are drawn on directly each frame; the bitmap cache is used
        // only on software canvases.
        if (canvas.isHardwareAccelerated()) {
            drawKeys(canvas);
            return;
        }
        // Without a model there are no keys to draw.
        if (this.currentModel == null) {
            return;
        }
        // The key set is refreshed and the bitmap bound whenever the model reports complete or no
        // bitmap exists yet; a bitmap of matching size is reused instead of recreated.
        if (this.currentModel.isComplete() || this.cacheBitmap == null) {
            this.currentModel.refreshKeySet();
            int height = getHeight();
            int width = getWidth();
            // A view not yet laid out, with zero width or height, gets no bitmap.
            if (!(height == 0 || width == 0)) {
                if (!(this.cacheBitmap != null && this.cacheBitmap.getWidth() == width && this.cacheBitmap.getHeight() == height)) {
                    releaseBitmap();
                    this.cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                }
                this.bitmapCanvas.setBitmap(this.cacheBitmap);
            }
        }
        drawKeys(this.bitmapCanvas);
        canvas.drawBitmap(this.cacheBitmap, 0.0f, 0.0f, null);
        // allKeys is emptied after each software draw, so the next software draw paints only the
        // keys in allKeys by then.
        this.currentModel.allKeys.clear();
    }

    /**
     * Paints every key of the current model in list order: offset fill, border stroke, body fill,
     * then a label or image, each inside a clip around the key that save and restore undo
     * afterwards. The background color is drawn only when the model reports complete; otherwise
     * the canvas is not cleared first.
     */
    public final void drawKeys(Canvas canvas) {
        if (this.currentModel != null && this.currentModel.isComplete()) {
            canvas.drawColor(this.currentModel.backgroundColor);
        }
        if (this.currentModel != null) {
            for (Key key : this.currentModel.allKeys) {
                canvas.save();
                if (this.currentModel != null && key != null) {
                    // shadowOffset must hold at least two entries here, because the length check below
                    // guards only the offset fill. For example, left 10, width 40, borderWidth 2
                    // and shadowOffset[0] 3 give a clip from 5 to 60.
                    int clipMarginX = ((int) key.borderWidth) + Math.abs((int) key.shadowOffset[0]);
                    int clipMarginY = ((int) key.borderWidth) + Math.abs((int) key.shadowOffset[1]);
                    this.rect.left = ((float) key.left) - clipMarginX;
                    this.rect.top = ((float) key.top) - clipMarginY;
                    this.rect.right = (float) (key.left + key.width + clipMarginX * 2);
                    this.rect.bottom = (float) (key.top + key.height + clipMarginY * 2);
                    canvas.clipRect(this.rect);
                }
                // The offset fill is drawn only when shadowOffset has exactly two entries.
                if (!(key == null || key.shadowOffset == null || key.shadowOffset.length != 2)) {
                    this.paint.setStyle(Paint.Style.FILL);
                    this.paint.setColor(key.shadowColor);
                    // With the same numbers, the offset fill spans 11 to 55, the stroke below
                    // spans 9 to 51 and the key body 10 to 50. All three use cornerRadius as
                    // the corner radius.
                    this.rect.left = (float) (key.left + key.shadowOffset[0] - key.borderWidth);
                    this.rect.right = (float) (key.left + key.width + key.shadowOffset[0] + key.borderWidth);
                    this.rect.top = (float) (key.shadowOffset[1] + key.top - key.borderWidth);
                    this.rect.bottom = (float) (key.top + key.height + key.shadowOffset[1] + key.borderWidth);
                    canvas.drawRoundRect(this.rect, (float) key.cornerRadius, (float) key.cornerRadius, this.paint);
                }
                if (key != null) {
                    // The stroke is centred on the key's outline, so half the border width lies
                    // outside the body; borderWidth 2 widens each side by 1.
                    this.rect.left = (float) (key.left - (key.borderWidth * 0.5d));
                    this.rect.right = (float) (key.left + key.width + (key.borderWidth * 0.5d));
                    this.rect.top = (float) (key.top - (key.borderWidth * 0.5d));
                    this.rect.bottom = (float) (key.top + key.height + (key.borderWidth * 0.5d));
                    this.paint.setStyle(Paint.Style.STROKE);
                    this.paint.setColor(key.borderColor);
                    this.paint.setStrokeWidth((float) key.borderWidth);
                    canvas.drawRoundRect(this.rect, (float) key.cornerRadius, (float) key.cornerRadius, this.paint);
                }
                if (key != null) {
                    this.rect.left = (float) key.left;
                    this.rect.right = (float) (key.left + key.width);
                    this.rect.top = (float) key.top;
                    this.rect.bottom = (float) (key.top + key.height);
                    this.paint.setStyle(Paint.Style.FILL);
                    // Any state other than Normal uses the highlight background.
                    if (key.state == KeyState.Normal) {
                        this.paint.setColor(key.normalBackground);
                    } else {
                        this.paint.setColor(key.highlightBackground);
                    }
                    canvas.drawRoundRect(this.rect, (float) key.cornerRadius, (float) key.cornerRadius, this.paint);
                }
                // ImageKeys take their label from the model; every other key is treated as a
                // TextKey, drawing its label when set and otherwise the image named for its state.
                if (key instanceof ImageKey) {
                    ImageKey imageKey = (ImageKey) key;
                    drawKeyLabel(canvas, imageKey, this.currentModel.labelFor(imageKey));
                } else {
                    TextKey textKey = (TextKey) key;
                    String label = textKey.label;
                    if (label != null) {
                        drawKeyLabel(canvas, textKey, label);
                    } else {
                        String imageName = textKey.state == KeyState.Normal ? textKey.normalImage : textKey.highlightImage;
                        if (imageName != null) {
                            // Images are scaled by key height over 42, so an 84-high key loads its
                            // image at scale 2; the image is centred, so key width 60 and image
                            // width 40 put it 10 in from the left.
                            double scale = textKey.height / 42.0d;
                            Drawable drawable = ImageAssets.loadKeyDrawable(getContext(), imageName, scale, scale, this.displayMode);
                            int width = drawable.getBounds().width();
                            int height = drawable.getBounds().height();
                            float imageLeft = (float) (textKey.left + ((textKey.width - width) / 2.0d));
                            float imageTop = (float) (textKey.top + ((textKey.height - height) / 2.0d));
                            // The translation is undone right after drawing so the rest of this
                            // iteration works in the key's own coordinates.
                            canvas.translate(imageLeft, imageTop);
                            drawable.draw(canvas);
                            canvas.translate(-imageLeft, -imageTop);
                        }
                    }
                }
                canvas.restore();
            }
        }
    }

    /**
     * Draws the label centred in the key with the key's typeface and textSize and a color matrix
     * filter cached in colorFilter; the filter is removed from the shared paint afterwards so
     * later fills are not tinted.
     */
    public final void drawKeyLabel(Canvas canvas, Key key, String label) {
        if (label != null) {
            // The label's text color is chosen by the key's state.
            int textColor = key.state == KeyState.Normal ? key.normalTextColor : key.highlightTextColor;
            this.paint.setColor(textColor);
            // The color filter is rebuilt only when the text color changes
            if (!(this.lastTextColor != null && this.lastTextColor == textColor)) {
                this.lastTextColor = textColor;
                int[] argb = splitColor(textColor);
                int[] paintArgb = splitColor(this.paint.getColor());
                ColorMatrix colorMatrix = new ColorMatrix();
                // The paint was just given textColor, so both arrays match and each scale is 1 for
                // a nonzero component and 0 for a zero one; a fully transparent color gets an
                // alpha scale of 0.
                colorMatrix.setScale(paintArgb[1] == 0 ? 0.0f : ((float) argb[1]) / paintArgb[1], paintArgb[2] == 0 ? 0.0f : ((float) argb[2]) / paintArgb[2], paintArgb[3] == 0 ? 0.0f : ((float) argb[3]) / paintArgb[3], paintArgb[0] != 0 ? ((float) argb[0]) / paintArgb[0] : 0.0f);
                this.colorFilter = new ColorMatrixColorFilter(colorMatrix);
            }
            this.paint.setColorFilter(this.colorFilter);
            this.paint.setTypeface(key.typeface);
            this.paint.setTextSize((float) key.textSize);
            this.paint.setTextAlign(Paint.Align.CENTER);
            float textHeight = TextMetricsUtil.getTextHeight(this.paint, label);
            // The baseline sits half the text height below the key's vertical centre: top 100,
            // height 50 and text height 20 give y 135.
            float y = (float) (key.height / 2.0d + key.top + textHeight / 2.0f);
            canvas.drawText(label, (float) (key.width / 2.0d + key.left), y, this.paint);
            this.paint.setColorFilter(null);
        }
    }

    /** Splits a color into its alpha, red, green and blue components. */
    public final int[] splitColor(int color) {
        // Each shift is masked to 8 bits, so the int's sign does not leak into alpha; 0x80FF0000
        // gives {128, 255, 0, 0}.
        return new int[]{(color >> 24) & 255, (color >> 16) & 255, (color >> 8) & 255, color & 255};
    }

    /**
     * Creates the shared paint and the repeat handler; touch and draw code use both without null
     * checks.
     */
    public KeyboardView(Context context, DisplayMode mode) {
        super(context);
        initPaint();
        createRepeatHandler();
        this.displayMode = mode;
        this.accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    /** Repeats the delete key while it is held down. */
    public static final class RepeatHandler extends WeakHandler {
        public RepeatHandler(KeyboardView keyboardView) {
            super(keyboardView);
        }

        @Override
        public final void onMessage(Message message, Object owner) {
            KeyboardView keyboardView = (KeyboardView) owner;
            // Each message 111 deletes once and schedules the next after KEY_REPEAT_DELAY, so
            // deletion repeats until removeMessages(111) on release, cancel, a move to another key
            // or a commit.
            if (message.what == 111) {
                KeyboardListener listener = keyboardView.listener;
                if (listener != null) {
                    ((SecureKeyboardController) listener).onDeleteKey(keyboardView.pressedKey);
                    sendEmptyMessageDelayed(111, KeyboardView.KEY_REPEAT_DELAY);
                }
            }
        }
    }
}
