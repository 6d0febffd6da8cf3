// Stand-in for Tray's Preferences base (not served by Maven Central): items T kept in storage S; every value is
// stored as text, so boolean and int are written as their String form.
package net.grandcentrix.tray.core;

import java.util.Collection;

public abstract class Preferences<T, S> {

    public abstract Collection<T> getAll();

    public abstract void put(String key, String value);

    public void put(String key, boolean value) {
        put(key, String.valueOf(value));
    }

    public void put(String key, int value) {
        put(key, String.valueOf(value));
    }
}
