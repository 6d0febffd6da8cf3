package com.welrenex;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.valvivik.library.MsecValidation;
import com.welrenex.adapters.CoverAdapter;
import com.welrenex.listeners.CardItemListener;
import com.welrenex.listeners.LockServiceListener;
import com.welrenex.managers.ProfileManager;
import com.welrenex.models.AppLock;
import com.welrenex.models.Profile;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment para seleção do app que terá a capa da galeria alterada
 */
public class CoverFragment extends Fragment implements CardItemListener {

    /**
     * Pacotes
     */
    private PackageManager packageManager = null;

    /**
     * Lista de aplicativos instalados
     */
    private List<AppLock> appLocks = null;

    /**
     * Adapter
     */
    private CoverAdapter adapter = null;

    /**
     * Profile
     */
    private Profile profile;

    /**
     * Root View
     */
    private View rootView;

    /**
     * When the fragment is built with the no-argument constructor, which is also the one used
     * when the system recreates it, onCreate takes the hosting activity. It is passed on to CoverAdapter.
     */
    private LockServiceListener listener;

    /**
     * Context
     */
    private Context context;

    /**
     * Construtor
     * @param listener listener do serviço de bloqueio
     */
    public CoverFragment(LockServiceListener listener){

        // Chama o construtor
        super();

        // Define o listener
        this.listener = listener;

    }

    /**
     * Construtor
     */
    public CoverFragment() {

    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        // Kept for the background task, which loads the profile with it.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Null when no activity is attached yet. In that case onCreateView shows the error toast
        // instead of loading apps.
        this.packageManager = (getActivity() != null) ? getActivity().getPackageManager() : null;
        // Created once here. The task clears it before each fill.
        this.appLocks = new ArrayList<AppLock>();
        // A fragment the system recreates comes through the no-argument constructor: the hosting
        // activity drives the lock service then.
        if (this.listener == null && getActivity() instanceof LockServiceListener) this.listener = (LockServiceListener) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){



        rootView = inflater.inflate(R.layout.fragment_cover, container, false);
        if (this.packageManager != null){
            // On API 11 and later, the thread-pool executor lets the task run alongside other
            // AsyncTasks instead of waiting on the serial default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new AppLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new AppLoadTask().execute();
            }
        }else{
            if (getActivity() != null) {
                String msg = "Opss! an error occurred to get list of apps. contact us support@app.example. Error code: 8000";
                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
            }
        }

        return rootView;
    }

    /**
     * A null app is ignored. Any failure, such as a detached activity, is only logged.
     */
    @Override
    public void stateChanged(String app, boolean state) {

        // Identifica app que foi selecionado para alterar a capa da galeria
        if (app != null) {
            try {
                // WhatsApp gets the in-app settings fragment, and every other package opens
                // SnapActivity with the package in the "appPackage" extra.
                if (app.equals("com.whatsapp")) {

                    Fragment newFragment = new FakeWhatsSettingsFragment();
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                    // Substitui todo o fragment atual pela tela de configuração do WhatsApp fake
                    transaction.replace(R.id.fragment_container, newFragment);
                    // Added to the back stack so that back returns to this list.
                    transaction.addToBackStack(null);

                    // Salva a transação
                    transaction.commit();

                } else {

                    // Abre activity de fake cover (snapcode)
                    Intent intent = new Intent(getActivity(), SnapActivity.class);
                    intent.putExtra("appPackage", app);
                    getActivity().startActivity(intent);

                }
            }catch(Exception e){
                Crashlytics.logException(e);
            }
        }
    }


    /**
     * Task para exibir os ícones
     */
    private class AppLoadTask extends AsyncTask<Void, Void, Void> {

        private MaterialDialog progressDialog = null;

        /**
         * Runs off the main thread. It fills appLocks, which onPostExecute then reads on the main
         * thread.
         */
        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // Carrega o perfil
                profile = ProfileManager.INSTANCE.getBasicProfile(context);
            }catch (Exception e){
                // A failed profile load is only logged, and the app list is still built.
                Crashlytics.logException(e);
            }

            // Carrega os apps quando possível
            if ( packageManager != null) {

                // Limpa a lista
                appLocks.clear();

                // Carrega lista com todos os aplicativos instalados
                List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);

                // Skipped are empty names, this app, settings, the installer, the store, the
                // system UI and any package without a launch intent.
                if (packages != null) {
                    // Se conseguiu pegar o pacote, então carrega os apps instalados
                    for (ApplicationInfo packageInfo : packages) {

                        // Se não é um pacote válido, ignora
                        if (MsecValidation.isNullOrWriteSpace(packageInfo.packageName))
                            continue;

                        // Previne que o aplicativo do Whats Lock apareça
                        if (packageInfo.packageName.equals("com.welrenex"))
                            continue;

                        // Previne que o aplicativo de configurações apareça
                        if (packageInfo.packageName.equals("com.android.settings"))
                            continue;

                        // Previne que o aplicativo com.android.packageinstaller apareça
                        if (packageInfo.packageName.equals("com.android.packageinstaller"))
                            continue;

                        // Previne que o aplicativo com.android.vending apareça
                        if (packageInfo.packageName.equals("com.android.vending"))
                            continue;

                        // Previne que o aplicativo com.android.systemui apareça
                        if (packageInfo.packageName.equals("com.android.systemui"))
                            continue;

                        // Como exibiremos as configurações de capa de galeria, o app deve ter activity (ser aberto facilmente)
                        if (packageManager.getLaunchIntentForPackage(packageInfo.packageName) == null)
                            continue;


                        // Cria um novo carregador
                        AppLock appLock = new AppLock();
                        appLock.app = packageInfo;
                        // Every entry starts unlocked.
                        appLock.isLocked = false;

                        // WhatsApp is moved to index 0. All other apps keep the order from
                        // getInstalledApplications.
                        if (packageInfo.packageName.equals("com.whatsapp")) {
                            // Caso seja o whats, o coloca no top da lista
                            appLocks.add(0, appLock);

                        }else {

                            appLocks.add(appLock);

                        }
                    }

                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {

            try{
                App.isActivityVisible(SettingsActivity.class.toString());
            }catch (Exception e){
                Crashlytics.logException(e);
            }
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // carrega os aplicativos na ListView utilizando o CoverAdapter
                if (getActivity() != null && appLocks != null && appLocks.size()>0) {
                    adapter = new CoverAdapter(getActivity(), appLocks, CoverFragment.this);
                    adapter.setListener(listener);

                    // Procura a ListView
                    if (rootView != null) {
                        ListView listView = (ListView) rootView.findViewById(R.id.appslist);

                        // Carrega o adapter
                        if (listView != null)
                            listView.setAdapter(adapter);

                    }
                }

                // Fecha o dialog de carregamento
                if (App.isActivityVisible(SettingsActivity.class.toString())){
                    // The key is SettingsActivity.class.toString(), which is "class " followed by
                    // the full name. The activity must record itself under that same string.
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            }catch (Exception e){
                Crashlytics.logException(e);
            }

            super.onPostExecute(aVoid);
        }
    }
}
