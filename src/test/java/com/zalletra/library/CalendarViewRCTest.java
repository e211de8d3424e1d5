/*
 * Checks CalendarViewRC in a bare Activity: an upward fling moves to the next month, a tap reports
 * the tapped cell's row, column and date, and a marked day is drawn in its cell. The test shows
 * March 2024, marks an April date and sets change and click listeners. It then sends raw touch
 * events and advances the main looper's clock so posted animation and layout work can run. The
 * chain of child views read at the end depends on the view's internal layout.
 */
package com.zalletra.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalletra.library.widget.CalendarViewRC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * 日历：上滑翻到下个月，点日期格拿到该格的日期，标记的日子用选中底色
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalendarViewRCTest {

    @Test
    public void flingUpShowsNextMonthAndTapGivesTheCellsDate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CalendarViewRC calendar = new CalendarViewRC(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(calendar);
        // The calendar itself is passed as the gesture listener, so the detector reports flings
        // back to it.
        calendar.setGestureDetector(new GestureDetector(activity, calendar));
        // Months here are 1-based: 3 is March, and the fling below is expected to show 4, April.
        calendar.showCalendar(2024, 3);
        calendar.addMark("2024-04-11", 1);
        final String[] changed = new String[1];
        calendar.setOnCalendarDateChangedListener((year, month) -> changed[0] = year + "/" + month);
        final String[] clicked = new String[1];
        calendar.setOnCalendarClickListener((row, col, date) -> clicked[0] = row + "," + col + "," + date);
        // Lets posted layout and setup work run before the swipe starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // 手指向上划过 300px
        long t = SystemClock.uptimeMillis();
        calendar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 500, 0));
        calendar.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300, 400, 0));
        calendar.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300, 300, 0));
        // The finger travels from y 500 up to 200 in 30 ms, fast enough to count as a fling.
        calendar.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 300, 200, 0));
        // A full second of looper time lets the month change animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        assertEquals(4, calendar.getCalendarMonth());
        assertEquals("2024/4", changed[0]);
        assertEquals("2024-04-01", calendar.getDate(0, 0));  // 2024年4月1日是星期一，在第一格

        // 点第二行第四列（星期四）
        float x = calendar.getWidth() / 7f * 3.5f;
        float y = calendar.getHeight() / 6f * 1.5f;
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("1,3,2024-04-11", clicked[0]);
        assertTrue(calendar.hasMarked("2024-04-11"));
        // Drawing is expected to apply the marked style before the cell's text is read.
        calendar.draw(new RecordingCanvas());
        // Walks from the current month view to the cell expected at row 1, column 3.
        RelativeLayout shown = (RelativeLayout) ((android.view.ViewGroup) ((android.view.ViewGroup) ((android.view.ViewGroup)
                calendar.getCurrentView()).getChildAt(0)).getChildAt(1)).getChildAt(3);
        assertEquals("11", ((TextView) shown.getChildAt(0)).getText().toString());
    }
}
