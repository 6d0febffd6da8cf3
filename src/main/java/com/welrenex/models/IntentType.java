package com.welrenex.models;

public enum IntentType {
    NORMAL,
    WITH_RESULT
}
