/*
 * Three product identifiers, WHATSLOCKPRO through CUSTOMFAKE, with no fields or behavior attached.
 */
package com.welrenex.models;

public enum WLProducts {
    WHATSLOCKPRO,
    WHATSCLEAN,
    CUSTOMFAKE
}
