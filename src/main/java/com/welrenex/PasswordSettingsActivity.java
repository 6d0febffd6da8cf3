/*
 * Shows the password settings as a preference screen from R.xml.password_settings. One shared
 * click listener, created in the constructor so it exists before onCreate attaches it, sends both
 * preferences to RegisterActivity. Each preference passes its own extra: "isChangePassword" = 1 or
 * "isChangeSecurePassword" = 2.
 */
package com.welrenex;

import android.preference.PreferenceActivity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.view.KeyEvent;

/**
 * Pantalla de Ajustes de contraseña
 */
public class PasswordSettingsActivity extends PreferenceActivity 
{
    private Preference.OnPreferenceClickListener listener;

    public PasswordSettingsActivity()
    {
        listener = new Preference.OnPreferenceClickListener() 
        {
		@Override
		public boolean onPreferenceClick(Preference preference)
		{
			// The listener is attached only to the two keyed preferences in onCreate, so the key
			// is one of those two.
			String key =preference.getKey();            	
			if (key.equals("change_password"))
			{
				//Cambio la contraseña
				Intent register = new Intent(getApplicationContext(),RegisterActivity.class);
				register.putExtra("isChangePassword", 1);
				startActivity(register);
			}
			else
				if (key.equals("change_secure_question"))
				{
					//Cambio la pregunta de seguridad
					Intent register = new Intent(getApplicationContext(),RegisterActivity.class);
					register.putExtra("isChangeSecurePassword", 2);
					startActivity(register);
				}
			// Returning true marks the click as handled, whichever key matched.
			return true;
		}
        };
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.password_settings);
        findPreference("change_password").setOnPreferenceClickListener(listener);
        findPreference("change_secure_question").setOnPreferenceClickListener(listener);
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	/**
	 * Nothing is written to outState, and the superclass is not called.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
	}    
}
