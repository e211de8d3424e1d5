/*
 * Drives CourseFragment for the formal-course key inside a bare AppCompatActivity, talking to the
 * per-test BackendServer that BackendTest provides. openCourses attaches the fragment
 * synchronously. Each test then polls with waitFor until the network result has reached the views.
 * One test stops the server before the fragment loads, so the first request fails; it then starts
 * a new server and retries from the failure page. The other test lays out the loaded list and
 * clicks its second row.
 */
package com.zalletra.talkpicture.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalletra.talkpicture.R;
import com.zalletra.talkpicture.TestBackend;
import com.zalletra.talkpicture.constant.Constant;
import com.zalletra.talkpicture.kt.BackendTest;
import com.zalletra.talkpicture.ui.fragment.CourseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * 课程列表：请求失败时显示失败页，点它重试后列出课程；点未开课的课程只提示等待
 */
@RunWith(RobolectricTestRunner.class)
public class CourseListTest extends BackendTest {

    private AppCompatActivity openCourses() {
        // setup() takes the activity through create, start and resume, so its fragment manager can
        // commit right away. commitNow then creates the fragment's views before returning, so
        // findViewById works as soon as openCourses returns.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, CourseFragment.newInstance(Constant.formalCourseKey)).commitNow();
        return host;
    }

    @Test
    public void failedListRetriesFromTheFailurePage() throws Exception {
        // The server is stopped before the fragment is added, so the very first course request
        // fails and the failure page is what appears.
        server.stop();
        AppCompatActivity host = openCourses();
        waitFor(() -> host.findViewById(R.id.ll_course_fail).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, host.findViewById(R.id.refreshLayout).getVisibility());

        // The field is reassigned on purpose. stopServer in BackendTest stops whatever this field
        // holds after the test, so the new server is the one that gets shut down.
        server = TestBackend.start();
        host.findViewById(R.id.ic_net_fail).performClick();
        RecyclerView list = host.findViewById(R.id.recyclerview);
        // At least two rows must arrive before the test goes on.
        waitFor(() -> list.getAdapter().getItemCount() >= 2);

        assertEquals(View.VISIBLE, host.findViewById(R.id.refreshLayout).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.ll_course_fail).getVisibility());
    }

    @Test
    public void courseNotStartedOnlyAsksToWait() throws Exception {
        AppCompatActivity host = openCourses();
        RecyclerView list = host.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() >= 2);
        // A RecyclerView binds no child views until it has been measured and laid out. A fixed
        // 1080x4000 frame gives it room to bind the first rows, so getChildAt(1) returns the
        // second course.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);

        list.getChildAt(1).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("还未开课呢，小朋友耐心等待咯~", ShadowToast.getTextOfLatestToast());
        // No activity may be started, so the click ends at the toast.
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
