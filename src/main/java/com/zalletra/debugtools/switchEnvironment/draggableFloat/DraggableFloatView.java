/*
 * Styled TextView that serves as the floating window's content, with centered white text on a
 * translucent black background.
 */
package com.zalletra.debugtools.switchEnvironment.draggableFloat;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 悬浮窗里显示环境文字的视图，拖动与点击由DraggableFloatWindow处理
 */
public class DraggableFloatView extends TextView {

    /**
     * Callback that DraggableFloatWindow invokes from the view's click listener.
     */
    public interface OnFloatClickListener {
        void onFloatClick(View view);
    }

    public DraggableFloatView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xAA000000);
        // Padding values are raw pixels, not dp.
        setPadding(16, 8, 16, 8);
    }
}
