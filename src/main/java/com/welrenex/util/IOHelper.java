/*
 * Static file helpers that clear or delete paths, read a whole file into memory, hash a file's
 * contents, sum a directory tree's size, and write files or bitmaps. getFileHash and saveFile both
 * read through fileToByteArray. Most methods catch every exception, printing or ignoring it, and
 * signal failure by null, false or doing nothing.
 */
package com.welrenex.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.valvivik.security.hash.MsecHashGen;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

import org.apache.commons.io.FileUtils;

public class IOHelper {
    /**
     * Empties the directory's contents through commons-io while keeping the directory itself; any
     * error, such as a missing path, is silently ignored.
     */
    public static void cleanDirectory(String sPath) {
        try {
            FileUtils.cleanDirectory(new File(sPath));
        } catch (Exception e) {
        }
    }

    public static void deleteFile(String sPath) {
        try {
            File file = new File(sPath);
            if (file.exists()) {
                // The boolean result of delete is not checked, so a failed deletion goes
                // unnoticed.
                file.delete();
            }
        } catch (Exception e) {
        }
    }

    public static byte[] fileToByteArray(File file) {
        byte[] buffer = null;
        try {
            // Sized from file.length() narrowed to int; a missing file reports length 0, so the
            // stream constructor then throws and an empty array, not null, is returned.
            buffer = new byte[(int) file.length()];
            try (FileInputStream ios = new FileInputStream(file)) {
                ios.read(buffer);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer;
    }

    public static String getFileHash(File file) {
        String imgHash = null;
        try {
            // Returns null if reading or hashing throws; the string's format is whatever
            // MsecHashGen.getHashMD5 produces.
            imgHash = MsecHashGen.getHashMD5(IOHelper.fileToByteArray(file));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imgHash;
    }
    /**
     * Recurses into subdirectories; a missing dir, an unreadable one or a plain file counts as 0.
     */
    public static long getFolderSize(File dir) {
        long size = 0;
        // null for a missing dir, an unreadable one or a plain file
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    size += file.length();
                } else {
                    size += getFolderSize(file);

                }
            }
        }
        return size;
    }
    /**
     * Copies tempFile's whole contents into a new or truncated file at fileLocation, returning
     * false on any exception.
     */
    public static Boolean saveFile(String fileLocation, Context mContext, File tempFile) {
        try (FileOutputStream fos = new FileOutputStream(fileLocation)) {
            fos.write(fileToByteArray(tempFile));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    public static Boolean saveFileBitmap(String fileLocation, Context mContext, Bitmap bitmap) {
        try (FileOutputStream fos = new FileOutputStream(fileLocation)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            // Append the raw pixel data after the JPEG data
            ByteBuffer buffer = ByteBuffer.allocate(bitmap.getWidth() * bitmap.getHeight() * 4);
            // The buffer holds 4 bytes per pixel, so a 100x50 bitmap appends 20,000 bytes after
            // the JPEG stream written above.
            bitmap.copyPixelsToBuffer(buffer);
            byte[] b = buffer.array();
            fos.write(b);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Same as the String overload except that the target is given as a File.
     */
    public static Boolean saveFileBitmap(File fileLocation, Context mContext, Bitmap bitmap) {
        try (FileOutputStream fos = new FileOutputStream(fileLocation)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            // Append the raw pixel data after the JPEG data
            ByteBuffer buffer = ByteBuffer.allocate(bitmap.getWidth() * bitmap.getHeight() * 4);
            bitmap.copyPixelsToBuffer(buffer);
            byte[] b = buffer.array();
            fos.write(b);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
