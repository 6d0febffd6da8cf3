package com.welrenex.models;

public enum LockType {
    PASSWORD,
    COVER,
    PATTERN,
    CONVER_SNAP,
    FINGERPRINT
}
