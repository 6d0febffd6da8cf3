package com.welrenex.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.crashlytics.android.Crashlytics;
import com.valvivik.base.MsecPreferenceType;
import com.valvivik.library.MsecStorageManager;
import com.valvivik.serialization.JsonSerializer;
import com.welrenex.R;
import com.welrenex.listeners.CardItemListener;
import com.welrenex.listeners.LockServiceListener;
import com.welrenex.models.AppLock;
import com.welrenex.services.LockService;
import com.welrenex.ui.controls.CardItem;

import java.util.ArrayList;
import java.util.List;

/*
 * This is the adapter that shows all the applications with a Switch button that
 * indicates whether the application is locked or not
 */
public class AppUninstallAdapter extends ArrayAdapter<AppLock> implements CardItemListener {

    private Context context;
    private LockServiceListener listener;
    private List<AppLock> locks = null;
    private PackageManager packageManager;

    public AppUninstallAdapter(Context context, List<AppLock> locks) {
        super(context, R.layout.card_item_layout, locks);

        try {
            this.context = context;
            this.locks = locks;

            if(this.context  != null)
                packageManager = context.getPackageManager();

        } catch(Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    /**
     * Returns the first row whose app has this package name, skipping rows with no app. Returns
     * null for a null name or no match.
     */
    private AppLock findLock(String pckg)
    {
        if(pckg == null)
            return null;

        try {
            for(int i = 0; i < locks.size(); i++) {
                if(locks.get(i).app != null && locks.get(i).app.packageName.equals(pckg)) {
                    return locks.get(i);
                }
            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }

        return null;
    }

    @Override
    public int getCount() {
        return locks != null ? locks.size() : 0;
    }

    @Override
    public AppLock getItem(int position) {

        return locks != null ? locks.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            AppLock app = locks.get(position);

            // Only a null row is handled here. A row whose app is null throws in loadIcon, the
            // exception is logged and convertView is returned, or an empty view when there is none.
            if (app == null)
                return convertView != null ? convertView : new View(context);

            CardItem view;
            // Reuses the recycled view only when it is a CardItem.
            if (convertView != null && (convertView instanceof CardItem))
                view = (CardItem) convertView;
            else
                view = new CardItem(context);

            view.setVisibility(View.VISIBLE);
            view.setIcon(app.app.loadIcon(packageManager));
            view.setTitle(app.app.loadLabel(packageManager).toString());
            view.setPreferenceKey(app.app.packageName);
            view.setChecked(app.isLocked);
            // The adapter listens to its own cards, so each toggle calls stateChanged.
            view.setListener(this);

            return view;

        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }

        return convertView != null ? convertView : new View(context);
    }

    /*
     * Link the listener to an external handler (this will be implemented in the parent activity which
     * is responsible for showing the screen and trigger the service.
     */
    public void setListener(LockServiceListener listener) {
        this.listener = listener;
    }

    /*
     * Callbacks of the CardItem: when the user checks a application's CardItem, a method in the parent
     * activity is triggered to lock the application. Doing this data will be saved in the locale
     * cache.
     */
    @Override
    public void stateChanged(String packageName, boolean isChecked) {
        try {
            if(context != null && packageName != null) {
                MsecStorageManager storage = new MsecStorageManager();
                String lockedApps = storage.getValue("LockedApps", context);
                List<String> pkgs = new ArrayList<>();

                // With nothing stored, the list starts empty. A null result skips saving and the
                // listener call.
                if (lockedApps != null)
                    pkgs = (List<String>) JsonSerializer.ConvertToObject(lockedApps, pkgs.getClass());

                if (pkgs != null) {
                    // The contains check prevents duplicate names. Unchecking removes one
                    // occurrence.
                    if (isChecked && !pkgs.contains(packageName))
                        pkgs.add(packageName);
                    else if (!isChecked) {
                        pkgs.remove(packageName);
                    }

                    // The package flag and the full list are saved together in one commit.
                    storage.edit(context);
                    storage.setValue(packageName, isChecked, MsecPreferenceType.BOOL);
                    storage.setValue("LockedApps", JsonSerializer.ConvertToJson(pkgs), MsecPreferenceType.STRING);
                    storage.commit();

                    // Keeps the in-memory row in step with storage for later rebinds.
                    AppLock lock = findLock(packageName);
                    if (lock != null)
                        lock.isLocked = isChecked;

                    if (listener != null)
                        listener.callService(LockService.MSG_LOAD_APPS_2_LOCK);
                }
            }
        } catch(Exception ex) {
            Crashlytics.logException(ex);
        }
    }
}
