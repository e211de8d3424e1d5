/*
 * Binds a TabLayout to a list of fragments hosted in one container. Selecting a tab adds its
 * fragment to containerId the first time and shows it afterwards; unselecting hides it, so
 * fragments stay attached and keep their state. Fragments match tabs by position, and a tab beyond
 * the list's end changes nothing. The constructor without a list leaves fragments null until
 * setTabsWithFragments runs, so tab changes are ignored until then.
 */
package com.zalletra.talkpicture.util;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import java.util.List;

public class TabFragmentAdapter implements TabLayout.OnTabSelectedListener{

    private FragmentManager fragmentManager;
    private List<Fragment> fragments;
    private int containerId;
    private TabLayout tabLayout;


    /**
     * tabLayoutId must name a TabLayout already inflated in the activity; the adapter registers
     * itself as that layout's listener here.
     */
    public TabFragmentAdapter(@NonNull FragmentActivity activity, List<Fragment> fragments, @IdRes int tabLayoutId, @IdRes int containerId){
        this.fragmentManager = activity.getSupportFragmentManager();
        this.fragments = fragments;
        this.containerId = containerId;
        tabLayout = (TabLayout)activity.findViewById(tabLayoutId);
        tabLayout.addOnTabSelectedListener(this);
    }

    public TabFragmentAdapter(@NonNull FragmentActivity activity, @IdRes int tabLayoutId, @IdRes int containerId){
        this.fragmentManager = activity.getSupportFragmentManager();
        this.containerId = containerId;
        tabLayout = (TabLayout)activity.findViewById(tabLayoutId);
        tabLayout.addOnTabSelectedListener(this);
    }



    public int getFragmentCount(){
        // A null list counts as zero fragments.
        return fragments == null?0:fragments.size();
    }

    /**
     * 既设置标签又设置fragment用这个比较好
     */
    public void setTabsWithFragments(@NonNull List<Fragment> fragments, @NonNull List<String> tabs){
        // The longer list is cut to the shorter one's length; for example, 3 titles with 2
        // fragments give only the first 2 tabs.
        int tabCount = tabs.size();
        int fragmentCount = fragments.size();
        if ( tabCount > fragmentCount){
            tabs = tabs.subList(0, fragmentCount);
        }else if (tabCount < fragmentCount){
            fragments = fragments.subList(0, tabCount);
        }

        // Old tabs are cleared before the new list takes over.
        tabLayout.removeAllTabs();

        int size = tabs.size();
        // The list must be assigned before tabs are added, because addTab with i == 0 selects the
        // first tab, which calls onTabSelected and needs the new list to add fragment 0.
        this.fragments = fragments;
        for (int i=0;i<size;i++){
            tabLayout.addTab(tabLayout.newTab().setText(tabs.get(i)), i == 0);
        }
    }

    public void addCustomTab(View customView){
        addCustomTab(customView,false);
    }

    /**
     * A custom tab gets a fragment only if its position falls within the fragment list.
     */
    public void addCustomTab(View customView, boolean forceSelect){
        tabLayout.addTab(tabLayout.newTab().setCustomView(customView),forceSelect);
    }

    public void addTextTab(CharSequence tabText){
        addTextTab(tabText,false);
    }

    public void addTextTab(CharSequence tabText, boolean forceSelect){
        tabLayout.addTab(tabLayout.newTab().setText(tabText), forceSelect);
    }

    public void selectTab(int position){
        // A negative or out-of-range position is ignored; a valid one fires the unselect and
        // select callbacks.
        if (tabLayout != null && position > -1 && position < tabLayout.getTabCount()) {
            TabLayout.Tab tab = tabLayout.getTabAt(position);
            if (tab != null){
                tab.select();
            }
        }
    }

    public int getSelectedPosition() {
        return tabLayout.getSelectedTabPosition();
    }

    public Fragment getCurrentFragment(){
        // Requires a selected tab within the list's range and a non-null list;
        // getSelectedTabPosition returns -1 when nothing is selected.
        int position = tabLayout.getSelectedTabPosition();
        return fragments.get(position);
    }

    /**
     * The body is empty, so release frees nothing.
     */
    public void release(){


    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (fragments != null) {
            int position = tab.getPosition();
            if (position < fragments.size()) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                Fragment fragment = fragments.get(position);
                // isAdded separates the first selection, which adds the fragment to the container,
                // from later ones, which only show it.
                if (fragment.isAdded()) {
                    ft.show(fragment);
                } else {
                    ft.add(containerId, fragment);
                }
                // commitAllowingStateLoss lets the change run even after the activity has saved
                // its state; in that case the change may not survive a state restore.
                ft.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        if (fragments != null) {
            int position = tab.getPosition();
            if (position < fragments.size()) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                // Hiding keeps the fragment and its view alive for the next selection.
                ft.hide(fragments.get(position));
                ft.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Reselecting the current tab does nothing.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

}
