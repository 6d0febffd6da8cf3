/*
 * Callback signalled when friend profiles have been loaded, carrying no data.
 */
package com.welrenex.listeners;

public interface FriendsProfilesListener  {
    public void onFriendsLoaded();
}
