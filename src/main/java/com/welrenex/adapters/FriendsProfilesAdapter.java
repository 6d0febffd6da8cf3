/*
 * Binds each FriendProfile in the manager's profiles list to a row showing its phone number, an
 * image decoded from the profile's file path, and a visibility check box. The adapter hands the
 * same list to ArrayAdapter, so getView indexes profilesManager.profiles directly by position.
 * Check changes go to the caller's listener, which can tell rows apart by the box's id.
 */
package com.welrenex.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrenex.R;
import com.welrenex.managers.FriendsProfilesManager;
import com.welrenex.models.FriendProfile;

public class FriendsProfilesAdapter extends ArrayAdapter<FriendProfile> {
    private final Context context;
    private FriendsProfilesManager profilesManager;
    private CompoundButton.OnCheckedChangeListener checkedListener;

    public FriendsProfilesAdapter(Context context, FriendsProfilesManager profilesManager, CompoundButton.OnCheckedChangeListener checkedListener) {
        super(context, R.layout.fake_contact_item, profilesManager.profiles);
        this.context = context;
        this.profilesManager = profilesManager;
        this.checkedListener = checkedListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.friend_profile_item, parent, false);
        FriendProfile profile = profilesManager.profiles.get(position);

        TextView txtPhoneNumber = (TextView) rowView.findViewById(R.id.txtPhoneNumber);
        ImageView icon = (ImageView) rowView.findViewById(R.id.icon);
        CheckBox chkVisible = (CheckBox) rowView.findViewById(R.id.chkVisible);

        // decodeFile returns null when the file is missing or cannot be decoded; out-of-memory and
        // other errors are swallowed, so they end in the same null case.
        Bitmap bmp = null;
        try {
            bmp = BitmapFactory.decodeFile(profile.path);
        } catch (OutOfMemoryError ex) {

        } catch (Exception ex) {

        }

        // With no bitmap the inflated row is returned untouched, so text, id, check state and
        // listener are set only on rows that have an image.
        if (bmp != null) {
            txtPhoneNumber.setText(profile.phoneNumber);
            icon.setImageBitmap(bmp);
            // The check box id becomes the row position, so a listener can map it back to
            // profiles.get(id); for example, the third row reports id 2.
            chkVisible.setId(position);
            chkVisible.setChecked(profile.isVisible);
            // The check state is restored before the listener is attached, so setting isVisible
            // here does not fire the callback.
            chkVisible.setOnCheckedChangeListener(checkedListener);
        }

        return rowView;
    }
}
