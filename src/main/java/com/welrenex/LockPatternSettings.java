package com.welrenex;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Pattern screen settings, kept in their own SharedPreferences file.
 */
public class LockPatternSettings {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("lock_pattern_settings", Context.MODE_PRIVATE);
    }

    public static class Display {
        private static final int DEFAULT_MIN_WIRED_DOTS = 4;
        private static final int DEFAULT_MAX_RETRIES = 5;
        private static final int DEFAULT_CAPTCHA_WIRED_DOTS = 4;

        public static int validateMinWiredDots(Context context, int value) {
            return (value <= 0 || value > 9) ? DEFAULT_MIN_WIRED_DOTS : value;
        }

        public static int getMinWiredDots(Context context) {
            return validateMinWiredDots(context, prefs(context).getInt("min_wired_dots", DEFAULT_MIN_WIRED_DOTS));
        }

        public static int validateMaxRetries(Context context, int value) {
            return value <= 0 ? DEFAULT_MAX_RETRIES : value;
        }

        public static int getMaxRetries(Context context) {
            return validateMaxRetries(context, prefs(context).getInt("max_retries", DEFAULT_MAX_RETRIES));
        }

        public static int validateCaptchaWiredDots(Context context, int value) {
            return (value <= 0 || value > 9) ? DEFAULT_CAPTCHA_WIRED_DOTS : value;
        }

        public static int getCaptchaWiredDots(Context context) {
            return validateCaptchaWiredDots(context, prefs(context).getInt("captcha_wired_dots", DEFAULT_CAPTCHA_WIRED_DOTS));
        }

        public static boolean isStealthMode(Context context) {
            return prefs(context).getBoolean("stealth_mode", false);
        }
    }

    public static class Security {

        public static boolean isAutoSavePattern(Context context) {
            return prefs(context).getBoolean("auto_save_pattern", true);
        }

        /** Class name of an IEncrypter, or null for the plain SHA-1 of the pattern. */
        public static char[] getEncrypterClass(Context context) {
            String value = prefs(context).getString("encrypter_class", null);
            return value != null ? value.toCharArray() : null;
        }

        public static void setPattern(Context context, char[] pattern) {
            prefs(context).edit().putString("pattern", pattern != null ? new String(pattern) : null).apply();
        }

        public static char[] getPattern(Context context) {
            String value = prefs(context).getString("pattern", null);
            return value != null ? value.toCharArray() : null;
        }
    }
}
