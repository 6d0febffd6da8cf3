package com.welrenex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.welrenex.managers.AdsManager;
import com.welrenex.models.Profile;

public class PatternLockSettingsFragment extends Fragment
{
	protected View	 mView;
	private Profile  profile;
	
	/**
	 * Used on recreation by the framework; profile stays null in that case.
	 */
	public PatternLockSettingsFragment()
	{
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) 
	{
		mView =  inflater.inflate(R.layout.fragment_pattern_settings, container, false);

		// Receives null for profile when the no-argument constructor was used.
		AdsManager.showAds(mView, this.profile,getActivity());
		
		return mView;
	}
	
       public PatternLockSettingsFragment(Profile profile)
	   {
                super();
                
		this.profile  = profile;
	   }
}
