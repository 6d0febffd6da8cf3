/*
 * Shows a password recovery screen built around a confirmation dialog and a secret-answer check.
 * On create it loads the profile and asks the user to confirm a recovery request, naming the
 * profile email when there is one. Confirming sends a "lock" RecoveryRequest through
 * RecoveryManager, which is handed the progress bar and notification views. The check button
 * compares the typed answer with the stored "RecoveryCode" and, on a match, opens RegisterActivity
 * in change-password mode. Ads load only when the device is online, the profile allows ads and the
 * product check finds no install.
 */
package com.welrenex;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.crashlytics.android.Crashlytics;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.valvivik.account.MsecProductInstall;
import com.valvivik.library.MsecStorageManager;
import com.valvivik.ui.MsecMessageBox;
import com.valvivik.ui.listeners.MsecMessageBoxListener;
import com.welrenex.listeners.ProductInstallListener;
import com.welrenex.managers.ActivityManager;
import com.welrenex.managers.AlarmManager;
import com.welrenex.managers.NetworkManager;
import com.welrenex.managers.ProductManager;
import com.welrenex.managers.ProfileManager;
import com.welrenex.managers.RecoveryManager;
import com.welrenex.models.Profile;
import com.welrenex.models.WLActions;
import com.welrenex.models.WLProducts;
import com.welrenex.models.account.RecoveryRequest;
import com.welrenex.ui.controls.EditTextCustom;

import io.fabric.sdk.android.Fabric;

/**
 * Pantalla para recuperar la contraseña de la aplicación
 */
public class PasswordRecoveryActivity extends Activity implements View.OnClickListener, MsecMessageBoxListener
{
    /**
     * Set in onCreate and read later by onMsessageBoxClose (profile.user) and loadProductAds; if
     * getProfile throws, it stays null and confirming the dialog fails inside that method's try.
     */
    private Profile		profile;
    /**
     * Stays null if the consent lookup throws, in which case loadProductAds builds a plain ad
     * request without the non-personalized extra.
     */
    private ConsentStatus consentStatus;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result, whatever its request or result code, leads to the settings screen and
        // closes this one.
        ActivityManager.StartSettings(this);

        this.finish(); // Cierro la ventana actual

    }

    @Override
    public void onClick(View v)
    {
        try
        {
        	EditTextCustom edtSecureAnswer = (EditTextCustom)findViewById(R.id.edtSecureAnswer);
        	// Nothing happens unless the field exists and passes its own validation; the resource
        	// id is the error to show when it fails.
        	if (edtSecureAnswer != null && edtSecureAnswer.isValid(R.string.EditCustom_SecureQuestionAsnwer_Error))
        	{
                // Falls back to the activity itself when there is no application context, so the
                // storage lookup always gets a context.
                Context context = this.getApplicationContext();
                if (context==null)
                	context = this;
        		
        	    MsecStorageManager storageManager = new MsecStorageManager();
                String recoveryCode = storageManager.getValue("RecoveryCode",context);
                
                if ( recoveryCode != null)
                {
	                // Exact, case-sensitive comparison; a wrong answer does nothing, with no
	                // message shown.
	                if (recoveryCode.equals(edtSecureAnswer.getValue()))
	                {
	            		Intent register = new Intent(this.getApplicationContext(),RegisterActivity.class);
	            		register.putExtra("isChangePassword", 1);
	            		register.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            		startActivity(register);
	            		// Finishing after the start takes this screen off the back stack, so
	            		// leaving RegisterActivity does not return here.
	            		this.finish();
	                }
                }
                else
                {
        			// With no stored code, this dialog also has the activity as its listener, so
        			// pressing OK sends a new recovery request through onMsessageBoxClose.
        			MsecMessageBox messageBox = new MsecMessageBox(this,this.getResources().getString(R.string.txt_welrenex_cd_alert),this.getResources().getString(R.string.txt_recovery_invalid_message));
        			
        			String titleButton = this.getResources().getString(R.string.txt_welrenex_cd_ok);
        			messageBox.addConfirmButton(titleButton);
        			
        			String titleButtonCancel = this.getResources().getString(R.string.txt_welrenex_cd_cancel);
        			messageBox.addCancelButton(titleButtonCancel);
        			
        			messageBox.addListener(this);
        			messageBox.Show();
                }

        	}
    	}
        catch (Exception e)
        {
            // Any failure while checking is only logged; the screen stays as it is.
            Crashlytics.logException(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_recovery);
        Fabric.with(this, new Crashlytics());
        try {
            consentStatus = ConsentInformation.getInstance(this).getConsentStatus();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        try
        {

            ProfileManager manager = ProfileManager.INSTANCE;
            profile = manager.getProfile(this);

			// The email, when present, is appended after a single space; a null profile throws
			// here, skipping the dialog and the ads.
			MsecMessageBox messageBox = new MsecMessageBox(this,this.getResources().getString(R.string.txt_welrenex_cd_alert),this.getResources().getString(R.string.txt_recovery_cd_message) + (profile.email != null ? " " + profile.email : ""));

			String titleButton = this.getResources().getString(R.string.txt_welrenex_cd_ok);
			messageBox.addConfirmButton(titleButton);
			
			String titleButtonCancel = this.getResources().getString(R.string.txt_welrenex_cd_cancel);
			messageBox.addCancelButton(titleButtonCancel);
			
			messageBox.addListener(this);
			messageBox.Show();

            // Reached only if the dialog was built and shown without an exception.
            loadProductAds();

        }
        catch (Exception e)
        {
            Crashlytics.logException(e);
        }


        // Wired outside the try, so the check button works even when loading the profile or the
        // dialog failed.
        Button btnCheckAnswer = (Button)this.findViewById(R.id.btnCheckAnswer);
        btnCheckAnswer.setOnClickListener(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        // Reports the menu as shown without adding any items.
        return true;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

		// Registers the "com.welrenex.wakeup" broadcast as it leaves. Request code 8000 with
		// FLAG_UPDATE_CURRENT reuses any matching pending intent instead of adding a second one.
		try
		{
			//Arranco el vigilante
			AlarmManager.createAlarm(this,0L,PendingIntent.getBroadcast(this, 8000, new Intent("com.welrenex.wakeup").setPackage(getPackageName()),PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

			//Libero objetos de publicidad
			AdView adView = (AdView)this.findViewById(R.id.adView);
			// The ad listener is cleared before destroy so no ad callback reaches a finishing
			// activity.
			if (adView!=null)
			{
				adView.removeAllViews();
				adView.setAdListener(null);
				adView.destroy();
			}
		}
		catch (Exception ex)
		{
            Crashlytics.logException(ex);
		}

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Capturo el botón atrás para que cierre el programa
        if (keyCode == KeyEvent.KEYCODE_BACK)
        	ActivityManager.ClearToHome(this);

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMsessageBoxClose(Boolean button, Object param)
    {
		try
		{
			// True means the confirm button; cancel closes the dialog with no request.
			if (button)
			{				
				// The request carries the package name, the profile's user and the action "lock".
				RecoveryRequest request = new RecoveryRequest("com.welrenex",profile.user,"lock");
				RecoveryManager manager = new RecoveryManager(this,this.findViewById(R.id.progressBar),this.findViewById(R.id.notification));
				manager.execute(request);
			}
		}
		catch (Exception ex)
		{
            Crashlytics.logException(ex);
		}
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The key is the class toString(), e.g. "class com.welrenex.PasswordRecoveryActivity",
        // and must match the one in onResume.
        App.activityPaused(PasswordRecoveryActivity.class.toString());
    }

    @Override
    protected void onResume() {
        super.onResume();

        try
        {
            AdView adView = (AdView) this.findViewById(R.id.adView);
            if (adView != null)
                adView.resume();

            // Uses the same class-string key as onPause, so App can pair the two calls.
            App.activityResumed(PasswordRecoveryActivity.class.toString());
        }
        catch (Exception e)
        {
            Crashlytics.logException(e);
        }	
    }
    
    /**
     * Verifica el producto del perfil y muestra la publicidad si no está instalado
     */
    private void loadProductAds()
    {
    	try
    	{
    		// Checks are short-circuited in order, so profile is tested for null before showAds is
    		// called on it.
    		if (NetworkManager.isOnline(this) && profile!=null && profile.showAds(this))
    		{
    			// Of the three callbacks only ProductVerified acts; the flag true and the
    			// class-string key are passed to ProductManager as given.
    			ProductManager manager = new ProductManager(this,profile,new ProductInstallListener()
				{
					@Override
					public void requestInstall(WLProducts product)
					{

					}

					@Override
					public void ProductInstalled(MsecProductInstall productInstall)
					{

					}

					@Override
					public void ProductVerified(WLProducts product, MsecProductInstall productInstall, WLActions actions)
					{
						final AdView adView = (AdView) findViewById(R.id.adView);
						// A null install result means the product is not installed, so an ad is
						// requested; otherwise the ad view is hidden.
						if (productInstall == null)
						{
							if (adView != null) {
								adView.setAdListener(new AdListener() {
									@Override
									public void onAdLoaded() {
										super.onAdLoaded();
										try {
											// The view is made visible only once an ad has
											// actually loaded; any error doing so is ignored.
											adView.setVisibility(View.VISIBLE);
										} catch (Exception ex) {
										}
									}
								});
								AdRequest adRequest;
								// NON_PERSONALIZED consent adds the AdMob extra "npa" = "1" to ask
								// for non-personalized ads; any other status, or none, gives a
								// default request.
								if (consentStatus != null && consentStatus == ConsentStatus.NON_PERSONALIZED) {
									Bundle extras = new Bundle();
									extras.putString("npa", "1");

									adRequest = new AdRequest.Builder()
											.addNetworkExtrasBundle(AdMobAdapter.class, extras)
											.build();
								}else {
									adRequest = new AdRequest.Builder().build();
								}
								adView.loadAd(adRequest);
							}

						}
						else
						{
							if (adView != null)
								adView.setVisibility(View.GONE);
						}
					}

				},true,PasswordRecoveryActivity.class.toString());
    		}
    	}
        catch (Exception e)
        {
            Crashlytics.logException(e);
        }		
    }
}
