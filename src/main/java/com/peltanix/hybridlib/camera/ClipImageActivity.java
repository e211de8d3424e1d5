/*
 * Shows the image at the launching intent's data Uri in a crop view and saves the confirmed crop
 * as a JPEG in the app cache directory. The caller gets the file in two ways: as a path through
 * the static clipListener, and as a file Uri through the activity result. The static launch
 * helpers build the intent and set the listener before starting. getIntentDate fills clipType,
 * padding and aspectRatio, which initViews then hands to the crop view.
 */
package com.peltanix.hybridlib.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltanix.hybridlib.R;
import com.peltanix.hybridlib.camera.listener.OnClipImageListener;
import com.zalletra.photolibrary.crop.ClipViewLayout;
import com.zalletra.library.base.BaseActivity;
import com.zalletra.library.utils.BitmapUtil;
import com.zalletra.library.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * @desc 裁剪页
 */

public class ClipImageActivity extends BaseActivity implements View.OnClickListener {


    private static final String TAG = "ClipImageActivity";

    /**
     * Only start() launches for a result. The two listener launchers use startActivity, so their
     * callers get nothing in onActivityResult.
     */
    public static final int REQUEST_CODE = 50;

    public static final String TYPE_KEY = "type";


    private ClipViewLayout clipViewLayout;//切图那部分

    private int clipType;


    /**
     * Static, so it is shared by every instance, and each launcher that sets it replaces the
     * previous caller's listener.
     */
    private static OnClipImageListener clipListener;//监听


    private Bitmap croppedBitmap;


    private float aspectRatio;
    private int padding = 0;

    private RelativeLayout titleLayout;
    private ImageButton topLeftButton;
    private TextView titleText; //标题
    private TextView cancelButton;
    private TextView okButton;
    private ImageView backImage;
    private boolean showTitle;


    /**
     * The result goes back through onActivityResult with REQUEST_CODE, the cropped file as the
     * result's data. No listener is set here, so one left over from an earlier launch is still
     * called if it has not been cleared.
     */
    public static void start(FragmentActivity activity, Uri uri,boolean showTitle) {


        Intent intent = createIntent(activity, uri, showTitle);


        activity.startActivityForResult(intent, REQUEST_CODE);
    }


    /**
     * The result set in saveCroppedImage reaches no caller on this path, so the listener is the
     * only channel back.
     */
    public static void startWithListener(FragmentActivity activity, Uri uri,boolean showTitle, OnClipImageListener listener) {


        Intent intent = createIntent(activity, uri, showTitle);

        clipListener = listener;

        activity.startActivity(intent);
    }


    /**
     * No "showTitle" extra is put, so initViews falls back to true and the title bar is shown.
     */
    public static void startWithPadding(FragmentActivity activity, Uri uri, int padding , float aspectRatio, OnClipImageListener listener) {


        Intent intent = createPaddingIntent(activity, uri , padding , aspectRatio);

        clipListener = listener;

        activity.startActivity(intent);
    }



    /**
     * Only type and showTitle go in, so getIntentDate later falls back to padding 60 and
     * aspectRatio 1.2f for this intent.
     */
    @NonNull
    public static Intent createIntent(FragmentActivity activity, Uri uri, boolean showTitle) {


        Intent intent = new Intent();
        intent.setClass(activity, ClipImageActivity.class);
        intent.putExtra(TYPE_KEY, 3);
        intent.putExtra("showTitle", showTitle);
        intent.setData(uri);
        return intent;
    }


    @NonNull
    public static Intent createPaddingIntent(FragmentActivity context, Uri uri, int padding, float aspectRatio) {
        Intent intent = new Intent();
        intent.setClass(context, ClipImageActivity.class);
        intent.putExtra(TYPE_KEY, 3);
        intent.putExtra("padding", padding);
        intent.putExtra("aspectRatio", aspectRatio);
        intent.setData(uri);
        return intent;
    }

    @Override
    protected void getIntentDate() {
        super.getIntentDate();
        try {
            // The default of 2 applies only to intents built elsewhere; both builders here always
            // put 3.
            clipType = getIntent().getIntExtra(TYPE_KEY, 2);
            padding = getIntent().getIntExtra("padding", 60);
            aspectRatio = getIntent().getFloatExtra("aspectRatio", 1.2f);
            LogUtil.i(TAG, "onCreate: mType =" + clipType + "//" + padding + "//" + aspectRatio);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_pwtc_clip_image;
    }

    @Override
    protected void initViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.rel_title_all);
        // An intent without the extra, such as one from createPaddingIntent, shows the bar.
        showTitle = getIntent().getBooleanExtra("showTitle", true); //是否显示头部标题 （取消按钮+确定）
        if (showTitle) {
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.GONE);
        }

        topLeftButton = (ImageButton) findViewById(R.id.main_top_left);
        titleText = (TextView) findViewById(R.id.main_top_title);
        // A fixed string, whatever the intent carries.
        titleText.setText("本周练笔");

        clipViewLayout = (ClipViewLayout) findViewById(R.id.clipViewLayout);

        backImage = (ImageView) findViewById(R.id.iv_back);

        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        okButton = (TextView) findViewById(R.id.bt_ok);


        topLeftButton.setOnClickListener(this);
        backImage.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        clipViewLayout.setVisibility(View.VISIBLE);
        clipViewLayout.setClipType(clipType);

        // The source is the Uri stored with setData by the intent builders. The padding and ratio
        // come from getIntentDate's defaults or from createPaddingIntent.
        clipViewLayout.setImageSrc(getIntent().getData());
        clipViewLayout.setClipPaddingAndRatio(padding, aspectRatio);
    }

    @Override
    protected void bindViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (clipViewLayout != null) {
            clipViewLayout.release();
        }

        // The bitmap is recycled after the crop view is released. The isRecycled check keeps a
        // repeated call from recycling it twice.
        if (null != croppedBitmap && !croppedBitmap.isRecycled()) {
            croppedBitmap.recycle();
            croppedBitmap = null;
        }

        // Clearing the static reference keeps the finished caller from being held after this
        // screen is gone; a screen rebuilt after rotation keeps it.
        if (null != clipListener && !isChangingConfigurations()) {
            clipListener = null;
        }
        System.gc();
    }


    @Override
    public void onClick(View v) {
        // R.id values are not compile-time constants in a library module, so no switch here
        int id = v.getId();
        // The back and cancel buttons finish without setting a result or calling onCancel. A
        // start() caller sees a cancelled result, and a listener hears nothing.
        if (id == R.id.main_top_left || id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_cancel) {//取消
            finish();
        } else if (id == R.id.bt_ok) {//确定
            saveCroppedImage();
        }
    }

    /**
     * @desc 保存截取之后的图片
     */
    private void saveCroppedImage() {

        try {
            // If clipping throws or returns null, the image at the source path is loaded instead.
            // The listener then gets the uncropped picture, not an error, unless that load fails
            // too.
            croppedBitmap = clipViewLayout.clip();


        } catch (Exception e) {
            e.printStackTrace();
            croppedBitmap = BitmapUtil.getLocalBitmap(clipViewLayout.getBitmap_path());
        }

        if (croppedBitmap == null) {
            LogUtil.e("android", "zoomedCropBitmap == null");
            croppedBitmap = BitmapUtil.getLocalBitmap(clipViewLayout.getBitmap_path());
        }

        // A fresh name on each confirm, built as cache dir + "/cropped_" + current millis +
        // ".jpg". Earlier files are not removed here.
        String fileName = getCacheDir() + File.separator + "cropped_" + System.currentTimeMillis() + ".jpg";

        LogUtil.e("android", fileName);


        // Uri.fromFile gives a file Uri for the path, so whether the save branch runs depends on
        // croppedBitmap.
        Uri uri = Uri.fromFile(new File(fileName));

        if (null != uri && null != croppedBitmap) {
            OutputStream outputStream = null;
            try {
                outputStream = getContentResolver().openOutputStream(uri);

                if (null != outputStream) {
                    // JPEG at quality 90. The fallback bitmap from the source path is re-encoded
                    // the same way.
                    croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                }
            } catch (IOException e) {
                LogUtil.e("android", "Cannot open file: " + uri+"///"+e);
            } finally {



                // Closing in finally releases the stream even when compress or opening throws.
                if (null != outputStream) {
                    try {
                        outputStream.close();
                        outputStream.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            LogUtil.e("android1", fileName);

            // The listener gets the plain path string, while the result intent below carries the
            // file Uri for the same file.
            if (clipListener != null) {
                clipListener.onClipSuccess(fileName);
            }
            setResult(RESULT_OK, new Intent().setData(uri));
            finish();
        } else {


            //裁剪失败
            LogUtil.e("android2", fileName);
            // Reached only when the clip and both loads from the source path gave no bitmap. No
            // result is set, so a start() caller sees a cancelled result.
            if (clipListener != null) {
                clipListener.onCancel();
            }
            finish();
        }
    }
}
