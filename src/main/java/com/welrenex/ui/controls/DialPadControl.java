package com.welrenex.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welrenex.listeners.DialPadClickListener;

/**
 * Numeric dial pad (1-9, Exit, 0, Back) built in code, so it also works inflated with a service
 * context.
 */
public class DialPadControl extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    private static final String BACK = "Back";
    private static final String EXIT = "Exit";
    private static final String[][] KEYS = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {EXIT, "0", BACK}};

    private DialPadClickListener listener;

    public DialPadControl(Context context) {
        super(context);
        init();
    }

    public DialPadControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        for (String[] row : KEYS) {
            LinearLayout line = new LinearLayout(getContext());
            line.setOrientation(HORIZONTAL);
            for (String key : row) {
                Button button = new Button(getContext());
                button.setText(key);
                button.setContentDescription(key);
                button.setTag(key);
                button.setOnClickListener(this);
                if (BACK.equals(key)) {
                    button.setOnLongClickListener(this);
                }
                line.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnDialPadClickListener(DialPadClickListener listener) {
        this.listener = listener;
    }

    public void ClearOnDialPadClickListener() {
        this.listener = null;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        String key = (String) v.getTag();
        if (BACK.equals(key)) {
            listener.onDialPadBackClick();
        } else if (EXIT.equals(key)) {
            listener.onDialPadExitClick();
        } else {
            listener.onDialPadClick(Integer.parseInt(key));
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (listener != null) {
            listener.onDialPadBackLongClick();
        }
        return true;
    }
}
