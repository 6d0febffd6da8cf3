/*
 * Inflates the settings layout and shows ads for the profile given to the Profile constructor, or
 * null with the no-argument one. showPanelPremium lets callers reveal the premium panel once the
 * view exists.
 */
package com.welrenex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.welrenex.managers.AdsManager;
import com.welrenex.models.Profile;

public class SettingsFragment extends Fragment
{
	private View rootView;
	private Profile profile;

	public SettingsFragment()
	{
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_settings, container, false);

		AdsManager.showAds(rootView,this.profile,getActivity());

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public void onPause()
	{
		super.onPause();

	}

	@Override
	public void onResume()
	{
		super.onResume();

	}

	/**
	 * Does nothing if the view is not created yet or has no PanelPremium; otherwise it makes the
	 * panel visible.
	 */
	public void showPanelPremium()
	{
		if (getView() != null)
		{
			LinearLayout PanelPremium = (LinearLayout) getView().findViewById(R.id.PanelPremium);
			if (PanelPremium != null)
				PanelPremium.setVisibility(View.VISIBLE);
		}
	}

	public SettingsFragment(Profile profile) {
		this.profile = profile;
	}
}
