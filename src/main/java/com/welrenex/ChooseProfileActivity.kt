/*
 * Lets the user pick one of three profile types, stores it and moves on. Each of the three click
 * handlers either creates a new profile through createUser when none is stored, or sets the type
 * on the profile read in onCreate and saves it. It then logs a UserProfileSelection event with the
 * chosen type. Premium opens PlanActivity. Freemium and free close the screen, first opening
 * RegisterActivity when the launching intent's origin extra is "welcome".
 */
package com.welrenex

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.crashlytics.android.Crashlytics
import com.google.firebase.analytics.FirebaseAnalytics
import com.welrenex.managers.ProfileManager
import com.welrenex.models.Profile
import com.welrenex.models.ProfileType

class ChooseProfileActivity : AppCompatActivity() {
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_profile)

        // The try covers only setup, because the click lambdas run later and outside it, so their
        // exceptions are not caught here; a failure during setup also skips attaching any listener
        // after it.
        try {
            val bundle = intent.extras
            val origin = bundle?.getString("origin")

            // Read once; all three handlers close over this value and never read the stored
            // profile again.
            var profile = ProfileManager.getProfile(this)

            firebaseAnalytics = FirebaseAnalytics.getInstance(this)

            findViewById<ConstraintLayout>(R.id.premium).setOnClickListener {
                if (profile == null) {
                    createUser(ProfileType.PREMIUM)
                } else {
                    profile.type = ProfileType.PREMIUM
                    ProfileManager.saveProfile(this, profile)
                }

                val params = Bundle()
                params.putString("value", "PREMIUM")
                firebaseAnalytics.logEvent("UserProfileSelection", params)
                // Premium does not call finish, so backing out of PlanActivity returns to this
                // screen.
                val intent = Intent(this, PlanActivity::class.java)
                startActivity(intent)
            }

            findViewById<ConstraintLayout>(R.id.freemium).setOnClickListener {
                if (profile == null) {
                    createUser(ProfileType.FREEMIUM)
                } else {
                    profile.type = ProfileType.FREEMIUM
                    ProfileManager.saveProfile(this, profile)
                }

                val params = Bundle()
                params.putString("value", "FREEMIUM")
                firebaseAnalytics.logEvent("UserProfileSelection", params)

                // Only the "welcome" origin continues into registration; any other or missing
                // origin just closes this screen.
                if (origin == "welcome") {
                    val intent = Intent(this, RegisterActivity::class.java)
                    intent.putExtra("origin", "welcome")
                    intent.putExtra("isChangePassword", 1)
                    startActivity(intent)
                    finish()
                } else {
                    finish()
                }
            }

            findViewById<ConstraintLayout>(R.id.free).setOnClickListener {
                if (profile == null) {
                    createUser(ProfileType.FREE)
                } else {
                    profile.type = ProfileType.FREE
                    ProfileManager.saveProfile(this, profile)
                }

                val params = Bundle()
                params.putString("value", "FREE")
                firebaseAnalytics.logEvent("UserProfileSelection", params)

                if (origin == "welcome") {
                    val intent = Intent(this, RegisterActivity::class.java)
                    intent.putExtra("origin", "welcome")
                    intent.putExtra("isChangePassword", 1)
                    startActivity(intent)
                    finish()
                } else {
                    finish()
                }

            }

        } catch (ex: Exception) {
            Crashlytics.logException(ex)
        }
    }

    /**
     * Creates a profile, applies the chosen type and saves it only when creation returned a
     * non-null profile, but the event is logged even when it was null. It uses firebaseAnalytics,
     * which onCreate assigns before any listener exists; a call before that throws and is caught
     * below.
     */
    fun createUser(type: ProfileType?) {
        try {
            // CRIA USUÁRIO
            val newProfile = ProfileManager.createUser(this, "")
            if (newProfile != null) {
                newProfile.type = type
                ProfileManager.saveProfile(this, newProfile)
            }

            val params = Bundle()
            params.putString("value", type.toString())
            firebaseAnalytics.logEvent("UserProfileSelection", params)
        } catch (ex: Exception) {
            Crashlytics.logException(ex)
        }
    }
}
