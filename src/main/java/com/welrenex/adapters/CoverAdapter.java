/*
 * Shows AppLock entries as CardItem rows with the app's icon, label and package key, and with the
 * row's switch turned off. Row events go to the CardItemListener given to the constructor instead
 * of to the adapter. A recycled view is reused only when it is a CardItem.
 */
package com.welrenex.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.crashlytics.android.Crashlytics;
import com.welrenex.R;
import com.welrenex.listeners.CardItemListener;
import com.welrenex.listeners.LockServiceListener;
import com.welrenex.models.AppLock;
import com.welrenex.ui.controls.CardItem;

import java.util.List;

public class CoverAdapter extends ArrayAdapter<AppLock> {

    private Context context;
    private CardItemListener listener;
    private List<AppLock> locks = null;
    private PackageManager packageManager;

    public CoverAdapter(Context context, List<AppLock> locks, CardItemListener listener) {

        super(context, R.layout.card_item_layout, locks);

        try {
            this.context = context;
            this.locks = locks;
            this.listener = listener;

            if(this.context  != null)
                packageManager = context.getPackageManager();

        } catch(Exception ex) {
            Crashlytics.logException(ex);
        }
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
        // IDs are row positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            AppLock app = locks.get(position);

            // Rows with no app info, or no PackageManager, return the recycled view unchanged.
            if (app == null || app.app == null || packageManager == null)
                return convertView;

            CardItem view;
            if (convertView != null && (convertView instanceof CardItem))
                view = (CardItem) convertView;
            else
                view = new CardItem(context);

            view.setVisibility(View.VISIBLE);
            view.setIcon(app.app.loadIcon(packageManager));
            view.setTitle(app.app.loadLabel(packageManager).toString());
            view.setPreferenceKey(app.app.packageName);
            // Only disables the switch and never sets its checked state, so a recycled CardItem
            // keeps the state it had.
            view.setSwitchCompatEnabled(false);
            view.setListener(listener);

            return view;

        } catch (Exception ex) {
            // Any failure, such as a null list, is logged and the recycled view is returned
            // unchanged.
            Crashlytics.logException(ex);
        }

        return convertView;
    }

    public void setListener(LockServiceListener listener) {
    }
}
