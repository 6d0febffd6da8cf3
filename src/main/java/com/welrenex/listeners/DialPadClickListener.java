/*
 * Callbacks for a dial pad: digit value, back, long back, exit.
 */
package com.welrenex.listeners;

public interface DialPadClickListener {
    void onDialPadClick(int selectedValue);
    void onDialPadBackClick();
    void onDialPadBackLongClick();
    void onDialPadExitClick();
}
