/*
 * Builds the bar above the secure keyboard: a top separator, a centered logo, and a right-aligned
 * group with a thin divider and a done label. The constructor sizes everything from the editor's
 * key-area height, then builds the views. updateWhenDisplayModeChange later recolors, reloads the
 * logo and re-registers listeners, because those listeners capture the mode. Tapping done, or a
 * hover exit under touch exploration, hides the editor's keyboard and notifies its delegator.
 * Screen-reader announcements go through announceAccessibility and respect accessibilityEnabled.
 */
package com.lorvatix.mobile.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvatix.mobile.images.ImageAssets;
import com.lorvatix.mobile.sipedit.base.SipEditTextBase;
import com.lorvatix.mobile.sipkeyboard.DisplayMode;
import com.lorvatix.mobile.sipkeyboard.view.KeyboardTopBarView;
import com.lorvatix.mobile.g.DisplayUtil;

public final class KeyboardTopBar
        extends KeyboardTopBarView {
    /**
     * Obtained at construction; used to test for touch exploration and to send announcements.
     */
    public final AccessibilityManager accessibilityManager;
    public Context context;
    public SipEditTextBase sipEditText;
    public TextView doneTextView;
    public double scale;
    public boolean isTablet;
    /**
     * The hover listener reads this at event time, so toggling it takes effect without
     * re-registering listeners.
     */
    public boolean accessibilityEnabled = true;
    /**
     * setDoneButtonTitle keeps this in sync with the label, so getTopBarDoneTitle reports what is
     * shown.
     */
    public String doneTitle = "完成";
    /**
     * When true, mode changes and touches leave the done label's color alone; nothing in this
     * class sets it.
     */
    public boolean textColorLocked = false;
    public BitmapDrawable logoDrawable;
    public View separatorView;
    public View dividerView;
    public ImageView logoView;

    /**
     * sipEditText must be assigned before initSizes, which reads its key-area height. initSizes
     * must run before buildViews, which sizes the logo, divider and title from scale and isTablet.
     */
    public KeyboardTopBar(Context context, SipEditTextBase sipEditText) {
        super(context, null);
        this.context = context;
        this.sipEditText = sipEditText;
        this.accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);

        this.initSizes();
        this.buildViews();
    }

    // Sends the given text to the screen reader as a hover announcement.
    public static void announceAccessibility(KeyboardTopBar topBar, String text) {
        // The class and package names match what onInitializeAccessibilityEvent stamps on the
        // bar's own events. AccessibilityManager.sendAccessibilityEvent throws when accessibility
        // is off; the callers here reach it only after confirming touch exploration.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
        event.setEnabled(true);
        event.setClassName(KeyboardTopBar.class.getName());
        event.setPackageName(topBar.context.getPackageName());
        event.getText().add(text);
        topBar.accessibilityManager.sendAccessibilityEvent(event);
    }

    public TextView getTopBarDoneTextView() {
        return this.doneTextView;
    }

    public String getTopBarDoneTitle() {
        return this.doneTitle;
    }

    public BitmapDrawable getLogoDrawable() {
        return this.logoDrawable;
    }

    /**
     * Without an editor this returns 0. Example: a 540 px key area gives 109 px after truncation,
     * so initSizes sets scale to 109 / 44.0 ≈ 2.48.
     */
    @Override
    public int getDesignatedHeight() {
        if (this.sipEditText == null) {
            return 0;
        }
        int height = this.sipEditText.getKeyAreaHeight();
        return (int) (height * 0.2037);
    }

    /**
     * LIGHT gets a white background and a colored separator; every other mode gets another fixed
     * background and a transparent separator. The stock logo_image is reloaded, replacing any
     * drawable passed to setLogoImage. The logo view's visibility is left unchanged.
     */
    @Override
    public final void updateWhenDisplayModeChange(DisplayMode mode) {
        if (mode == DisplayMode.LIGHT) {
            this.setBackgroundColor(Color.WHITE);

            if (!this.textColorLocked) {
                this.doneTextView.setTextColor(-15117406);
            }

            this.separatorView.setBackgroundColor(-1513240);
        } else {
            this.setBackgroundColor(-15461356);

            if (!this.textColorLocked) {
                this.doneTextView.setTextColor(Color.WHITE);
            }
            this.separatorView.setBackgroundColor(Color.TRANSPARENT);
        }
        this.setTouchAndHoverListeners(mode);
        this.logoDrawable = ImageAssets.loadKeyDrawable(this.getContext(), "logo_image", this.scale, this.scale, mode);
        this.logoView.setImageDrawable(this.logoDrawable);
    }

    /**
     * scale multiplies the logo size, the divider height and the phone title size.
     */
    public final void initSizes() {
        this.scale = this.getDesignatedHeight() / 44.0;

        this.isTablet = DisplayUtil.isTablet(this.getContext());
    }

    /**
     * Adds the separator pinned to the top across the full width, then the centered logo, then the
     * right-aligned group. Colors and listeners start as LIGHT whatever the editor's mode is,
     * until updateWhenDisplayModeChange runs. The logo, however, is loaded for the editor's
     * current mode.
     */
    public final void buildViews() {
        this.setBackgroundColor(Color.WHITE);

        this.separatorView = new View(this.getContext());
        this.separatorView.setBackgroundColor(-1513240);

        RelativeLayout.LayoutParams separatorLayParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DisplayUtil.dpToPx(this.getContext(), 1));
        separatorLayParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        this.addView(this.separatorView, separatorLayParams);


        this.logoDrawable = ImageAssets.loadKeyDrawable(this.getContext(), "logo_image", this.scale, this.scale, this.sipEditText.getDisplayMode());

        this.logoView = new ImageView(this.getContext());
        this.logoView.setImageDrawable(this.logoDrawable);
        this.logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The logo's layout width comes from the loaded drawable's bounds, and a later
        // setLogoImage keeps that width.
        RelativeLayout.LayoutParams logoLayParams = new RelativeLayout.LayoutParams(this.logoDrawable.getBounds().width(), RelativeLayout.LayoutParams.MATCH_PARENT);
        logoLayParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.addView(this.logoView, logoLayParams);

        LinearLayout rightLayout = new LinearLayout(this.getContext());
        rightLayout.setOrientation(LinearLayout.HORIZONTAL);
        rightLayout.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams rightLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rightLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.addView(rightLayout, rightLP);

        // Right margin in dp after both the divider and the label.
        final double padding = this.isTablet ? 16.0 : 12.0;


        this.dividerView = new View(this.getContext());
        this.dividerView.setBackgroundColor(-5592406);
        // One dp wide and 16 × scale pixels tall, e.g. 40 px when scale is 2.5.
        LinearLayout.LayoutParams divLP = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(this.getContext(), 1), (int) (16.0 * this.scale));
        divLP.rightMargin = DisplayUtil.dpToPx(this.getContext(), padding);
        rightLayout.addView(this.dividerView, divLP);


        this.doneTextView = new TextView(this.getContext());
        this.doneTextView.setText(this.doneTitle);
        this.doneTextView.setGravity(Gravity.CENTER);
        this.doneTextView.setTextColor(-15117406);
        this.doneTextView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        DisplayMetrics dm = this.getContext().getResources().getDisplayMetrics();
        // Converts scale to density-independent units so the phone title tracks the bar height.
        // Scale 2.5 at density 2.5 gives dpScale 1 and an 18 dp title; at density 2.0 it gives
        // 1.25, which truncates to 22 dp.
        double dpScale = this.scale / dm.density;
        // The ternary binds first: tablets always get 20 dp, phones get 18 × dpScale, truncated to
        // an int.
        int titleSize = (int) (this.isTablet ? 20.0 : 18 * dpScale);
        this.doneTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
        LinearLayout.LayoutParams doneLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        doneLP.rightMargin = DisplayUtil.dpToPx(this.getContext(), padding);
        rightLayout.addView(this.doneTextView, doneLP);

        this.setAccessibilityImportance(this.doneTextView, this.accessibilityEnabled);

        this.setTouchAndHoverListeners(DisplayMode.LIGHT);
    }

    public final void setAccessibilityImportance(View accessibilityView, boolean enable) {
        if (accessibilityView == null) {
            return;
        }
        accessibilityView.setImportantForAccessibility(enable ? View.IMPORTANT_FOR_ACCESSIBILITY_YES : View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    /**
     * Stamps this class and the package onto events the bar raises itself, matching
     * announceAccessibility.
     */
    @Override
    public final void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setEnabled(true);
        event.setClassName(KeyboardTopBar.class.getName());
        event.setPackageName(this.getContext().getPackageName());
    }

    /**
     * Each call replaces all three listeners on the done label, capturing mode for the press
     * colors.
     */
    public final void setTouchAndHoverListeners(final DisplayMode mode) {
        this.doneTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!KeyboardTopBar.this.textColorLocked) {
                    // Only DOWN and UP change the color; in LIGHT both set the same color, so a
                    // press shows no change there.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            KeyboardTopBar.this.doneTextView
                                    .setTextColor(mode == DisplayMode.LIGHT ? -15117406 : -1711276033);
                            break;
                        case MotionEvent.ACTION_UP:
                            KeyboardTopBar.this.doneTextView
                                    .setTextColor(mode == DisplayMode.LIGHT ? -15117406 : Color.WHITE);
                            break;
                    }
                }

                // Leaving the event unconsumed lets the click listener still fire after ACTION_UP.
                return false;
            }
        });

        this.doneTextView.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                // Without touch exploration, and for multi-finger hovers, the event is consumed
                // and nothing else happens.
                if (!KeyboardTopBar.this.accessibilityManager.isTouchExplorationEnabled()) {
                    return true;
                }

                int fingerCount = event.getPointerCount();
                if (fingerCount != 1) {
                    return true;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_HOVER_ENTER:
                        if (KeyboardTopBar.this.accessibilityEnabled) {
                            announceAccessibility(KeyboardTopBar.this, "收起键盘");
                        }
                        break;
                    // Under touch exploration, lifting off the label acts like a click: after the
                    // optional announcement it hides the keyboard and notifies the delegator, as
                    // onClick does.
                    case MotionEvent.ACTION_HOVER_EXIT:
                        if (KeyboardTopBar.this.accessibilityEnabled) {
                            announceAccessibility(KeyboardTopBar.this, "安全键盘已收起");
                        }

                        if (KeyboardTopBar.this.sipEditText != null) {
                            KeyboardTopBar.this.sipEditText.hideSecurityKeyboard();
                            if (KeyboardTopBar.this.sipEditText.getSipDelegator() != null) {
                                KeyboardTopBar.this.sipEditText.getSipDelegator()
                                        .onDefaultTopBarDoneButtonClicked(KeyboardTopBar.this.sipEditText);
                            }
                        }
                        break;
                }
                return true;
            }
        });

        this.doneTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an editor the click does nothing; the delegator is optional.
                if (KeyboardTopBar.this.sipEditText != null) {
                    KeyboardTopBar.this.sipEditText.hideSecurityKeyboard();
                    if (KeyboardTopBar.this.sipEditText.getSipDelegator() != null) {
                        KeyboardTopBar.this.sipEditText.getSipDelegator()
                                .onDefaultTopBarDoneButtonClicked(KeyboardTopBar.this.sipEditText);
                    }
                }
            }
        });
    }

    public void setDoneButtonTitle(String title) {
        this.doneTitle = title;

        this.doneTextView.setText(title);
    }

    public void setEnableAccessibility(boolean enable) {
        this.accessibilityEnabled = enable;
        this.setAccessibilityImportance(this.doneTextView, enable);
    }

    /**
     * A null drawable hides the logo with GONE; a non-null drawable shows it again.
     */
    public void setLogoImage(BitmapDrawable bitmapDrawable) {
        if (bitmapDrawable == null) {
            this.logoDrawable = null;
            this.logoView.setVisibility(View.GONE);
        } else {
            this.logoDrawable = bitmapDrawable;
            this.logoView.setVisibility(View.VISIBLE);
            this.logoView.setImageDrawable(bitmapDrawable);
        }
    }
}
