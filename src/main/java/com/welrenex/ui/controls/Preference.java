/*
 * Subclasses the framework Preference, passing context and XML attributes through without changes.
 */
package com.welrenex.ui.controls;

import android.content.Context;
import android.util.AttributeSet;

public class Preference extends android.preference.Preference
{
    public Preference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
