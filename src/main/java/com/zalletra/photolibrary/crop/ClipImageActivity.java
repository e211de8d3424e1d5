/*
 * Screen that shows the image at the intent's data Uri in a ClipViewLayout and lets the user crop
 * it. On confirm it writes the crop to a cache file and returns that file's Uri as the result
 * data. Callers start it through createIntent, with a Callback via ActivityResultHelper or with
 * request code 12347. Each click in onClick builds a join point and hands AspectJController a
 * closure. When that closure runs, it calls handleClick, which finishes the screen for back and
 * cancel and saves for the sure button.
 */
package com.zalletra.photolibrary.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.zalletra.buriedpoint.aspect.AspectJController;
import com.zalletra.library.utils.BitmapUtil;
import com.zalletra.photolibrary.R;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ClipImageActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "ClipImageActivity";
    /**
     * Describes the execution of onClick; it is built once in the static initializer and reused
     * for every click.
     */
    private static JoinPoint.StaticPart clickJoinPoint;
    private ClipViewLayout clipViewLayout;
    private ImageView backImageView;
    private TextView cancelButton;
    private TextView sureButton;
    private int reservedFirst;
    private int reservedSecond;
    private int clipType;
    private Bitmap bitmap;

    static {
        initJoinPoints();
    }

    // 初始化 onClick 的织入连接点
    private static void initJoinPoints() {
        Factory factory = new Factory("ClipImageActivity.java", ClipImageActivity.class);
        // The signature strings must match onClick's real declaration: public, a View parameter
        // named v, returning void.
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.zalletra.photolibrary.crop.ClipImageActivity", "android.view.View", "v",
                        "", "void"), 132);
    }

    protected void initStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
        StatusBarUtil.setLightMode(this);
    }

    public static void startCropForResult(FragmentActivity activity, Uri srcUri, ActivityResultHelper.Callback callback){
        // A null Uri starts nothing, so the callback is never invoked.
        if(srcUri == null){
            return;
        }
        Intent intent = createIntent(activity,srcUri);
        ActivityResultHelper.getInstance(activity).startActivityForResult(intent,callback);
    }

    public static void startCrop(FragmentActivity activity, Uri srcUri) {
        // Without a callback, the result goes to the caller's own onActivityResult, which must
        // match this request code.
        activity.startActivityForResult(createIntent(activity, srcUri), 12347);
    }

    @NonNull
    public static Intent createIntent(FragmentActivity fragmentActivity, Uri srcUri) {
        Intent intent = new Intent();
        intent.setClass(fragmentActivity, ClipImageActivity.class);
        // Always asks for a rectangle; initData reads this extra back.
        intent.putExtra("aspect_type", ClipView.TYPE_RECTANGLE);
        intent.setData(srcUri);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image);
        initStatusBar();
        initViews();
        initData();
    }

    public void initViews() {
        clipViewLayout = (ClipViewLayout) findViewById(R.id.clipViewLayout);
        backImageView = (ImageView) findViewById(R.id.iv_back);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        sureButton = (TextView) findViewById(R.id.tv_sure);
        backImageView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
    }

    private void initData() {
        // Falls back to a rectangle when the extra is missing.
        clipType = getIntent().getIntExtra("aspect_type", ClipView.TYPE_RECTANGLE);
        clipViewLayout.setVisibility(View.VISIBLE);
        clipViewLayout.setClipType(clipType);
        clipViewLayout.setImageSrc(getIntent().getData());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (clipViewLayout != null)
            clipViewLayout.release();
        // Frees the bitmap produced by saveCroppedImage, if a save ran.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        System.gc();
    }

    // 点击事件的实际处理，由 AspectJ 闭包调用
    static final void handleClick(ClipImageActivity activity, View view, JoinPoint joinPoint) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            activity.finish();
        } else if (id == R.id.btn_cancel) {
            activity.finish();
        } else if (id == R.id.tv_sure) {
            activity.saveCroppedImage();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
            AspectJController controller = AspectJController.aspectOf();
            Object[] args = {this, view, joinPoint};
            // The closure carries this, the view and the join point; the advice decides when
            // handleClick runs.
            controller.onClickMethodAround(new ClipImageActivity$AjcClosure1(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Rethrows whatever the advice throws unchanged, checked exceptions included; the
            // throw keyword only satisfies the compiler, since rethrowUnchecked never returns.
            throw rethrowUnchecked(throwable);
        }
    }

    private void saveCroppedImage() {
        bitmap = clipViewLayout.clip();
        // When clip yields null, the file at the layout's bitmap path is loaded instead.
        if (bitmap == null) {
            bitmap = BitmapUtil.getLocalBitmap(clipViewLayout.getBitmap_path());
        }
        // The name comes from the current millisecond, so each save normally gets its own file in
        // the app cache.
        Uri uri = Uri.fromFile(new File(this.getCacheDir(), "cropped_" +
                System.currentTimeMillis() + ".jpg"));
        if (uri != null && bitmap != null) {
            OutputStream outputStream = null;
            try {
                outputStream = getContentResolver().openOutputStream(uri);
                if (outputStream != null) {
                    // Circle crops are written as PNG, a format that keeps transparency; Android
                    // ignores the quality value of 90 for PNG.
                    if (clipType == ClipView.TYPE_CIRCLE)
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
                    else
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                }
            } catch (IOException e) {
            } finally {
                try {
                    if (outputStream != null)
                        outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The file Uri becomes the result data with RESULT_OK, which reaches the callback or
            // the caller's onActivityResult.
            Intent intent = new Intent();
            intent.setData(uri);
            ClipImageActivity.this.setResult(RESULT_OK, intent);
            ClipImageActivity.this.finish();
        }else{
            // With no bitmap, the screen closes without setting a result.
            finish();
        }
    }

    // 将受检异常原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates without being
        // wrapped.
        throw (T) thrown;
    }

}
