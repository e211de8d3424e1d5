/*
 * Animated voice level view that draws either layered sine waves over a centre line or a strip of
 * bars scrolling right; a mode value of 1 selects bars, any other value selects waves. Each onDraw
 * draws the current mode and then calls refresh, which schedules the next frame, so the view keeps
 * redrawing. setVolume raises a target. The shared amplitudeScale climbs toward that target, then
 * decays back to its floor of 10, and both drawing modes read it.
 */
package com.zalletra.talkpicture.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zalletra.talkpicture.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class VoiceLineView extends View {

    private final int lineModeIndex = 0;
    private final int barModeIndex = 1;
    private int mode;
    private Paint linePaint;
    private Paint baselinePaint;
    private int baselineColor = Color.BLACK;
    private int voiceLineColor = Color.BLACK;
    private float baselineWidth = 4;
    private int sensitivity = 4;
    private float maxVolume = 100;
    private float phase = 0;
    private boolean volumeActive = false;
    private float amplitude = 1;
    private float amplitudeScale = 10;
    private int step = 1;
    private float targetScale = 1;
    List<Path> wavePaths = null;
    private long scrollOffset = 50;
    private float rectWidth = 25;
    private float rectGap = 5;
    private float rectHeight = 4;
    private List<Rect> rects;
    private long lastTickTime = 0;
    private int refreshInterval = 90;

    public VoiceLineView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public VoiceLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Attributes are read by position in the voiceView styleable array, so each index must
        // match that array's order. Only the chosen mode's values are read, and the 20 wave paths
        // exist only in wave mode.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.voiceView);
        this.mode = typedArray.getInt(9, 0);
        this.voiceLineColor = typedArray.getColor(10, Color.BLACK);
        this.maxVolume = typedArray.getFloat(2, 100);
        this.sensitivity = typedArray.getInt(8, 4);
        if (this.mode == barModeIndex) {
            this.rectWidth = typedArray.getDimension(7, 25);
            this.rectGap = typedArray.getDimension(6, 5);
            this.rectHeight = typedArray.getDimension(5, 4);
        } else {
            this.baselineColor = typedArray.getColor(3, Color.BLACK);
            this.baselineWidth = typedArray.getDimension(4, 4);
            this.refreshInterval = typedArray.getInt(1, 90);
            // step is the x stride of the wave loop and must be at least 1, or drawWaves never
            // finishes.
            this.step = typedArray.getInt(0, 1);
            wavePaths = new ArrayList<Path>(20);
            for (int i = 0; i < 20; i++) {
                wavePaths.add(new Path());
            }
        }
        typedArray.recycle();
    }

    public void setVoiceLineColor(int color) {
        this.voiceLineColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.mode == barModeIndex) {
            drawRects(canvas);
        } else {
            drawBaseline(canvas);
            drawWaves(canvas);
        }
        refresh();
    }

    private void drawBaseline(Canvas canvas) {
        if (baselinePaint == null) {
            baselinePaint = new Paint();
            baselinePaint.setColor(baselineColor);
            baselinePaint.setAntiAlias(true);
        }
        canvas.save();
        canvas.drawRect(0, getHeight()/2-baselineWidth / 2, getWidth(), getHeight()/2+baselineWidth / 2, baselinePaint);
        canvas.restore();
    }

    private void drawWaves(Canvas canvas) {
        updateAmplitude();
        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setColor(voiceLineColor);
            linePaint.setAntiAlias(true);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(2f);
        }
        canvas.save();
        int baseline = getHeight() / 2;
        double density = 1.22;
        float y_axis = 0;
        float x = 0;
        for (int i = 0; i < wavePaths.size(); i++) {
            wavePaths.get(i).reset();
            wavePaths.get(i).moveTo(getWidth(), getHeight()/2);
        }
        for (x = getWidth() - 1; x >= 0; x -= step) {
            // This is 4*A*(x/W)*(1-x/W): zero at both edges, peaking at amplitudeScale mid-width.
            // With W 400 and scale 10, x 200 gives 20 - 10 = 10.
            amplitude = (4 * amplitudeScale * x) / getWidth() - (4 * amplitudeScale * x * x) / getWidth() / getWidth();
            for (int i = 1; i <= wavePaths.size(); i++) {
                // Each path is offset by 1.22 to the power of its index in degrees, and every path
                // shifts by phase, so the curves drift apart and move as phase advances.
                double t = (x - Math.pow(density, i)) * Math.PI / 180 - phase;
                float y = amplitude * (float) Math.sin(t);
                float range = 15;
                // The factor (2i - 15) / 20 runs from -0.65 for the first path to 1.25 for the
                // last, changing sign between paths 7 and 8, which fans the waves around the
                // baseline.
                y_axis = y * 2 * i / wavePaths.size() - y * range / wavePaths.size();
                y_axis += baseline;
                wavePaths.get(i - 1).lineTo(x, y_axis);
            }
        }
        for (int i = 0; i < wavePaths.size(); i++) {
            if (i == wavePaths.size() - 1) {
                linePaint.setAlpha(255);
            } else {
                // Integer alpha i*130/20 gives path 0 an alpha of 0, so it is skipped, and path 18
                // an alpha of 117; the last path is opaque.
                linePaint.setAlpha(i * 130 / wavePaths.size());
            }
            if (linePaint.getAlpha() > 0) {
                canvas.drawPath(wavePaths.get(i), linePaint);
            }
        }
        canvas.restore();
    }

    private void drawRects(Canvas canvas) {
        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setColor(voiceLineColor);
            linePaint.setAntiAlias(true);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(2f);
        }
        if (rects == null) {
            rects = new LinkedList<Rect>();
        }
        int step = (int) (rectGap + rectWidth);
        float range = amplitudeScale;
        // 每滚动一个矩形的宽度加间距时追加一个新矩形
        if (scrollOffset % step < 6) {
            // At the resting scale of 10 a bar is just rectHeight tall; otherwise it extends by
            // half the scale above and below.
            if (range == 10)
                range = 0;
            else
                range /= 2;
            // The bar is placed at minus the offset so it starts just left of the view after the
            // translate; at offset 62 it spans -95 to -70 and is shown at -33 to -8.
            Rect rect = new Rect((int) (-rectWidth - 10 - scrollOffset + scrollOffset % step),
                    (int) (getHeight() / 2 - rectHeight / 2 - range),
                    (int) (-10 - (scrollOffset) + (scrollOffset) % step),
                    (int) (getHeight() / 2 + rectHeight / 2 + range));
            // Past the count that fits across the width plus two, the oldest bar, which has
            // scrolled furthest right, is dropped.
            if (rects.size() > (getWidth() / (rectGap + rectWidth) + 2)) {
                rects.remove(0);
            }
            rects.add(rect);
        }
        canvas.translate(scrollOffset, 0);
        for (int i = rects.size() - 1; i >= 0; i--) {
            canvas.drawRect(rects.get(i), linePaint);
        }
        scrollOffset += 6;
        // Bar mode runs this scale update on every frame, while wave mode paces the same update
        // through updateAmplitude.
        if (amplitudeScale < targetScale && volumeActive) {
            amplitudeScale += getHeight() / 30;
        } else {
            volumeActive = false;
            if (amplitudeScale <= 10) {
                amplitudeScale = 10;
            } else if (amplitudeScale < getHeight() / 30) {
                amplitudeScale -= getHeight() / 60;
            } else {
                amplitudeScale -= getHeight() / 30;
            }
        }
    }

    public void setVolume(int volume) {
        // Only volumes above maxVolume*sensitivity/25 count, which is 16 with the defaults. The
        // target maps volume onto half the height: at height 200, a volume of 50 out of 100
        // targets 50.
        if (volume > (maxVolume * sensitivity / 25.0f)) {
            this.volumeActive = true;
            this.targetScale = volume * getHeight() / 2 / maxVolume;
        }
    }

    private void updateAmplitude() {
        // Phase and scale advance on the first call and then only once more than refreshInterval
        // ms have passed; calls in between return early and the frame reuses the old values.
        if (lastTickTime == 0) {
            lastTickTime = System.currentTimeMillis();
            phase += 1.5;
        } else {
            if (System.currentTimeMillis() - lastTickTime > refreshInterval) {
                lastTickTime = System.currentTimeMillis();
                phase += 1.5;
            } else {
                return;
            }
        }
        // While active and below target, the scale rises a thirtieth of the height per tick.
        // Afterwards it falls by that step, or half a step when below one, and is clamped to 10.
        // At height 300 and target 75 it climbs to 80, then steps back down.
        if (amplitudeScale < targetScale && volumeActive) {
            amplitudeScale += getHeight() / 30;
        } else {
            volumeActive = false;
            if (amplitudeScale <= 10) {
                amplitudeScale = 10;
            } else if (amplitudeScale < getHeight() / 30) {
                amplitudeScale -= getHeight() / 60;
            } else {
                amplitudeScale -= getHeight() / 30;
            }
        }
    }

    public void refresh() {
        if (this.mode == barModeIndex) {
            // Bars move 6 px per frame with 30 ms between frames, while wave mode asks for the
            // next frame at once.
            postInvalidateDelayed(30);
        } else {
            invalidate();
        }
    }
}
