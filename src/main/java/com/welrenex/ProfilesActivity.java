/*
 * Fragment listing friends' profiles, loaded by FriendsProfilesManager, with a switch per profile
 * that moves it on or off a black list. onFriendsLoaded binds the list, or shows a toast and pops
 * back when there are no profiles. onResume binds the list again when profiles are already loaded.
 * A "restore all" menu item asks for confirmation, calls restoreAll and leaves the screen. Pause
 * and resume are reported to App under the class-string key.
 */
package com.welrenex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.valvivik.ui.MsecMessageBox;
import com.valvivik.ui.listeners.MsecMessageBoxListener;
import com.welrenex.adapters.FriendsProfilesAdapter;
import com.welrenex.listeners.FriendsProfilesListener;
import com.welrenex.managers.FriendsProfilesManager;

import io.fabric.sdk.android.Fabric;

public class ProfilesActivity extends Fragment implements CompoundButton.OnCheckedChangeListener, FriendsProfilesListener
{
	/**
	 * Created in onCreateView and null before it, which onResume checks.
	 */
	private FriendsProfilesManager friendsManager;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// The switch's view id is taken as the profile id; negative ids, such as View.NO_ID (-1),
		// are ignored.
		int idProfile = buttonView.getId();

		if (idProfile >= 0)
		{
			// Checked means allowed, so the profile leaves the black list; unchecked adds it.
			if (isChecked)
			{
				// Elimino el perfil de la lista negra
				friendsManager.DelFromBlackList(idProfile);
			}
			else
			{
				// Agrego el perfil a la lista negra
				friendsManager.AddToBlackList(idProfile);
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
				
		// Group 1, item id 1000, order 0; the id 1000 is what onOptionsItemSelected matches.
		menu.add(1, 1000, 0, R.string.txt_restoreAll_text);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Fabric.with(this.getContext(), new Crashlytics());
		// Inflate the layout for this fragment
		View mView = inflater.inflate(R.layout.activity_profiles, container, false);

		try {
			friendsManager = new FriendsProfilesManager(getActivity());
			friendsManager.setOnFriendsLoadedListener(this);
			friendsManager.execute();
		}
		catch (Exception ex) {
			Crashlytics.logException(ex);
		}


		// Without this call the fragment's onCreateOptionsMenu is never invoked, so the restore
		// item would not appear.
		this.setHasOptionsMenu(true);

		return mView;
	}

	@Override
	public void onFriendsLoaded()
	{
		try {
			if (friendsManager.profiles.size() > 0) {
				// The view can be gone if loading finishes after it is destroyed; the list is then
				// left unbound until onResume.
				if (getView() != null) {
					ListView lstProfiles = (ListView) getView().findViewById(R.id.lstProfiles);
					lstProfiles.setAdapter(new FriendsProfilesAdapter(getActivity(), friendsManager, this));
				}
			} else {
				Toast toast = Toast.makeText(getActivity(), this.getResources().getString(R.string.txt_profiles_nf_text), Toast.LENGTH_SHORT);
				toast.show();
				// With no profiles, the toast is followed by leaving this screen.
				getFragmentManager().popBackStack();

			}
		}
		catch (Exception ex) {
			Crashlytics.logException(ex);
		}
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only item 1000 is handled here; any other id returns false without calling the
        // superclass.
        boolean handled = true;

        switch (item.getItemId())
        {
	        case 1000:	            
	            //Restaura todos los elementos seleccionados
				try
				{
		            MsecMessageBox messageBox = new MsecMessageBox(getActivity(),this.getResources().getString(R.string.txt_welrenex_cd_alert),this.getResources().getString(R.string.txt_restoreAll_cd_message));
		   
		            String titleButton = this.getResources().getString(R.string.txt_welrenex_cd_ok);
		            messageBox.addConfirmButton(titleButton);
		           
		            String titleButtonCancel = this.getResources().getString(R.string.txt_welrenex_cd_cancel);
		            messageBox.addCancelButton(titleButtonCancel);
		           
		            messageBox.addListener(new MsecMessageBoxListener()
		            {
		                  @Override
		                  public void onMsessageBoxClose(Boolean button, Object param)
		                  {
		               				// Only the confirm button restores and closes; cancel leaves
		               				// everything unchanged.
		               				if (button)
		               				{
		               					//Restauro todos los perfiles
		               					friendsManager.restoreAll(getActivity());
		               					
		               		            getFragmentManager().popBackStack();
		               				}
		                  }
		            });
		            messageBox.Show();	
		            
				}
				catch (Exception ex)
				{
					Crashlytics.logException(ex);
				}
	            
	            break;
	        default:
	            handled = false;
	   }
	
	   return handled;  
	}

	@Override
	public void onPause()
	{
		super.onPause();
		App.activityPaused(ProfilesActivity.class.toString());
	}

	@Override
	public void onResume()
	{
		super.onResume();		

		// The null checks cover a resume before the manager exists or before it has loaded its
		// profiles.
		if (this.friendsManager != null)
		{
			if (this.friendsManager.profiles != null)
			{
				if (this.friendsManager.profiles.size() > 0)
				{
					if (getView() != null)
					{
						ListView lstProfiles = (ListView) getView().findViewById(R.id.lstProfiles);
						lstProfiles.setAdapter(new FriendsProfilesAdapter(getActivity(), friendsManager, this));
					}
				}
			}
		}
		App.activityResumed(ProfilesActivity.class.toString());
	}
}
