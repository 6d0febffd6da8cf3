/*
 * Callback that forwards an integer action code to a service.
 */
package com.welrenex.listeners;

public interface LockServiceListener {
    public void callService(int action);
}
