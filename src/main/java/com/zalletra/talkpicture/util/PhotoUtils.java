/*
 * Starts the system gallery picker or camera for a result; the outcome returns to the activity's
 * onActivityResult under the given request code.
 */
package com.zalletra.talkpicture.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 打开相册 / 相机拍照
 */
public class PhotoUtils {
    public static void openAlbum(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Limits the picker to images in external media storage.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public static void takePicture(Activity activity, Uri imageUri, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full photo to imageUri rather than into the
        // result intent, so the caller reads that URI afterwards.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // The write grant lets the camera app write to a content URI, such as one from
        // FileProvider.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }
}
