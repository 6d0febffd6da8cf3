package com.welrenex.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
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
public class AppLockAdapter extends ArrayAdapter<AppLock> implements CardItemListener {

    private Context context;
    private LockServiceListener listener;
    private List<AppLock> locks = null;
    private PackageManager packageManager;

    public AppLockAdapter(Context context, List<AppLock> locks) {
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
     * Linear search for the first row whose app has this package name. Rows with no app are
     * skipped. Returns null for a null name or when nothing matches.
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

            // An ad row gets a fresh banner.
            if (app != null && app.isAd) {
                AdView adView = new AdView(context, null);
                adView.loadAd(new AdRequest.Builder().build());
                return adView;
            }

            // Rows without an ApplicationInfo, or a missing PackageManager, return convertView
            // unchanged, or an empty view when there is none.
            if (app == null || app.app == null || packageManager == null)
                return convertView != null ? convertView : new View(context);

            CardItem view;
            // A recycled view is reused only if it is a CardItem. Any other view is replaced by a
            // new card.
            if (convertView != null && (convertView instanceof CardItem))
                view = (CardItem) convertView;
            else
                view = new CardItem(context);

            view.setVisibility(View.VISIBLE);
            view.setIcon(app.app.loadIcon(packageManager));
            view.setTitle(app.app.loadLabel(packageManager).toString());
            view.setPreferenceKey(app.app.packageName);
            view.setChecked(app.isLocked);
            // Registering the adapter as the card's listener routes every toggle to stateChanged.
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

                // With nothing stored, the list starts empty. If deserialising yields null,
                // nothing is saved and the service is not called.
                if (lockedApps != null)
                    pkgs = (List<String>) JsonSerializer.ConvertToObject(lockedApps, pkgs.getClass());

                if (pkgs != null) {
                    // The contains check keeps the stored list free of duplicates. Unchecking
                    // removes one occurrence.
                    if (isChecked && !pkgs.contains(packageName))
                        pkgs.add(packageName);
                    else if (!isChecked) {
                        pkgs.remove(packageName);
                    }

                    // The per-package flag and the whole list are written in one edit and one
                    // commit.
                    storage.edit(context);
                    storage.setValue(packageName, isChecked, MsecPreferenceType.BOOL);
                    storage.setValue("LockedApps", JsonSerializer.ConvertToJson(pkgs), MsecPreferenceType.STRING);
                    storage.commit();

                    // Updates the in-memory row too, so a rebound card shows the new state.
                    AppLock lock = findLock(packageName);
                    if (lock != null)
                        lock.isLocked = isChecked;

                    // Runs only after the commit, so the listener sees the saved state.
                    if (listener != null)
                        listener.callService(LockService.MSG_LOAD_APPS_2_LOCK);
                }
            }
        } catch(Exception ex) {
            Crashlytics.logException(ex);
        }
    }
}
