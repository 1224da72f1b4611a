/*
 * Reports accessibility as active only when the manager exists, is enabled and has touch
 * exploration turned on.
 */
package com.lorvatix.mobile.g;

import android.view.accessibility.AccessibilityManager;

public final class AccessibilityUtils {
    public static boolean isAccessibilityActive(AccessibilityManager am) {
        return am != null && am.isEnabled() && am.isTouchExplorationEnabled();
    }
}
