// Stand-in for Tray's AppPreferences (not served by Maven Central): the app's preferences, values kept as text in
// ContentProviderStorage (SharedPreferences file "tray").
package net.grandcentrix.tray;

import android.content.Context;

import net.grandcentrix.tray.core.Preferences;
import net.grandcentrix.tray.core.TrayItem;
import net.grandcentrix.tray.provider.ContentProviderStorage;

import java.util.Collection;

public class AppPreferences extends Preferences<TrayItem, ContentProviderStorage> {
    private final ContentProviderStorage storage;

    public AppPreferences(Context context) {
        storage = new ContentProviderStorage(context);
    }

    @Override
    public Collection<TrayItem> getAll() {
        return storage.getAll();
    }

    @Override
    public void put(String key, String value) {
        storage.put(key, value);
    }

    public String getString(String key, String defaultValue) {
        String value = storage.get(key);
        return value == null ? defaultValue : value;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = storage.get(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public void remove(String key) {
        storage.remove(key);
    }
}
