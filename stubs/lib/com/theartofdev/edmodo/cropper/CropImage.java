/*
 * Stand-in for Android Image Cropper's CropImage (com.theartofdev.edmodo:android-image-cropper,
 * which no package registry serves). Written from this app's callers only. Cropping is not
 * rebuilt: activity()...start(activity) opens the system image picker under the crop request
 * code, and getActivityResult(data) copies the picked image into a cache file, as a crop result
 * would be, and hands back that file's uri.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 7001;

    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = Activity.RESULT_FIRST_USER + 1;

    /** Set by start(); its cache folder holds the result files. */
    private static Context appContext;

    private CropImage() {
    }

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /**
     * The result of a pick, or null when no result intent came back (e.g. cancelled). A content
     * uri is copied to a cache file first; a failed copy leaves the uri unset and the error set.
     */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        Uri picked = data.getData();
        if (picked == null || appContext == null || !"content".equals(picked.getScheme())) {
            return new ActivityResult(picked, picked == null ? new IOException("No image was picked") : null);
        }
        try (InputStream in = appContext.getContentResolver().openInputStream(picked)) {
            if (in == null) {
                throw new IOException("Cannot open " + picked);
            }
            File out = File.createTempFile("cropped", ".jpg", appContext.getCacheDir());
            try (OutputStream os = new FileOutputStream(out)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    os.write(buffer, 0, n);
                }
            }
            return new ActivityResult(Uri.fromFile(out), null);
        } catch (IOException | SecurityException e) {
            return new ActivityResult(null, e);
        }
    }

    public static final class ActivityBuilder {
        /** Guidelines belong to the crop frame, which the picker stand-in does not show. */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        /** Lets the user pick an image; the result comes to activity's onActivityResult. */
        public void start(Activity activity) {
            appContext = activity.getApplicationContext();
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
