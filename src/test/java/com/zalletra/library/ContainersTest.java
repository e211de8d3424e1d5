/*
 * Checks the behaviour of three container widgets under Robolectric. The square layout is measured
 * with a wider than tall spec to show that width wins. The bottom-detecting scroll view is dragged
 * far past its end to check the reported offset and the bottom flag. The pager is placed in a
 * parent that records requestDisallowInterceptTouchEvent, and its static touch flag is toggled and
 * restored in finally.
 */
package com.zalletra.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.zalletra.library.widget.BottomScrollView;
import com.zalletra.library.widget.SquareLayout;
import com.zalletra.library.widget.TouTiaoViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * 容器：正方形布局取宽为高，滚动到底有回调，头条式 ViewPager 不让父控件拦截触摸
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContainersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void squareLayoutTakesItsWidthAsHeight() {
        SquareLayout square = new SquareLayout(context, Robolectric.buildAttributeSet().build());
        square.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // Measured 300 by 100, the layout reports a height of 300, the same as its width.
        assertEquals(300, square.getMeasuredHeight());
    }

    @Test
    public void draggingPastTheEndReportsTheBottom() {
        BottomScrollView scroll = new BottomScrollView(context, Robolectric.buildAttributeSet().build());
        View content = new View(context);
        // 2000 px of content in a 500 px tall view gives a furthest scroll offset of 1500.
        content.setMinimumHeight(2000);
        scroll.addView(content);
        final boolean[] bottom = new boolean[1];
        final int[] top = new int[1];
        scroll.setOnScrollChanged(new BottomScrollView.OnScrollChanged() {
            @Override
            public void onScrollBottomListener(boolean isBottom) {
                bottom[0] = isBottom;
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                top[0] = t;
            }
        });
        scroll.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 400, 500);

        long t = SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 450, 0));
        // The first 50 px move starts the drag before the large jump.
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 400, 0));
        // The finger moves 2000 px more, past the end, and the scroll is expected to stop at 1500,
        // where the bottom callback reports true.
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, -1600, 0));

        assertEquals(1500, top[0]);
        assertTrue(bottom[0]);
    }

    @Test
    public void touTiaoPagerKeepsTheTouchFromItsParent() {
        final boolean[] disallowed = new boolean[1];
        // Records the last disallow request instead of acting on it, so the test can see whether
        // the pager asked.
        FrameLayout parent = new FrameLayout(context) {
            @Override
            public void requestDisallowInterceptTouchEvent(boolean disallow) {
                disallowed[0] = disallow;
            }
        };
        TouTiaoViewPager pager = new TouTiaoViewPager(context, Robolectric.buildAttributeSet().build());
        parent.addView(pager);
        long t = SystemClock.uptimeMillis();

        // On a touch down the pager takes the touch and asks its parent not to intercept.
        assertTrue(pager.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        assertTrue(disallowed[0]);

        // The flag is static and shared by every pager, so the finally block restores it for later
        // tests.
        TouTiaoViewPager.GO_TOUTH_CHILD = false;
        try {
            // Clears the flag recorded by the first touch, so the next assertion sees only the
            // second touch.
            disallowed[0] = false;
            // 关掉后照 ViewPager 自己的规则：没有页面时不接手触摸
            assertFalse(pager.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0)));
            // With the flag off the pager makes no disallow request.
            assertFalse(disallowed[0]);
        } finally {
            TouTiaoViewPager.GO_TOUTH_CHILD = true;
        }
    }
}
