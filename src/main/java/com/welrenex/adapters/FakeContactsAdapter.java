package com.welrenex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.welrenex.R;
import com.welrenex.models.FakeWhatsDisplayOptions;
import com.welrenex.models.FakeWhatsProfile;

import java.util.List;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;

/**
 * Custom List Adapter used to display Whatsapp-like fake contacts
 */
public class FakeContactsAdapter extends ArrayAdapter<FakeWhatsProfile> {
	private final Context context;
	private final List<FakeWhatsProfile> profiles;

    private LayoutInflater inflater;
    private FakeWhatsDisplayOptions displayOptions;
    private View.OnClickListener clickListener;

	public FakeContactsAdapter(Context context, List<FakeWhatsProfile> profiles,FakeWhatsDisplayOptions displayOptions, View.OnClickListener clickListener) {
		super(context, R.layout.fake_contact_item, profiles);
		this.context = context;
		this.profiles = profiles;
        this.displayOptions = displayOptions;
        this.clickListener = clickListener;
        this.inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder holder;
        View rowView;

        //Reuse Convert/Holder Pattern so we don't recalculate views which are already inflated
        if(convertView==null) {

			// Each new row gets a holder stored in its tag. Recycled rows are assumed to come from
			// this adapter and carry one.
			rowView = inflater.inflate(R.layout.fake_contact_item, null);
            holder = new ContactViewHolder();
            holder.nameView = (TextView)rowView.findViewById(R.id.txtUserName);
            holder.errorView = (TextView) rowView.findViewById(R.id.txtFakeError);
            holder.timeView = (TextView)rowView.findViewById(R.id.txtFakeTime);
            holder.avatarView = (ImageView)rowView.findViewById(R.id.contact_photo);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (ContactViewHolder) rowView.getTag();
        }

        //Store current position
        holder.position = position;

        // profiles must hold an entry for every position. A null entry leaves the row showing
        // whatever it held before.
        final FakeWhatsProfile profile = profiles.get(position);

        if(profile != null) {

            //Set Name
            holder.nameView.setText(profile.name);

            /* Set avatar
               Load the profile's avatar, or the default contact image if it has none */
            if (profile.avatar != null) {
                try {

                    Glide.with(context).load(profile.avatar).into(holder.avatarView);

                } catch(Exception ex) {
                    Crashlytics.logException(ex);
                }
            } else {
                try {
                    Glide.with(context).load(R.drawable.avatar_contact).into(holder.avatarView);

                } catch (Exception ex) {
                    Crashlytics.logException(ex);
                }
            }

            //Set error message. If profile has no fake message, hide view and leave blank
            String errorMessage = profile.fakeMessage;
            // A null message hides the view, so a recycled row does not keep the previous
            // contact's text.
            if (errorMessage != null) {
                holder.errorView.setText(errorMessage);
                holder.errorView.setVisibility(View.VISIBLE);
            } else {
                holder.errorView.setVisibility(View.GONE);
            }


            //Set a random time, or show the clean data button instead
            if (displayOptions.isGenerateTime) {

                // A new random time is drawn on every bind, so a row's time changes whenever it is
                // redrawn.
                Random r = new Random();

                //Get random time value
                String hours = String.valueOf(r.nextInt(12) + 1);
                String minute = String.valueOf(r.nextInt(60));

                //Set fake Time
                hours = StringUtils.leftPad(hours, 2, '0');
                minute = StringUtils.leftPad(minute, 2, '0');
                // Pads to two digits. For hours 7 and minute 5 this gives "07:05", then a random
                // AM or PM.
                holder.timeView.setText(hours + ":" + minute + (r.nextBoolean() ? "AM" : "PM"));

                holder.timeView.setVisibility(View.VISIBLE);

            } else {
                holder.timeView.setVisibility(View.GONE);

                //Show the clean data button
                ImageButton btnCleanData = (ImageButton) rowView.findViewById(R.id.btnCleanData);
                btnCleanData.setVisibility(View.VISIBLE);
                btnCleanData.setTag(profile.id);


                if (clickListener != null) {
                    btnCleanData.setOnClickListener(clickListener);
                }
                // A focusable button inside a list row stops the row itself from receiving item
                // clicks.
                btnCleanData.setFocusable(false);
            }
        }

        return rowView;
	}

    /**
     * Item Holder class to implement Convert/Holder pattern
     */
	private static class ContactViewHolder {
		public int position;
		TextView nameView;
		TextView errorView;
        TextView timeView;
        ImageView avatarView;
	}
}
