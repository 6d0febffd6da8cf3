/*
 * Callback with no arguments or result, invoked to reset its receiver.
 */
package com.welrenex.listeners;

public interface DialogResetListener {
    void reset();
}
