package com.welrenex.managers

import android.content.Context
import com.crashlytics.android.Crashlytics
import com.google.gson.Gson
import com.valvivik.base.MsecPreferenceType
import com.valvivik.library.MsecStorageManager
import com.welrenex.models.Profile
import com.welrenex.models.SettingKeys
import com.welrenex.models.account.User

/**
 * Keeps the one profile as JSON under SettingKeys.profileData. getBasicProfile only reads it;
 * getProfile also re-runs Profile.verifyPremium on the copy it returns (nothing is saved).
 */
object ProfileManager {

    fun getBasicProfile(context: Context): Profile? {
        try {
            val json = MsecStorageManager().getValue(SettingKeys.profileData, context)
            if (json != null) {
                return Gson().fromJson(json, Profile::class.java)
            }
        } catch (ex: Exception) {
            Crashlytics.logException(ex)
        }
        return null
    }

    fun getProfile(context: Context): Profile? {
        val profile = getBasicProfile(context)
        profile?.verifyPremium(context)
        profile?.verifyTrial(context)
        return profile
    }

    /**
     * The user keeps the profile's e-mail, where the recovery code is sent.
     */
    fun saveProfile(context: Context, profile: Profile): Boolean {
        try {
            profile.user = profile.user?.copy(email = profile.email)
            val storageManager = MsecStorageManager()
            storageManager.edit(context)
            storageManager.setValue(SettingKeys.profileData, profile.Serialize(), MsecPreferenceType.STRING)
            storageManager.commit()
            return true
        } catch (ex: Exception) {
            Crashlytics.logException(ex)
        }
        return false
    }

    /**
     * A new, unsaved profile whose user carries the e-mail; callers save it.
     */
    fun createUser(context: Context, email: String): Profile? {
        val profile = Profile()
        profile.email = email
        profile.user = User(null, null, email, null, null, null, null)
        return profile
    }
}
