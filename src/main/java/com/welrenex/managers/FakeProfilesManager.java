/*
 * Keeps a list of fake profiles in memory and mirrors it to storage as Gson JSON under
 * "fakewhats_users". The constructor loads the stored list, and each add or remove rewrites the
 * whole list. Ids are 1-based positions in the list, and both addProfile and removeProfile rely on
 * that to index it.
 */
package com.welrenex.managers;

import android.content.Context;

import com.google.gson.Gson;
import com.valvivik.base.MsecPreferenceType;
import com.valvivik.library.MsecStorageManager;
import com.welrenex.models.FakeWhatsProfile;
import com.welrenex.models.FakeWhatsProfilesList;

import java.util.List;

public class FakeProfilesManager {

    private FakeWhatsProfilesList profilesList;

    public FakeProfilesManager(Context context){
        profilesList = new FakeWhatsProfilesList();
        load(context);
    }

    /**
     * Any exception while writing is caught here, so addProfile and removeProfile still return
     * true when the write did not happen.
     */
    private void save(Context context){
        try{
            MsecStorageManager manager = new MsecStorageManager();
            manager.edit(context);
            manager.setValue("fakewhats_users", serializeProfiles(), MsecPreferenceType.STRING);
            manager.commit();
        }catch (Exception ex){

        }
    }

    public Boolean addProfile(FakeWhatsProfile profile, Context context){
        try{
            // A new profile gets the next 1-based id, e.g. the third profile gets id 3. A positive
            // id replaces the stored profile with that id.
            if(profile.id <= 0){
                profile.id = profilesList.profiles.size() + 1;
                profilesList.profiles.add(profile);
            } else {
                // An id larger than the list size throws IndexOutOfBoundsException, so the method
                // returns false without saving.
                profilesList.profiles.set(profile.id - 1,profile);
            }

            save(context);
            return true;
        } catch(Exception ex){
            return false;
        }
    }

    public List<FakeWhatsProfile> getProfileList(){
        // Returns the live list, so changes made by callers are written out with the next add or
        // remove.
        return profilesList.profiles;
    }

    public void load(Context context){
        MsecStorageManager storageManager = new MsecStorageManager();
        String raw_profiles = storageManager.getValue("fakewhats_users",context);
        // The string "null" is treated like a missing value; otherwise the stored list replaces
        // the empty one made in the constructor.
        if(raw_profiles != null && !raw_profiles.equals("null"))
            profilesList = new Gson().fromJson(raw_profiles, FakeWhatsProfilesList.class);
    }

    public Boolean removeProfile(FakeWhatsProfile profile, Context context){
        try {
            // Removes by position id-1; an id of 0 indexes -1 and ends in the catch. The loop then
            // renumbers so ids stay equal to position+1, e.g. removing id 2 from ids 1, 2, 3
            // leaves ids 1, 2.
            if(profile.id >= 0) {
                profilesList.profiles.remove(profile.id -1);
            }

            for(int i=0; i < profilesList.profiles.size(); i++){
                FakeWhatsProfile fakeWhatsProfile = profilesList.profiles.get(i);
                fakeWhatsProfile.id = i+1;
            }

            save(context);

            return true;
        }catch (Exception ex){
            return false;
        }
    }

    public void unAllock(){
        try{
            if(profilesList != null){
                for(int x=0;x< profilesList.profiles.size(); x++){

                }
            }
        }catch (Exception ex) {

        }
    }

    private String serializeProfiles(){
        // Serializes the whole wrapper object, which load reads back as FakeWhatsProfilesList.
        return new Gson().toJson(profilesList);
    }
}
