/*
 * Three action identifiers, LOCK_IMAGES through LOCK_VIDEOS, with no behavior attached.
 */
package com.welrenex.models;

public enum WLActions {
    LOCK_IMAGES,
    OPEN_FAKE_BUILDER,
    LOCK_VIDEOS
}
