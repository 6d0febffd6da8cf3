package com.welrenex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.valvivik.ui.dialog.SweetAlertDialog;
import com.welrenex.listeners.SurveyListener;
import com.welrenex.managers.ProfileManager;
import com.welrenex.ui.controls.SurveyDialog;

import io.fabric.sdk.android.Fabric;

/**
 * Activity para limpeza dos dados
 */
public class CleanDataActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Analytics
     */
    private FirebaseAnalytics analytics;

    /**
     * Evento
     */
    private Bundle eventParams = null;


    /**
     * A fresh Bundle is made for each click, so an ACTION from an earlier click never carries into
     * this event. The survey callback later writes into the Bundle made for the click that opened
     * it.
     */
    @Override
    public void onClick(View view) {

        eventParams = new Bundle();

        // Cliente clicou no botão de encontrar o app
        if (view.getId() == R.id.btnFindApp){
            try {

                eventParams.putString("ACTION", "LOST_ICON");
                // Tracking has its own try, so a failed logEvent is logged and the navigation
                // below still runs.
                try {
                    // Tracking
                    if (analytics != null)
                        analytics.logEvent("CLEAN_DATA_REQ", eventParams);
                }catch (Exception e){
                    // Ignora exceção
                    if (Fabric.isInitialized())
                        Crashlytics.logException(e);
                }

                // Cliente perdeu o ícone de acesso neste dispositivo, abre a tela principal
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                // Finishing here means Back from MainActivity does not return to this screen.
                finish();
            }catch (Exception ce){
                if (Fabric.isInitialized())
                    Crashlytics.logException(ce);
            }
        }


        // Cliente esqueceu a senha aplicada a esse app
        else if (view.getId() == R.id.btnLostPass){
            try {


                // The same CLEAN_DATA_REQ event is used for every button; only the ACTION value
                // tells them apart.
                eventParams.putString("ACTION", "LOST_PASSWORD");
                try {
                    // Tracking
                    if (analytics != null)
                        analytics.logEvent("CLEAN_DATA_REQ", eventParams);
                }catch (Exception e){
                    // Ignora exceção
                    if (Fabric.isInitialized())
                        Crashlytics.logException(e);
                }

                Intent intent = new Intent(this, PasswordRecoveryActivity.class);
                startActivity(intent);
                finish();
            }catch (Exception ce){
                if (Fabric.isInitialized())
                    Crashlytics.logException(ce);
            }

        }

            /**
             * Cliente quer odiar ou dar uma sugestão
             */
        else if (view.getId() == R.id.btnHate || view.getId() == R.id.btnOtherReason){

            try{

                // Kept final so the survey callback, which runs later, knows which button opened
                // it: btnHate gives ACTION HATE, btnOtherReason gives OTHER.
                final boolean hate = view.getId() == R.id.btnHate;

                // Abre a janela de survey
                SurveyDialog dialog = new SurveyDialog(this);

                // Requer a resposta
                dialog.setSurveyListener(new SurveyListener() {
                    @Override
                    public void onAnswer(String msg) {

                        // For example, tapping btnOtherReason and submitting an answer logs
                        // CLEAN_DATA_REQ with ACTION=OTHER before the mail chooser opens.
                        eventParams.putString("ACTION", hate ? "HATE" : "OTHER");
                        try {
                            // Tracking
                            if (analytics != null)
                                analytics.logEvent("CLEAN_DATA_REQ", eventParams);
                        }catch (Exception e){
                            // Ignora exceção
                            if (Fabric.isInitialized())
                                Crashlytics.logException(e);

                        }

                        // Adiciona a resposta ao intent para abrir no cliente de e-mail
                        Intent i = new Intent(Intent.ACTION_SEND);

                        // Endereço de envio
                        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});

                        // Assunto
                        i.putExtra(Intent.EXTRA_SUBJECT, "WelreNex - Survey");
                        // Mensagem
                        i.putExtra(Intent.EXTRA_TEXT, msg + "\n SupportID:");

                        // coloca na forma de envio de e-mail
                        i.setType("message/rfc822");
                        // The chooser opens over this activity, and the success alert below is
                        // shown straight away, without waiting for the mail app.
                        startActivity(Intent.createChooser(i,""));

                        // Emite um alerta de sucesso
                        (new SweetAlertDialog(CleanDataActivity.this, SweetAlertDialog.SUCCESS_TYPE))
                                .setTitleText(getResources().getString(R.string.surveyTitle))
                                .setContentText(getResources().getString(R.string.surveyContent))
                                .setConfirmText(getResources().getString(R.string.txt_welrenex_cd_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // The alert is dismissed before MainActivity starts and
                                        // this activity finishes.
                                        if (sweetAlertDialog != null && sweetAlertDialog.isShowing())
                                            sweetAlertDialog.dismiss();

                                        // Volta para a tela principal
                                        Intent intent = new Intent(CleanDataActivity.this, MainActivity.class);
                                        startActivity(intent);
                                        finish();

                                    }
                                }).show();


                    }
                });

                dialog.show();
            }catch (Exception e){
                if (Fabric.isInitialized())
                    Crashlytics.logException(e);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_clean_data);

        try{
            // If getInstance throws, analytics stays null and every logEvent call in onClick is
            // skipped.
            this.analytics = FirebaseAnalytics.getInstance(this);
        }catch (Exception e){
            if (Fabric.isInitialized())
                Crashlytics.logException(e);
        }

        // The profile returned by getProfile is not stored; only the call is needed here.
        try {

            // Inicializa o perfil
            ProfileManager.INSTANCE.getProfile(this);

            // Inicializa as views
            final Button btnFindApp = (Button)findViewById(R.id.btnFindApp);

            final Button btnLostPass = (Button)findViewById(R.id.btnLostPass);

            final Button btnHate = (Button)findViewById(R.id.btnHate);

            final Button btnOtherReason = (Button)findViewById(R.id.btnOtherReason);


            // Chama os evendos
            btnFindApp.setOnClickListener(this);
            // All four buttons share this activity as their listener, and onClick tells them apart
            // by view id. If one lookup fails, the catch skips the wiring of the buttons after it.
            btnLostPass.setOnClickListener(this);

            btnHate.setOnClickListener(this);
            btnOtherReason.setOnClickListener(this);



        }catch (Exception e){
            // Logs only when Fabric is initialized, since the exception may have come from a step
            // that Crashlytics depends on.
            if (Fabric.isInitialized())
                Crashlytics.logException(e);
        }


    }
}
