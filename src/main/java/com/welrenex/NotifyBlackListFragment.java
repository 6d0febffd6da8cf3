package com.welrenex;

import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.welrenex.managers.NotifyBlackListManager;
import com.welrenex.models.FriendProfile;

public class NotifyBlackListFragment extends Fragment implements View.OnClickListener {
    public static int PICK_CONTACT = 100;
    private NotifyBlackListManager blacklistManager;

    public void addContact(FriendProfile contact) {
        if (blacklistManager != null) {
            blacklistManager.getBlacklist().add(contact);
            blacklistManager.Commit();
        }

    }

    @Override
    public void onClick(View view) {
        Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(i, PICK_CONTACT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_notification_blacklist, container, false);

        FloatingActionButton floatingActionButton = (FloatingActionButton) parentView.findViewById(R.id.fabAddContact);
        if (floatingActionButton != null) {
            floatingActionButton.setOnClickListener(this);
        }

        this.blacklistManager = new NotifyBlackListManager(getActivity());


        ListView lstBlackList = (ListView) parentView.findViewById(R.id.lstBlackList);
        View emptyBlackList = inflater.inflate(R.layout.notifyblacklist_empty, lstBlackList);
        lstBlackList.setEmptyView(emptyBlackList);


        return parentView;
    }


}
