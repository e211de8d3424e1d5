/*
 * Custom view that draws a fixed five-column chart: column labels along a bottom axis with an
 * arrow head, a grey line from the first to the last data point, and a blue segment from the first
 * point to a marked point. One or two marker dots carry picture labels above them. The data,
 * labels and bitmaps come from field initialisers or the constructor, and setPosition only picks
 * which indices are marked and redraws. onMeasure stores the size, and on each pass onDraw derives
 * every coordinate from that size, from the widest marker text and from a baseline height.
 */
package com.zalletra.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.zalletra.library.R;

/**
 * 描述：统计折线图（双折线）
 */

public class BrokenLineView extends View {

    private Context mContext;
    /**
     * 折线图相关数据
     */
    private String[] mDataY = {"A级", "B级", "C级", "D级", "E级"};

    /**
     * Percent values, parsed on each draw. A value v is drawn at startY - startY * v / 100, so 0
     * sits on the baseline and 100 at the top edge.
     */
    private String[] mDatas = {"12", "27", "42", "57", "72"};

    /**
     * Texts drawn over the two marker bitmaps. Their widths also set textMaxX.
     */
    private String[] mText = {"第1次批改", "第2次批改"};

    /**
     * 坐标轴
     */
    private int mWidth;

    private int mHeight;

    private Paint textPaint, mAxisPaint, mDashedPaint, mBrokenlinPaint, pointPaint, sPaint, tPaint, mPaint, mShaderPaint;

    /**
     * 颜色
     */
    private int mAxisColor, mCoordinateColor, mBrokenlineColor, startColor, endColor;

    /**
     * 字体大小
     */
    private int mCoordinateTextSize, mtextSize;


    /**
     * 坐标y轴长度
     */
    private float startY;

    /**
     * Y轴座标文字宽度
     */
    private float textMaxX = 0;

    /**
     * x轴箭头路径
     */
    private Path path;

    /**
     * 点的坐标
     */
    private int position, secondPosition;

    /**
     * Label backgrounds for the first and second marked points, loaded once in the constructor.
     */
    private Bitmap bitmap, bitmap2;


    public BrokenLineView(Context context) {
        this(context, null);
    }

    public BrokenLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrokenLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.BrokenLineView);

        // Each attribute falls back to the field's current value, which is still 0 at this point.
        mAxisColor = a.getColor(R.styleable.BrokenLineView_axisColor, mAxisColor);

        mCoordinateColor = a.getColor(R.styleable.BrokenLineView_coordinateColor, mCoordinateColor);

        mBrokenlineColor = a.getColor(R.styleable.BrokenLineView_brokenlineColor, mBrokenlineColor);

        mCoordinateTextSize = a.getDimensionPixelSize(R.styleable.BrokenLineView_coordinateSize, mCoordinateTextSize);

        mtextSize = a.getDimensionPixelSize(R.styleable.BrokenLineView_mtextSize, mtextSize);

        startColor = a.getColor(R.styleable.BrokenLineView_lineStartColor, startColor);

        endColor = a.getColor(R.styleable.BrokenLineView_lineEndtColor, endColor);

        // The mipmaps must be bitmap images, because the drawables are cast to BitmapDrawable.
        bitmap = ((BitmapDrawable) getResources().getDrawable(R.mipmap.icon_pigai_biaoqian)).getBitmap();

        bitmap2 = ((BitmapDrawable) getResources().getDrawable(R.mipmap.icon_pigai_biaoqian2)).getBitmap();

        a.recycle();

        initPaint();
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#A4A3A3"));
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(mCoordinateTextSize);

        // Used for the x axis and its arrow head, and also for measuring text. Its text size is
        // never set, so measurements use the paint's default size.
        mAxisPaint = new Paint();
        mAxisPaint.setStyle(Paint.Style.FILL);
        mAxisPaint.setStrokeCap(Paint.Cap.ROUND);
        mAxisPaint.setStrokeWidth(dp2px(mContext, 2f));
        mAxisPaint.setColor(Color.parseColor("#EEEEEE"));
        mAxisPaint.setAntiAlias(true);

        mDashedPaint = new Paint();
        mDashedPaint.setColor(mAxisColor);
        mDashedPaint.setAntiAlias(true);
        mDashedPaint.setTextAlign(Paint.Align.CENTER);
        mDashedPaint.setTextSize(mtextSize);

        mBrokenlinPaint = new Paint();
        mBrokenlinPaint.setAntiAlias(true);
        mBrokenlinPaint.setStyle(Paint.Style.FILL);
        mBrokenlinPaint.setStrokeCap(Paint.Cap.ROUND);
        mBrokenlinPaint.setStrokeWidth(dp2px(mContext, 2f));
        mBrokenlinPaint.setColor(Color.parseColor("#EBEBEB"));

        mShaderPaint = new Paint();
        mShaderPaint.setAntiAlias(true);
        mShaderPaint.setStyle(Paint.Style.FILL);
        mShaderPaint.setStrokeCap(Paint.Cap.ROUND);
        mShaderPaint.setStrokeWidth(dp2px(mContext, 2f));
        mShaderPaint.setColor(Color.parseColor("#69A8FC"));

        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setColor(Color.parseColor("#69A8FC"));

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#F9F9F9"));
        mPaint.setStrokeWidth(dp2px(mContext, 2f));

        tPaint = new Paint();
        tPaint.setColor(Color.WHITE);
        tPaint.setTextAlign(Paint.Align.CENTER);
        tPaint.setAntiAlias(true);
        tPaint.setTextSize(mtextSize);


        sPaint = new Paint();
        sPaint.setAntiAlias(true);
        sPaint.setStyle(Paint.Style.FILL);
        sPaint.setColor(Color.parseColor("#FEA802"));

        path = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Spec sizes are kept as given, and onDraw uses them directly for all positions.
        mWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        mHeight = View.MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Each pass computes the same values. textMaxX only ever grows, so it keeps the widest
        // width seen across draws.
        for (int i = 0; i < mDataY.length; i++) {
            getMaxWidth();
            Paint.FontMetrics fontMetrics = mAxisPaint.getFontMetrics();
            float textHeight = fontMetrics.bottom - fontMetrics.top;
            getStartY(textHeight);
        }

        //x轴
        canvas.drawLine(dp2px(mContext, 13), mHeight - dp2px(mContext, 7), mWidth - dp2px(mContext, 4), mHeight - dp2px(mContext, 7), mAxisPaint);

        for (int i = 0; i < mDataY.length; i++) {
            String text = mDataY[i];
            //文字高度
            Paint.FontMetrics fontMetrics = mAxisPaint.getFontMetrics();
            float textHeight = fontMetrics.bottom - fontMetrics.top;
            //文字宽度
            float textWidth = mAxisPaint.measureText(text);
            // Each label is centred on textMaxX + 5dp + i * step, where step = (mWidth - textMaxX
            // + 5dp) / 5. The y expression reduces to mHeight - fontMetrics.bottom - 18dp.
            canvas.drawText(text, textMaxX - textWidth / 2 + dp2px(mContext, 5) + i * (mWidth - textMaxX + dp2px(mContext, 5)) / mDataY.length, mHeight - textHeight + textHeight - fontMetrics.bottom - dp2px(mContext, 18), textPaint);
        }

        // Points lie half a label width to the right of the label centres, and each later point is
        // one step further along.
        float startX = textMaxX + dp2px(mContext, 5) + mAxisPaint.measureText("E级") / 2;

        float firstX = startX;
        // For example, with startY 400 the first value 12 gives 400 - 48 = 352.
        float firstY = startY - startY * (Float.valueOf(mDatas[0]) / 100);

        float endX = startX + (mDatas.length - 1) * (mWidth - textMaxX + dp2px(mContext, 5)) / mDataY.length;
        float endY = startY - startY * (Float.valueOf(mDatas[mDatas.length - 1]) / 100);

        float positionX = 0, positionY = 0, secondX = 0, secondY = 0;

        // An index past the end is clamped to the last point and written back to the field, so
        // later draws see the clamped value.
        if (position < mDatas.length) {
            positionX = startX + position * (mWidth - textMaxX + dp2px(mContext, 5)) / mDataY.length;
            positionY = startY - startY * (Float.valueOf(mDatas[position]) / 100);
        } else {
            position = mDatas.length - 1;
            positionX = startX + position * (mWidth - textMaxX + dp2px(mContext, 5)) / mDataY.length;
            positionY = startY - startY * (Float.valueOf(mDatas[position]) / 100);
        }

        // A negative secondPosition means there is no second mark. Its coordinates stay 0, and
        // later branches skip it.
        if (secondPosition >= 0) {
            if (secondPosition < mDatas.length) {
                secondX = startX + secondPosition * (mWidth - textMaxX + dp2px(mContext, 5)) / mDataY.length;
                secondY = startY - startY * (Float.valueOf(mDatas[secondPosition]) / 100);
            } else {
                secondPosition = mDatas.length - 1;
                secondX = startX + secondPosition * (mWidth - textMaxX + dp2px(mContext, 5)) / mDataY.length;
                secondY = startY - startY * (Float.valueOf(mDatas[secondPosition]) / 100);
            }
        }


        //画折线
        canvas.drawLine(firstX, firstY, endX, endY, mBrokenlinPaint);

        if (secondPosition >= 0) {
            // The blue segment runs to whichever marked point has the larger value. With the
            // ascending values above, that is the point further right.
            if (Float.valueOf(mDatas[secondPosition]) > Float.valueOf(mDatas[position])) {
                canvas.drawLine(firstX, firstY, secondX, secondY, mShaderPaint);
            } else {
                canvas.drawLine(firstX, firstY, positionX, positionY, mShaderPaint);
            }
        } else {
            canvas.drawLine(firstX, firstY, positionX, positionY, mShaderPaint);
        }


        // Separate marks get a blue dot and, when a second mark exists, an orange dot. A shared
        // index gets concentric rings instead: orange 12dp, off-white 8dp, blue 6dp and an
        // off-white 2dp centre.
        if (position != secondPosition) {
            canvas.drawCircle(positionX, positionY, dp2px(mContext, 6), pointPaint);
            if (secondPosition >= 0) {
                canvas.drawCircle(secondX, secondY, dp2px(mContext, 6), sPaint);
            }

        } else {
            canvas.drawCircle(secondX, secondY, dp2px(mContext, 12), sPaint);
            canvas.drawCircle(secondX, secondY, dp2px(mContext, 8), mPaint);
            canvas.drawCircle(positionX, positionY, dp2px(mContext, 6), pointPaint);
            canvas.drawCircle(secondX, secondY, dp2px(mContext, 2), mPaint);
        }


        if (position != secondPosition) {
            // Each bitmap sits 20dp above its point, and the text baseline is at half the bitmap
            // height. The second label uses mDashedPaint, so it takes the axisColor attribute
            // rather than white.
            canvas.drawBitmap(bitmap, positionX - bitmap.getWidth() / 2, (positionY - bitmap.getHeight() - dp2px(mContext, 20)), tPaint);
            canvas.drawText(mText[0], positionX, (positionY - bitmap.getHeight() - dp2px(mContext, 20)) + bitmap.getHeight() / 2, tPaint);
            if (secondPosition >= 0) {
                canvas.drawBitmap(bitmap2, secondX - bitmap2.getWidth() / 2, (secondY - bitmap2.getHeight() - dp2px(mContext, 20)), tPaint);
                canvas.drawText(mText[1], secondX, (secondY - bitmap2.getHeight() - dp2px(mContext, 20)) + bitmap2.getHeight() / 2, mDashedPaint);
            }
        } else {
            // For a shared index the two labels are stacked. The first starts two bitmap heights
            // plus 20dp above the point, and the second sits just below it after a 5dp gap; both
            // use the first bitmap's size for placement.
            canvas.drawBitmap(bitmap, positionX - bitmap.getWidth() / 2, (positionY - bitmap.getHeight() * 2 - dp2px(mContext, 20)), tPaint);
            canvas.drawBitmap(bitmap2, positionX - bitmap.getWidth() / 2, (positionY - bitmap.getHeight() * 2 - dp2px(mContext, 20)) + bitmap.getHeight() + dp2px(mContext, 5), tPaint);
            canvas.drawText(mText[0], positionX, (positionY - bitmap.getHeight() * 2 - dp2px(mContext, 20)) + bitmap.getHeight() / 2, tPaint);
            canvas.drawText(mText[1], secondX, (positionY - bitmap.getHeight() * 2 - dp2px(mContext, 20)) + bitmap.getHeight() + dp2px(mContext, 5) + bitmap.getHeight() / 2, mDashedPaint);
        }

        //三角形
        path.reset();
        // The arrow head is a filled triangle 20dp wide whose tip, at (mWidth, mHeight - 7dp),
        // lies on the axis line.
        path.moveTo(mWidth - dp2px(mContext, 20), mHeight - dp2px(mContext, 14));
        path.lineTo(mWidth, mHeight - dp2px(mContext, 7));
        path.lineTo(mWidth - dp2px(mContext, 20), mHeight);
        path.close();
        canvas.drawPath(path, mAxisPaint);
    }

    /**
     * 获取折线图起始高度
     *
     * @param textHeight
     */
    private void getStartY(float textHeight) {
        // Baseline of the chart: the drawing height minus one text height and 16dp. It is both the
        // y of value 0 and the span used for 100.
        startY = mHeight - textHeight - dp2px(mContext, 16);
    }

    /**
     * 获取y轴座标最大宽度
     */
    private void getMaxWidth() {
        // Measures the marker texts, not the column labels, and keeps the largest width seen so
        // far in textMaxX.
        for (int i = 0; i < mText.length; i++) {
            String text = mText[i];
            if (mAxisPaint.measureText(text) > textMaxX) {
                textMaxX = mAxisPaint.measureText(text);
            }
        }
    }

    /**
     * dp 2 px
     */
    private int dp2px(Context context, float dpVal) {
        // Rounds to the nearest pixel: at density 2.5, 7dp gives 17.5 + 0.5 = 18 px.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 要画点的位置
     */
    public void setPosition(int position, int secondPosition) {
        // Indices are stored without checks. onDraw clamps values past the end and treats a
        // negative secondPosition as no second mark, and invalidate schedules that redraw.
        this.position = position;
        this.secondPosition = secondPosition;
        invalidate();
    }
}
