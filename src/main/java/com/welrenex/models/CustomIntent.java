/*
 * Bundles an Intent with its launch settings: a plain or for-result start, the request code, and
 * whether the caller finishes or moves to the background afterwards.
 */
package com.welrenex.models;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class CustomIntent {

    public Intent action;
    public int requestCode;
    public IntentType type = IntentType.NORMAL;
    public Boolean finishParent = false;
    public LockType lockType;

    /**
     * Ignores type, requestCode and finishParent; a null action or a null context does nothing.
     */
    public void Execute(Context context) {
        if (action != null && context != null) {
            context.startActivity(action);
        }
    }

    /**
     * With an action, starts it according to type and then finishes or backgrounds the caller;
     * with no action, it only finishes. finishParent is unboxed, so it must not be null.
     */
    public void Execute(Activity context) {
        if (action != null) {
            if (type == IntentType.WITH_RESULT) {
                context.startActivityForResult(action, requestCode);
            } else if (type == IntentType.NORMAL) {
                context.startActivity(action);
            }
            if (finishParent) {
                context.finish();
            } else {
                context.moveTaskToBack(true);
            }
        } else {
            context.finish();
        }
    }

}
