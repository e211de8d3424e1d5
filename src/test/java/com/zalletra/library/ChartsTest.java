/*
 * Draws three custom widgets onto a RecordingCanvas and checks what they painted: the line chart's
 * two correction points and grade labels, the circular progress bar's percentage text and arc, and
 * the grid of one character per cell. Each view is built from a Robolectric attribute set, given a
 * size and then drawn once. Assertions compare recorded circles, text positions, colors and arc
 * angles rather than pixels.
 */
package com.zalletra.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.zalletra.library.widget.BrokenLineView;
import com.zalletra.library.widget.CircleProgressBar;
import com.zalletra.library.widget.TinWordView;
import com.zalletra.talkpicture.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * 画出来的控件：折线图的两个批改点、圆形进度的百分比和弧、田字格里一格一个字
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChartsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * EXACTLY specs force the given size, and layout at the origin gives the view bounds to draw
     * into.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void brokenLineMarksBothCorrectionsOnTheirGrades() {
        BrokenLineView chart = new BrokenLineView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.axisColor, "#FF0000")
                .addAttribute(R.attr.mtextSize, "12sp").build());
        // Grade indices count from A as 0, so 2 is the C grade and 4 the E grade.
        chart.setPosition(2, 4);
        layout(chart, 500, 300);

        RecordingCanvas canvas = new RecordingCanvas();
        chart.draw(canvas);

        // 第1次批改在 C 级（42），第2次在 E 级（72）：更靠右、更高
        float[] first = canvas.circles.get(0);
        float[] second = canvas.circles.get(1);
        // The E point lies further right than the C point and, with y growing downward, higher.
        assertTrue(second[0] > first[0]);
        assertTrue(second[1] < first[1]);
        int label1 = canvas.texts.indexOf("第1次批改");
        int label2 = canvas.texts.indexOf("第2次批改");
        // Each label is drawn at the same x as its point, within 0.01 px.
        assertEquals(first[0], canvas.textPositions.get(label1)[0], 0.01f);
        assertEquals(second[0], canvas.textPositions.get(label2)[0], 0.01f);
        // The second label takes the axisColor attribute, set to red above.
        assertEquals(Color.RED, (int) canvas.textColors.get(label2));
        assertTrue(canvas.texts.containsAll(Arrays.asList("A级", "B级", "C级", "D级", "E级")));
    }

    @Test
    public void circleProgressShowsPercentAndSweepsFromNineOclock() {
        CircleProgressBar bar = new CircleProgressBar(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ringColor, "#00FF00")
                .addAttribute(R.attr.textColor, "#0000FF").build());
        bar.setProgress(33);
        layout(bar, 400, 400);

        RecordingCanvas canvas = new RecordingCanvas();
        bar.draw(canvas);

        // The percentage is the only text drawn, so the list holds exactly this one string.
        assertEquals(Arrays.asList("33%"), canvas.texts);
        assertEquals(Color.BLUE, (int) canvas.textColors.get(0));
        // Arc angles start at three o'clock and grow clockwise, so -180 is nine o'clock; the
        // second recorded arc is the progress arc.
        assertEquals(-180f, canvas.arcs.get(1)[0], 0f);
        // 33% of 360 degrees is 118.8, and the view draws 118 with the fraction dropped.
        assertEquals(118f, canvas.arcs.get(1)[1], 0f);
        // The progress arc is painted in ringColor, set to green above.
        assertEquals(Color.GREEN, (int) canvas.arcColors.get(1));
    }

    @Test
    public void tinWordViewWrapsTextIntoRowsOfItsMaxLength() {
        TinWordView words = new TinWordView(context, null);
        // Five characters per row, so the ten-character text wraps into two rows.
        words.setMaxLength(5);
        words.setText("春眠不觉晓处处闻啼鸟");
        // UNSPECIFIED leaves the size to the view, so the measured size comes from its own rows
        // and columns.
        words.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        words.layout(0, 0, words.getMeasuredWidth(), words.getMeasuredHeight());

        RecordingCanvas canvas = new RecordingCanvas();
        words.draw(canvas);

        // 两行五列的方格：宽是五格，高是两格
        assertEquals(words.getMeasuredWidth() / 5f, words.getMeasuredHeight() / 2f, 1f);
        assertEquals(Arrays.asList("春", "眠", "不", "觉", "晓", "处", "处", "闻", "啼", "鸟"), canvas.texts);
        // One rectangle per character, so every cell is outlined.
        assertEquals(10, canvas.rects.size());
    }
}
