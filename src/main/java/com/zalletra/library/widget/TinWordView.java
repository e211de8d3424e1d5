/*
 * Draws a string one character per box, in a grid of rows and columns; each box is a stroked
 * rectangle crossed by a horizontal and a vertical center line. setText stores the text, rebuilds
 * the paints from the current fields, and requests layout and redraw. onMeasure then builds the
 * box metrics once and sizes the view from them, and onDraw walks the grid with those cached
 * metrics. Setters only store fields, so they take effect at the next setText.
 */
package com.zalletra.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * 一个个文字展示的
 */
public class TinWordView extends View {

    /**  每个文字的内间距 */
    private float leftPadding =10,rightPadding=10,topPadding =10,bottomPadding=10;

    /**
     * Cached box size and grid shape; null until the first measure after setText, which sets it
     * back to null so the next measure recomputes it; onDraw draws nothing while it is null.
     */
    private EnclosureMetrics enclosureMetrics;
    /** 外边框的大小 默认 4 */
    private float enclosureSize =4;
    /** 外边框的颜色 */
    private int enclosureColor=Color.parseColor("#9FE3FD");
    private Paint enclosurePaint;

    /** 虚线大小 */
    private float dashSize =2;
    /** 虚线颜色 */
    private int dashColor = Color.parseColor("#CFF2FF");
    private Paint dashPaint;


    /** 最大文字长度 equals 外边框最大个数 / 如未设置则按控件宽度能放下的个数 */
    private int maxLength=5;

    /**  文字大小 */
    private float mTextSize=50;
    /** 文字颜色 #444444 */
    private int textColor=Color.parseColor("#444444");
    private Paint textPaint;
    /**
     * Text to show; while it is null or empty onMeasure keeps the size from super.
     */
    private String mText;

    public TinWordView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** 初始化外边框画笔 */
    private void initEnclosurePaint(){
        enclosurePaint =new Paint();
        enclosurePaint.setColor(enclosureColor);
        enclosurePaint.setAntiAlias(true);//抗锯齿
        enclosurePaint.setStrokeWidth(enclosureSize);
        enclosurePaint.setStyle(Paint.Style.STROKE);

        dashPaint = new Paint();
        dashPaint.setColor(dashColor);
        dashPaint.setAntiAlias(true);//抗锯齿
        dashPaint.setStrokeWidth(dashSize);
        dashPaint.setStyle(Paint.Style.STROKE);

    }

    /** 初始化文字画笔 */
    private void initTextPaint(){
        textPaint=new Paint();
        textPaint.setTextSize(mTextSize);
        textPaint.setAntiAlias(true);//抗锯齿
        textPaint.setColor(textColor);
        // Center alignment makes the x given to drawText the middle of the glyph, so drawText
        // passes half the box width.
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With no text there are no metrics, and textPaint may not exist yet, because only setText
        // creates it.
        if(TextUtils.isEmpty(mText)){
            return;
        }
        if(null == enclosureMetrics){
            enclosureMetrics =getEnclosureSize();
        }
        // Each box gets dashSize+2 extra on both axes; e.g. 70×70 boxes, dashSize 2, 5 columns and
        // 2 rows give 370×148.
        setMeasuredDimension((int) ((enclosureMetrics.width +dashSize+2)*enclosureMetrics.columns),(int) ((enclosureMetrics.height +dashSize+2)*enclosureMetrics.rows));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(null == enclosureMetrics){
            return;
        }

        for(int i = 0; i< enclosureMetrics.rows; i++){
            // This translate sits outside save/restore, so it accumulates: the first row starts
            // dashSize+1 down and each later row one box height further.
            canvas.translate(0,i==0?dashSize+1:enclosureMetrics.height);
            canvas.save();
            // The horizontal shifts from here on are undone by restore at the end of the row,
            // leaving only the vertical offset.
            canvas.translate(dashSize+1,0);
            for(int j = 0; j< enclosureMetrics.columns; j++){
                String txt="";
                try {
                    // Picks the character at row*columns+column; past the end substring throws,
                    // txt stays empty and the break ends the row, so the last row can be short.
                    txt = mText.substring(i * enclosureMetrics.columns + j, (i * enclosureMetrics.columns + j) + 1);
                }catch (Exception e){}

                if(TextUtils.isEmpty(txt)){
                    break;
                }

                drawEnclosure(canvas, enclosureMetrics);

                drawText(txt,canvas, enclosureMetrics);

                //因为是 基点是固定的，所以偏移宽度就可以了，而不用更新同行Y的值
                canvas.translate(enclosureMetrics.width, 0);
            }
            canvas.restore();
        }

    }

    private void drawText(String txt, Canvas canvas, EnclosureMetrics build) {
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // The baseline is the box center plus half the font's top-to-bottom span minus bottom,
        // which centers that span; e.g. top -50, bottom 13 puts it 18.5 below center.
        canvas.drawText(txt,
                build.width / 2 ,
                build.height / 2
                        + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom ,
                textPaint);
    }

    /** 绘制外边框 */
    private void drawEnclosure(Canvas canvas, EnclosureMetrics build) {
        canvas.drawRect(0, 0, build.width,
                build.height, enclosurePaint);
        // One Path is reused; reset clears the horizontal line before the vertical one is drawn.
        Path path=new Path();
        path.moveTo(0,build.height/2);
        path.lineTo(build.width,build.height/2);
        canvas.drawPath(path,dashPaint);
        path.reset();
        path.moveTo(build.width/2,0);
        path.lineTo(build.width/2,build.height);
        canvas.drawPath(path,dashPaint);
    }
    /** 外边框颜色 */
    public void setEnclosureColor( float enclosureSize,int enclosureColor) {
        this.enclosureColor = enclosureColor;
    }
    /** 外边框大小 */
    public void setEnclosureSize(float enclosureSize) {
        this.enclosureSize = enclosureSize;
    }
    /** 虚线颜色 */
    public void setDashColor(float dashSize,int dashColor) {
        this.dashColor = dashColor;
    }
    /** 虚线大小 */
    public void setDashSize(float dashSize) {
        this.dashSize = dashSize;
    }

    /**
     * 最大文字长度 equals 外边框最大个数   如果不设此值则按控件宽度能放下的个数来展示
     * @param marLength 最大长度
     */
    public void setMaxLength(int marLength){
        this.maxLength=marLength;
    }

    /** 文字大小 */
    public void setTextSize(float mTextSize) {
        this.mTextSize = mTextSize;
    }

    /** 文字颜色 */
    public void setTextColor( int textColor) {
        this.textColor = textColor;
    }

    /**文字边框内间距 */
    public void setTextPadding(float leftPadding,float topPadding,float rightPadding,float bottomPadding){
        this.leftPadding = leftPadding;
        this.topPadding = topPadding;
        this.rightPadding = rightPadding;
        this.bottomPadding = bottomPadding;
    }

    public void setText(String txt) {
        if(null !=enclosureMetrics){
            // Dropping the metrics makes onMeasure recompute them for the new text and the current
            // padding, size and column settings.
            enclosureMetrics =null;
        }
        this.mText = txt;
        // The paints are rebuilt here, which is how earlier size and color setter calls reach the
        // drawing.
        initTextPaint();
        initEnclosurePaint();
        requestLayout();
        invalidate();
    }

    /**
     * Needs a non-empty mText and a textPaint, both set up by setText.
     */
    public EnclosureMetrics getEnclosureSize(){
        EnclosureMetrics enclosureMetrics =new EnclosureMetrics();
        Paint.FontMetrics textFontMetrics = textPaint.getFontMetrics();
        // Width is the first character's advance plus left and right padding; height also uses
        // that advance, not the font height, so every box is sized from the first character.
        enclosureMetrics.width =textPaint.measureText(mText.substring(0,1))+leftPadding+rightPadding;
        enclosureMetrics.height = textPaint.measureText(mText.substring(0,1))+topPadding+bottomPadding;

        // A positive maxLength fixes the column count; otherwise it is how many boxes fit in the
        // width super.onMeasure just measured.
        if (maxLength>0){
            enclosureMetrics.columns=maxLength;
        }else {
            enclosureMetrics.columns = (int) (getMeasuredWidth() / enclosureMetrics.width);
        }
        enclosureMetrics.rows= (int) Math.ceil((float)mText.length()/enclosureMetrics.columns);
        // Text shorter than the columns shrinks the grid to one row of exactly its length; e.g. 7
        // characters with maxLength 5 give 5 columns and 2 rows, 3 characters give 3 columns and 1
        // row.
        if(enclosureMetrics.columns>= mText.length()){
            enclosureMetrics.columns= mText.length();
            enclosureMetrics.rows= 1;
        }
        return enclosureMetrics;
    }

    /**
     * Plain holder of one box's pixel width and height and the grid's columns and rows.
     */
    public static class EnclosureMetrics{
        // 外边框的点宽度
        public float width;
        //外边框点的高度
        public float height;
        //一行多少列
        public int columns;
        //共多少行
        public int rows;
    }

}
