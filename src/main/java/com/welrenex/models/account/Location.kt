/*
 * Location carrying only a language string, compared by value as data.
 */
package com.welrenex.models.account

data class Location(val lang: String)
