/*
 * Two-value flag recording whether a session is authenticated.
 */
package com.welrenex.models;

public enum SessionState {
    AUTHENTICATED,
    NOT_AUTHENTICATED
}
