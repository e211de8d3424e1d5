/*
 * Provides an EditText whose menus and touch aids depend on a switch read once per instance. When
 * the switch is off, configureMenu blocks long-press, clears focus on every touch and strips copy
 * and cut from any selection menu. With the switch off, onTouchEvent also turns off the insertion
 * handle on each press, and isSuggestionsEnabled turns off suggestions. When the switch is on, the
 * view behaves like a plain AppCompatEditText.
 */
package com.zalletra.widgt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zalletra.debugtools.switchEnvironment.utils.SwitchEnvironmentHelper;

import java.lang.reflect.Field;

/**
 * EditText whose long-press menu, suggestions and insertion handle are
 * disabled unless the environment helper allows them.
 */
public class NoMenuEditText extends AppCompatEditText {

    /**
     * Initialized only after the AppCompatEditText constructor returns, so any override called
     * during that constructor sees false. Later changes to the switch do not affect existing
     * views.
     */
    private final boolean allowMenu = SwitchEnvironmentHelper.isEditTextMenu();
    private final Context context;

    public NoMenuEditText(Context context) {
        super(context);
        this.context = context;
        // Called after field initialization, so configureMenu sees the real allowMenu value.
        configureMenu();
    }

    public NoMenuEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        configureMenu();
    }

    public NoMenuEditText(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        configureMenu();
    }

    boolean getAllowMenu(){
        return allowMenu;
    }
    @SuppressLint("NewApi")
    @Override
    public boolean isSuggestionsEnabled(){
        // Returning false stops the view from offering spelling suggestions.
        return allowMenu;
    }


    @SuppressLint("ClickableViewAccessibility")
    private void configureMenu(){
        // With long-click off, a long press cannot start text selection.
        setLongClickable(allowMenu);
        if (!allowMenu) {
            // Acts as a backstop if a selection menu still appears: copy and cut are removed from
            // it.
            setCustomSelectionActionModeCallback(new ActionModeCallbackInterceptor());
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Returning false lets the event continue to onTouchEvent, so typing and
                    // cursor placement still work.
                    clearFocus();
                    return false;
                }
            });
        }
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Done on ACTION_DOWN before super handles the press, so the handle is already off when
        // the tap places the cursor. It is repeated on every press.
        if (!allowMenu && event.getAction() == MotionEvent.ACTION_DOWN) {
            disableInsertionController();
        }
        return super.onTouchEvent(event);
    }

    // Turns off the cursor insertion handle through reflection on the hidden Editor.
    private void disableInsertionController() {
        try {
            // Reads the private Editor held by TextView. Any failure, such as a missing field,
            // denied access or a null editor, is caught and printed, and the handle then stays
            // enabled.
            Field mEditorField = TextView.class.getDeclaredField("mEditor");
            mEditorField.setAccessible(true);
            Object editor = mEditorField.get(this);

            Field mInsertionControllerEnabledField = Class.forName(
                    "android.widget.Editor").getDeclaredField(
                    "mInsertionControllerEnabled");
            mInsertionControllerEnabledField.setAccessible(true);
            mInsertionControllerEnabledField.set(editor, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes copy and cut from the selection action menu.
     */
    private class ActionModeCallbackInterceptor implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            if (menu.findItem(android.R.id.copy) != null){
                menu.removeItem(android.R.id.copy);
            }
            if (menu.findItem(android.R.id.cut) != null){
                menu.removeItem(android.R.id.cut);
            }
            // Returning true still starts the action mode, showing whatever items remain after the
            // removals.
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed during prepare.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Returning false leaves clicks on the remaining items to the view's default handling.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
    }

}
