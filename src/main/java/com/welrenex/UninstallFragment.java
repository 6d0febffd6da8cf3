/*
 * Builds a list of the device's launchable apps on a background thread and shows it through an
 * AppLockAdapter in the fragment_applock layout. onCreate gets the PackageManager, onCreateView
 * inflates the view and starts AppLoadTask, and the task's onPostExecute binds the filled list to
 * the ListView. Apps whose package names appear in the stored "LockedApps" JSON list are marked
 * locked and placed first. Profiles that are not premium also get ad placeholder rows. The
 * LockServiceListener, from the constructor or from the hosting activity, is handed to the
 * adapter.
 */
package com.welrenex;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.valvivik.library.MsecStorageManager;
import com.valvivik.library.MsecValidation;
import com.valvivik.serialization.JsonSerializer;
import com.welrenex.adapters.AppLockAdapter;
import com.welrenex.listeners.LockServiceListener;
import com.welrenex.managers.ProfileManager;
import com.welrenex.models.AppLock;
import com.welrenex.models.Profile;

import java.util.ArrayList;
import java.util.List;

public class UninstallFragment extends Fragment {
    private Context context;
    /**
     * Null when the fragment had no activity in onCreate; onCreateView then shows a toast instead
     * of loading the list.
     */
    private PackageManager packageManager = null;

    /**
     * Written by AppLoadTask on a background thread and read by onPostExecute on the main thread,
     * where it becomes the adapter's backing list.
     */
    private List<AppLock> locks = null;
    private AppLockAdapter adapter = null;
    private LockServiceListener listener;

    private View rootView;
    /**
     * Set during loading; while it is null no ad rows are added.
     */
    private Profile profile;

    public UninstallFragment() { }

    /*
     * Keeps the context this fragment is attached to.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        packageManager = getActivity() != null ? getActivity().getPackageManager() : null;
        // Created once per fragment instance. The load task clears it before each fill.
        locks = new ArrayList<>();
        // A fragment the system recreates comes through the no-argument constructor: the hosting
        // activity drives the lock service then.
        if (listener == null && getActivity() instanceof LockServiceListener) listener = (LockServiceListener) getActivity();

    }

    /**
     * The listener given here reaches the adapter in onPostExecute.
     */
    public UninstallFragment(LockServiceListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_applock, container, false);

        if (packageManager != null) {
            // Each onCreateView starts a new load, so the same list is refilled when the view is
            // recreated.
            new AppLoadTask().execute();
        } else {
            if (getActivity() != null)
                Toast.makeText(getActivity(), "Opss! an error occurred to get list of apps. contact us suporte@vendor.example. Error code: 8000", Toast.LENGTH_LONG).show();
        }

        return rootView;
    }

    private class AppLoadTask extends AsyncTask<Void, Void, Void> {
        private MaterialDialog dialog = null;

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // If this throws, the error is logged and profile keeps its earlier value, which
                // is null on the first load.
                profile = ProfileManager.INSTANCE.getBasicProfile(context);
            } catch (Exception ex) {
                Crashlytics.logException(ex);
            }

            if (packageManager != null) {
                List<ApplicationInfo> installedApplications = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);

                if (installedApplications != null) {
                    locks.clear();
                    MsecStorageManager sm = new MsecStorageManager();
                    String lockedApps = sm.getValue("LockedApps", getContext());
                    List<String> pkgs = new ArrayList<>();
                    // Decoding is skipped when nothing is stored or the stored text is the literal
                    // "null"; a decode that returns null marks no app as locked.
                    if (lockedApps != null && !lockedApps.equals("null")) {
                        pkgs = (List<String>) JsonSerializer.ConvertToObject(lockedApps, pkgs.getClass());
                    }

                    int i = 0;

                    for (ApplicationInfo ai : installedApplications) {

                        // Keeps only packages with a non-blank name, not in a fixed set of
                        // excluded packages (this app's own and several system ones among them),
                        // and with a launcher intent.
                        if (!MsecValidation.isNullOrWriteSpace(ai.packageName)
                                && !ai.packageName.equals("com.welrenex")
                                && !ai.packageName.equals("com.whatsapp")
                                && !ai.packageName.equals("com.android.settings")
                                && !ai.packageName.equals("com.android.packageinstaller")
                                && !ai.packageName.equals("com.android.vending")
                                && !ai.packageName.equals("com.android.systemui")
                                && packageManager.getLaunchIntentForPackage(ai.packageName) != null) {

                            AppLock app = new AppLock();
                            app.app = ai;

                            if (pkgs != null && pkgs.contains(ai.packageName)) {
                                app.isLocked = true;
                                // Locked apps go to the front, so they end up in reverse order of
                                // discovery: locked A found before locked B gives [B, A, ...].
                                locks.add(0, app);
                            } else {
                                app.isLocked = false;
                                locks.add(app);
                            }

                            try {
                                if (profile != null && !profile.isPremium) {
                                    // Trace: i reaches 5 after the fifth accepted app, so an ad
                                    // row follows the sixth; i then restarts at 1, adding another
                                    // ad after every further five apps (11th, 16th, ...). Locked
                                    // apps still go in front of everything.
                                    if (i >= 5) {
                                        AppLock ad = new AppLock();
                                        ad.isAd = true;
                                        locks.add(ad);
                                        i = 0;
                                    }

                                    i++;
                                }

                            } catch(Exception ex) {
                                Crashlytics.logException(ex);
                            }
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (getActivity() != null
                        && locks != null) {

                    // An empty list leaves the ListView without an adapter.
                    if(locks.size() > 0) {
                        adapter = new AppLockAdapter(getActivity(), locks);
                        adapter.setListener(listener);

                        if (rootView != null) {
                            ListView lv = (ListView) rootView.findViewById(R.id.appslist);
                            if (lv != null)
                                lv.setAdapter(adapter);
                        }
                    }
                }

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

            } catch (Exception ex) {
                Crashlytics.logException(ex);
            }

            super.onPostExecute(result);
        }
    }


}
