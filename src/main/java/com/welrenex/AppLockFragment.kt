/*
 * Lists the installed apps that have a launch intent, with their locked state, building the list
 * off the main thread. onCreate captures the package manager, an empty list and the lock-service
 * listener. onCreateView inflates the layout and starts LoadAppsTask, or shows a toast when there
 * is no package manager. The task fills the shared applist in the background from the saved locked
 * package names. On the main thread it then wraps the list in an AppLockAdapter wired to the
 * lock-service listener and hides the progress bar.
 */
package com.welrenex

import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.crashlytics.android.Crashlytics
import com.valvivik.library.MsecStorageManager
import com.valvivik.library.MsecValidation
import com.valvivik.serialization.JsonSerializer
import com.welrenex.adapters.AppLockAdapter
import com.welrenex.listeners.LockServiceListener
import com.welrenex.managers.ProfileManager
import com.welrenex.models.AppLock
import com.welrenex.models.Profile

import java.util.ArrayList

class AppLockFragment : Fragment {

   private var mView: View? = null
   private var mProgressBar: View? = null
   private var packageManager: PackageManager? = null
   private var applist: MutableList<AppLock>? = null
   private var adapter: AppLockAdapter? = null
   private var userProfile: Profile? = null
   private var lockServiceListener : LockServiceListener? = null

   /**
    * Leaves lockServiceListener null, so onCreate falls back to the hosting activity if that
    * activity implements the interface.
    */
   public constructor() : super() {

   }

   /**
    * The listener given here is handed to the adapter once the apps have loaded.
    */
   public constructor(eventListener : LockServiceListener) : super() {
      lockServiceListener = eventListener
   }

   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      // This is null when the fragment is not attached to an activity, and onCreateView then skips
      // loading.
      packageManager =
         if (activity != null)
            activity!!.packageManager
         else
            null
      applist = ArrayList()
      // A fragment the system recreates comes through the no-argument constructor: the hosting
      // activity drives the lock service then.
      if (lockServiceListener == null) lockServiceListener = activity as? LockServiceListener
   }

   override fun onCreateView(
      inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?
   ): View? {
      // Inflate the layout for this fragment
      mView = inflater.inflate(R.layout.fragment_applock, container, false)
      mProgressBar = mView!!.findViewById(R.id.progressBar)
      if (packageManager != null) {
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            // From Honeycomb on, execute() runs tasks one at a time on a shared serial executor,
            // so the thread-pool executor lets this load run alongside other tasks.
            LoadAppsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
         }
         else {
            LoadAppsTask().execute()
         }

      } else if (activity != null) {
         Toast.makeText(
            activity,
            "Opss! an error occurred to get list of apps. contact us suporte@contact.example. Error code: 8000",
            Toast.LENGTH_LONG
         ).show()
      }


      return mView
   }


   override fun onDestroyView() {
      super.onDestroyView()
   }

   /** Loads the launchable installed apps, placing the locked ones first. */
   private inner class LoadAppsTask (): AsyncTask<Void, Void, Void>() {
      override fun doInBackground(vararg params: Void?): Void? {
         try {
            // A failure reading the profile is only logged, and loading the apps goes on
            // regardless.
            userProfile = ProfileManager.getBasicProfile(activity!!)
         } catch (ex: Exception) {
            Crashlytics.logException(ex)
         }
         try {
            if (packageManager != null) {
               // A view recreated from the back stack loads again: start from an empty list.
               applist!!.clear()
               var apps = packageManager!!.getInstalledApplications(PackageManager.GET_META_DATA)
               if (apps != null) {
                  var manager = MsecStorageManager()
                  // The saved locked packages are a JSON list of package names. A missing value or
                  // the text "null" leaves results empty, so every listed app starts unlocked.
                  val data = manager.getValue("LockedApps", context)
                  var results: List<String> = ArrayList<String>()
                  if (data != null && data != "null") {
                     results = JsonSerializer.ConvertToObject(data, results.javaClass) as List<String>
                  }
                  apps.forEach { app ->
                     if (!MsecValidation.isNullOrWriteSpace(app.packageName) && app.packageName != "com.welrenex" && app.packageName != "com.whatsapp" && app.packageName != "com.android.settings" && app.packageName != "com.android.packageinstaller"  && app.packageName != "com.android.vending" && app.packageName != "com.android.systemui") {
                        // Only packages that have a launch intent are listed.
                        if (packageManager!!.getLaunchIntentForPackage(app.packageName) != null) {
                           var lockedApp = AppLock()
                           lockedApp.app = app
                           // Locked apps are inserted at the front, so they come first but in
                           // reverse order, while unlocked ones are appended in order. For the
                           // apps A (locked), B, C (locked), the list becomes C, A, B.
                           if (results.contains(app.packageName)) {
                              lockedApp.isLocked = true
                              applist!!.add(0, lockedApp)
                           } else {
                              lockedApp.isLocked = false
                              applist!!.add(lockedApp)
                           }
                        }
                     }
                  }
               }
            }
         } catch (ex: Exception) {
            // Any failure here leaves applist holding whatever had been added before it.
            Log.e("Error", ex.message)
         }

         return null
      }

      override fun onPreExecute() {
         try {
            mProgressBar?.visibility = View.VISIBLE
         } catch (ex: Exception) {
            Crashlytics.logException(ex)
         }

         super.onPreExecute()
      }

      override fun onPostExecute(result: Void?) {
         try {
            // An empty list leaves the list view without a new adapter, but the progress bar is
            // still hidden below.
            if (activity != null && applist != null && applist!!.size > 0) {
               adapter = AppLockAdapter(activity!!, applist!!)
               adapter!!.setListener(lockServiceListener)
               if (mView != null) {
                  var listView = mView!!.findViewById<View>(R.id.appslist) as ListView
                  if (listView != null) {
                     listView.setAdapter(adapter)
                  }
               }
            }

            mProgressBar?.visibility = View.GONE
         } catch (ex: Exception) {
            Crashlytics.logException(ex)
         }

         super.onPostExecute(result)
      }

      override fun onCancelled() {
         super.onCancelled()
      }
   }
}
