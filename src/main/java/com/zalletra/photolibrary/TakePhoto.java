/*
 * Launches the camera or gallery from a FragmentActivity and turns the result into a file path.
 * start() saves the camera file path and the application context in static fields. It then either
 * launches directly under REQUEST_PICK, or goes through ActivityResultHelper so that a successful
 * pick is sent to ClipImageActivity for cropping. The host later passes its onActivityResult
 * arguments to getImagePath, which reads that shared state, so it answers only the most recent
 * start().
 */
package com.zalletra.photolibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import com.zalletra.photolibrary.crop.ActivityResultHelper;
import com.zalletra.photolibrary.crop.ClipImageActivity;

import java.io.File;

/**
 * 拍照或从相册选图，可再裁剪；最终结果回到页面的 onActivityResult，用 getImagePath 取路径
 */
public class TakePhoto {

    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_ALBUM = 2;
    /** 不裁剪时直接返回的请求码；裁剪后的结果用 ClipImageActivity.startCrop 的 12347 */
    public static final int REQUEST_PICK = 12346;
    public static final int REQUEST_CROP = 12347;

    private FragmentActivity activity;
    private int type = TYPE_ALBUM;
    private boolean crop;
    private static Context appContext;
    private static String cameraPath;

    private TakePhoto(Context context) {
        // Throws ClassCastException unless the context is a FragmentActivity.
        this.activity = (FragmentActivity) context;
    }

    public static TakePhoto newInstance(Context context) {
        return new TakePhoto(context);
    }

    public TakePhoto withDefaultType(int type) {
        this.type = type;
        return this;
    }

    public TakePhoto withCrop() {
        this.crop = true;
        return this;
    }

    public void start() {
        Intent intent;
        final Uri cameraUri;
        if (type == TYPE_CAMERA) {
            cameraUri = Uri.fromFile(new File(activity.getExternalCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg"));
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        } else {
            cameraUri = null;
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        appContext = activity.getApplicationContext();
        // Static so that getImagePath, called later without this object, can still find the camera
        // file; a gallery start clears it to null.
        cameraPath = cameraUri != null ? cameraUri.getPath() : null;
        if (!crop) {
            activity.startActivityForResult(intent, REQUEST_PICK);
            return;
        }
        ActivityResultHelper.getInstance(activity).startActivityForResult(intent, new ActivityResultHelper.Callback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                // When the camera was used, its own file URI is cropped; otherwise the URI
                // returned by the gallery is.
                ClipImageActivity.startCrop(activity, cameraUri != null ? cameraUri : data.getData());
            }
        });
    }

    /**
     * 在 onActivityResult 中取得图片路径，不是本类发起的结果返回 null
     */
    public static String getImagePath(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        if (requestCode != REQUEST_CROP && requestCode != REQUEST_PICK) {
            return null;
        }
        if (data == null || data.getData() == null) {
            // With no URI in the result, a camera shot under REQUEST_PICK is found through the
            // saved cameraPath, while a gallery pick gives null.
            return requestCode == REQUEST_PICK ? cameraPath : null;
        }
        Uri uri = data.getData();
        // Content URIs are resolved through the media DATA column. File URIs return their path
        // directly, as does any URI when start() never ran in this process.
        if ("content".equals(uri.getScheme()) && appContext != null) {
            return queryPath(uri);
        }
        return uri.getPath();
    }

    private static String queryPath(Uri uri) {
        Cursor cursor = appContext.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Null when the query finds no row; the finally block closes the cursor on every path.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
