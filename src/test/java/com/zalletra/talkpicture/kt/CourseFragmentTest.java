/*
 * Checks how CourseFragment shows the BackendTest server's course data. For the formal-course key
 * the list has an open course with progress and a not-yet-open course with a countdown, and
 * clicking the open one starts AICourseChapterListActivity with its course id and type. For the
 * experience-course key the fragment shows its empty page with a sale link instead of the list.
 * Both tests attach the fragment synchronously and poll with waitFor.
 */
package com.zalletra.talkpicture.kt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalletra.talkpicture.R;
import com.zalletra.talkpicture.constant.Constant;
import com.zalletra.talkpicture.ui.activity.AICourseChapterListActivity;
import com.zalletra.talkpicture.ui.fragment.CourseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 课程列表：进度与开课倒计时；点开已开课的课程进入章节列表
 */
@RunWith(RobolectricTestRunner.class)
public class CourseFragmentTest extends BackendTest {

    @Test
    public void coursesShowProgressAndOpenTheChapterList() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, CourseFragment.newInstance(Constant.formalCourseKey)).commitNow();
        RecyclerView list = host.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() >= 2);
        // Rows exist only after measure and layout, so this must come before getChildAt.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);

        // Row 0 is the open course and row 1 the later one, in the order the list binds them.
        View open = list.getChildAt(0);
        View later = list.getChildAt(1);
        assertEquals("看图说话 第一阶", ((TextView) open.findViewById(R.id.tv_title)).getText().toString());
        // The open course's text joins 3 learned and 25 total. The later course shows only its
        // total of 20, with no learned count.
        assertEquals("已学完3节/课程共25节", ((TextView) open.findViewById(R.id.tv_all_coursenum)).getText().toString());
        assertEquals("课程共20节", ((TextView) later.findViewById(R.id.tv_all_coursenum)).getText().toString());
        assertEquals(View.VISIBLE, later.findViewById(R.id.tv_open_downtime).getVisibility());
        // Only the prefix is checked, because the countdown that follows depends on the current
        // time.
        assertTrue(((TextView) later.findViewById(R.id.tv_open_downtime)).getText().toString().startsWith("距离开课："));

        open.performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(AICourseChapterListActivity.class.getName(), started.getComponent().getClassName());
        // The default of 0 makes a missing extra fail this check.
        assertEquals(501, started.getIntExtra("productCourseId", 0));
        assertEquals(Constant.formalCourseKey, started.getStringExtra("type"));
    }

    @Test
    public void noCourseShowsTheSalePage() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, CourseFragment.newInstance(Constant.experienceCourseKey)).commitNow();
        // The wait is on the empty/fail view becoming visible, not on list rows.
        waitFor(() -> host.findViewById(R.id.cl_fail_empty).getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, host.findViewById(R.id.cl_fail_empty).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.refreshLayout).getVisibility());
        TextView sale = host.findViewById(R.id.tv_save);
        assertEquals("点击了解体验课", sale.getText().toString());
        sale.performClick();
        // The sale click starts an activity whose url extra points at the server's h5/sale.html.
        assertEquals(server.baseUrl() + "h5/sale.html", shadowOf(host).getNextStartedActivity().getStringExtra("url"));
    }
}
