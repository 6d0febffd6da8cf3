/*
 * Immutable pair of order id and product id, compared by value.
 */
package com.welrenex.models.account

data class Details(val orderId: String,
                   val productId: String) {

}
