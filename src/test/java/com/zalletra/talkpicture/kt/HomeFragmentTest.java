/*
 * Loads HomeFragment against the BackendTest server after editing the version data so that an
 * optional update is offered. It then checks the two course tabs, the banner count and the update
 * dialog's message. The wait lasts until the fragment holds more than two child fragments, by
 * which point the tab pages and the update dialog are expected to be attached. findRecycler
 * locates the banner list among the direct children of the R.id.recycler layout.
 */
package com.zalletra.talkpicture.kt;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalletra.talkpicture.R;
import com.zalletra.talkpicture.ui.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 首页：通知规则里的轮播图、两个课程页签；服务端有新版本时弹出可选更新框
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends BackendTest {

    @Test
    public void bannersTabsAndOptionalUpdate() throws Exception {
        // isForce "1" together with a higher maxNewVersion gives the optional dialog; HomeTest
        // uses "2" for the forced one.
        server.data().getAsJsonObject("version").addProperty("isForce", "1");
        server.data().getAsJsonObject("version").addProperty("maxNewVersion", "2.0.0");
        server.data().getAsJsonObject("version").addProperty("adviceMsg", "修复了已知问题");

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HomeFragment home = HomeFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        waitFor(() -> home.getChildFragmentManager().getFragments().size() > 2);

        TabLayout tabs = host.findViewById(R.id.tabs);
        assertEquals("正式课", tabs.getTabAt(0).getText().toString());
        assertEquals("体验课", tabs.getTabAt(1).getText().toString());
        RecyclerView banners = findRecycler((ViewGroup) host.findViewById(R.id.recycler));
        // The server's notice rules supply four banners.
        assertEquals(4, banners.getAdapter().getItemCount());
        DialogFragment update = null;
        // Keeps the last DialogFragment among the children. If there is none, update stays null
        // and the message read below throws.
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                update = (DialogFragment) f;
            }
        }
        assertEquals("修复了已知问题", ((TextView) update.getView().findViewById(R.id.tvMsg)).getText().toString());
    }

    /**
     * Returns the first direct child that is a RecyclerView, or null; deeper levels are not
     * searched.
     */
    private static RecyclerView findRecycler(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) group.getChildAt(i);
            }
        }
        return null;
    }
}
