package com.welrenex;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;
import com.valvivik.library.MsecStorageManager;
import com.welrenex.listeners.DialogResetListener;
import com.welrenex.managers.ActivityManager;
import com.welrenex.managers.LockManager;
import com.welrenex.models.CustomIntent;
import com.welrenex.ui.controls.WLDialog;

import io.fabric.sdk.android.Fabric;

/**
 * Shows the stored cover over the locked app. It appears either as an overlay dialog built by
 * getDialog or as this activity's own layout. Tapping the picture reveals the error notice, and a
 * long press on close opens the real app.
 */
public class SnapDialogActivity extends AppCompatActivity implements View.OnClickListener, DialogResetListener {
    private View dialogView;
    private Context context;
    private String runningApp;
    private WLDialog dialog = null;

    /**
     * Returns null when context is null or no cover is stored for runningApp. If an exception
     * occurs, the dialog field is returned as it stood.
     */
    public WLDialog getDialog(Context context, String runningApp) {
        if (context != null) {
            try {
                this.runningApp = runningApp;
                this.context = context;
                //create the view
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                dialogView = inflater.inflate(R.layout.snap_layout, null);
                MsecStorageManager storageManager = new MsecStorageManager();
                String pathImage = storageManager.getValue("cover_" + runningApp, context);
                if (pathImage != null) {
                    //show the cover image
                    showCoverImage(pathImage);
                    //create the dialog
                    dialog = new WLDialog(context, R.style.DialogTheme);
                    dialog.setRunningApp(runningApp);
                    dialog.setContentView(dialogView);
                    // A system alert window draws over other apps. This depends on the overlay
                    // permission being granted.
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    dialog.setResetListener(this);
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            //the Back and Home keys leave to the home screen
                            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
                                try {
                                    ActivityManager.ClearToHome(SnapDialogActivity.this.dialog.getContext());
                                    LockManager.unlockService();
                                    if (SnapDialogActivity.this.dialog != null && SnapDialogActivity.this.dialog.isShowing()) {
                                        SnapDialogActivity.this.dialog.fadeout(dialogView);
                                    }
                                } catch (Exception e) {
                                    Crashlytics.logException(e);
                                }
                            }
                            // Every key is consumed, so none reaches the dialog's default
                            // handling. Only Back and Home are acted on.
                            return true;
                        }
                    });
                } else {
                    dialog = null;
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
        return dialog;
    }

    @Override
    public void onClick(View v) {
        View btnClose;
        View errorNotification;
        if (dialogView != null) {
            btnClose = dialogView.findViewById(R.id.btnClose);
            errorNotification = dialogView.findViewById(R.id.errorNotification);
        } else {
            btnClose = findViewById(R.id.btnClose);
            errorNotification = findViewById(R.id.errorNotification);
        }
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (dialog != null) {
                        ActivityManager.ClearToHome(dialog.getContext());
                        LockManager.unlockService();
                        if (dialog != null && dialog.isShowing()) {
                            dialog.fadeout(dialogView);
                        }
                    } else {
                        ActivityManager.ClearToHome(SnapDialogActivity.this);
                        LockManager.unlockService();
                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
        });
        //if the button close have a long click will call the original process
        btnClose.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    // Get the intent for the running package
                    CustomIntent intent = ActivityManager.StartLockWindow(context, runningApp, true, false);
                    // Get the intent for the WhatsApp fake shortcut
                    if (SnapDialogActivity.this.getIntent() != null && SnapDialogActivity.this.getIntent().getBooleanExtra("isFakeShortCut", false)) {
                        // Check if there is a valid, non-null action
                        if (intent.action != null) {
                            intent.action.putExtra("isFakeShortCut", true);
                        } else {
                            intent.action = getPackageManager().getLaunchIntentForPackage("com.whatsapp");
                        }
                    }
                    // Without the fake shortcut flag, a null action throws here. The exception is
                    // logged and nothing is launched.
                    intent.action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Launch the called application
                    context.startActivity(intent.action);
                    // The dialog fades out when it is showing; otherwise this activity closes
                    // itself.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.fadeout(dialogView);
                    }else{
                        finish();
                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
                return false;
            }
        });
        //show the error
        errorNotification.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.snap_layout);
        // Set here because showCoverImage gets its window service from context when the activity
        // is not built through getDialog.
        context = this;
        runningApp = getIntent().getStringExtra("RunningApp");
        MsecStorageManager storageManager = new MsecStorageManager();
        String pathImage = storageManager.getValue("cover_" + runningApp, context);
        if (pathImage != null) {
            showCoverImage(pathImage);
        }else{
            // With no cover stored, the cover screen is skipped and the lock window starts at
            // once.
            CustomIntent ci = ActivityManager.StartLockWindow(context, runningApp,true,false);
            if(ci != null){
                ci.Execute(this);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Audit BACK and HOME in the lock window
        try {
            Crashlytics.setString("S1", "Verify onKeyDown");
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                Crashlytics.setString("S1", "KEYCODE_BACK");
                //go home
                ActivityManager.ClearToHome(this);
            } else if (keyCode == KeyEvent.KEYCODE_HOME) {
                Crashlytics.setString("S1", "KEYCODE_HOME");
                //kill the lock activity
                finish();
            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
        // Keys are only observed here. The default handling still runs afterwards.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void reset() {
        if (dialog != null) {
            runningApp = dialog.getRunningApp();
        }
        MsecStorageManager storageManager = new MsecStorageManager();
        String pathImage = storageManager.getValue("cover_" + runningApp, context);
        if (pathImage != null) {
            showCoverImage(pathImage);
        }
    }

    /**
     * Looks up views in the inflated dialog view when it exists, otherwise in the activity layout.
     * The picture is sized to the full display pixels.
     */
    private void showCoverImage(String pathImage) {
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;
            ImageView imgSnap;
            View errorNotification;
            if (dialogView != null) {
                imgSnap = (ImageView) dialogView.findViewById(R.id.imgSnap);
                errorNotification = dialogView.findViewById(R.id.errorNotification);
            } else {
                imgSnap = (ImageView) findViewById(R.id.imgSnap);
                errorNotification = findViewById(R.id.errorNotification);
            }
            imgSnap.setImageURI(Uri.parse(pathImage));
            imgSnap.setOnClickListener(this);
            //fill the screen
            imgSnap.getLayoutParams().width = width;
            imgSnap.getLayoutParams().height = height;
            imgSnap.requestLayout();
            //hide the error
            errorNotification.setVisibility(View.GONE);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }
}
