/*
 * Four named service states, IDLE through WAITING_UNLOCK, with no fields or behavior.
 */
package com.welrenex.models;

public enum ServiceState {
    IDLE,
    RUNNING,
    STOPPED,
    WAITING_UNLOCK
}
