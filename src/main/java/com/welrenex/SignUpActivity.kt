/*
 * Runs sign-up: it takes an email, typed or picked from the device's Google accounts, requires the
 * terms box, then creates and saves a profile before routing onward. On API levels above Lollipop,
 * a missing usage permission first sends the user to PermissionsActivity, and routing resumes in
 * onActivityResult. Routing returns RESULT_OK to a caller whose intent has origin "plan".
 * Otherwise it opens PlanActivity when billing is upfront, or settings. Analytics go to Firebase,
 * and exceptions are logged to Crashlytics only once Fabric is initialised.
 */
package com.welrenex

import android.accounts.AccountManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.crashlytics.android.Crashlytics
import com.google.android.gms.common.AccountPicker
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.welrenex.managers.ActivityManager
import com.welrenex.managers.PermissionManager
import com.welrenex.managers.ProfileManager
import com.welrenex.ui.controls.CheckBoxTP
import io.fabric.sdk.android.Fabric
import okhttp3.MediaType

class SignUpActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Set in onCreate; calls use ?. so events are skipped if it was never assigned.
     */
    private var analytics: FirebaseAnalytics? = null

    init {
        MediaType.parse("application/json; charset=utf-8")
    }

    /**
     * Request 1 is the account picker started from the chooseEmail link, and 8000 is
     * PermissionsActivity started from onClick. Any other code, or a result other than OK, is
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The picked account name is copied into the email field; the user still has to press
            // Register.
            val accountName = data?.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)
            if (accountName != null) {
                (findViewById(R.id.textInputEditTextEmail) as TextInputEditText).setText(accountName)
            }
        }
        else if(requestCode == 8000 && resultCode == RESULT_OK) {
            // String?.equals with ignoreCase false is case-sensitive and returns false for a null
            // extra, so a missing origin falls through to the billing branch.
            if(intent?.getStringExtra("origin").equals("plan", false)) {
                setResult(RESULT_OK)
            } else if(App.mBilling != null) {
                // When upfront is true, the user goes to PlanActivity marked origin "intro"; when
                // it is false, or there is no billing object, the user goes to settings. Either
                // way the activity finishes.
                if(App.mBilling!!.upfront!!) {
                    val i = Intent(this, PlanActivity::class.java);
                    i.putExtra("origin", "intro");
                    startActivity(i);
                    finish();
                } else {
                    ActivityManager.StartSettings(this)
                }
            } else {
                ActivityManager.StartSettings(this)
            }
            finish()
        }
    }

    override fun onClick(view: View?) {
        try {
            val emailText = (findViewById(R.id.textInputEditTextEmail) as TextInputEditText).text.toString().trim { it <= ' ' }

            // An empty or malformed address sets an error on the field and ends the click before
            // the terms check.
            if (emailText.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(emailText).matches()) {
                (findViewById(R.id.textInputEditTextEmail) as TextInputEditText).error = getResources().getString(R.string.email_error)
                return
            } else {
                (findViewById(R.id.textInputLayoutEmail) as TextInputLayout).setErrorEnabled(false)
            }

            val chkTerms = findViewById(R.id.chkTerms) as CheckBoxTP
            // The terms must be accepted; otherwise a snackbar is shown and no profile is created.
            if(!chkTerms.isValid()) {
                Snackbar.make(findViewById(R.id.nestedScrollView) as ConstraintLayout, R.string.check_terms, Snackbar.LENGTH_LONG).show()
                return
            }

            var eTxt = findViewById(R.id.textInputEditTextEmail) as TextInputEditText
            val profile = ProfileManager.createUser(this, eTxt.text.toString())
            // When saveProfile returns false, nothing else happens and the screen stays open for
            // another try.
            if(ProfileManager.saveProfile(this, profile!!)) {
                try {
                    analytics?.logEvent("SignUP_SAVE", null);
                } catch (e: Exception) {
                    if (Fabric.isInitialized()) {
                        Crashlytics.logException(e)
                    }
                }
                // LOLLIPOP is API 21, so this check runs only on API 22 and above; older devices
                // continue straight to routing.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    if (!PermissionManager(this).checkUsagePermission()) {
                        // Routing is deferred here: onActivityResult with code 8000 makes the same
                        // origin and billing decisions once PermissionsActivity returns OK.
                        startActivityForResult(Intent(this, PermissionsActivity::class.java), 8000);
                        return;
                    }
                }

                var origin = intent?.getStringExtra("origin")
                // Same routing as the 8000 branch of onActivityResult, so a change here has to be
                // mirrored there.
                if(origin.equals("plan", false)) {
                    setResult(RESULT_OK)
                } else {
                    if(App.mBilling != null) {
                        if (App.mBilling!!.upfront!!) {
                            var i = Intent(this, PlanActivity::class.java);
                            i.putExtra("origin", "intro");
                            startActivity(i);
                            finish();
                        } else {
                            ActivityManager.StartSettings(this)
                        }
                    } else {
                        ActivityManager.StartSettings(this)
                    }
                }
                finish()
            }
        } catch (e: Exception) {
            if(Fabric.isInitialized()) {
                Crashlytics.logException(e)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)

        try {
            // Fabric is started first so that later catches, which check Fabric.isInitialized(),
            // can log.
            Fabric.with(this, Crashlytics())
            analytics = FirebaseAnalytics.getInstance(this)
            try {
                analytics?.logEvent("SignUP_ENTER", null);
            } catch (e: Exception) {
                if(Fabric.isInitialized()) {
                    Crashlytics.logException(e)
                }
            }


            (findViewById(R.id.appCompatButtonRegister) as AppCompatButton).setOnClickListener(this)
            (findViewById(R.id.chooseEmail) as TextView).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    try {
                        analytics?.logEvent("SignUP_CHOOSE_EMAIL", null);
                    } catch (e: Exception) {
                        if(Fabric.isInitialized()) {
                            Crashlytics.logException(e)
                        }
                    }
                    // Restricts the picker to Google accounts; the chosen name comes back to
                    // onActivityResult under request code 1.
                    val intent = AccountPicker.newChooseAccountIntent(null, null, arrayOf("com.google"), false, null, null, null, null)
                    startActivityForResult(intent, 1)
                }
            })
        } catch (e: Exception) {
            if(Fabric.isInitialized()) {
                Crashlytics.logException(e)
            }
        }
    }
}
