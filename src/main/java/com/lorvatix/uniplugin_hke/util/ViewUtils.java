/*
 * Shows short toasts and returns silently when the context is null. A null message shows as
 * "NULL". showError also skips a null exception and appends its code in hex, so code 255 gives
 * "message:ff".
 */
package com.lorvatix.uniplugin_hke.util;

import android.content.Context;
import android.widget.Toast;

import com.lorvatix.mobile.log.CodeException;

public class ViewUtils {


  public static void showToast(Context context, String msg) {
    if (context == null) {
      return;
    }
    Toast.makeText(context, msg == null ? "NULL" : msg, Toast.LENGTH_SHORT).show();
  }

  public static void showError(Context context, CodeException ex) {
    if (context == null || ex == null) {
      return;
    }
    showToast(context, ex.getLocalizedMessage() + ":" + Integer.toHexString(ex.getCode()));
  }
}
