/*
 * Shows and edits a list of FriendProfile contacts held by NotifyBlackListManager. The floating
 * button opens the system picker for phone contacts. The picked row's name and number become a
 * FriendProfile, which is appended to the manager's list and committed, and then the list view is
 * refreshed. The adapter is built over the manager's black_list, so a refresh shows the new entry
 * only if that is the list addContact appends to.
 */
package com.welrenex;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.welrenex.managers.NotifyBlackListManager;
import com.welrenex.models.FriendProfile;

public class NotifyBlackListFragment extends Fragment implements View.OnClickListener {
    /**
     * Request code 100 is passed to startActivityForResult and checked again in onActivityResult.
     */
    public static int PICK_CONTACT = 100;
    private NotifyBlackListManager blacklistManager;
    private ArrayAdapter<FriendProfile> adapter;

    public void addContact(FriendProfile contact) {
        // Does nothing if called before onCreateView has created the manager.
        if (blacklistManager != null) {
            blacklistManager.getBlacklist().add(contact);
            // Changes are committed after each single addition; duplicates are not checked, so
            // picking the same contact twice stores two entries.
            blacklistManager.Commit();
        }

    }

    /**
     * The picked phone row gives the contact's name and number.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick and a result with no data.
        if (requestCode != PICK_CONTACT || resultCode != Activity.RESULT_OK || data == null)
            return;
        // try-with-resources closes the cursor. The projection order fixes column 0 as the display
        // name and column 1 as the number.
        try (Cursor cursor = getActivity().getContentResolver().query(data.getData(),
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                FriendProfile contact = new FriendProfile();
                contact.name = cursor.getString(0);
                contact.phoneNumber = cursor.getString(1);
                addContact(contact);
                // adapter exists here because the button that starts the pick is wired in
                // onCreateView.
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onClick(View view) {
        Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // Intent.setType clears the URI given to the constructor, so the phone content type alone
        // selects the picker, and the result is a phone row with the two columns queried above.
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

        // A new manager is made each time the view is created, before the adapter below reads its
        // list.
        this.blacklistManager = new NotifyBlackListManager(getActivity());


        ListView lstBlackList = (ListView) parentView.findViewById(R.id.lstBlackList);
        // The empty-state view is added as the first child of the inflated root, which the cast
        // requires to be a ViewGroup, and the ListView shows it whenever the list is empty.
        View emptyBlackList = inflater.inflate(R.layout.notifyblacklist_empty, (ViewGroup) parentView, false);
        ((ViewGroup) parentView).addView(emptyBlackList, 0);
        lstBlackList.setEmptyView(emptyBlackList);
        adapter = new ArrayAdapter<FriendProfile>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, blacklistManager.getBlacklist().black_list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The row layout has two text fields; both are overwritten with the profile's name
                // and number instead of the item's toString.
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position).name);
                ((TextView) row.findViewById(android.R.id.text2)).setText(getItem(position).phoneNumber);
                return row;
            }
        };
        lstBlackList.setAdapter(adapter);


        return parentView;
    }


}
