package com.welrenex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.valvivik.base.MsecPreferenceType;
import com.valvivik.library.MsecStorageManager;
import com.welrenex.adapters.FakeContactsAdapter;
import com.welrenex.managers.FakeProfilesManager;
import com.welrenex.models.FakeWhatsDisplayOptions;
import com.welrenex.models.FakeWhatsProfile;

import io.fabric.sdk.android.Fabric;

import java.util.List;

/**
 * One page of the decoy tab pager. The "object" argument picks the page, 1 to 3, as set by
 * FakeCollectionPagerAdapter.
 */
public class FakeFragment extends Fragment {
    public static final String ARG_OBJECT = "object";

    public static FakeFragment newInstance(){
        return new FakeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fake, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        if (view != null) {
            try {
                // Without arguments this throws, and the catch below only logs it, so the page
                // stays as inflated.
                int page = getArguments().getInt(ARG_OBJECT);
                switch (page) {
                    case 1: {
                        View textDesc = view.findViewById(R.id.descFake);
                        if (textDesc != null) {
                            textDesc.setVisibility(View.GONE);
                        }
                        ListView listContacts = (ListView) view.findViewById(R.id.listContacts);
                        if (listContacts != null) {
                            listContacts.setVisibility(View.VISIBLE);
                        }
                        FakeProfilesManager manager = new FakeProfilesManager(getActivity());
                        List<FakeWhatsProfile> profiles = manager.getProfileList();
                        // With no stored profiles, five placeholder contacts sharing one name and
                        // one message fill the list.
                        if (profiles.size() <= 0) {
                            for (int i = 0; i < 5; i++) {
                                FakeWhatsProfile prof = new FakeWhatsProfile();

                                prof.name = getResources().getString(R.string.fake_contact_name_str);
                                prof.fakeMessage = getResources().getString(R.string.txt_fake_error_text);
                                profiles.add(prof);
                            }
                        }
                            FakeWhatsDisplayOptions display_options = new FakeWhatsDisplayOptions();

                            display_options.smallScreen = false;
                            display_options.isGenerateTime = true;
                            // A layout variant tagged "small_screen" switches the adapter to its
                            // compact display.
                            if (view.findViewById(R.id.fragmentFake).getTag() != null && view.findViewById(R.id.fragmentFake).getTag().equals("small_screen"))
                                display_options.smallScreen = true;
                            listContacts.setAdapter(new FakeContactsAdapter(getActivity(), profiles, display_options, null));
                        MsecStorageManager storageManager= new MsecStorageManager();
                        // The toast shows only when the stored flag is explicitly true; a missing
                        // value counts as off.
                        Boolean shouldshowerror = (Boolean)storageManager.getValue("fakewhats_showerror_enabled", MsecPreferenceType.BOOL, getActivity());
                        if (shouldshowerror != null && shouldshowerror) {
                            Toast.makeText(getActivity(), this.getResources().getString(R.string.fake_error_str), Toast.LENGTH_SHORT).show();
                        }

                        break;
                    }
                    case 2: {
                        View textDesc = view.findViewById(R.id.descFake);
                        if (textDesc != null) {
                            textDesc.setVisibility(View.GONE);
                        }
                        ImageView imgType = (ImageView) view.findViewById(R.id.imgStatus);
                        if (imgType != null) {
                            imgType.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                    // Page 3 keeps the description visible and only sets its text.
                    case 3: {
                        View textDesc = view.findViewById(R.id.descFake);
                        if (textDesc != null) {
                            ((TextView) textDesc).setText(view.getResources().getString(R.string.desc_fake));
                        }
                        break;
                    }
                    // Any other page number leaves the inflated layout unchanged.
                    default: {
                    }
                }
            } catch (Exception e) {
                // Exceptions are logged only once Fabric has been initialized; otherwise they are
                // dropped.
                if (Fabric.isInitialized()) {
                    Crashlytics.logException(e);
                }
            }
        }
    }
}
