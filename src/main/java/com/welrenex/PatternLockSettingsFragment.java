/*
 * Lets the user switch a pattern lock on or off from a card and saves the choice as the
 * change_pattern_enabled setting. Switching on launches LockPatternActivity to create a pattern,
 * and onActivityResult then stores the outcome and sets the card to match. Switching off clears
 * the setting at once. The profile, passed only to ads, is set only by the Profile constructor.
 */
package com.welrenex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.valvivik.base.MsecPreferenceType;
import com.valvivik.library.MsecStorageManager;
import com.welrenex.listeners.CardItemListener;
import com.welrenex.managers.ActivityManager;
import com.welrenex.managers.AdsManager;
import com.welrenex.models.Profile;
import com.welrenex.models.SettingKeys;
import com.welrenex.ui.controls.CardItem;

public class PatternLockSettingsFragment extends Fragment implements CardItemListener
{
	protected View	 mView;
	private Profile  profile;
	/**
	 * Kept after onCreateView so onActivityResult can update the card.
	 */
	private CardItem cardPattern;
	
	public PatternLockSettingsFragment()
	{
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) 
	{
		mView =  inflater.inflate(R.layout.fragment_pattern_settings, container, false);
		cardPattern = (CardItem) mView.findViewById(R.id.cardPattern);
		cardPattern.setListener(this);

		AdsManager.showAds(mView, this.profile,getActivity());
		
		return mView;
	}

	/**
	 * Switching the pattern lock on first draws the pattern; it is enabled once one is saved.
	 */
	@Override
	public void stateChanged(String key, boolean value)
	{
		if (value)
			startActivityForResult(new Intent(LockPatternActivity.ACTION_CREATE_PATTERN, null, getActivity(), LockPatternActivity.class), ActivityManager.REQ_ENTER_PATTERN);
		else
			setPatternEnabled(false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ActivityManager.REQ_ENTER_PATTERN)
		{
			// RESULT_OK stores true and leaves the card checked; any other result, such as a
			// cancel, stores false and unchecks the card.
			setPatternEnabled(resultCode == Activity.RESULT_OK);
			cardPattern.setChecked(resultCode == Activity.RESULT_OK);
		}
	}

	private void setPatternEnabled(boolean value)
	{
		try {
			MsecStorageManager storage = new MsecStorageManager();
			// Calls run in order: open an edit, set the boolean, then commit; a failure at any
			// step is logged and the setting keeps its earlier value.
			storage.edit(getActivity());
			storage.setValue(SettingKeys.change_pattern_enabled, value, MsecPreferenceType.BOOL);
			storage.commit();
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}
	
       public PatternLockSettingsFragment(Profile profile)
	   {
                super();
                
		this.profile  = profile;
	   }
}
