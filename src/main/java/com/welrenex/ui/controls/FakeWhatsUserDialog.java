/*
 * Lets the user enter a name, a message and an avatar for a FakeWhatsProfile in a MaterialDialog,
 * store it through FakeProfilesManager and report to a listener. Tapping the avatar starts a
 * gallery pick: on API 20 and below the picker is asked to crop and return the bitmap itself,
 * while newer versions pick an image and send it through the CropImage activity. Either path ends
 * in onActivityResult calling saveAvatar, which writes a JPEG into the external storage folder and
 * records its path on newFakeProfile. Neither button dismisses the dialog; that is left to the
 * listener resolved in onAttach.
 */
package com.welrenex.ui.controls;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.valvivik.library.MsecValidation;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.welrenex.R;
import com.welrenex.managers.FakeProfilesManager;
import com.welrenex.models.FakeWhatsProfile;
import com.welrenex.util.ImageUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.UUID;

/**
 * A dialog to create a fake profile with name, message and avatar
 */
public class FakeWhatsUserDialog extends DialogFragment implements  View.OnClickListener{

    /**
     * Host activity, or the target fragment when the activity does not implement the interface;
     * set in onAttach and used by both buttons.
     */
    private FakeWhatsUserDialogListener listener;
    /**
     * Holds the profile being edited; saveAvatar sets its avatar path and the save button its name
     * and message before it is stored.
     */
    public FakeWhatsProfile newFakeProfile;
    /**
     * Appended to the external storage directory; onCreateDialog creates the folder and saveAvatar
     * writes avatars into it.
     */
    private String photoDirectory = "/WelreNex/Media/FakeProfiles/";
    private CircleImageView avatarView;


    // activity request codes
    public static int REQUEST_PICTURE = 32769;
    /**
     * 32769 + 1 = 32770; results with this code carry the cropped bitmap in the "data" extra.
     */
    public static int REQUEST_CROP_PICTURE = REQUEST_PICTURE + 1;

    /**
     * Also 32770, the same value as REQUEST_CROP_PICTURE, so a result with it takes the
     * REQUEST_CROP_PICTURE branch.
     */
    public static int REQUEST_CROP_LOLLIPOP = REQUEST_PICTURE + 1;

    /**
     * The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks.
     */
    public interface FakeWhatsUserDialogListener {
        public void onDialogPositiveClick(DialogFragment dialog);
        public void onDialogNegativeClick(DialogFragment dialog);
    }

    /**
     * Called when user press on image view to set avatar
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Path used on API 20 and below: the picker was asked for return-data, so the cropped
        // bitmap comes back inline rather than as a file.
        if (requestCode == REQUEST_CROP_PICTURE && resultCode == Activity.RESULT_OK)
        {
            Bundle extras = data.getExtras();
            if (extras != null)
            {
                try
                {
                    Bitmap bitmap = extras.getParcelable("data");
                    saveAvatar(bitmap);
                }
                catch (Exception ex)
                {

                }
            }

        }
        else if (requestCode == REQUEST_PICTURE)
        {
            // The picked picture goes on to the cropper, whose result comes back here.
            if (data != null && data.getData() != null)
                CropImage.activity(data.getData()).setGuidelines(CropImageView.Guidelines.ON).start(getActivity(), this);
        }
        else if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE)
        {
            // get the cropped bitmap
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            // Null when no crop result came back, so this check guards the file read.
            if (result != null)
            {
                Uri resultUri = result.getUri();

                if (resultUri != null)
                {
                    // The result URI's path is read as a local file.
                    Bitmap bitmap = ImageUtil.readBitmap(resultUri.getPath());
                    saveAvatar(bitmap);
                }
            }
        }


    }

    /**
     * If the host does not implement FakeWhatsUserDialogListener, the target fragment is the listener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the FakeWhatsUserDialogListener so we can send events to the host
            listener = (FakeWhatsUserDialogListener) activity;
        } catch (ClassCastException e) {
            // If no target fragment is set either, listener ends up null.
            listener = (FakeWhatsUserDialogListener) getTargetFragment();
        }
    }

    @Override
    public void onClick(View v) {

        showPickerIntent();
    }



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog dialog = null;

        // A profile set before showing is edited; otherwise a new one is started. The save button
        // and saveAvatar fill in this instance.
        if (newFakeProfile == null)
            newFakeProfile = new FakeWhatsProfile();

        // create folder for media
        File folder = new File(Environment.getExternalStorageDirectory() + photoDirectory);
        folder.mkdirs();

        dialog = new MaterialDialog(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();


        View viewDialog = inflater.inflate(R.layout.fake_user_dialog, null);

        final View cancel = viewDialog.findViewById(R.id.btn_close);
        final View save = viewDialog.findViewById(R.id.btn_save);
        ((EditText) viewDialog.findViewById(R.id.txtUserName)).setText(newFakeProfile.name);
        ((EditText) viewDialog.findViewById(R.id.txtFakeDescription)).setText(newFakeProfile.fakeMessage);


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only notifies the listener; closing the dialog is left to it.
                listener.onDialogNegativeClick(FakeWhatsUserDialog.this);
            }
        });

        save.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                EditText userName = (EditText)getDialog().findViewById(R.id.txtUserName);
                EditText description =(EditText)getDialog().findViewById(R.id.txtFakeDescription);

                String userNameValue =  userName.getText().toString();
                String descriptionValue =  description.getText().toString();


                // we need to suggest something to continue
                if ( !MsecValidation.isNullOrWriteSpace(userNameValue) || !MsecValidation.isNullOrWriteSpace(descriptionValue) )
                {

                    // Reached only when MsecValidation.isNullOrWriteSpace is false for at least
                    // one of the two values; otherwise the click does nothing and the dialog stays
                    // open.
                    newFakeProfile.name = userNameValue;
                    newFakeProfile.fakeMessage = descriptionValue;

                    // Add Profile to storage
                    FakeProfilesManager profilesManager = new FakeProfilesManager(getActivity());
                    // Stores the profile after name and message are copied in, so the listener is
                    // told only once it has been added.
                    profilesManager.addProfile(newFakeProfile, getActivity());

                    // determine what have to do
                    listener.onDialogPositiveClick(FakeWhatsUserDialog.this);
                }
            }
        });

        dialog.setContentView(viewDialog);

        // Clicks on the avatar go to this fragment's onClick, which opens the picker.
        avatarView = (CircleImageView)viewDialog.findViewById(R.id.contact_photo);
        avatarView.setOnClickListener(this);
        return dialog;
    }

    /**
     * Get picker for gallery to set/replace avatar 1:1
     */
    private void showPickerIntent()
    {
        // KITKAT_WATCH is API 20; up to there the gallery's crop extras are used, later versions
        // use the CropImage library instead.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH)
        {
            int maxWidth = 600;
            int maxHeight = 800;

            // get the window size for screen
            try
            {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                maxHeight = displayMetrics.heightPixels;
                maxWidth = displayMetrics.widthPixels;

            }catch (Exception ex)
            {
                Crashlytics.logException(ex);
            }

            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // These extras ask the picker for a 1:1 crop sized to the screen and returned inline
            // as the "data" extra read in onActivityResult.
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", maxWidth);
            intent.putExtra("outputY", maxHeight);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", true);
            intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());

            startActivityForResult(intent, REQUEST_CROP_PICTURE);
        }
        else
        {

            // Call the select profile dialog
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(photoPickerIntent, REQUEST_PICTURE);

        }

    }

    private void saveAvatar(Bitmap bitmap)
    {
        File file = null;

        try
        {
            // A random UUID name gives each avatar its own file, so earlier avatars are not
            // overwritten.
            String fileName = UUID.randomUUID().toString() + ".jpg";

            // A null bitmap, e.g. from an empty crop result, leaves the profile and the view
            // untouched.
            if(bitmap == null) return;

            // save in folder
            file = new File(Environment.getExternalStorageDirectory() + photoDirectory, fileName);
            file.createNewFile();

            boolean saved = ImageUtil.saveFileBitmap(file, getActivity(), bitmap);
            // If writing fails, nothing else changes: the view keeps its image and avatar keeps
            // its old path.
            if(!saved) return;

            // add file to gallery
            try
            {

                // From Lollipop the file is inserted into MediaStore by its path and a scan of the
                // storage root is broadcast; older versions broadcast a media-mounted event
                // instead. Failures here do not stop the avatar from being applied.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {

                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, file.toString());
                    getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                    getActivity().sendBroadcast(
                            new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                }
                else
                {
                    getActivity().sendBroadcast(
                            new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                }
            }
            catch(Exception ignore)
            { }

            // Set only after the file is written, so the view and newFakeProfile.avatar stay in
            // step.
            avatarView.setImageBitmap(bitmap);
            this.newFakeProfile.avatar = file.getAbsolutePath();

        }
        catch(Exception ex)
        {

        }
    }

}
