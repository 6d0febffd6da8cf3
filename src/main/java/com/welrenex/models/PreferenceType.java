/*
 * Enumerates the four value kinds: int, string, boolean and array.
 */
package com.welrenex.models;

public enum  PreferenceType {
    INT,
    STRING,
    BOOL,
    ARRAY
}
