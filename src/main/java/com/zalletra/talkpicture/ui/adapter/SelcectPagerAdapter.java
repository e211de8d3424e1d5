/*
 * Pairs a list of fragments with a parallel list of tab titles for a view pager, both read by the
 * same position, and reports POSITION_NONE so each data-set refresh rebuilds every page.
 */
package com.zalletra.talkpicture.ui.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class SelcectPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> list;
    /**
     * The title list must be at least as long as the fragment list, since getPageTitle indexes it
     * with the same positions that getCount allows.
     */
    public SelcectPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> list) {
        super(fm);
        this.fragments = fragments;
        this.list = list;
    }



    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }


    @Override
    public int getCount() {
        return fragments.size();
    }


    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return fragments.get(position).hashCode();
    }



    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
