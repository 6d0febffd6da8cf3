/*
 * Shows the password settings entry panel, whose button opens PasswordSettingsActivity, and shows
 * ads for the profile. Only the constructor that takes a Profile sets it; with the no-argument
 * constructor, null is passed to AdsManager.
 */
package com.welrenex;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.welrenex.managers.AdsManager;
import com.welrenex.models.Profile;

public class PasswordSettingsFragment extends Fragment 
{
	protected View	 mView;
	private Profile  profile;

	public PasswordSettingsFragment()
	{
		super();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// Inflate the layout for this fragment	    	
		mView =  inflater.inflate(R.layout.fragment_password_settings, container, false);
		     
		// Consume todos los eventos de teclado de la vista
		mView.setOnKeyListener(new View.OnKeyListener()
		{
		    @Override
		    public boolean onKey(View v, int keyCode, KeyEvent event)
		    {
		            // Returning true consumes every key event sent to this view, back included,
		            // while it has focus.
		            return true;
		    }        
		});
		
		mView.findViewById(R.id.btnPasswordSettings).setOnClickListener(new View.OnClickListener()
		{
		    @Override
		    public void onClick(View v)
		    {
		            startActivity(new Intent(getActivity(), PasswordSettingsActivity.class));
		    }
		});

		// Runs on every view creation, with whatever profile the constructor stored.
		AdsManager.showAds(mView, this.profile,getActivity());
		
		return mView;
	}

    public PasswordSettingsFragment(Profile profile)
	{
        super();

		this.profile  = profile;
	}
}
