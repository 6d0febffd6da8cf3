/*
 * Recovery request naming the package, the user and a recovery type string.
 */
package com.welrenex.models.account

data class RecoveryRequest (
        var packageid: String,
        var user: User,
        var type: String)
