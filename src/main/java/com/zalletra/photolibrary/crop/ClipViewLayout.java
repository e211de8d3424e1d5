/*
 * Lets the user position an image under a fixed crop frame and cut out the framed region.
 * setImageSrc decodes a subsampled bitmap and schedules initMatrix for after layout. Touch events
 * then change the shared matrix by panning or through the scale detector, and fitFrame runs after
 * each change so the image keeps covering the frame. clip() draws the bitmap with that same matrix
 * into a frame-sized bitmap, and release() frees the bitmap.
 */
package com.zalletra.photolibrary.crop;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 裁剪区域：下层可拖动、缩放的图片，上层 ClipView 画出裁剪框
 */
public class ClipViewLayout extends FrameLayout {

    private ImageView imageView;
    private ClipView clipView;
    /**
     * One transform from bitmap to view coordinates, used both for display and by clip(), so what
     * is shown is what gets cut.
     */
    private Matrix matrix = new Matrix();
    private Bitmap bitmap;
    private String bitmapPath;
    private float lastX, lastY;
    private ScaleGestureDetector scaleDetector;

    public ClipViewLayout(Context context) {
        this(context, null);
    }

    public ClipViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        // The MATRIX scale type makes the ImageView draw exactly by setImageMatrix, with no
        // fitting of its own.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        clipView = new ClipView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added second so the frame overlay draws above the image.
        addView(clipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // 默认左右各留 20dp
        clipView.setmHorizontalPadding(ClipView.dp2px(context, 20));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales around the fingers' focus point; fitFrame then undoes any zoom below
                // frame size and any gap opened inside the frame. fitFrame needs a bitmap, and
                // scale events only arrive through onTouchEvent after its null check.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                fitFrame();
                return true;
            }
        });
    }

    public void setClipType(int clipType) {
        clipView.setClipType(clipType);
    }

    /**
     * @param padding 裁剪框左右边距（px）
     * @param ratio   裁剪框高宽比
     */
    public void setClipPaddingAndRatio(int padding, float ratio) {
        clipView.setmHorizontalPadding(padding);
        clipView.setClipRatio(ratio);
    }

    /**
     * 加载图片，按屏幕宽度缩小采样
     */
    public void setImageSrc(Uri uri) {
        bitmapPath = getPath(uri);
        if (bitmapPath == null) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(bitmapPath, options);
        int screenWidth = ClipView.getScreenWidth(getContext());
        options.inSampleSize = 1;
        // Doubles the sample size while the next halving would still be at least the screen width:
        // a 4000px-wide image on a 1080px screen gets 2 and decodes 2000px wide.
        while (options.outWidth / (options.inSampleSize * 2) >= screenWidth) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(bitmapPath, options);
        if (bitmap == null) {
            return;
        }
        imageView.setImageBitmap(bitmap);
        // Posted because the frame rect and this layout's size are only valid after layout.
        post(new Runnable() {
            @Override
            public void run() {
                initMatrix();
            }
        });
    }

    private String getPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        // File URIs give their path directly; any other URI is looked up through the media DATA
        // column, giving null when there is no row.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = getContext().getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** 图片缩放到刚好盖住裁剪框，并居中 */
    private void initMatrix() {
        if (bitmap == null) {
            return;
        }
        Rect frame = clipView.getClipRect();
        // Taking the larger ratio makes the image cover the frame: a 2000x1500 bitmap under a
        // 1000x1000 frame scales by 0.667 to about 1333x1000.
        float scale = Math.max((float) frame.width() / bitmap.getWidth(), (float) frame.height() / bitmap.getHeight());
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        imageView.setImageMatrix(matrix);
    }

    /** 保证图片始终盖住裁剪框 */
    private void fitFrame() {
        Rect frame = clipView.getClipRect();
        // Maps the bitmap's bounds through the current matrix to find where the image sits on
        // screen.
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(image);
        if (image.width() < frame.width() || image.height() < frame.height()) {
            float scale = Math.max(frame.width() / image.width(), frame.height() / image.height());
            // Scales about the frame center by the factor that restores coverage, then remaps the
            // bounds for the edge check below.
            matrix.postScale(scale, scale, frame.centerX(), frame.centerY());
            image.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(image);
        }
        // Each term is non-zero only when an image edge has moved inside the frame: image.left 50
        // with frame.left 20 gives dx 30, shifting the image 30px left so the edges meet.
        float dx = Math.max(0, image.left - frame.left) + Math.min(0, image.right - frame.right);
        float dy = Math.max(0, image.top - frame.top) + Math.min(0, image.bottom - frame.bottom);
        matrix.postTranslate(-dx, -dy);
        imageView.setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning is skipped during a pinch or with more fingers down, but the last
                // position still updates so the next pan starts without a jump.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    fitFrame();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        // Consuming ACTION_DOWN is what keeps the rest of the gesture coming to this view; with no
        // bitmap, touches fall through.
        return true;
    }

    /**
     * 按裁剪框截出图片，大小与裁剪框相同
     */
    public Bitmap clip() {
        if (bitmap == null) {
            return null;
        }
        Rect frame = clipView.getClipRect();
        Bitmap clipped = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(clipped);
        // Shifting the canvas by the frame's origin puts the frame's top-left at (0,0), so drawing
        // with the on-screen matrix copies exactly the framed pixels, at screen resolution rather
        // than the bitmap's.
        canvas.translate(-frame.left, -frame.top);
        canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return clipped;
    }

    public String getBitmap_path() {
        return bitmapPath;
    }

    public void release() {
        if (bitmap != null && !bitmap.isRecycled()) {
            // The view is cleared first so it never draws a recycled bitmap; afterwards touches
            // are ignored and clip() returns null.
            imageView.setImageBitmap(null);
            bitmap.recycle();
            bitmap = null;
        }
    }
}
