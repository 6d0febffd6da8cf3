/*
 * Single-method callback that delivers the ConsentSelection a user made.
 */
package com.welrenex.listeners;

import com.welrenex.models.ConsentSelection;

public interface ConsentListener {
    void onConsent(ConsentSelection selection);
}
