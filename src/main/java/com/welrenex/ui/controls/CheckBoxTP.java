package com.welrenex.ui.controls;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * Terms check box: valid when checked.
 */
public class CheckBoxTP extends AppCompatCheckBox {

    public CheckBoxTP(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Boolean isValid() {
        return isChecked();
    }
}
