package com.welrenex;

import android.os.Bundle;

/**
 * Tela de senha de bloqueio exibida com tema de diálogo
 */
public class DialogPasswordLock extends PasswordLockActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that the window is built with the dialog
        // style.
        super.setTheme(R.style.DialogTheme);
        super.onCreate(savedInstanceState);
    }

}
