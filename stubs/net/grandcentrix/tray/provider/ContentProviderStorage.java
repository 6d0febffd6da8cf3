// Stand-in for Tray's ContentProviderStorage (not served by Maven Central): instead of a ContentProvider, the app's
// private SharedPreferences file "tray" holds every value as a String. SharedPreferences is thread-safe and shared
// by all instances in the process; writes are committed before returning.
package net.grandcentrix.tray.provider;

import android.content.Context;
import android.content.SharedPreferences;

import net.grandcentrix.tray.core.TrayItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class ContentProviderStorage {
    private final SharedPreferences prefs;

    public ContentProviderStorage(Context context) {
        prefs = context.getSharedPreferences("tray", Context.MODE_PRIVATE);
    }

    public String get(String key) {
        return prefs.getString(key, null);
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public void remove(String key) {
        prefs.edit().remove(key).commit();
    }

    public Collection<TrayItem> getAll() {
        Collection<TrayItem> items = new ArrayList<TrayItem>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            items.add(new TrayItem(entry.getKey(), String.valueOf(entry.getValue())));
        }
        return items;
    }
}
