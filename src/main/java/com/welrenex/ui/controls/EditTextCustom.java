package com.welrenex.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Patterns;

import androidx.appcompat.widget.AppCompatEditText;

import com.welrenex.R;

/**
 * Text field that checks its value by the rule given in XML (app:validation = text, pin or email)
 * and shows the given message as its error when the check fails.
 */
public class EditTextCustom extends AppCompatEditText {

    private static final int TEXT = 0;
    private static final int PIN = 1;
    private static final int EMAIL = 2;
    private static final int PIN_MIN_LENGTH = 4;

    private int validation;

    public EditTextCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditTextCustom);
        validation = a.getInt(R.styleable.EditTextCustom_validation, TEXT);
        a.recycle();
    }

    public Boolean isValid(int errorStringRes) {
        String value = getValue();
        boolean valid;
        if (validation == PIN) {
            valid = value.length() >= PIN_MIN_LENGTH && value.matches("[0-9]+");
        } else if (validation == EMAIL) {
            valid = Patterns.EMAIL_ADDRESS.matcher(value).matches();
        } else {
            valid = value.length() > 0;
        }
        if (!valid) {
            setError(getContext().getString(errorStringRes));
        }
        return valid;
    }

    /** The error goes on the other field (the confirmation). */
    public Boolean compare(EditTextCustom other, int errorStringRes) {
        boolean equal = getValue().equals(other.getValue());
        if (!equal) {
            other.setError(getContext().getString(errorStringRes));
        }
        return equal;
    }

    public String getValue() {
        return getText() != null ? getText().toString() : "";
    }
}
