package com.welrenex;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.welrenex.models.DialogAdListener;
import com.welrenex.services.LockService;

import io.fabric.sdk.android.Fabric;

/**
 * Activity para exibição de Ads
 */
public class AdsActivity extends Activity implements DialogAdListener, View.OnClickListener {

    /**
     * Mensagens para o serviço
     */
    private Messenger serviceMessenger = null;

    /**
     * Serviço está conectado
     */
    private boolean isServiceBound;

    private AdView bannerAd;

    /**
     * Intersitical Ads
     */
    private InterstitialAd mInterstitialAd;

    private RewardedVideoAd videoAd;

    /**
     * Load Interstitial Ads
     */
    private void loadInterstitialAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }catch (Exception e){
            Crashlytics.logException(e);
        }
    }

    /**
     * Thead ID da main thread
     */
    private long mainThreadId;

    /**
     * Previous Exception Handler
     */
    private Thread.UncaughtExceptionHandler previousExceptionHandler = null;

    /**
     * The handler this activity installed
     */
    private Thread.UncaughtExceptionHandler installedExceptionHandler = null;

    /**
     * Conexão com o serviço
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // sendCloseMessage takes isServiceBound to mean that serviceMessenger can be used, so
            // these two fields are always set together.
            isServiceBound = true; // conexão foi efetuada para mensagens
            serviceMessenger = new Messenger(service); // atualiza messenger
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Cleared together with the flag so that sendCloseMessage falls back to finish()
            // instead of sending.
            serviceMessenger = null; // não será possível enviar mensagens ao serviço
            isServiceBound = false; // conexão foi removida
        }
    };



    /**
     * The close message goes to the service before the activity ends. When no service is bound,
     * sendCloseMessage has already called finish() before this point.
     */
    @Override
    public void onClick(View view) {
        try{
            sendCloseMessage();
            finish();
        }catch (Exception ce){
            Crashlytics.logException(ce);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Crashlytics is set up before the handler is installed, so the previous default
            // handler captured next is the one in place at that moment.
            Fabric.with(this, new Crashlytics());
            installUncaughtExceptionHandler();
            setContentView(R.layout.activity_ads);

            // The SDK is initialized before any of the ad loads below.
            MobileAds.initialize(this, getResources().getString(R.string.app_ads_id));


            //#region BANNER
            if (com.welrenex.receivers.LockReceiver.mDialog != null)
                com.welrenex.receivers.LockReceiver.mDialog.setAdListener(this); // define esta activity como listener do shared


            // Back is swallowed in onKeyDown, so this label is the only way the user can leave the
            // screen.
            final TextView lblCloseAd = (TextView) findViewById(R.id.txtCloseAd);
            lblCloseAd.setOnClickListener(this);

            bannerAd = (AdView) findViewById(R.id.Adview);

            // Adiciona a request
            AdRequest adRequest = new AdRequest.Builder().build();
            // Start loading the ad in the background.
            bannerAd.loadAd(adRequest);

            // Define os eventos
            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });
            //#endregion



            //#region VIDEO
            // Use an activity context to get the rewarded video instance.
            videoAd = MobileAds.getRewardedVideoAdInstance(this);
            // Loading starts before the listener is set. All of the listener callbacks are empty.
            videoAd.loadAd(getResources().getString(R.string.video_blessed), new AdRequest.Builder().build());
            videoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewarded(RewardItem rewardItem) {
                }


                @Override
                public void onRewardedVideoAdClosed() {

                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {

                }

                @Override
                public void onRewardedVideoAdLeftApplication() {

                }

                @Override
                public void onRewardedVideoAdLoaded() {

                }

                @Override
                public void onRewardedVideoAdOpened() {

                }

                @Override
                public void onRewardedVideoCompleted() {

                }

                @Override
                public void onRewardedVideoStarted() {

                }
            });
            //#endregion


            //region INTERSITIAL
            mInterstitialAd = new InterstitialAd(this);
            // The unit id has to be set before loadInterstitialAd runs below.
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.inter_blessed));
            mInterstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
            loadInterstitialAd();

            //#endregion

            // Conecta ao serviço
            try {
                // Binding has its own try so that a failure here is logged on its own. onResume
                // binds again, so on first launch bindService is called twice.
                final Intent service = new Intent(this, LockService.class);
                bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
            }catch (Exception ce){
                Crashlytics.logException(ce);
            }

        }catch (Exception e){
            Crashlytics.logException(e);
        }
    }

    /**
     * Returning false without calling super stops the default back handling from closing the ads.
     * Every other key keeps its normal behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return false;

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (!Fabric.isInitialized()) {
                // Cria o crashlytics
                Fabric.with(this, new Crashlytics());
            }

            // The install is skipped while this activity's handler is still the default, so
            // repeated resumes do not chain handlers.
            installUncaughtExceptionHandler();

            // Conecta ao serviço
            final Intent service = new Intent(this, LockService.class);
            bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);

        }catch (Exception e){
            if (Fabric.isInitialized())
                Crashlytics.logException(e);
        }
    }

    /**
     * The listener is detached from the shared dialog so that showAds is not called on a stopped
     * activity. The service is unbound even when its connection has not arrived yet. Failures here
     * are ignored without logging.
     */
    @Override
    protected void onStop() {
        super.onStop();
        try{
            if (com.welrenex.receivers.LockReceiver.mDialog != null)
                com.welrenex.receivers.LockReceiver.mDialog.setAdListener(null); // remove os listeners do shared

            // Ao fechar a activity, remove a conexão com o serviço
            if (serviceConnection != null)
                unbindService(serviceConnection);
            isServiceBound = false;
            serviceMessenger = null;


        }catch (Exception e){

        }
    }

    /**
     * Gives the default handler back to the previous one, so that it no longer holds this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (installedExceptionHandler != null && Thread.getDefaultUncaughtExceptionHandler() == installedExceptionHandler)
            Thread.setDefaultUncaughtExceptionHandler(previousExceptionHandler);
    }

    /**
     * Exibe Ads
     */
    @Override
    public void showAds() {

        // The rewarded video is preferred. The interstitial is used only when no video is loaded,
        // and nothing is shown when neither is ready.
        try {
            if (videoAd.isLoaded()) {
                videoAd.show();
            } else if(mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }

        }catch (Exception ce){
            Crashlytics.logException(ce);
        }
    }

    /**
     * Instala o uncaughtexception handler
     */
    private void installUncaughtExceptionHandler(){
        if (installedExceptionHandler != null && Thread.getDefaultUncaughtExceptionHandler() == installedExceptionHandler)
            return;

        previousExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

        // The id is taken from the calling thread, so this method must run on the main thread, as
        // onCreate and onResume do.
        mainThreadId = Thread.currentThread().getId();

        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread t, Throwable e) {

                if(e!=null && t.getId() != mainThreadId) { // é uma exception gerada em uma thread que não é a thread da UI (main thread)

                    // Only a non-main-thread exception is dropped here, and only when its top
                    // frame is in com.google.android.gms and its message contains that text. Every
                    // other exception is passed on.
                    if (e.getStackTrace()!=null && e.getStackTrace().length > 0 && e.getStackTrace()[0].toString().contains("com.google.android.gms") && (e.getMessage() != null && e.getMessage().contains("Results have already been set"))) {
                        // Exception irrelevante: ignora
                        return;
                    }
                }

                // Repassa a exception para ser tratada pelo handler anterior
                if (previousExceptionHandler != null) {
                    // With no previous handler, the exception ends here and is never reported.
                    previousExceptionHandler.uncaughtException(t, e);
                }
            }
        });
        installedExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

    }

    /**
     * Envia mensagem de fechamento
     */
    private void sendCloseMessage() {
        if (isServiceBound){
            // what=MSG_AUTHENTICATE, arg1=0, arg2=0. The target is left null because the Messenger delivers the
            // message.
            Message msg = Message.obtain(null, LockService.MSG_AUTHENTICATE, 0, 0); // requisição de envio de mensagem
            if (msg != null){
                try {
                    serviceMessenger.send(msg); // envia a mensagem
                }catch (Exception e){
                    if (Fabric.isInitialized())
                        Crashlytics.logException(e);
                }
            }
        }else {
            finish(); // caso não esteja disponível o serviço, fecha a activity
        }
    }
}
