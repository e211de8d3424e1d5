/*
 * Edit text that turns off most editing extras: no visible highlight, no long press, no copy or
 * cut in the selection menu, no suggestions, and no insertion cursor handle. On each touch the
 * listener first clears focus and returns false, so onTouchEvent still runs. On ACTION_DOWN that
 * method then switches off the framework editor's insertion controller by reflection before the
 * normal touch handling.
 */
package com.zalletra.talkpicture.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;

public class NoMenuEditText extends AppCompatEditText{

    private final Context context;
    private final boolean disabled = false;

    public NoMenuEditText(Context context) {
        super(context);
        this.context = context;
        initEditText();
    }
    public NoMenuEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initEditText();
    }

    public NoMenuEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initEditText();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initEditText() {
        // A highlight colour with zero alpha keeps selected text from being tinted.
        setHighlightColor(Color.parseColor("#00000000"));
        setLongClickable(false);

            setCustomSelectionActionModeCallback(new ActionModeCallbackInterceptor());

        // The listener runs before onTouchEvent; returning false leaves the event unconsumed so
        // the normal text handling still receives it.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                clearFocus();//让按下的时候没有光标
                return false;
            }
        });
    }

    /**
     * 按下手指时关闭插入光标控制器
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            disableInsertionController();
        }
        return super.onTouchEvent(event);
    }

    private void disableInsertionController() {
        try {
            // 通过反射关闭 Editor 的 mInsertionControllerEnabled
            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editorObject = editorField.get(this);

            Class<?> editorClass = Class.forName("android.widget.Editor");
            Field mInsertionControllerEnabledField = editorClass
                    .getDeclaredField("mInsertionControllerEnabled");
            mInsertionControllerEnabledField.setAccessible(true);

            // The flag is set again on every ACTION_DOWN. If the field or the Editor class can't
            // be found, the exception is printed and touch handling goes on unchanged.
            mInsertionControllerEnabledField.set(editorObject, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isSuggestionsEnabled() {
        // Suggestions are reported as disabled whatever the input type is.
        return false;
    }

    boolean isMenuEnabled() {
        return false;
    }

    private class ActionModeCallbackInterceptor implements android.view.ActionMode.Callback
    {

        @Override
        public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
            // Removing copy and cut and still returning true lets the action mode open with
            // whatever other items the menu held.
            if (menu.findItem(android.R.id.copy) != null) {
                menu.removeItem(android.R.id.copy);
            }
            if (menu.findItem(android.R.id.cut) != null) {
                menu.removeItem(android.R.id.cut);
            }
            return true;
        }

        @Override
        public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
            // Returning false leaves every item click to the default text handling.
            return false;
        }

        @Override
        public void onDestroyActionMode(android.view.ActionMode mode) {

        }
    }

}
