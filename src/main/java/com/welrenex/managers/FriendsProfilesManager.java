/*
 * Scans WhatsApp's avatar folder on a background thread, turns each avatar file into a
 * FriendProfile named from the phone's contacts, and marks which avatars are hidden. Hiding copies
 * the file into the app's friendsBlackList folder, overwrites the avatar and its external profile
 * picture with a default image, and records the original path in the persisted blacklist; unhiding
 * copies the file back and drops the entry. checkBlackList writes the default image again over
 * every listed path. The listener must be set before execute for completion to be reported.
 */
package com.welrenex.managers;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.ContactsContract;

import com.welrenex.App;
import com.welrenex.ProfilesActivity;
import com.welrenex.R;
import com.welrenex.listeners.FriendsProfilesListener;
import com.welrenex.models.FriendProfile;
import com.welrenex.models.FriendsProfilesBlackList;
import com.welrenex.util.IOHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FriendsProfilesManager extends AsyncTask< Void, Context, Void> {
    private ProgressDialog progressDialog;
    private Context context;
    private FriendsProfilesListener listener;
    private FriendsProfilesBlackList blackList;
    public List<FriendProfile> profiles;
    /**
     * When this folder cannot be read, listFiles returns null and doInBackground loads no
     * profiles.
     */
    private String avatarsPath = "/data/data/com.whatsapp/files/Avatars";

    public FriendsProfilesManager(Context context){
        this.context = context;
        this.profiles = new ArrayList<>();
        blackList = new FriendsProfilesBlackList();
        // The blacklist is read once per instance; AddToBlackList and DelFromBlackList change this
        // copy and commit it.
        blackList.read(this.context);
        createBlackListDir();

        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(this.context.getResources().getString(R.string.pg_friendsprofiles_message));
        progressDialog.setTitle(this.context.getResources().getString(R.string.pg_default_title));
        progressDialog.setIndeterminate(true);
    }

    private void createBlackListDir(){
        new File(context.getFilesDir(), "friendsBlackList").mkdir();
    }

    /**
     * Reads a fresh blacklist from storage and writes the default image over each listed avatar
     * path and its matching profile picture; an exception stops the loop at the failing entry.
     */
    public static void checkBlackList(Context context){
        try{
            FriendsProfilesBlackList blackList = new FriendsProfilesBlackList();
            blackList.read(context);
            for(int i=0; i <blackList.black_list.size(); i++){
                String path = blackList.black_list.get(i);
                Bitmap default_img = BitmapFactory.decodeResource(context.getResources(), R.drawable.avatar_contact);
                IOHelper.saveFileBitmap(path, context, default_img);

                File file  = new File(path);
                String pp_path = Environment.getExternalStorageDirectory() + "/WhatsApp/Profile Pictures/" + file.getName();
                pp_path = pp_path.replace("@s.whatsapp.net.j", ".jpg");

                IOHelper.saveFileBitmap(pp_path, context, default_img);
            }
        }catch (Exception ex){}
    }

    public Boolean AddToBlackList(int index){
        try{
            // index refers to the profiles list filled by doInBackground, so loading must have
            // finished; a bad index lands in the catch and returns false.
            FriendProfile friendProfile = profiles.get(index);
            File originalFile = new File(friendProfile.path);
            String newPath = context.getFilesDir().getAbsolutePath() + "/friendsBlackList/" + originalFile.getName();
            // The avatar is overwritten only after the copy into the app's folder succeeds, so a
            // failed copy leaves every file unchanged.
            if(IOHelper.saveFile(newPath, context, originalFile)){

                Bitmap default_img = BitmapFactory.decodeResource(context.getResources(), R.drawable.avatar_contact);
                IOHelper.saveFileBitmap(friendProfile.path, context, default_img);

                // The blacklist stores the original avatar path, while the profile now points at
                // the saved copy, which is where doInBackground looks for hidden avatars.
                blackList.black_list.add(friendProfile.path);
                blackList.commit(context);

                friendProfile.path = newPath;
                friendProfile.isVisible = false;

                String pp_path = Environment.getExternalStorageDirectory() + "/WhatsApp/Profile Pictures/" + originalFile.getName();
                pp_path = pp_path.replace("@s.whatsapp.net.j", ".jpg");

                IOHelper.saveFileBitmap(pp_path, context, default_img);

                return true;
            }else{
                return  false;
            }
        }catch (Exception ex){
            return  false;
        }
    }

    public Boolean DelFromBlackList(int index){
        try{
            FriendProfile friendProfile = profiles.get(index);
            File originalFile = new File(friendProfile.path);
            // friendProfile.path is the hidden copy here; its file name is reused to build the
            // path back in the avatar folder.
            String newPath = this.avatarsPath + "/" + originalFile.getName();
            if(IOHelper.saveFile(newPath, context, originalFile)){
                // Since the blacklist holds original avatar paths, dropping newPath removes the
                // entry that AddToBlackList added.
                blackList.drop(newPath);
                blackList.commit(context);
                // The hidden copy is deleted only after it has been written back to the avatar
                // folder.
                originalFile.delete();
                friendProfile.path = newPath;
                friendProfile.isVisible = true;

                String pp_path = Environment.getExternalStorageDirectory() + "/WhatsApp/Profile Pictures/" + originalFile.getName();
                pp_path = pp_path.replace("@s.whatsapp.net.j", ".jpg");
                File savedPPFile = new File(pp_path);
                // Deletes the default-image profile picture that hiding wrote to external storage.
                savedPPFile.delete();

                return true;
            }else{
                return  false;
            }
        }catch (Exception ex){
            return  false;
        }
    }

    @Override
    protected void onPreExecute() {
        if(context==null)
            return;
        // The dialog is shown only while ProfilesActivity is visible.
        if(!App.isActivityVisible(ProfilesActivity.class.toString()))
            return;
        if(progressDialog!=null && !progressDialog.isShowing()){
            progressDialog.show();
        }
    }

    /**
     * Empties and saves the blacklist, then hands the avatar folder to IOHelper.cleanDirectory;
     * copies in friendsBlackList are not touched here.
     */
    public void restoreAll(Context context){
        try{
            blackList.clear();
            blackList.commit(this.context);
            IOHelper.cleanDirectory(avatarsPath);
        }catch (Exception ex){
            return;
        }
    }

    public void setOnFriendsLoadedListener(FriendsProfilesListener listener){
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            File directory = new File(this.avatarsPath);
            File[] users = directory.listFiles();
            if(users != null && users.length > 0){
                ContentResolver cr = context.getContentResolver();

                for(int i =0; i < users.length; i++){
                    FriendProfile fp = new FriendProfile();
                    // The user's own avatar, "me.j", is left out of the list.
                    if(users[i].getName().equals("me.j")) {
                        continue;
                    }

                    String number = users[i].getName().replace("@s.whatsapp.net.j", "");
                    try {
                        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));

                        Cursor cursor = cr.query(uri,
                                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);


                        if (cursor != null && cursor.getCount() > 0){
                            cursor.moveToFirst();
                            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                            fp.phoneNumber = name;
                        } else {
                            fp.phoneNumber = number;
                        }

                        // With a null cursor this throws, but phoneNumber has already been set to
                        // the number and the catch lets the loop go on.
                        cursor.close();


                    } catch (Exception ex) {

                    }

                    fp.path = users[i].getPath();

                    // A blacklisted avatar is read from its hidden copy, so its path switches to
                    // the friendsBlackList folder.
                    if (!blackList.isVisible(fp.path)) {
                        fp.isVisible = false;
                        fp.path = context.getFilesDir().getAbsolutePath() + "/friendsBlackList/" + users[i].getName();

                    } else {
                        fp.isVisible = true;
                    }

                    // Profiles whose file does not exist at the chosen path are not added.
                    if(new File(fp.path).exists())
                        profiles.add(fp);
                }
            }
        }catch (Exception ex){
            return null;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        try {
            if(progressDialog!=null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            // Runs even when loading failed; with no listener set, the NullPointerException is
            // caught.
            listener.onFriendsLoaded();
        }catch (Exception ex){}

    }
}
