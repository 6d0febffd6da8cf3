package com.afollestad.materialdialogs

import android.content.Context

import androidx.annotation.StyleRes

import com.afollestad.materialdialogs.utils.MDUtil

/** Light and dark themes for [MaterialDialog]. */
enum class Theme(@StyleRes val styleRes: Int) {
  /** Normal theme (dark text). */
  LIGHT(R.style.MD_Light),
  /** Dark theme (light text). */
  DARK(R.style.MD_Dark);

  companion object {
    /** Infers the theme from the primary text color of the given context. */
    fun inferTheme(context: Context): Theme {
      val primaryTextColor =
        MDUtil.resolveColor(context, attr = android.R.attr.textColorPrimary)
      // A dark primary text color implies a light background, so LIGHT is chosen; light text
      // implies a dark background and DARK.
      return if (with(MDUtil) { primaryTextColor.isColorDark() }) {
        LIGHT
      } else {
        DARK
      }
    }
  }
}
