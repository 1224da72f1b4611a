/*
 * Keeps the keyboard view clear of the system gesture area: on each insets dispatch it turns the
 * bottom mandatory gesture inset into a bottom margin, records it on the owning
 * SecureKeyboardController and asks that controller's container to lay out again.
 * getMandatorySystemGestureInsets needs API level 29 or later.
 */
package com.lorvatix.mobile.keyboard2;

import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;
import android.widget.LinearLayout;

import com.lorvatix.mobile.keyview.KeyboardView;

public final class InsetsListener implements View.OnApplyWindowInsetsListener {

    public final SecureKeyboardController owner;
    public final KeyboardView keyboardView;

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        Insets mandatory = windowInsets.getMandatorySystemGestureInsets();
        int height = mandatory.bottom;
        // A zero inset stays zero, while any nonzero inset gets 8 more pixels of gap; for example,
        // 48 becomes 56.
        int newOffset = height;
        if (height != 0) {
            newOffset += 8;
        }
        owner.bottomOffset = newOffset;
        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) keyboardView.getLayoutParams();
        if (params.bottomMargin != owner.bottomOffset) {
            params.bottomMargin = owner.bottomOffset;
        }
        if (owner.keyboardContainer != null) {
            owner.keyboardContainer.requestLayout();
        }
        return windowInsets.consumeSystemWindowInsets();
    }

    public InsetsListener(
            SecureKeyboardController owner,
            KeyboardView keyboardView) {
        this.owner = owner;
        this.keyboardView = keyboardView;
    }
}
