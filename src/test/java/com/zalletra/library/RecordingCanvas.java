/*
 * Canvas subclass for tests that records what a view draws: each text with its position and paint
 * colour, circles, arc angles with their colour, rectangles, and a count of paths. Tests pass it
 * to a view's draw and then read the public fields; bitmaps and lines are accepted but not
 * recorded.
 */
package com.zalletra.library;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/** 记下控件画了什么（文字、圆、弧、矩形、路径），供测试读出控件算出的位置 */
public class RecordingCanvas extends Canvas {
    public final List<String> texts = new ArrayList<>();
    public final List<float[]> textPositions = new ArrayList<>();
    public final List<Integer> textColors = new ArrayList<>();
    public final List<float[]> circles = new ArrayList<>();
    public final List<float[]> arcs = new ArrayList<>();
    public final List<Integer> arcColors = new ArrayList<>();
    public final List<Rect> rects = new ArrayList<>();
    public int paths;

    public RecordingCanvas() {
        // A 1x1 bitmap gives the canvas a valid backing; the overridden calls never draw on it.
        super(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
    }

    @Override
    public void drawText(String text, float x, float y, Paint paint) {
        texts.add(text);
        textPositions.add(new float[]{x, y});
        textColors.add(paint.getColor());
    }

    @Override
    public void drawCircle(float cx, float cy, float radius, Paint paint) {
        circles.add(new float[]{cx, cy, radius});
    }

    @Override
    public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
        // Only the start and sweep angles are kept; the oval bounds and useCenter are dropped.
        arcs.add(new float[]{startAngle, sweepAngle});
        arcColors.add(paint.getColor());
    }

    @Override
    public void drawRect(Rect r, Paint paint) {
        // A copy is stored because the caller may reuse and change the same Rect after drawing.
        rects.add(new Rect(r));
    }

    @Override
    public void drawRect(float left, float top, float right, float bottom, Paint paint) {
        // The int cast truncates the float bounds toward zero, so 10.9 becomes 10.
        rects.add(new Rect((int) left, (int) top, (int) right, (int) bottom));
    }

    @Override
    public void drawPath(Path path, Paint paint) {
        // Only the number of paths is kept; their geometry is not recorded.
        paths++;
    }

    @Override
    public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
    }

    @Override
    public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
    }
}
