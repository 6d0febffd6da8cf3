/*
 * Callback with no arguments, invoked after a user has registered.
 */
package com.welrenex.listeners;

public interface UserRegisterListener {
    public void OnUserRegistered();
}
