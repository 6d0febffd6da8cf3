/*
 * Enumerates the four consent choices: non-personalized, paid version, paid-or-exit and
 * personalized.
 */
package com.welrenex.models;

public enum  ConsentSelection {
    NON_PERSONALIZED,
    PAID_VERSION,
    PAID_OR_EXIT,
    PERSONALIZED
}
