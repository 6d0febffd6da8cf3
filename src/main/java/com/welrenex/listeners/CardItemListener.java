/*
 * Callback reporting that the boolean state stored under a key changed.
 */
package com.welrenex.listeners;

public interface CardItemListener {
    public void stateChanged(String key, boolean value);
}
