/*
 * Bundles package id, user and purchase details into one mutable request.
 */
package com.welrenex.models.account

data class PurchaseRequest (
        var packageid: String,
        var user: User,
        var details: Purchase)
