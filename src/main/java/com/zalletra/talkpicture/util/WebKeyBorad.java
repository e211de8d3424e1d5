/*
 * Detects when the soft keyboard opens or closes by watching the visible window height of the
 * Activity's content view on each global layout pass. The change is reported through the
 * KeyBoradListener set after construction; with no listener set, changes are still tracked but not
 * reported.
 */
package com.zalletra.talkpicture.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class WebKeyBorad  {
    private   View   contentView;//内容布局view
    private   int    keyboardHeight;//记录有变化时的可用高度
    private FrameLayout.LayoutParams contentLayoutParams;

    public WebKeyBorad(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // The first child of android.R.id.content is the view set by setContentView. Its layout
        // params must be FrameLayout.LayoutParams, or the cast below throws.
        contentView = content.getChildAt(0);
        //给Activity的contentView绑定ViewTreeObserver
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                checkKeyboardState();
            }
        });
        contentLayoutParams =  (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void checkKeyboardState(){
        int newHeight=getVisibleFrameHeight();
        // Acts only when the visible height has changed, and keyboardHeight starts at 0, so the
        // first layout pass always reports. For example, a root of 1920 and a visible height of
        // 1100 leave 820 pixels hidden; that is above 480, so show() fires.
        if(newHeight!=keyboardHeight){
            int rootHeight=contentView.getRootView().getHeight();
            int currentHeight=rootHeight-newHeight;
            if(currentHeight>rootHeight/4){
                //这时可以理解为键盘弹出了
                if(keyBoradListener!=null)
                    keyBoradListener.show();
            }else{
                //这时可认为键盘收起了
                if(keyBoradListener!=null)
                    keyBoradListener.hidden();
            }
            contentView.requestLayout();
            keyboardHeight=newHeight;
        }
    }

    /**
     * 当前窗口可见区域的高度
     */
    private int getVisibleFrameHeight(){
        Rect   r=new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom-r.top;
    }

    public void setKeyBoradListener(KeyBoradListener keyBoradListener) {
        this.keyBoradListener = keyBoradListener;
    }

    private KeyBoradListener keyBoradListener;
    public interface  KeyBoradListener{
        public void   show();
        public void   hidden();
    }
}
