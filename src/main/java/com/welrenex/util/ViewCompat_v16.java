package com.welrenex.util;

import android.annotation.SuppressLint;
import android.view.View;

/**
 * This class uses API Level 16 APIs to perform operations on views.
 */
public class ViewCompat_v16 {

  /**
   * Static helpers only.
   */
  private ViewCompat_v16() {}

  /**
   * Callers must be on API level 16 or higher.
   */
  @SuppressLint("NewApi")
  public static void announceForAccessibility(View view, CharSequence text) {
    view.announceForAccessibility(text);
  }
}
