/*
 * Overlay view that dims everything except a clear crop area. The area is a circle, a rectangle,
 * or, for PALACE, a rectangle with a border, a 3x3 grid and thick corner marks.
 * setmHorizontalPadding derives the size from the screen width, and setClipRatio can then change
 * the height. getClipRect reports the region to callers. onDraw paints into an offscreen layer and
 * erases the cut-out with DST_OUT.
 */
package com.zalletra.photolibrary.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class ClipView extends View {

    /**
     * Clip types are mapped from ints by setClipType(int) and the TYPE_ constants.
     */
    public enum ClipType {
        CIRCLE(1), RECTANGLE(2), PALACE(3);

        private int value;

        ClipType(int value) {
        }
    }

    private static final String TAG = "ClipView";

    public static final int TYPE_CIRCLE = 1;
    public static final int TYPE_RECTANGLE = 2;
    public static final int TYPE_PALACE = 3;

    /**
     * Stays 0 until setClipBorderWidth is called; Android draws a stroke width of 0 as a hairline.
     */
    private int clipBorderWidth;
    private Paint fillPaint;
    private Paint strokePaint;
    /**
     * Half the crop width; stays 0 until setmHorizontalPadding runs, so the circle and PALACE
     * cut-outs are empty until then.
     */
    private int radius;
    private float horizontalPadding;// 左右的边距
    private Xfermode xfermode;
    private ClipType clipType = ClipType.CIRCLE;
    /**
     * Crop height in pixels; equals radius * 2 unless setClipRatio changed it.
     */
    private int rectHeight;
    private Paint gridPaint;
    private Paint borderPaint;
    private Paint cornerPaint;
    private Context context;
    private float cornerLength = 0;
    private float cornerStrokeWidth, borderStrokeWidth;
    private float cornerOffset;

    public ClipView(Context context) {
        this(context, null);
    }

    public ClipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(clipBorderWidth);
        strokePaint.setAntiAlias(true);
        // DST_OUT clears the destination wherever the source is drawn; onDraw uses it to punch the
        // hole in the dim fill.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        this.context = context;
        initPaints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The offscreen layer limits the erase to the dim fill, so the image under this view shows
        // through the hole when the layer is composited back.
        canvas.saveLayer(0,0,getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        //画阴影区域的背景
        canvas.drawColor(Color.parseColor("#a8000000"));
        // Only fillPaint takes the erase mode; strokePaint and the PALACE paints draw normally on
        // top.
        fillPaint.setXfermode(xfermode);
        if (clipType == ClipType.CIRCLE) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, fillPaint);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, strokePaint);
        } else if (clipType == ClipType.RECTANGLE) {
            // Left and right come from the view width minus the padding. getClipRect uses the
            // centre ± radius instead, which gives the same edges only when the view is as wide as
            // the screen.
            canvas.drawRect(horizontalPadding, getHeight() / 2 - rectHeight / 2, getWidth() - horizontalPadding, getHeight() / 2 + rectHeight / 2, fillPaint);
            canvas.drawRect(horizontalPadding, getHeight() / 2 - rectHeight / 2, getWidth() - horizontalPadding, getHeight() / 2 + rectHeight / 2, strokePaint);
        }else if(clipType == ClipType.PALACE){
            // PALACE erases the area with no white stroke; the border, grid and corners are drawn
            // over the getClipRect bounds.
            canvas.drawRect(horizontalPadding, getHeight() / 2 - rectHeight / 2, getWidth() - horizontalPadding, getHeight() / 2 + rectHeight / 2, fillPaint);
            Rect rect = getClipRect();
            drawBorder(canvas,rect);
            drawGrid(canvas,rect);
            drawCorners(canvas,rect);
        }
        // Composites the layer, with its hole, back onto the view.
        canvas.restore();
    }

    /**
     * 得到绘制的矩形区域
     *
     * @return
     */
    public Rect getClipRect() {
        Rect rect = new Rect();
        // Example: width 1080 and radius 500 give left 40 and right 1040; a height of 1920 with
        // rectHeight 1000 gives top 460 and bottom 1460.
        rect.left = getWidth() / 2 - radius;
        rect.right = getWidth() / 2 + radius;
        rect.top = getHeight() / 2 - rectHeight / 2;
        rect.bottom = getHeight() / 2 + rectHeight / 2;
        return rect;
    }

    public void setClipBorderWidth(int w) {
        clipBorderWidth = w;
        strokePaint.setStrokeWidth(clipBorderWidth);
        // Triggers a redraw so the new width shows on the next onDraw.
        invalidate();
    }

    public void setmHorizontalPadding(float mHorizontalPadding) {
        this.horizontalPadding = mHorizontalPadding;
        // Uses the screen width, not the view width, and does not invalidate. Example: 1080 with
        // padding 40.5 gives (int)999 / 2 = 499, so radius is 499 and rectHeight is 998.
        int width = getScreenWidth(getContext());
        radius = (int) (width - horizontalPadding * 2) / 2;
        // Resets the crop to a square, so setClipRatio must be called after this or its ratio is
        // lost.
        rectHeight = radius * 2;
    }
    /**
     * 裁剪框高宽比，在 setmHorizontalPadding 之后调用（默认 1，正方形）
     */
    public void setClipRatio(float ratio) {
        // Example: radius 500 with ratio 0.75 gives a height of 750, and the width stays 1000.
        rectHeight = (int) (radius * 2 * ratio);
        invalidate();
    }

    /**
     * 获得屏幕宽度
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Full display width in pixels, read from the default display.
        return outMetrics.widthPixels;
    }

    public void setClipType(int clipType) {
        // Values other than 1, 2 and 3 fall through to PALACE.
        switch (clipType) {
            case TYPE_CIRCLE:
                setClipType(ClipType.CIRCLE);
                break;
            case TYPE_RECTANGLE:
                setClipType(ClipType.RECTANGLE);
                break;
            case TYPE_PALACE:
                setClipType(ClipType.PALACE);
                break;
            default:
                setClipType(ClipType.PALACE);
                break;
        }
    }


    public void setClipType(ClipType clipType) {
        // Does not invalidate; the new shape appears on the next draw.
        this.clipType = clipType;
    }

    private void initPaints() {
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(ClipView.dp2px(context,1));
        borderPaint.setColor(Color.parseColor("#FFFFFF"));

        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(ClipView.dp2px(context,1));
        gridPaint.setColor(Color.parseColor("#FFFFFF"));

        cornerPaint = new Paint();
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(ClipView.dp2px(context,3.5f));
        cornerPaint.setColor(Color.WHITE);

        cornerLength = ClipView.dp2px(context,24);
        borderStrokeWidth = borderPaint.getStrokeWidth();
        cornerStrokeWidth = cornerPaint.getStrokeWidth();
        // cornerOffset, 25dp, is what drawCorners uses as the length of each corner line.
        cornerOffset = ClipView.dp2px(context,25);
    }

    /**
     * 画内部的九宫格
     */
    private void drawGrid(@NonNull Canvas canvas,Rect mClip) {
        float gridWidth = (mClip.right - mClip.left)/ 3.0F;
        float gridHeight = (mClip.bottom - mClip.top)/ 3.0F;
        float left = mClip.left;
        float top = mClip.top;
        float right = mClip.right;
        float bottom= mClip.bottom;
        //画垂直的线
        canvas.drawLine(left + gridWidth, top, left + gridWidth, bottom, gridPaint);
        canvas.drawLine(right - gridWidth, top, right - gridWidth, bottom, gridPaint);
        //画水平的线
        canvas.drawLine(left, top + gridHeight, right, top + gridHeight, gridPaint);
        canvas.drawLine(left, bottom - gridHeight, right, bottom - gridHeight, gridPaint);
    }

    /**
     * 画外部的矩形边框
     */
    private void drawBorder(@NonNull Canvas canvas, Rect mClip) {
        canvas.drawRect(mClip.left, mClip.top, mClip.right, mClip.bottom, borderPaint);
    }

    /**
     * 画四个角
     */
    private void drawCorners(@NonNull Canvas canvas, Rect mClip) {
        float left = mClip.left; //左边
        float top = mClip.top; //顶部
        float right = mClip.right; //右边
        float bottom = mClip.bottom; //底部
        float cornerLineLength = cornerOffset;  //每条角线的长度
        // Moves each corner line outward so its inner edge meets the border's inner edge. At
        // density 3, the corner is 11px wide and the border 3px, so the shift is (11 - 3) / 2 = 4.
        float borderSubCornerLineHalfWidth = (cornerStrokeWidth - borderStrokeWidth)/ 2;
        // Extends each line past the corner so the vertical and horizontal strokes overlap into a
        // filled square. At density 3 this is 11 - 3 / 2 = 9.5, which equals the outer edge of the
        // other line: its centre 4 beyond the border plus half of 11.
        float lineSubHalfCornerWidth = cornerStrokeWidth -borderStrokeWidth / 2;

        //左上角
        float l = left;
        float t = top;
        float l1 = left;
        float t1 = top;
        canvas.drawLine(l - borderSubCornerLineHalfWidth, t - lineSubHalfCornerWidth, l - borderSubCornerLineHalfWidth, t + cornerLineLength, cornerPaint);
        canvas.drawLine(l1 - lineSubHalfCornerWidth, t1 - borderSubCornerLineHalfWidth, l1 + cornerLineLength, t1 - borderSubCornerLineHalfWidth, cornerPaint);
        //右上角
        float r = right;
        float t2 = top;
        float r3 = right;
        float t3 = top;
        canvas.drawLine(r + borderSubCornerLineHalfWidth, t2 - lineSubHalfCornerWidth, r + borderSubCornerLineHalfWidth, t2 + cornerLineLength, cornerPaint);
        canvas.drawLine(r3 + lineSubHalfCornerWidth, t3 - borderSubCornerLineHalfWidth, r3 - cornerLineLength, t3 - borderSubCornerLineHalfWidth, cornerPaint);
        //左下角
        float l4 = left;
        float b4 = bottom;
        float l5 = left;
        float b5 = bottom;
        canvas.drawLine(l4 - borderSubCornerLineHalfWidth, b4 + lineSubHalfCornerWidth, l4 - borderSubCornerLineHalfWidth, b4 - cornerLineLength, cornerPaint);
        canvas.drawLine(l5 - lineSubHalfCornerWidth, b5 + borderSubCornerLineHalfWidth, l5 + cornerLineLength, b5 + borderSubCornerLineHalfWidth, cornerPaint);
        //右下角
        float r6 = right;
        float b6 = bottom;
        float r7 = right;
        float b7 = bottom;
        canvas.drawLine(r6 + borderSubCornerLineHalfWidth, b6 + lineSubHalfCornerWidth, r6 + borderSubCornerLineHalfWidth, b6 - cornerLineLength, cornerPaint);
        canvas.drawLine(r7 + lineSubHalfCornerWidth, b7 + borderSubCornerLineHalfWidth, r7 - cornerLineLength, b7 + borderSubCornerLineHalfWidth, cornerPaint);
    }

    /**
     * dp 2 px
     */
    public static int dp2px(@Nullable Context context, float dpVal) {
        // Adding 0.5 before the int cast rounds to the nearest pixel; 3.5dp at density 2.75 gives
        // 9.625 + 0.5 = 10.125, which becomes 10.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5F);
    }
}
