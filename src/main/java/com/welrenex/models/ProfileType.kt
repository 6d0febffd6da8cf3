/*
 * Three profile tiers; ordinal values follow declaration order, FREEMIUM first.
 */
package com.welrenex.models

enum class ProfileType {
    FREEMIUM,
    FREE,
    PREMIUM
}
