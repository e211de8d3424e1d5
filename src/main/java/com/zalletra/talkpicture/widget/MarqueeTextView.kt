/*
 * TextView that keeps its marquee scrolling by always reporting focus and ignoring focus loss.
 */
package com.zalletra.talkpicture.widget

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import kotlin.jvm.JvmOverloads

/**
 * 自定义实现跑马灯TextView
 * 这个TextView在任何状态下都是选中的效果
 */
class MarqueeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Only focus gain reaches TextView; a focus loss is swallowed so the marquee is not stopped.
     */
    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        if (focused) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect)
        }
    }

    /**
     * Same rule for window focus: losing it to another window does not stop scrolling.
     */
    override fun onWindowFocusChanged(focused: Boolean) {
        if (focused) {
            super.onWindowFocusChanged(focused)
        }
    }

    override fun isFocused(): Boolean {
        return true
    }
}
