package com.welrenex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.valvivik.base.MsecPreferenceType;
import com.valvivik.library.MsecStorageManager;
import com.welrenex.adapters.FakeContactsAdapter;
import com.welrenex.managers.FakeProfilesManager;
import com.welrenex.models.FakeWhatsDisplayOptions;
import com.welrenex.models.FakeWhatsProfile;
import com.welrenex.models.SettingKeys;
import com.welrenex.ui.controls.FakeWhatsUserDialog;

/**
 * Settings of the fake WhatsApp cover: on/off, the error toast, and the fake contacts list.
 */
public class FakeWhatsSettingsFragment extends Fragment implements View.OnClickListener, FakeWhatsUserDialog.FakeWhatsUserDialogListener {

    private View rootView;
    private FakeProfilesManager profilesManager;

    public FakeWhatsSettingsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fakewhats_settings, container, false);

        bindSwitch(R.id.swFakeWhatsEnabled, SettingKeys.fakewhats_enabled);
        bindSwitch(R.id.swFakeWhatsShowError, "fakewhats_showerror_enabled");

        rootView.findViewById(R.id.btnAddFakeContact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserDialog(null);
            }
        });
        ((ListView) rootView.findViewById(R.id.lstFakeContacts)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showUserDialog((FakeWhatsProfile) parent.getItemAtPosition(position));
            }
        });

        loadContacts();
        return rootView;
    }

    /**
     * A null profile adds a new contact; otherwise that contact is edited.
     */
    private void showUserDialog(FakeWhatsProfile profile) {
        FakeWhatsUserDialog dialog = new FakeWhatsUserDialog();
        dialog.newFakeProfile = profile;
        dialog.setTargetFragment(this, 0);
        dialog.show(getActivity().getSupportFragmentManager(), SettingsActivity.FAKE_USER_DIALOG);
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        dialog.dismiss();
        loadContacts();
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        dialog.dismiss();
    }

    private void bindSwitch(int id, final String key) {
        SwitchCompat sw = (SwitchCompat) rootView.findViewById(id);
        final MsecStorageManager storageManager = new MsecStorageManager();
        sw.setChecked(storageManager.getBoolean(key, getActivity()));
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    storageManager.edit(getActivity());
                    storageManager.setValue(key, isChecked, MsecPreferenceType.BOOL);
                    storageManager.commit();
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
        });
    }

    /**
     * Reads the stored contacts again and lists them with their remove buttons.
     */
    public void loadContacts() {
        if (rootView == null || getActivity() == null)
            return;
        profilesManager = new FakeProfilesManager(getActivity());

        FakeWhatsDisplayOptions displayOptions = new FakeWhatsDisplayOptions();
        displayOptions.isGenerateTime = false;
        displayOptions.smallScreen = false;

        ListView list = (ListView) rootView.findViewById(R.id.lstFakeContacts);
        list.setAdapter(new FakeContactsAdapter(getActivity(), profilesManager.getProfileList(), displayOptions, this));
    }

    /**
     * A remove button: its tag is the contact's id.
     */
    @Override
    public void onClick(View v) {
        try {
            int id = (Integer) v.getTag();
            for (FakeWhatsProfile profile : profilesManager.getProfileList()) {
                if (profile.id == id) {
                    profilesManager.removeProfile(profile, getActivity());
                    break;
                }
            }
            loadContacts();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }
}
