/*
 * User data where every field is nullable; only id, username and apps can be reassigned.
 */
package com.welrenex.models.account

data class User(var id: String?, var username: String?, val email: String?, val password: String?, var apps: List<App>?, val lastDevice: String?, val location: Location?)
