/*
 * Package id with its devices and a purchase list that starts empty.
 */
package com.welrenex.models.account

data class App(val packageid: String, val devices: List<Device>, var purchases: ArrayList<Purchase> = arrayListOf())
