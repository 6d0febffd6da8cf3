/*
 * Device identity: an id plus a platform code held as an integer.
 */
package com.welrenex.models.account

data class Device(val deviceId: String, val platform: Int)
