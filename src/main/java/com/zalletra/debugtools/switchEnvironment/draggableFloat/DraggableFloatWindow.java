/*
 * Keeps one overlay window holding a DraggableFloatView and lets the user drag it or tap it.
 * getInstance builds the window once from the application context. show and dismiss add or remove
 * the view, and the added flag guards both of them as well as the move handler. Touch events shift
 * the shared LayoutParams, and an up event close to the down point becomes a click that reaches
 * the registered OnFloatClickListener.
 */
package com.zalletra.debugtools.switchEnvironment.draggableFloat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * 可拖动的环境信息悬浮窗（单例），需要悬浮窗权限
 */
public class DraggableFloatWindow {

    @SuppressLint("StaticFieldLeak")
    private static DraggableFloatWindow instance;

    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params;
    private final DraggableFloatView floatView;
    private DraggableFloatView.OnFloatClickListener listener;
    private boolean added;

    /**
     * @param msg 初始显示的文字，可为null
     */
    public static DraggableFloatWindow getInstance(Context context, String msg) {
        // Only the first call's context is used; contexts passed in later calls are ignored.
        if (instance == null) {
            instance = new DraggableFloatWindow(context.getApplicationContext());
        }
        // A null msg keeps whatever text is already shown.
        if (msg != null) {
            instance.setShowMsg(msg);
        }
        return instance;
    }

    private DraggableFloatWindow(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        floatView = new DraggableFloatView(context);
        params = new WindowManager.LayoutParams();
        // API 26 and up require TYPE_APPLICATION_OVERLAY for app overlays, and older versions use
        // TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        // The window is not focusable, so key input keeps going to the windows below it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.START | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.y = 200;
        floatView.setOnTouchListener(new View.OnTouchListener() {
            private float downX, downY;
            private int startX, startY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        // The window position is remembered at touch-down so that moves apply as
                        // offsets from it. For example, a down at raw (100, 500) with x=0 and
                        // y=200, followed by a move to (150, 520), gives x=50 and y=220.
                        startX = params.x;
                        startY = params.y;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        params.x = startX + (int) (event.getRawX() - downX);
                        params.y = startY + (int) (event.getRawY() - downY);
                        // updateViewLayout throws for a view that is not attached, so while the
                        // window is hidden the new position is only stored.
                        if (added) {
                            windowManager.updateViewLayout(floatView, params);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        // 几乎没有移动视为点击
                        if (Math.abs(event.getRawX() - downX) < 10 && Math.abs(event.getRawY() - downY) < 10) {
                            v.performClick();
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFloatClick(v);
                }
            }
        });
    }

    public void setOnFloatClickListener(DraggableFloatView.OnFloatClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        // WindowManager rejects adding the same view twice, so the flag turns repeated show calls
        // into no-ops.
        if (!added) {
            windowManager.addView(floatView, params);
            added = true;
        }
    }

    public void dismiss() {
        if (added) {
            windowManager.removeView(floatView);
            added = false;
        }
    }

    public void setShowMsg(String msg) {
        floatView.setText(msg);
    }
}
