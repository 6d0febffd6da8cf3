/*
 * Mutable purchase record whose fields all start null, except state at zero and tags as an empty
 * list.
 */
package com.welrenex.models.account

class Purchase {
    var orderId: String? = null
    var productId: String? = null
    var autoRenewing : String? = null
    var purchaseState : Int? = null
    var purchaseTime : Long? = null
    var purchaseToken : String? = null
    var developerPayload: String? = null
    var platform: Int? = null
    var state: Int? = 0
    var tags: ArrayList<String>? = arrayListOf()
}
