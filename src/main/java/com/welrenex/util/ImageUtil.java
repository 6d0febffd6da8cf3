package com.welrenex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.crashlytics.android.Crashlytics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImageUtil {

    /**
     * Writes the bitmap as JPEG into the app's files dir; returns the absolute path, or null on failure.
     */
    public static String saveToInternalStorage(Context context, String fileName, Bitmap bitmap) {
        try {
            File file = new File(context.getFilesDir(), fileName);
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return null;
    }

    public static Bitmap readBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static boolean deleteInternalStorage(Context context, String path) {
        return new File(path).delete();
    }

    public static Boolean saveFileBitmap(File file, Context context, Bitmap bitmap) {
        return IOHelper.saveFileBitmap(file, context, bitmap);
    }

    public static byte[] getImageBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }
}
