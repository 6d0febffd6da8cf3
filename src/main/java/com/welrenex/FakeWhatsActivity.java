package com.welrenex;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.tabs.TabLayout;
import com.valvivik.base.MsecPreferenceType;
import com.valvivik.library.MsecStorageManager;
import com.welrenex.adapters.FakeContactsAdapter;
import com.welrenex.listeners.DialogResetListener;
import com.welrenex.managers.ActivityManager;
import com.welrenex.managers.AlarmManager;
import com.welrenex.managers.FakeProfilesManager;
import com.welrenex.managers.ImageCacheManager;
import com.welrenex.models.CustomIntent;
import com.welrenex.models.FakeWhatsDisplayOptions;
import com.welrenex.models.FakeWhatsProfile;
import com.welrenex.models.IntentType;
import com.welrenex.services.LockService;
import com.welrenex.ui.controls.WLDialog;

import io.fabric.sdk.android.Fabric;

import java.util.List;

/**
 * Decoy screen shown in place of the locked app. It runs either as an activity or as an overlay
 * dialog built by getDialog. Three taps on the chat button open the real lock.
 */
public class FakeWhatsActivity extends AppCompatActivity implements DialogResetListener
{
    private boolean serviceBound;
    private Messenger serviceMessenger = null;
    private ImageView chatButton;
    private View rootView;
    private Context context;
    private WLDialog dialog;
    private Boolean dialogMode;
    /**
     * Wait after the service connects before asking it to close the dialog.
     */
    private int delayMillis = 800;
    private int clickCount;

    /**
     * Once bound, waits delayMillis and then calls closeDialog, which sends only when the activity
     * was started in dialog mode.
     */
    private ServiceConnection serviceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            try {
                serviceMessenger = new Messenger(service);
                serviceBound = true;

                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        closeDialog();
                    }
                }, delayMillis);
            }
            catch (Exception e) {
                Crashlytics.logException(e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            serviceMessenger = null;
            serviceBound = false;
        }
    };

    public void closeDialog()
    {
        // A missing dialogMode extra counts as false. The message is sent only in dialog mode
        // while the service is bound.
        dialogMode = ActivityManager.getExtra("dialogMode", this) != null ? (Boolean)ActivityManager.getExtra("dialogMode", this) : false;
        if (dialogMode && serviceBound) {

            Message msg = Message.obtain(null, LockService.MSG_UNLOCK, 0, 0);
            try {
                serviceMessenger.send(msg);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }

    private void initView()
    {

        try {
            MsecStorageManager manager = new MsecStorageManager();
            if (rootView == null) {
                rootView = findViewById(R.id.FakeWhatsRoot);
            }
            // Reset on every initView so taps from an earlier showing do not count toward the
            // three.
            clickCount = 0;
            ImageCacheManager.Init(getValidContext());
            final Toolbar actionBar = (Toolbar) rootView.findViewById(R.id.actionbar);
            if (actionBar != null) {
                actionBar.setTitle("");
                actionBar.inflateMenu(R.menu.fakewhats_menu);
                MenuItem item = actionBar.getMenu().findItem(R.id.action_search);
                // These listeners return false, so long clicks and menu clicks are not consumed
                // and fall through to default handling.
                for (View v : actionBar.getTouchables()) {
                    if (v != null) {
                        v.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                return false;
                            }
                        });
                    }
                }
                if (item != null) {
                    item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            return false;
                        }
                    });
                    if (item.getActionView() != null) {
                        item.getActionView().setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                return false;
                            }
                        });
                    }
                }

                chatButton = (ImageView) rootView.findViewById(R.id.btnChat);
                chatButton.setVisibility(View.VISIBLE);

                final TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);

                chatButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickCount++;
                        // The third tap resets the counter and opens the lock window for
                        // com.whatsapp.
                        if (clickCount >= 3) {
                            clickCount = 0;
                            CustomIntent nextIntent = ActivityManager.StartLockWindow(getValidContext(), "com.whatsapp", true, false);
                            // When launched from the fake shortcut, the flag is passed on. If the
                            // lock returns no intent, the WhatsApp launch intent is used directly.
                            if (getIntent() != null && getIntent().getBooleanExtra("isFakeShortCut", false)) {
                                if (nextIntent.action != null)
                                    nextIntent.action.putExtra("isFakeShortCut", true);
                                else
                                    nextIntent.action = getPackageManager().getLaunchIntentForPackage("com.whatsapp");
                            }
                            nextIntent.action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // NEW_TASK is added above because getValidContext may be the
                            // non-activity context handed to getDialog.
                            getValidContext().startActivity(nextIntent.action);
                            // In dialog mode the dialog fades out; as an activity, the screen
                            // finishes.
                            if (dialog != null && dialog.isShowing())
                                dialog.fadeout(rootView);
                            else
                                finish();
                        }
                    }


                });

                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                    // The tab position maps straight to showPage: 0 contacts, 1 status image, 2
                    // description.
                    showPage(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
                });
            }
            // Always start on the contacts page.
            showPage(0);

        } catch (Exception e) {
            Crashlytics.setString("FakeWhatsActivity", "onCreate");
            Crashlytics.logException(e);
        }
        }

    /**
     * Builds the decoy as an overlay dialog on ctx and keeps ctx so getValidContext uses it. If
     * ctx is null or building fails, the current dialog field is returned, possibly null.
     */
    public WLDialog getDialog(Context ctx, String runningApp)
    {
        if (ctx != null) {
            try {
                this.context = ctx;
                // rootView must be set before initView, which only looks it up from the activity
                // when it is null.
                rootView = ((LayoutInflater) new ContextThemeWrapper(ctx, R.style.FakeDialogTheme).getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fake_whats_layout, null);
                initView();
                dialog = new WLDialog(ctx, R.style.FakeDialogTheme);
                dialog.setRunningApp(runningApp);
                dialog.setContentView(rootView);
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                        // Back and Home clear to home and fade the dialog. Returning true consumes
                        // every key, so other keys do nothing while it shows.
                        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME){
                            try {
                                ActivityManager.ClearToHome(dialog.getContext());
                                if (dialog != null && dialog.isShowing())
                                    dialog.fadeout(rootView);
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                            }
                        }
                        return true;

                    }
                });
            } catch (Exception e)
            {
                Crashlytics.logException(e);
            }
        }
        return dialog;
    }

    public Context getValidContext() {
        // Falls back to the activity itself when the screen was not built through getDialog.
        return (context == null) ? this : context;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int tries = 0;
        if (data != null) {
            // tries stays 0 without result data; it feeds the drunk check below.
            tries = data.getExtras().getInt("tries");
        }
        CustomIntent nextIntent = ActivityManager.getNextAction(this, resultCode, getIntent().getStringExtra(ActivityManager.APP_RUNNING));

        if (nextIntent != null) {
            if (nextIntent.action != null) {
                if (nextIntent.type == IntentType.NORMAL) {
                    startActivity(nextIntent.action);
                } else {
                    startActivityForResult(nextIntent.action, nextIntent.requestCode);
                }
            }

            // When the next step finishes this screen, drunk mode may step in first. An OK drunk
            // result or a sober user finishes; otherwise the drunk screen starts and its result
            // comes back here.
            if (nextIntent.finishParent) {
                com.welrenex.managers.DrunkModeManager drunkManager = new com.welrenex.managers.DrunkModeManager(this);
                if (drunkManager.isEnabled()) {
                    if (drunkManager.userDrunk(tries)) {
                        if (resultCode == drunkManager.DRUNK_RESULT_OK) {
                            finish();
                        } else {
                            Intent drunkIntent = drunkManager.startDrunk();
                            startActivityForResult(drunkIntent, 0);
                        }
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        } else {
            // With no next action, the screen simply finishes.
            finish();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        this.setTheme(R.style.DialogTheme);
        this.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.fake_whats_layout);
        initView();
        try {
            bindService(new Intent(this, LockService.class), serviceConnection, BIND_AUTO_CREATE);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    protected void onDestroy() {
        super.onDestroy();
        try {
            AlarmManager.createAlarm(this, 0L, PendingIntent.getBroadcast(this, 8000, new Intent("com.welrenex.wakeup").setPackage(getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        } catch (Exception e) {
            Crashlytics.setString("FakeWhatsActivity", "onDestroy");
            Crashlytics.logException(e);
        }
    }

    /**
     * Not calling super means no view state is saved for recreation.
     */
    protected void onSaveInstanceState(Bundle outState) {

    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK)
        {
            // Back returns without calling super, so the default back handling is skipped.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
        try {
            LoadContacts();
        } catch (Exception e) {
            Crashlytics.setString("FakeWhatsActivity", "onResume");
            Crashlytics.logException(e);
        }
    }

    protected void onStop(){
        super.onStop();
        try {
            // Unbinds only if bound, then always finishes, so the decoy never stays in the back
            // stack once hidden.
            if (serviceBound){
                unbindService(serviceConnection);
                serviceBound = false;
            }
            finish();
        }catch (Exception e){
            Crashlytics.logException(e);
        }
    }
    /*
    Reset the view.
     */
    @Override
    public void reset(){
        // Reset from DialogResetListener returns to the contacts page.
        showPage(0);
    }

    /**
     * Page 0 shows contacts and the chat button, 1 the status image, 2 the description text. Other
     * values leave the views as they are.
     */
    private void showPage(int page) {
        try {

            ListView listContacts = (ListView) rootView.findViewById(R.id.listContacts);
            View textDesc = rootView.findViewById(R.id.descFake);
            ImageView imgType = (ImageView) rootView.findViewById(R.id.imgStatus);

            switch (page) {
                case (0):
                    chatButton.setVisibility(View.VISIBLE);
                    textDesc.setVisibility(View.GONE);
                    imgType.setVisibility(View.GONE);

                    if (textDesc != null) {
                        textDesc.setVisibility(View.GONE);
                    }
                    if (listContacts != null) {
                        listContacts.setVisibility(View.VISIBLE);
                    }
                    FakeProfilesManager manager = new FakeProfilesManager(getValidContext());
                    List<FakeWhatsProfile> profiles = manager.getProfileList();
                    // Three placeholders here, against five in FakeFragment and LoadFakeUsers.
                    if (profiles.size() <= 0) {
                        for (int i = 0; i < 3; i++) {
                            FakeWhatsProfile prof = new FakeWhatsProfile();

                            prof.name = getValidContext().getResources().getString(R.string.fake_contact_name_str);
                            prof.fakeMessage = getValidContext().getResources().getString(R.string.txt_fake_error_text);
                            profiles.add(prof);
                        }
                    }
                    FakeWhatsDisplayOptions display_options = new FakeWhatsDisplayOptions();

                    display_options.smallScreen = false;
                    display_options.isGenerateTime = true;
                    // The "small_screen" tag switches the adapter to compact display, as in
                    // FakeFragment.
                    if (rootView.findViewById(R.id.fragmentFake).getTag() != null && rootView.findViewById(R.id.fragmentFake).getTag().equals("small_screen"))
                        display_options.smallScreen = true;
                    listContacts.setAdapter(new FakeContactsAdapter(getValidContext(), profiles, display_options, null));
                    // As in FakeFragment: the toast shows only when the stored flag is explicitly true.
                    Boolean shouldshowerror = (Boolean) new MsecStorageManager().getValue("fakewhats_showerror_enabled", MsecPreferenceType.BOOL, getValidContext());
                    if (shouldshowerror != null && shouldshowerror) {
                        Toast.makeText(getValidContext(), getValidContext().getResources().getString(R.string.fake_error_str), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case (1):
                    imgType.setVisibility(View.GONE);
                    textDesc = rootView.findViewById(R.id.descFake);
                    chatButton.setVisibility(View.GONE);
                    listContacts.setVisibility(View.GONE);

                    if (textDesc != null) {
                        textDesc.setVisibility(View.GONE);
                    }
                    if (imgType != null) {
                        imgType.setVisibility(View.VISIBLE);
                    }
                    break;
                case (2):
                    textDesc = rootView.findViewById(R.id.descFake);
                    chatButton.setVisibility(View.GONE);
                    imgType.setVisibility(View.GONE);
                    listContacts.setVisibility(View.GONE);
                    textDesc.setVisibility(View.VISIBLE);

                    if (textDesc != null) {
                        ((TextView) textDesc).setText(rootView.getResources().getString(R.string.desc_fake));
                    }
                default:
                    //do nothing
                    break;
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }


    /**
     * Builds the profile list off the main thread and binds it in onPostExecute. A null result
     * means an error was logged, and the list is left untouched.
     */
    public class LoadFakeUsers extends AsyncTask<Void, Integer, List<FakeWhatsProfile>> {
        @Override
        protected List<FakeWhatsProfile> doInBackground(Void... v) {
            try {
                FakeProfilesManager manager = new FakeProfilesManager(getValidContext());
                List<FakeWhatsProfile> profiles = manager.getProfileList();
                if (profiles.size() <= 0) {
                    for (int i = 0; i < 5; i++) {
                        FakeWhatsProfile prof = new FakeWhatsProfile();

                        prof.name = getValidContext().getResources().getString(R.string.fake_contact_name_str);
                        prof.fakeMessage = getValidContext().getResources().getString(R.string.txt_fake_error_text);
                        profiles.add(prof);
                    }
                }
                return profiles;
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<FakeWhatsProfile> result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    ListView listContacts = (ListView) rootView.findViewById(R.id.listContacts);
                    FakeWhatsDisplayOptions display_options = new FakeWhatsDisplayOptions();

                    display_options.smallScreen = false;
                    display_options.isGenerateTime = true;
                    if (rootView.findViewById(R.id.fragmentFake).getTag() != null && rootView.findViewById(R.id.fragmentFake).getTag().equals("small_screen"))
                        display_options.smallScreen = true;
                    listContacts.setAdapter(new FakeContactsAdapter(getValidContext(), result, display_options, null));
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
        }
    }

    public class FakeCollectionPagerAdapter extends FragmentStatePagerAdapter {
        public FakeCollectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = FakeFragment.newInstance();
            Bundle args = new Bundle();
            // Fragment pages are 1-based, so position 0 becomes page 1.
            args.putInt(FakeFragment.ARG_OBJECT, i + 1);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are not in resource order: position 0 gets title_fake2, 1 gets title_fake3, 2
            // gets title_fake1.
            switch (position) {
                case 0:
                    return getValidContext().getResources().getString(R.string.title_fake2);
                case 1:
                    return getValidContext().getResources().getString(R.string.title_fake3);
                case 2:
                    return getValidContext().getResources().getString(R.string.title_fake1);
                default:
                    return "";
            }
        }
    }

    /**
     * Called from onResume; it has no body, so resuming does not reload the list.
     */
    public void LoadContacts() {
    }
}
