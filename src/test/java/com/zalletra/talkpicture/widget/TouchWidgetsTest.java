/*
 * Builds each widget on a Robolectric activity, drives it with synthetic touch events or focus
 * changes, and checks the outcome. FrogRefreshHeader's frame animation must run after a
 * pull-to-refresh drag and stop once the refresh finishes. A click inside MyViewGroup must reach
 * the group's listener, not the child's. A finger down must end a fling stored in FlingBehavior's
 * scroller. MarqueeTextView must keep reporting focus, with marquee ellipsizing, after another
 * view takes focus.
 */
package com.zalletra.talkpicture.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.OverScroller;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * 触摸：下拉刷新头播放并停下帧动画，MyViewGroup 把点击留给自己，按下手指停住 AppBar 的惯性滑动，跑马灯一直保持焦点
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TouchWidgetsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Down time and event time are equal, and metaState is 0. Events are built fresh each time, so
     * the tests never reuse or recycle them.
     */
    private static MotionEvent event(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, x, y, 0);
    }

    @Test
    public void frogHeaderAnimatesWhileRefreshingAndStopsAfterFinish() {
        // An empty attribute set gives the layout its default settings.
        SmartRefreshLayout refresh = new SmartRefreshLayout(activity, Robolectric.buildAttributeSet().build());
        FrogRefreshHeader header = new FrogRefreshHeader(activity);
        // The header is added first and the content second, so the content is the layout's second
        // child.
        refresh.addView(header);
        View content = new View(activity);
        content.setClickable(true);
        refresh.addView(content);
        final boolean[] refreshed = new boolean[1];
        refresh.setOnRefreshListener(layout -> refreshed[0] = true);
        activity.setContentView(refresh);
        shadowOf(Looper.getMainLooper()).idle();
        // The header's first child is an ImageView whose drawable is the frame animation being
        // checked.
        AnimationDrawable frames = (AnimationDrawable) ((ImageView) header.getChildAt(0)).getDrawable();

        refresh.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        // A 200 px downward drag from y 100 to y 300, followed by release at the same point.
        refresh.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 300));
        refresh.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 100, 300));
        assertTrue(refreshed[0]);
        assertTrue(frames.isRunning());

        // finishRefresh(true), then 850 ms of looper time for the finishing steps to play out
        // before the animation is checked.
        refresh.finishRefresh(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(850));
        assertFalse(frames.isRunning());
    }

    @Test
    public void myViewGroupTakesTheClickFromItsChildren() {
        MyViewGroup group = new MyViewGroup(activity, Robolectric.buildAttributeSet().build());
        Button child = new Button(activity);
        group.addView(child);
        final String[] clicked = new String[1];
        child.setOnClickListener(v -> clicked[0] = "child");
        // Both the child and the group have click listeners, and the test expects only the group's
        // to fire.
        group.setOnClickListener(v -> clicked[0] = "group");
        activity.setContentView(group);
        shadowOf(Looper.getMainLooper()).idle();

        // (10, 10) lies inside the child button, so the group must claim the touch for the group's
        // listener to win.
        group.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
        group.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 10, 10));

        assertEquals("group", clicked[0]);
    }

    @Test
    public void fingerDownStopsTheAppBarFling() throws Exception {
        CoordinatorLayout parent = new CoordinatorLayout(activity);
        AppBarLayout appBar = new AppBarLayout(activity);
        FlingBehavior behavior = new FlingBehavior(activity, Robolectric.buildAttributeSet().build());
        // -1 is MATCH_PARENT for the width, and the height is 300 px.
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(-1, 300);
        params.setBehavior(behavior);
        parent.addView(appBar, params);
        activity.setContentView(parent);
        // 一次还在进行的惯性滑动，放进 HeaderBehavior 自己的 scroller
        OverScroller scroller = new OverScroller(activity);
        // An upward fling at -5000 velocity within a y range of -1000 to 0, still running when the
        // down event arrives.
        scroller.fling(0, 0, 0, -5000, 0, 0, -1000, 0);
        // Reflection puts the scroller into HeaderBehavior's private field named scroller, so
        // renaming that field in the library breaks this test.
        Field field = Class.forName("android.support.design.widget.HeaderBehavior").getDeclaredField("scroller");
        field.setAccessible(true);
        field.set(behavior, scroller);
        assertFalse(scroller.isFinished());

        // Only a down event is sent, and no layout pass happens first.
        behavior.onInterceptTouchEvent(parent, appBar, event(MotionEvent.ACTION_DOWN, 10, 10));

        assertTrue(scroller.isFinished());
    }

    @Test
    public void marqueeStaysFocusedWhenAnotherViewTakesFocus() {
        // The chapter-list layout provides the MarqueeTextView with id tvXF.
        activity.setContentView(com.zalletra.talkpicture.R.layout.activity_ai_course_chapterlist);
        MarqueeTextView marquee = activity.findViewById(com.zalletra.talkpicture.R.id.tvXF);
        EditText other = new EditText(activity);
        ((android.view.ViewGroup) marquee.getParent()).addView(other);

        // The EditText really takes focus, yet isFocused on the marquee must still return true.
        assertTrue(other.requestFocus());
        assertTrue(marquee.isFocused());
        // Marquee ellipsizing must be in effect on the view.
        assertEquals(android.text.TextUtils.TruncateAt.MARQUEE, marquee.getEllipsize());
    }
}
