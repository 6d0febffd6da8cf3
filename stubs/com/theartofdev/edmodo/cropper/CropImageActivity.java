// Stand-in for Android-Image-Cropper's CropImageActivity (not served by Maven Central): no UI. Copies the picture named
// by the Intent's data into a new file in the cache dir and finishes with RESULT_OK and that file's uri as data;
// on failure it finishes cancelled with no data. Manifest: android:theme="@android:style/Theme.NoDisplay".
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import org.apache.commons.io.FileUtils;

import java.io.File;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            File output = File.createTempFile("cropped", ".jpg", getCacheDir());
            FileUtils.copyInputStreamToFile(getContentResolver().openInputStream(getIntent().getData()), output);
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(output)));
        } catch (Exception e) {
            Log.e("CropImageActivity", "copy failed", e);
        }
        finish();
    }
}
