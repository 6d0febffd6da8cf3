/*
 * Collects a password and recovery email, or only the email, and writes them into the saved
 * profile. onCreate loads or creates the profile, picks a mode from the launching intent's extras
 * and shows the matching sections. onClick reads that mode to decide what to validate and save. In
 * the full mode, a background task then asks the trial server for a trial end, but only if the
 * profile has none. Errors while saving are logged to Crashlytics, and the screen still closes
 * with RESULT_OK.
 */
package com.welrenex

import android.app.Activity
import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.amazonaws.mobileconnectors.apigateway.ApiClientFactory
import com.crashlytics.android.Crashlytics
import com.valvivik.base.MsecPreferenceType
import com.valvivik.library.MsecStorageManager
import com.valvivik.library.MsecValidation
import com.valvivik.security.hash.MsecHashGen
import com.welrenex.managers.ActivityManager
import com.welrenex.managers.ProfileManager
import com.welrenex.models.Profile
import com.welrenex.models.SettingKeys
import com.welrenex.models.TrialRequest
import com.welrenex.ui.controls.EditTextCustom
import com.welrenex.util.TrialAPIClient
import io.fabric.sdk.android.Fabric

class RegisterActivity : Activity(), View.OnClickListener {

    /**
     * Set in onCreate; onClick still checks it for null before every use.
     */
    private var profile: Profile? = null
    /**
     * Selects the onClick branch: 1 saves the password and email, 2 saves only the email, and any
     * other value makes Save do nothing. onCreate starts it at 1, and an intent extra can replace
     * it.
     */
    private var mode: Int = 0

    /**
     * GONE, unlike INVISIBLE, also frees the section's space in the layout.
     */
    private fun setProfileDataVisible(flag: Boolean) {
        val views = findViewById(R.id.profileDataView) as LinearLayout
        if (flag) {
            views.visibility = View.VISIBLE
        } else {
            views.visibility = View.GONE
        }
    }

    private fun setSecureRecoverVisible(flag: Boolean) {
        val views = findViewById(R.id.profileSecureRecover) as LinearLayout
        if (flag) {
            views.visibility = View.VISIBLE
        } else {
            views.visibility = View.GONE
        }
    }

    /**
     * Bound to the Save button in onCreate. Each check below returns early on failure, so a later
     * field is not checked until the earlier ones pass.
     */
    override fun onClick(v: View) {
        val mgr = MsecStorageManager()
        val currPassword = findViewById(R.id.edtPassword) as EditTextCustom
        val confirmPassword = findViewById(R.id.edtConfirmPassword) as EditTextCustom
        val email = findViewById(R.id.edtEmail) as EditTextCustom

        if (mode == 1) {
            // The !! turns the nullable result into a Boolean and throws if the check returns
            // null.
            if (!currPassword.isValid(R.string.EditCustom_Password_Error)!!) {
                return
            }

            // Compares the password with its confirmation; a mismatch ends the click before the
            // email is checked.
            if (!currPassword.compare(confirmPassword, R.string.EditCustom_Compare_Error)!!) {
                return
            }
            if (!email.isValid(R.string.EditCustom_Email_Error)!!) {
                return
            }
            try {

                if (profile != null) {
                    // The profile stores the MD5 hash of the typed password rather than the text
                    // itself.
                    profile!!.password = MsecHashGen.getHashMD5 (currPassword.value)
                    profile!!.email    = email.value
                    profile!!.isDefault = false

                    ProfileManager.saveProfile(this, profile!!)
                    mgr.edit(this)
                    // Writes the not-first-use flag through the edit, setValue, commit sequence on
                    // one MsecStorageManager instance.
                    mgr.setValue(SettingKeys.isNotFirstUse, true, MsecPreferenceType.BOOL)
                    mgr.commit()
                    // A trialEnd of 0 is taken as no stored trial end, so the server is asked only
                    // for a profile without one. A profile that already has an end skips the
                    // request.
                    if (profile!!.trialEnd == 0L)
                        // Passing applicationContext lets the task outlive this activity, which
                        // finishes right after. The thread pool executor runs the task alongside
                        // other AsyncTasks instead of queuing it serially.
                        TrialSetupTask(applicationContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                }
            } catch (e: Exception) {
                Crashlytics.logException(e)
            }

            // Reached even when saving threw, because the catch only logs, so the caller sees
            // RESULT_OK after any valid input.
            setResult(Activity.RESULT_OK)
            ActivityManager.StartSettings(this)
            finish()
        } else if (mode == 2) {
            // Mode 2 checks only the email; the password fields are not read.
            if (!email.isValid(R.string.EditCustom_Email_Error)!!) {
                return
            }

            try {

                if (profile != null) {
                    profile!!.email = email.value
                    ProfileManager.saveProfile(this, profile!!)
                }
            } catch (e: Exception) {
                Crashlytics.logException(e)
            }
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        // Crashlytics is started before any code below that may log to it.
        Fabric.with(this, Crashlytics())
        profile = ProfileManager.getProfile(this)
        // Without a saved profile, a new one is created from an empty string, so the form normally
        // has a profile to write into.
        if (profile == null) {
            profile = ProfileManager.createUser(this, "")
        }
        // Full mode is the default when no recognised extra is passed.
        mode = 1

        val btnSave = findViewById(R.id.btnSave)          as Button
        btnSave.setOnClickListener(this)
        setProfileDataVisible(true)
        setSecureRecoverVisible(true)
        val inputEmail: EditText = findViewById(R.id.edtEmail)               as EditTextCustom

        val extras = getIntent().getExtras()
        if (extras != null) {
            if (extras.containsKey("isChangePassword")) {
                // The extra's int becomes the mode. A caller passing isChangePassword=2 gets the
                // email-only save while both sections stay visible; a non-int value gives 0.
                mode = extras.getInt("isChangePassword", 0)
                setProfileDataVisible(true)
                setSecureRecoverVisible(true)
                btnSave.setText(getResources().getString(R.string.btn_save_action_text))
            } else if (extras.containsKey("isChangeSecurePassword")) {
                mode = extras.getInt("isChangeSecurePassword", 0)
                // Hides the profile data and keeps the secure recovery section. For example,
                // isChangeSecurePassword=2 shows only the recovery part, and Save then validates
                // just the email.
                setProfileDataVisible(false)
                setSecureRecoverVisible(true)
                btnSave.setText(getResources().getString(R.string.btn_save_action_text))
            }
        }
        try {
            // Prefills the email only when the profile holds a non-empty one; a failure is logged
            // and leaves the field empty.
            if (profile != null && !MsecValidation.isEmpty(profile!!.email)) {
                inputEmail.setText(profile!!.email)
            }
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }

    }

    /**
     * Asks the trial server for this device's trial and keeps its end in the saved profile.
     */
    private class TrialSetupTask(private val context: Context) : AsyncTask<Void, Void, Void>() {
        /**
         * Runs off the main thread. It re-reads the profile with getBasicProfile instead of using
         * the activity's copy, sets only trialEnd from the response and saves it. Any network or
         * parsing failure is logged, and the profile is left unchanged.
         */
        override fun doInBackground(vararg params: Void?): Void? {
            try {
                val request = TrialRequest()
                // ANDROID_ID identifies this device to the trial server.
                request.deviceid = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
                request.app = context.packageName
                request.trialPeriod = context.resources.getInteger(R.integer.trial_period_days)
                val response = ApiClientFactory().build(TrialAPIClient::class.java).trialSetupPost(request)
                val saved = ProfileManager.getBasicProfile(context)
                if (saved != null) {
                    saved.trialEnd = response.endTime.toLong()
                    ProfileManager.saveProfile(context, saved)
                }
            } catch (e: Exception) {
                Crashlytics.logException(e)
            }
            return null
        }
    }

    /**
     * Returns true without adding items, so the options menu has no entries.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    protected override fun onPause() {
        super.onPause()
    }

    protected override fun onDestroy() {
        super.onDestroy()
    }
}
