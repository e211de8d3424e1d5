package com.zalletra.basedialog;

import android.support.annotation.IdRes;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Convenient operation item, view SparseArray cache
 */
public class ViewHolder {
    private View rootView;
    /**
     * Caches views by id so repeated lookups skip findViewById.
     */
    private SparseArray<View> views;

    private ViewHolder(View rootView) {
        this.rootView = rootView;
        this.views = new SparseArray<>();
    }

    public static ViewHolder of(View rootView) {
        return new ViewHolder(rootView);
    }

    public <T extends View>T findView(@IdRes int viewId){
        View view = views.get(viewId);
        // An id that is not found is searched again on every call, since a stored null reads the
        // same as an absent entry.
        if (view == null){
            view = rootView.findViewById(viewId);
            views.put(viewId,view);
        }
        // Unchecked cast: the caller's target type must match the view, or a ClassCastException
        // follows at the assignment.
        return (T) view;
    }

    /**
     * Set TextView's text
     *
     * @param viewId TextView's resid
     * @param text   String
     */
    public void setText2(int viewId, String text) {
        TextView tv = this.findView(viewId);
        tv.setText(text);
    }

    /**
     * Set TextView text color.
     *
     * @param viewId TextView'id
     * @param color  Color value
     */
    public void setTextColor2(int viewId, int color) {
        TextView tv = this.findView(viewId);
        tv.setTextColor(color);
    }

    /**
     * Set background resource
     *
     * @param viewId view id
     * @param drawable   background resource
     */
    public void setBackgroundRes(int viewId, int drawable) {
        View v = this.findView(viewId);
        v.setBackgroundResource(drawable);
    }

    /**
     * Set background color
     *
     * @param viewId view id
     * @param color  Color value
     */
    public void setBackgroundColor2(int viewId, int color) {
        View v = this.findView(viewId);
        v.setBackgroundColor(color);
    }

    /**
     * Set click event
     *
     * @param viewId        view id
     * @param clickListener click event
     */
    public void setOnClickListener2(int viewId, View.OnClickListener clickListener) {
        View v = this.findView(viewId);
        v.setOnClickListener(clickListener);
    }

}
