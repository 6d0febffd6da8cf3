/*
 * Wraps a single code string; equality compares only that code.
 */
package com.welrenex.models.account

data class RecoveryResponse(val code: String)
