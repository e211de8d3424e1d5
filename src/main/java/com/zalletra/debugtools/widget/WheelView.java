/*
 * A vertical scroll picker. setItems pads the list with offset blank entries at each end and
 * builds one centred TextView per entry, sizing the widget to 2*offset+1 rows from the first
 * item's measured height. Scrolling re-highlights the row nearest the middle. After the finger
 * lifts, scrollChecker polls the scroll position every checkDelay ms until it stops, then snaps to
 * a whole row and reports the choice to the listener. selectedPosition indexes the padded list;
 * the public getters convert between padded and real positions.
 */
package com.zalletra.debugtools.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * WheelView
 */
public class WheelView extends ScrollView {
    public static final String TAG = WheelView.class.getSimpleName();

    /**
     * A class with an empty default rather than an interface; position is the index in the padded
     * list, not the caller's original index.
     */
    public static class OnWheelViewListener {
        public void onItemSelected(int position, String item) {

        }
    }

    private Context context;
    private LinearLayout container;
    /**
     * Number of blank rows at each end, which is also the number of rows shown above the middle
     * row.
     */
    int offset = 1; // 偏移量（需要在最前面和最后面补全）
    /**
     * Index into the padded items list; the caller's index is selectedPosition - offset.
     */
    int selectedPosition = 1; // 初始化时显示的数据
    /**
     * Milliseconds between two scroll-position samples.
     */
    int checkDelay = 50; // 循环校验
    /**
     * Set once from the first item view created; the divisions in the scroll and highlight code
     * need it to be non-zero.
     */
    int itemHeight = 0; //每条item的高度

    /**
     * 选中区域上下两条线的位置
     */
    private int[] lineYs;
    /**
     * Width of the selection lines; onSizeChanged sets it to the view width.
     */
    int screenWidth;
    Paint linePaint;

    /**
     * 数据集合
     */
    List<String> items;

    public static final int MODE_DEFAULT = 1;
    private OnWheelViewListener listener;


    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private List<String> getItems() {
        return items;
    }

    /**
     * Pads offset blanks at both ends, so real item i sits at index i + offset. Example: offset 1
     * and ["x","y"] gives ["","x","y",""]. Change offset before this call, since the padding uses
     * its current value. Each call replaces the existing views.
     */
    public void setItems(List<String> list) {
        if (null == items) {
            items = new ArrayList<>();
        }
        items.clear();
        items.addAll(list);

        // 前面和后面补全
        for (int i = 0; i < offset; i++) {
            items.add(0, "");
            items.add("");
        }

        populateViews();
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Only affects later setItems calls, and the line positions once getLineYs has cached them.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    private void init(Context context) {
        this.context = context;
        this.setVerticalScrollBarEnabled(false);
        // ScrollView holds a single child, so all item views go into this vertical container.
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);

        // Snaps to the nearest row once scrolling stops. Example: itemHeight 100, offset 1,
        // stopped at 260: remainder 60 > 50 and index 2, so it scrolls to 300 and selects padded
        // index 4 (real index 3). At 240 the remainder is 40, so it scrolls back to 200 and
        // selects padded 3.
        scrollChecker = new Runnable() {

            @Override
            public void run() {
                int newY = getScrollY();
                // No change over one checkDelay interval counts as stopped.
                if (lastScrollY - newY == 0) {//滚动已停止，将停在不合适位置的滚轮修正到整条item
                    int remainder = lastScrollY % itemHeight;
                    final int index = lastScrollY / itemHeight;
                    if (remainder == 0) {//刚好停在整条item上
                        selectedPosition = index + offset;
                        notifySelected();
                    } else {
                        if (remainder > itemHeight / 2) {//超过一半，滚到下一条
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    smoothScrollTo(0, lastScrollY - remainder + itemHeight);
                                    selectedPosition = index + offset + 1;
                                    notifySelected();
                                }
                            });
                        } else {//不到一半，滚回当前条
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    smoothScrollTo(0, lastScrollY - remainder);
                                    selectedPosition = index + offset;
                                    notifySelected();
                                }
                            });
                        }
                    }
                } else {
                    // Still moving: record the new position and poll again.
                    lastScrollY = getScrollY();
                    postDelayed(scrollChecker, checkDelay);
                }
            }
        };
    }

    Runnable scrollChecker;

    /**
     * Records the current position first, so the first poll compares against where scrolling
     * began.
     */
    public void scheduleScrollCheck() {
        lastScrollY = getScrollY();
        postDelayed(scrollChecker, checkDelay);
    }

    int lastScrollY;

    /**
     * Rows visible at once: offset 1 gives 3 rows.
     */
    int totalCount;

    private void populateViews() {
        // 每个条目是个TextView
        totalCount = offset * 2 + 1;//本身加上下各offset条
        // Clearing first means a repeated setItems replaces the views rather than appending to
        // them.
        container.removeAllViews();
        for (String item : items) {//添加数据
            container.addView(createItemView(item));
        }

        // Highlights the row at padded index offset, the first real item, as the scroll starts at
        // the top.
        highlightSelected(0);
    }

    private TextView createItemView(String item) {
        TextView itemView = new TextView(context);
        itemView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        itemView.setSingleLine(true);
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        itemView.setText(item);
        itemView.setGravity(Gravity.CENTER);
        int padding = dpToPx(15);
        itemView.setPadding(padding, padding, padding, padding);
        // The first item fixes the height for all rows. The container and the widget itself are
        // set to itemHeight * totalCount, which needs this view's current layout params to be
        // LinearLayout.LayoutParams.
        if (0 == itemHeight) {
            itemHeight = measureItemHeight(itemView);
            container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight * totalCount));
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
            this.setLayoutParams(new LinearLayout.LayoutParams(lp.width, itemHeight * totalCount));
        }
        return itemView;
    }

    private static final int DIRECTION_UP = 0, DIRECTION_DOWN = 1;

    private int scrollDirection = -1;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs on every scroll step, so the highlight follows the finger before snapping.
        highlightSelected(t);//滚动到当前设置高亮
        if (t > oldt) {
            scrollDirection = DIRECTION_DOWN;
        } else {
            scrollDirection = DIRECTION_UP;

        }
    }

    //高亮显示item
    private void highlightSelected(int t) {
        // Rounds to the nearest row. With itemHeight 100 and offset 1: t=130 gives index 1 and
        // remainder 30, so mid stays 2; t=170 has remainder over half, so mid becomes 3.
        int mid = t / itemHeight + offset;
        int index = t / itemHeight;
        if (t % itemHeight == 0) {//刚好停在整条item上
            mid = offset + index;
        } else {
            if (t % itemHeight > itemHeight / 2) {//超过一半，算作下一条
                mid = index + offset + 1;
            }
        }
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            TextView itemView = (TextView) container.getChildAt(i);
            if (null == itemView) return;
            if (mid == i) {
                itemView.setTextColor(Color.parseColor("#333333"));
                itemView.setTextSize(16);
            } else {
                itemView.setTextColor(Color.parseColor("#bbbbbb"));
                itemView.setTextSize(14);
            }
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        if (screenWidth == 0) {
            screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        }
        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setColor(Color.parseColor("#54D56F"));
            linePaint.setStrokeWidth(dpToPx(1));
        }
        background = new Drawable() {
            @Override
            public void draw(Canvas canvas) {
                canvas.drawLine(0, getLineYs()[0], screenWidth, getLineYs()[0], linePaint);
                canvas.drawLine(0, getLineYs()[1], screenWidth, getLineYs()[1], linePaint);//在选中区域上下画两条线
            }

            @Override
            public int getOpacity() {
                return 0;
            }

            @Override
            public void setAlpha(int i) {

            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {

            }
        };

        super.setBackgroundDrawable(background);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {//控件显示的宽高变化的时候
        super.onSizeChanged(w, h, oldw, oldh);
        // Passing null just rebuilds the line drawable with the new width.
        screenWidth = w;
        setBackgroundDrawable(null);
    }

    /**
     * 选中回调
     */
    private void notifySelected() {
        if (listener != null) {
            // Reports the padded index together with its entry.
            listener.onItemSelected(selectedPosition, items.get(selectedPosition));
        }
    }

    /**
     * 设置选中位置
     *
     * @param position
     */
    public void setSeletion(final int position) {
        // position is a real index. Scrolling to position * itemHeight puts padded entry
        // position+offset in the middle row; for example, position 2 with itemHeight 100 scrolls
        // to 200. The listener is not notified here.
        selectedPosition = offset + position;
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0, position * itemHeight);
            }
        });

    }

    public String getSeletedItem() {
        return items.get(selectedPosition);
    }

    /**
     * Converts the padded index back to the caller's index.
     */
    public int getSeletedIndex() {
        return selectedPosition - offset;
    }


    @Override
    public void fling(int velocityY) {
        // Passes a third of the velocity so flings travel less far.
        super.fling(velocityY / 3);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Snap polling starts only on finger lift; a fling that follows keeps the polling loop
        // going until motion stops.
        if (ev.getAction() == MotionEvent.ACTION_UP) {//手指抬起后开始校验滚动位置
            scheduleScrollCheck();
        }

        return super.onTouchEvent(ev);
    }

    private int[] getLineYs() {
        // Computed once and then cached. With offset 1 and itemHeight 120 the lines sit at 120 and
        // 240, bounding the middle row.
        if (lineYs == null) {
            lineYs = new int[2];
            lineYs[0] = itemHeight * offset;
            lineYs[1] = itemHeight * (offset + 1);
        }
        return lineYs;
    }

    public OnWheelViewListener getOnWheelViewListener() {
        return listener;
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.listener = onWheelViewListener;
    }

    private int dpToPx(float dp) {
        // Rounds to the nearest pixel: density 2.75 and 15dp give 41.25 + 0.5, truncated to 41.
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    private int measureItemHeight(View itemView) {
        // Unspecified width and a very large AT_MOST height let the text view report its natural
        // single-line height.
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec((1 << 29) - 1, MeasureSpec.AT_MOST);
        itemView.measure(widthMeasureSpec, heightMeasureSpec);
        return itemView.getMeasuredHeight();
    }
}
