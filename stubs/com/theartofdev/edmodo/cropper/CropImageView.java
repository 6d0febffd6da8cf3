// Stand-in for Android-Image-Cropper's CropImageView (not served by Maven Central): only the nested types the app uses.
// There is no crop view; see CropImage.
package com.theartofdev.edmodo.cropper;

import android.net.Uri;

public class CropImageView {

    public enum Guidelines {
        ON
    }

    public static class CropResult {
        private final Uri uri;

        public CropResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
