/*
 * Lays out custom widgets at fixed sizes, draws them onto a RecordingCanvas, and checks the
 * rectangles and paths that were drawn. ArcView in 400 × 200 with arcHeight 40 px fills a
 * rectangle down to 160 and draws one path for the curve below. VoiceLineView is drawn several
 * frames before and after setVolume, and the last frame must hold both quiet bars and a taller
 * voiced bar.
 */
package com.zalletra.talkpicture.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.zalletra.library.RecordingCanvas;
import com.zalletra.talkpicture.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * 弧形背景留出弧高，声音条随音量变高
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DrawnWidgetsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Exact measure specs give the view precisely width × height without a parent layout.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void arcViewFillsDownToTheArcAndCurvesBelow() {
        ArcView arc = new ArcView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.arcHeight, "40px")
                .addAttribute(R.attr.bgStartColor, "#FF5722")
                .addAttribute(R.attr.bgStopColor, "#FFC107").build());
        // With the arc height of 40, the filled part should end at 200 - 40 = 160.
        layout(arc, 400, 200);

        RecordingCanvas canvas = new RecordingCanvas();
        arc.draw(canvas);

        // The first rectangle drawn is the flat fill, running the full width from 0 to 160.
        assertEquals(new Rect(0, 0, 400, 160), canvas.rects.get(0));
        // paths counts draw calls, so exactly one path must be drawn, namely the arc.
        assertEquals(1, canvas.paths);
    }

    @Test
    public void voiceBarsGrowWithTheVolume() {
        VoiceLineView voice = new VoiceLineView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.viewMode, "1")
                .addAttribute(R.attr.rectWidth, "20px")
                .addAttribute(R.attr.rectSpace, "10px")
                .addAttribute(R.attr.rectInitHeight, "4px").build());
        layout(voice, 300, 300);
        // Three frames before any volume is set leave bars at the initial height of 4.
        for (int i = 0; i < 3; i++) {
            voice.draw(new RecordingCanvas());
        }

        voice.setVolume(50);
        RecordingCanvas canvas = null;
        // Only the canvas of the fifth frame after setVolume(50) is kept, so the checks see that
        // frame alone.
        for (int i = 0; i < 5; i++) {
            canvas = new RecordingCanvas();
            voice.draw(canvas);
        }

        // 安静时的条只有初始高度 4，有声音后新加的条更高（音量 50、高 300：每帧长 10，第五帧加的条高 4+50）
        List<Integer> heights = new ArrayList<>();
        for (Rect rect : canvas.rects) {
            heights.add(rect.height());
        }
        // Bars from the quiet frames still have height 4.
        assertTrue(heights.toString(), heights.contains(4));
        assertTrue(heights.toString(), heights.contains(54));
    }
}
