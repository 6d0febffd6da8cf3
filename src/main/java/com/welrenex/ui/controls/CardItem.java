package com.welrenex.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.crashlytics.android.Crashlytics;
import com.valvivik.base.MsecPreferenceType;
import com.valvivik.library.MsecStorageManager;
import com.welrenex.R;
import com.welrenex.listeners.CardItemListener;

/**
 * List row with an icon, a title and a switch bound to a preference key. A toggle goes to the
 * listener, or, without one, is stored under the key and then reported to the activity's listener.
 */
public class CardItem extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ImageView icon;
    private TextView title;
    private SwitchCompat switchCompat;
    private String preferenceKey;
    private CardItemListener listener;
    private boolean notify = true;

    public CardItem(Context context) {
        super(context);
        init();
    }

    public CardItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CardItem);
        setTitle(a.getString(R.styleable.CardItem_card_title));
        setPreferenceKey(a.getString(R.styleable.CardItem_card_preference_key));
        a.recycle();
        refresh();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);

        icon = new ImageView(getContext());
        icon.setVisibility(GONE);
        addView(icon, new LayoutParams(pad * 3, pad * 3));

        title = new TextView(getContext());
        title.setPadding(pad, 0, pad, 0);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        switchCompat = new SwitchCompat(getContext());
        switchCompat.setOnCheckedChangeListener(this);
        addView(switchCompat, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        setOnClickListener(this);
    }

    public void setIcon(Drawable drawable) {
        icon.setImageDrawable(drawable);
        icon.setVisibility(drawable != null ? VISIBLE : GONE);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setPreferenceKey(String preferenceKey) {
        this.preferenceKey = preferenceKey;
    }

    /** Sets the switch without reporting it as a change. */
    public void setChecked(boolean checked) {
        notify = false;
        switchCompat.setChecked(checked);
        notify = true;
    }

    public void setSwitchCompatEnabled(boolean enabled) {
        switchCompat.setEnabled(enabled);
    }

    public void setListener(CardItemListener listener) {
        this.listener = listener;
    }

    /** Reads the checked state stored under the preference key. */
    public void refresh() {
        try {
            if (preferenceKey != null) {
                Object value = new MsecStorageManager().getValue(preferenceKey, MsecPreferenceType.BOOL, getContext());
                setChecked(value != null && (Boolean) value);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /** A tap toggles an enabled switch; with the switch disabled it still reports the card. */
    @Override
    public void onClick(View v) {
        if (switchCompat.isEnabled()) {
            switchCompat.toggle();
        } else {
            stateChanged(switchCompat.isChecked());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (notify) {
            stateChanged(isChecked);
        }
    }

    private void stateChanged(boolean isChecked) {
        try {
            if (listener != null) {
                listener.stateChanged(preferenceKey, isChecked);
            } else if (preferenceKey != null) {
                MsecStorageManager storage = new MsecStorageManager();
                storage.edit(getContext());
                storage.setValue(preferenceKey, isChecked, MsecPreferenceType.BOOL);
                storage.commit();
                if (getContext() instanceof MsecCardItemActivity && ((MsecCardItemActivity) getContext()).getListener() != null)
                    ((MsecCardItemActivity) getContext()).getListener().stateChanged(preferenceKey, isChecked);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }
}
