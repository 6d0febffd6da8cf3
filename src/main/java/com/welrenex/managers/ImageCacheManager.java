/*
 * Configures the shared Universal Image Loader instance with a disk cache in the app's
 * FakeProfiles folder, keeps display options that cache on disk, and offers helpers to test, read
 * and write cached images. Init must run before loader or options are used, since both stay null
 * until then.
 */
package com.welrenex.managers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.welrenex.util.IOHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImageCacheManager {
    public static DisplayImageOptions options;
    public static ImageLoader loader;

    public static void Init(Context context){
        ImageLoaderConfiguration.Builder imgBuilder = new ImageLoaderConfiguration.Builder(context);

        // UnlimitedDiskCache does not evict files by size, so the folder grows with each cached
        // image.
        imgBuilder.diskCache(new UnlimitedDiskCache(new File(context.getFilesDir().getAbsolutePath() + "/FakeProfiles/")));
        // Images saved to the disk cache are capped at 120x120 pixels, the size of a cached avatar.
        // The processor returns each bitmap unchanged.
        imgBuilder.diskCacheExtraOptions(120,120, new BitmapProcessor() {
            @Override
            public Bitmap process(Bitmap bitmap) {
                return bitmap;
            }
        });

        loader = ImageLoader.getInstance();
        // ImageLoader keeps the configuration from its first init; a later Init call does not
        // replace it.
        loader.init(imgBuilder.build());
        options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .build();
    }

    public static Boolean isCached(String path){
        try{
            // Only checks that a file exists at the path, not that it holds a readable image.
            return new File(path).exists();
        }catch (Exception ex){
            return false;
        }
    }

    public static Bitmap getCachedImage(Context context, Uri uri){
        try {
            // Reads through the ContentResolver, so any URI it can open works; an unopenable
            // source gives an IOException and null, and data BitmapFactory cannot decode also
            // yields null.
            InputStream input = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            return bitmap;
        }catch (IOException ex){
            return null;
        }
    }

    public static Boolean CacheImage(Context context, String fileName, Bitmap profileImage){
        try{
            // Makes sure the FakeProfiles folder exists; the bitmap itself is written wherever
            // fileName points, through IOHelper.
            new File(context.getFilesDir(), "/FakeProfiles/").mkdir();
            return IOHelper.saveFileBitmap(fileName,context, profileImage);
        }catch (Exception ex){

            return  false;
        }
    }
}
