/*
 * Profile with a name, id, message and an avatar stored as a file path. Adding a picture either
 * loads a bitmap from a Uri or takes one directly, then names it by a hash of its bytes under the
 * app's FakeProfiles folder and caches a 120x120 copy there. The same bytes map to the same path,
 * so a repeated picture is not cached twice. getProfileImage(Context) later reloads the picture
 * from that path.
 */
package com.welrenex.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.valvivik.security.hash.MsecHashGen;
import com.welrenex.managers.ImageCacheManager;
import com.welrenex.util.ImageUtil;

import java.io.File;

public class FakeWhatsProfile {

    public String name;
    public String avatar;
    public int id;
    public Boolean generateFakeTime = true;
    public String fakeMessage;

    public FakeWhatsProfile() {
    }

    /**
     * Returns the full-size loaded bitmap, or null if loading failed; caching problems are logged
     * but do not change the result.
     */
    public Bitmap AddProfilePicture(Context context, Uri avatarUri) {
        try {
            Bitmap bitmap = getProfileImage(context, avatarUri);
            cacheAvatar(context, bitmap);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    private void cacheAvatar(Context context, Bitmap bitmap) {
        try {
            String fakeUserHash = MsecHashGen.getHashMD5(ImageUtil.getImageBytes(bitmap));
            // The path is set before caching is tried, so it changes even if the scaling or cache
            // write below fails.
            this.avatar = context.getFilesDir().getAbsolutePath() + "/FakeProfiles/" + fakeUserHash; //cached avatar path
            if (!ImageCacheManager.isCached(this.avatar)) {
                // Resamples to 120 by 120 with filtering off; only the cached copy is shrunk, and
                // the caller keeps the full bitmap.
                bitmap = Bitmap.createScaledBitmap(bitmap, 120, 120, false); //Resample
                ImageCacheManager.CacheImage(context, this.avatar, bitmap);
            }
        } catch (Exception e) {
            Log.e("cacheAvatar", "avatar not cached", e);
        }
    }

    public Bitmap getProfileImage(Context context, Uri fakeUserUri) {
        Bitmap image = null;
        try {
            image = ImageCacheManager.loader.loadImageSync(fakeUserUri.toString());
        } catch (Exception ex) {
            Log.d("getProfileImage", ex.getMessage());
        }
        return image;
    }

    public Bitmap getProfileImage(Context context) {
        // avatar must be set first, because new File(null) throws here, outside any try block.
        return getProfileImage(context, Uri.fromFile(new File(avatar)));
    }


    public void AddProfilePicture(Context context, Bitmap bitmap) {
        try {
            cacheAvatar(context, bitmap);
        } catch (Exception e) {
        }

    }
}
