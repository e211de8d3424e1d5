/*
 * Shows one month at a time as a six-by-seven grid whose weeks start on Monday, and flips to the
 * next or previous month with a slide animation. Two identical grids are built up front; each
 * month change points currentCalendar at the hidden grid, fills it through setCalendarDate and
 * then flips the view to it. The fill step writes a "yyyy-MM-dd" key for every cell into the
 * shared dates array, and those keys drive click callbacks, mark lookups and background lookups.
 * Forward moves stop at the month of thisday, and backward moves stop at the optional bottom year
 * and month. Vertical flings reach nextMonth and lastMonth only when a GestureDetector has been
 * supplied.
 */
package com.zalletra.library.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zalletra.library.R;
import com.zalletra.library.utils.DisplayUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义控件：日历视图，可以上下滑动切换月份
 * Custom control: calendar view, you can slide up and down to switch the month
 */

public class CalendarViewRC extends ViewFlipper implements GestureDetector.OnGestureListener {

    // 画日历的一些字体颜色
    // Some font color
    public static final int COLOR_BG_WEEK_TITLE = Color
            .parseColor("#17D0D2");

    public static final int COLOR_TX_WEEK_TITLE = Color
            .parseColor("#FFFFFF");

    public static final int BEFORE_TODAY_BACKGROUND = Color
            .parseColor("#FFE4E4E4");

    // 本月的颜色
    // This month color

    public static final int COLOR_TX_THIS_MONTH_DAY = Color
            .parseColor("#555555");

    // 非本月的颜色
    // Not this months color
    public static final int COLOR_TX_OTHER_MONTH_DAY = Color
            .parseColor("#555555");

    // 当天的颜色
    // Today's color
    public static final int COLOR_TX_THIS_DAY = Color
            .parseColor("#FFFFFF");
    public static final int COLOR_BG_THIS_DAY = Color
            .parseColor("#ffcccccc");
    // 日历背景的颜色
    // Calendar background color
    public static final int COLOR_BG_CALENDAR = Color
            .parseColor("#FFFFFF");

    // 选中的颜色
    // Selected color
    public static final int COLOR_TX_SEL_DAY = Color
            .parseColor("#FFFFFF");
    // 画日历的一些控制属性
    // Some of the control properties of the calendar
    private GestureDetector gd;
    /**
     * Six rows are always enough: a month whose 1st falls on Sunday needs 6 leading cells plus at
     * most 31 days, which is 37 of the 42 cells.
     */
    private int ROWS_TOTAL = 6;
    private int COLS_TOTAL = 7;
    private Animation push_top_in;
    private Animation push_top_out;
    private Animation push_bottom_in;
    private Animation push_bottom_out;
    /**
     * The two month grids alternate. currentCalendar names the grid that setCalendarDate fills and
     * getDateView reads, so it must be switched before a fill for the new month to land in the
     * hidden grid.
     */
    private LinearLayout firstCalendar, secondCalendar, currentCalendar;
    /**
     * Holds the "yyyy-MM-dd" key for every cell of the most recently filled grid, including the
     * spill-over days from the previous and next months; click callbacks and getDate read from it.
     */
    private String[][] dates = new String[ROWS_TOTAL][COLS_TOTAL];// 日历的数据
    private String[] weekday = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * calendarYear is the full year and calendarMonth is 0-based, while calendarday is the 1st of
     * the displayed month stored in Date's own form (year minus 1900).
     */
    private int calendarYear, calendarMonth;
    private Date calendarday;
    /**
     * These are strings in the formats "yyyyMM" and "dd", set through setTopBottomDate. lastMonth
     * compares against the first, and setMarker compares against the two joined together.
     */
    private String bottomYearAndMonth, bottomDay;

    private float tb;
    /**
     * This is captured when the view is constructed. It sets the upper limit for nextMonth and
     * decides which cell is treated as today, until setThisday replaces it.
     */
    private Date thisday = new Date();// 此刻时间
    // 日历上某天的标记的颜色
    private Map<String, Integer> marksMap = new HashMap<String, Integer>();
    /**
     * Both maps are keyed by format()'s "yyyy-MM-dd" strings. setMarker only checks whether a key
     * is present, so the Integer values stored here do not change what is drawn.
     */
    private Map<String, Integer> dayBgColorMap = new HashMap<String, Integer>();
    private OnCalendarClickListener onCalendarClickListener;
    private OnCalendarDateChangedListener onCalendarDateChangedListener;

    public CalendarViewRC(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CalendarViewRC(Context context) {
        super(context);
        init();
    }

    public void setGestureDetector(GestureDetector gd) {
        this.gd = gd;
    }

    /**
     * The order matters: both frames must exist and have their cells before setCalendarDate runs,
     * because getDateView walks currentCalendar's children.
     */
    private void init() {
        this.setBackgroundColor(COLOR_BG_CALENDAR);
        push_top_in = AnimationUtils.loadAnimation(getContext(),
                R.anim.push_top_in_rc);
        push_top_out = AnimationUtils.loadAnimation(getContext(),
                R.anim.push_top_out_rc);
        push_bottom_in = AnimationUtils.loadAnimation(getContext(),
                R.anim.push_bottom_in_rc);
        push_bottom_out = AnimationUtils.loadAnimation(getContext(),
                R.anim.push_bottom_out_rc);
        // 两个尺寸相同的月份日历界面
        firstCalendar = new LinearLayout(this.getContext());
        firstCalendar.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        firstCalendar.setLayoutParams(params1);
        secondCalendar = new LinearLayout(this.getContext());
        secondCalendar.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        secondCalendar.setLayoutParams(params2);
        // The first grid is filled first, and it is the one ViewFlipper shows initially because it
        // was added first.
        currentCalendar = firstCalendar;
        this.addView(firstCalendar);
        this.addView(secondCalendar);
        drawFrame(firstCalendar);
        drawFrame(secondCalendar);
        // Date.getYear counts from 1900 and getMonth from 0. For example, getYear() returning 124
        // gives calendarYear 2024, and the "- 1900" on the next lines converts it back.
        calendarYear = thisday.getYear() + 1900;
        calendarMonth = thisday.getMonth();
        calendarday = new Date(calendarYear - 1900, calendarMonth, 1);

        // 更改日期
        setCalendarDate();
    }

    /**
     * Builds the fixed view tree that getDateView relies on: container child 0 is the body, body
     * child m is a row, and row child n is a cell RelativeLayout.
     */
    private void drawFrame(LinearLayout container) {
        LinearLayout body = new LinearLayout(this.getContext());
        body.setOrientation(LinearLayout.VERTICAL);
        // The body and every row use height 0 with a weight, so the six rows split the height
        // evenly. The seven cells use width 0 with weight 1, so they split each row's width
        // evenly.
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 7);
        body.setLayoutParams(params4);
        container.addView(body);
        for (int i = 0; i < ROWS_TOTAL; i++) {
            LinearLayout row = new LinearLayout(this.getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
            row.setLayoutParams(params5);
            body.addView(row);
            for (int j = 0; j < COLS_TOTAL; j++) {
                RelativeLayout col = new RelativeLayout(this.getContext());
                LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                col.setLayoutParams(params6);
                col.setBackgroundColor(Color.WHITE);
                // 点击日期格：把行、列和该格的日期交给点击监听
                final int r = i, c = j;
                // r and c are captured per cell, but dates[r][c] is read at click time, so the
                // callback receives the key of whichever month was filled last.
                col.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onCalendarClickListener != null) {
                            onCalendarClickListener.onCalendarClick(r, c, dates[r][c]);
                        }
                    }
                });
                row.addView(col);
            }
        }
    }

    /**
     * Fills currentCalendar for calendarday's month. It first finds the column of the 1st with
     * Monday as column 0 (getDay returns 0 for Sunday, which maps to column 6), then walks all 42
     * cells. Cells before the 1st get previous-month keys and blank text, cells 1..daysInMonth get
     * their number and colours, and the remaining cells get next-month keys and blank text.
     */
    private void setCalendarDate() {
        int i = calendarday.getDay();// calendarday.getDay()：得到x月1号是星期几？

        int dayOfMonth, daysInMonth, caldendartCol;
        if (i == 0) {// 如果1号就是星期天的话，星期天在第七列。
            caldendartCol = 6;// 第七列
        } else {// 日历从星期一开始，算出1号在第几列
            caldendartCol = i - 1;// 第几列？
        }
        // daysInMonth=这个月有几天
        daysInMonth = getDateNum(calendarday.getYear(), calendarday.getMonth());
        dayOfMonth = 1;
        // This counts the trailing next-month days, so the first cell after the last day gets day
        // 1 of the following month.
        int flag_next = 1;
        for (int m = 0; m < ROWS_TOTAL; m++) {
            for (int n = 0; n < COLS_TOTAL; n++) {
                // At cell (0,0), when the 1st is not in column 0, the else branch fills all
                // leading cells in one pass and then moves n on. Every other cell, and (0,0)
                // itself when the month starts on Monday, goes through the normal branch.
                if ((!(m == 0 && n == 0)) || caldendartCol == 0) {
                    // 遍历表格的行
                    RelativeLayout rl = getDateView(m, n);
                    rl.setGravity(Gravity.CENTER);
                    // 获取日期表格的textview
                    TextView date;
                    // Cells are reused across months, so the TextView is created only on the first
                    // fill of that cell and is found again on later fills.
                    if (rl.getChildCount() == 1) {
                        date = (TextView) rl.getChildAt(0);
                    } else if (rl.getChildCount() > 1) {
                        date = (TextView) rl.getChildAt(1);
                    } else {
                        RelativeLayout.LayoutParams date_p = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        date = new TextView(this.getContext());
                        date_p.addRule(RelativeLayout.CENTER_IN_PARENT);
                        date.setLayoutParams(date_p);
                        date.setGravity(Gravity.CENTER);
                        rl.addView(date);
                    }
                    date.setHeight(DisplayUtils.dip2px(getContext(), 25));
                    date.setWidth(DisplayUtils.dip2px(getContext(), 25));
                    date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    // Example: for a 30-day month starting in column 2, days 1..30 fill cells
                    // (0,2) through (4,3), and cells (4,4) onward take next-month keys.
                    if (dayOfMonth <= daysInMonth) {
                        Date dd = new Date(calendarday.getYear(), calendarday.getMonth(), dayOfMonth);
                        dates[m][n] = format(dd);
                        date.setText(Integer.toString(dayOfMonth));// 设置表格内日期的数字
                        // 设置表格中日期的颜色。和表格的背景色
                        if ((thisday.getDate() == dayOfMonth)
                                && (thisday.getMonth() == calendarday.getMonth() && thisday
                                .getYear() == calendarday
                                .getYear())) {
                            // 当天
                            date.setText("今");
                            date.setTextColor(COLOR_TX_THIS_DAY);
                            date.setBackgroundResource(R.drawable.bg_rc_moredata_calendar_today_nomal_shape);
                        } else if (thisday.getMonth() == calendarday.getMonth()
                                && thisday.getYear() == calendarday.getYear()) {
                            // 本月的其他日子
                            date.setTextColor(COLOR_TX_THIS_MONTH_DAY);
                        } else {
                            date.setTextColor(COLOR_TX_OTHER_MONTH_DAY);
                        }
                        setMarker(rl, m, n);// 标记会覆盖上面的，所以必须放到后面
                        dayOfMonth++;
                    } else {
                        // In December the following month is January of the next year, so the year
                        // is incremented and the month is set to 0 instead of 12.
                        if (calendarday.getMonth() == 11) {
                            Date dd = new Date(
                                    calendarday.getYear() + 1, 0,
                                    flag_next);
                            dates[m][n] = format(dd);
                        } else {
                            Date dd = new Date(
                                    calendarday.getYear(),
                                    calendarday.getMonth() + 1, flag_next);
                            dates[m][n] = format(dd);
                        }
                        flag_next++;
                        // 下个月的日子不显示数字
                        date.setText("");
                        // This clears any background a marker shape left on this reused cell from
                        // the previous month shown in it.
                        date.setBackgroundColor(Color.WHITE);
                    }

                } else {
                    // 1号之前的格子留空
                    int previousMonth;
                    int previousYear;
                    // January's previous month is December of the year before. In every other
                    // month, the previous month is one lower in the same year.
                    if (calendarday.getMonth() == 0) {
                        previousMonth = 11;
                        previousYear = calendarday.getYear() - 1;
                    } else {
                        previousYear = calendarday.getYear();
                        previousMonth = calendarday.getMonth() - 1;
                    }
                    int daysInPreviousMonth = getDateNum(previousYear, previousMonth);
                    // The leading cells take the last caldendartCol days of the previous month.
                    // For example, with column 2 and a 31-day previous month, k=0 gives day
                    // 31-2+1+0 = 30 and k=1 gives day 31. After this loop, n is set to
                    // caldendartCol - 1 so that the outer n++ resumes at the 1st.
                    for (int k = 0; k < caldendartCol; k++) {
                        dates[m][k] = format(new Date(previousYear, previousMonth,
                                daysInPreviousMonth - caldendartCol + 1 + k));
                        RelativeLayout td = getDateView(m, k);

                        td.setGravity(Gravity.CENTER);
                        TextView date2;
                        if (td.getChildCount() == 1) {
                            date2 = (TextView) td.getChildAt(0);
                        } else if (td.getChildCount() > 1) {
                            date2 = (TextView) td.getChildAt(1);
                        } else {
                            RelativeLayout.LayoutParams date_p2 = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            date2 = new TextView(this.getContext());
                            date_p2.addRule(RelativeLayout.CENTER_IN_PARENT);
                            date2.setLayoutParams(date_p2);
                            date2.setGravity(Gravity.CENTER);
                            td.addView(date2);
                        }
                        date2.setText("");
                        date2.setBackgroundColor(Color.WHITE);
                    }
                    // 跳过已留空的格子
                    n = caldendartCol - 1;
                }

            }
        }
    }

    /**
     * 显示指定年月的日历
     *
     * @param year
     * @param month 1-12
     */
    public void showCalendar(int year, int month) {
        // The month argument is converted from 1-12 to 0-based. The visible grid is redrawn in
        // place with no flip animation, no limit check and no date-changed callback.
        calendarYear = year;
        calendarMonth = month - 1;
        calendarday = new Date(calendarYear - 1900, calendarMonth, 1);
        // 更改日期
        setCalendarDate();
    }

    public void showCalendar() {
        Date date = new Date();
        calendarYear = date.getYear() + 1900;
        calendarMonth = date.getMonth();
        calendarday = new Date(calendarYear - 1900, calendarMonth, 1);
        // 更改日期
        setCalendarDate();
    }

    /**
     * 切换到下一个月
     */
    public synchronized void nextMonth() {
        Log.e("calendarD",calendarYear + "/" + calendarMonth + "/" + calendarday);
        // Months are compared as "yyyyMM" strings, which sort in date order because the month is
        // padded to two digits. If the displayed month is at or after thisday's month, nothing
        // happens.
        if ((calendarYear + addZero(calendarMonth + 1, 2)).compareTo(thisday
                .getYear() + 1900
                + addZero(thisday.getMonth() + 1, 2)) >= 0) {
            // 不能查看未来的月份
        } else {
            // The order is swap, then fill, then flip. Filling before the swap would redraw the
            // visible grid and then flip to a stale one.
            if (currentCalendar == firstCalendar) {
                currentCalendar = secondCalendar;
            } else {
                currentCalendar = firstCalendar;
            }
            this.setInAnimation(push_top_in);
            this.setOutAnimation(push_top_out);
            // Going past December moves to January of the next year, the reverse of the rollover
            // in lastMonth.
            if (calendarMonth == 11) {
                calendarYear++;
                calendarMonth = 0;
            } else {
                calendarMonth++;
            }
            calendarday = new Date(calendarYear - 1900, calendarMonth, 1);
            // 更改日期
            setCalendarDate();
            // With exactly two children, showNext brings in the grid that was just filled. The
            // listener is then given a month in the range 1-12.
            this.showNext();

            if (onCalendarDateChangedListener != null) {
                onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth + 1);
            }
        }

    }

    /**
     * 切换到上一个月，不早于设置的最早年月
     */
    public synchronized void lastMonth() {
        Log.e("calendarD",calendarYear + "/" + calendarMonth + "/" + calendarday);
        // Moving back is allowed when no bottom is set, or when the displayed "yyyyMM" sorts
        // strictly after bottomYearAndMonth. For example, with a bottom of month 01 of the same
        // year, month 02 can step back and month 01 cannot.
        if (bottomYearAndMonth == null
                || ((calendarYear + addZero(calendarMonth + 1, 2))
                .compareTo(bottomYearAndMonth) > 0)) {
            if (currentCalendar == firstCalendar) {
                currentCalendar = secondCalendar;
            } else {
                currentCalendar = firstCalendar;
            }
            this.setInAnimation(push_bottom_in);
            this.setOutAnimation(push_bottom_out);
            if (calendarMonth == 0) {
                calendarYear--;
                calendarMonth = 11;
            } else {
                calendarMonth--;
            }
            calendarday = new Date(calendarYear - 1900, calendarMonth, 1);
            setCalendarDate();
            // showPrevious also switches to the other of the two children. Only the animation
            // direction differs from nextMonth.
            this.showPrevious();

            if (onCalendarDateChangedListener != null) {
                onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth + 1);
            }
        }

    }

    /**
     * These are read from calendarday and converted to a full year and a month in the range 1-12.
     */
    public int getCalendarYear() {
        return calendarday.getYear() + 1900;
    }

    public int getCalendarMonth() {
        return calendarday.getMonth() + 1;
    }
    /*
     * 设置可查看的最早年月(yyyyMM)和日(dd)
     */
    public void setTopBottomDate(String bottomYearAndMonth, String bottomDay) {
        // The values are only stored. They take effect on the next lastMonth call and the next
        // fill that runs setMarker.
        this.bottomYearAndMonth = bottomYearAndMonth;
        this.bottomDay = bottomDay;
    }

    /**
     * 标记日期，使用以下方法之一
     * addMark:单独加某天标记
     * addMarks: 加多个日期的标记
     *
     * @param specifiedDay
     */

    public void addMark(Date specifiedDay, int MARKSTYPE) {
        // The Date is turned into the same "yyyy-MM-dd" key that setCalendarDate writes, so the
        // mark matches that day's cell.
        addMark(format(specifiedDay), MARKSTYPE);
    }

    public void addMark(String specifiedDay, int markstypesecondary) {
        // String keys must be in "yyyy-MM-dd" form to match a cell. The grid is redrawn at once so
        // the mark shows.
        marksMap.put(specifiedDay, markstypesecondary);
        setCalendarDate();
    }

    public void addMarks(Date[] specifyMon, int markstypesecondary) {
        if (specifyMon != null) {
            for (int i = 0; i < specifyMon.length; i++) {
                // Each date in the array is marked with the same value. A null array skips this
                // loop, but the grid is still redrawn.
                marksMap.put(format(specifyMon[i]), markstypesecondary);
            }
        }
        setCalendarDate();
    }

    public void addMarks(List<String> specifiedDays, int markstypesecondary) {
        if (specifiedDays != null) {
            for (int i = 0; i < specifiedDays.size(); i++) {
                marksMap.put(specifiedDays.get(i), markstypesecondary);
            }
        }
        setCalendarDate();
    }

    public void addMarks(List<String> specifiedDays, List<String> specifieDatsColor, int markstypesecondary) {
        if (specifiedDays != null) {
            for (int i = 0; i < specifiedDays.size(); i++) {
                marksMap.put(specifiedDays.get(i), markstypesecondary);
            }
        }
        if (specifieDatsColor != null) {
            // The background set is replaced rather than extended whenever a colour list is
            // passed. Passing null leaves it unchanged.
            dayBgColorMap.clear();
            for (int i = 0; i < specifieDatsColor.size(); i++) {
                // Every day in the list is stored with the same colour constant. Only the key's
                // presence matters to setMarker.
                dayBgColorMap.put(specifieDatsColor.get(i),COLOR_TX_THIS_MONTH_DAY);
            }
        }
        setCalendarDate();
    }

    public void removeMark(Date specifiedDay) {
        removeMark(format(specifiedDay));

    }

    public void removeMark(String specifiedDay) {
        // Removing a key that is not present leaves the map unchanged. The grid is redrawn either
        // way.
        marksMap.remove(specifiedDay);
        setCalendarDate();
    }

    public void removeAllMarks() {
        marksMap.clear();
        setCalendarDate();
    }

    public void setCalendarDayBgColor(Date specifiedDay, int color) {
        setCalendarDayBgColor(format(specifiedDay), color);
    }

    public void setCalendarDayBgColor(String specifiedDay, int color) {
        // The day is added to the set that setMarker draws with the third shape, and the grid is
        // redrawn.
        dayBgColorMap.put(specifiedDay, color);
        setCalendarDate();
    }

    public void setCalendarDaysBgColor(List<String> specifiedDay, int color) {
        for (int i = 0; i < specifiedDay.size(); i++) {
            dayBgColorMap.put(specifiedDay.get(i), color);
        }
        setCalendarDate();
    }

    public void setCalendarDayBgColor(String specifiedDay[], int color) {
        for (int i = 0; i < specifiedDay.length; i++) {
            dayBgColorMap.put(specifiedDay[i], color);
        }
        setCalendarDate();
    }

    public void removeCalendarDayBgColor(Date specifiedDay) {
        removeCalendarDayBgColor(format(specifiedDay));
    }

    public void removeCalendarDayBgColor(String specifiedDay) {
        dayBgColorMap.remove(specifiedDay);
        setCalendarDate();
    }

    public void removeAllBgColor() {
        dayBgColorMap.clear();
        setCalendarDate();
    }

    /**
     * 得到表格中某行某列所表示的日期
     *
     * @param row
     * @param col
     * @return
     */
    public String getDate(int row, int col) {
        // The result is the "yyyy-MM-dd" key of the most recently filled grid. row must be in 0-5
        // and col in 0-6.
        return dates[row][col];
    }

    /**
     * 查询某个日期是否被标记
     *
     * @param date
     * @return
     */
    public boolean hasMarked(String date) {
        // A day counts as marked whenever its key maps to a non-null value, whatever that value
        // is.
        if (marksMap.get(date) != null) {
            return true;
        }
        return false;
    }

    /**
     * 去掉全部标记 and 背景色
     */
    public void clearAll() {
        // Only the two maps are emptied. The visible cells keep their look until the next call
        // that runs setCalendarDate.
        marksMap.clear();
        dayBgColorMap.clear();
    }

    /**
     * 根据标记、今天、背景色和可查看范围设置日期格的颜色和背景
     *
     * @param rl 需要刷新
     * @param m  行
     * @param n  列
     */
    private void setMarker(RelativeLayout rl, int m, int n) {
        // The background is chosen in this order: a mark gives the selected shape, today gives the
        // today shape, a key in the background map gives the third shape, a day inside the
        // viewable past range gives the normal shape, and anything else is white.
        if (marksMap.get(dates[m][n]) != null) {
            setMarkerTvColorAndBg(rl, COLOR_TX_SEL_DAY, R.drawable.bg_rc_moredata_calendar_day_sel_shape);
        } else {
            if (format(thisday).equals(dates[m][n])) {
                setMarkerTvColorAndBg(rl, COLOR_TX_SEL_DAY, R.drawable.bg_rc_moredata_calendar_today_nomal_shape);
            } else if (dayBgColorMap.get(dates[m][n]) != null) {
                setMarkerTvColorAndBg(rl, COLOR_TX_THIS_MONTH_DAY, R.drawable.bg_rc_moredata_calendar_day_third_shape);
            } else {
                // Both checks compare strings. The day must sort before today's key, and the
                // bottom "yyyyMMdd" must not sort after the day with its dashes removed. For
                // example, a bottom of "…0510" against a day of "…-05-12" gives "…0510" ≤ "…0512",
                // so the normal shape is used.
                if (dates[m][n].compareTo(format(thisday)) < 0
                        && (bottomYearAndMonth + bottomDay)
                        .compareTo(dates[m][n].replace("-", "")) <= 0) {
                    setMarkerTvColorAndBg(rl, COLOR_TX_THIS_MONTH_DAY, R.drawable.bg_rc_moredata_calendar_day_nomal_shape);
                } else {
                    setMarkerTvColorAndBg(rl, COLOR_TX_THIS_MONTH_DAY, R.drawable.bg_rc_moredata_calendar_day_white_shape);
                }
            }
        }

    }

    private void setMarkerTvColorAndBg(RelativeLayout rl, int markerTvColor, int markerTvBg) {
        // This reads child 0, the TextView that setCalendarDate adds first, and overrides the
        // colour set there.
        TextView tv = (TextView) rl.getChildAt(0);
        tv.setTextColor(markerTvColor);
        tv.setBackgroundResource(markerTvBg);
    }

    /**
     * Takes a year counted from 1900 and a 0-based month, as Date supplies them, and returns the
     * day count. For example, year 124 and month 1 give February 2024, which is 29.
     */
    private int getDateNum(int year, int month) {
        Calendar time = Calendar.getInstance();
        // clear() resets every field so the day defaults to the 1st, and getActualMaximum then
        // depends only on the year and month that are set.
        time.clear();
        time.set(Calendar.YEAR, year + 1900);
        // Calendar对象的month字段是从0开始的
        time.set(Calendar.MONTH, month);
        int maxDate = time.getActualMaximum(Calendar.DAY_OF_MONTH);
        return maxDate;
    }

    private RelativeLayout getDateView(int m, int n) {
        // This path depends on the tree built by drawFrame: the body at child 0, then the row,
        // then the cell.
        LinearLayout row = (LinearLayout) ((LinearLayout) currentCalendar
                .getChildAt(0)).getChildAt(m);

        RelativeLayout rl = (RelativeLayout) row.getChildAt(n);
        return rl;
    }

    private String format(Date date) {
        // Builds the "yyyy-MM-dd" key used by dates, both maps and date comparisons. For example,
        // getYear 124, getMonth 0 and getDate 5 give "2024-01-05".
        return new StringBuilder().append(addZero(date.getYear() + 1900, 4))
                .append("-").append(addZero(date.getMonth() + 1, 2))
                .append("-").append(addZero(date.getDate(), 2)).toString();
    }

    // 按位数在前面补0
    private static String addZero(int i, int bit) {
        // Pads to two digits (7 gives "07") or to four digits (7 gives "0007"). Any other width
        // returns the plain number.
        if (bit == 2) {
            if (i < 10) {
                return "0" + i;
            } else {
                return "" + i;
            }
        } else if (bit == 4) {
            if (i < 10) {
                return "000" + i;
            } else if (i < 100 && i > 10) {
                return "00" + i;
            } else if (i < 1000 && i > 100) {
                return "0" + i;
            } else {
                return "" + i;
            }
        } else {
            return "" + i;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Gestures are handled only when a detector has been passed in through setGestureDetector.
        // Without one, the touch is not consumed.
        if (gd != null) {
            return gd.onTouchEvent(event);
        } else {
            return false;
        }
    }

    @Override
    public boolean onDown(MotionEvent arg0) {
        // Returning false from onDown means this listener does not claim the gesture at its start.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Only vertical travel counts. A swipe up of more than 20 pixels (start Y minus end Y >
        // 20) shows the next month, and a swipe down of more than 20 pixels shows the previous
        // month.
        if ((e1.getY() - e2.getY()) > 20) {
            nextMonth();
        } else if ((e1.getY() - e2.getY()) < -20) {
            lastMonth();
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        return;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        return;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    public OnCalendarClickListener getOnCalendarClickListener() {
        return onCalendarClickListener;
    }

    public void setOnCalendarClickListener(
            OnCalendarClickListener onCalendarClickListener) {
        this.onCalendarClickListener = onCalendarClickListener;
    }

    public OnCalendarDateChangedListener getOnCalendarDateChangedListener() {
        return onCalendarDateChangedListener;
    }

    public void setOnCalendarDateChangedListener(
            OnCalendarDateChangedListener onCalendarDateChangedListener) {
        this.onCalendarDateChangedListener = onCalendarDateChangedListener;
    }

    public Date getThisday() {
        return thisday;
    }

    public void setThisday(Date thisday) {
        // The new date affects only later fills. The grid already on screen is not redrawn.
        this.thisday = thisday;
    }

    public Map<String, Integer> getDayBgColorMap() {
        return dayBgColorMap;
    }

    public void setDayBgColorMap(Map<String, Integer> dayBgColorMap) {
        // The given map is stored as is, so later colour setters write into the caller's map.
        this.dayBgColorMap = dayBgColorMap;
    }

    /**
     * The callback receives the row and column of the tapped cell and its "yyyy-MM-dd" key.
     */
    public interface OnCalendarClickListener {
        public void onCalendarClick(int row, int col, String dateFormat);
    }

    public interface OnCalendarDateChangedListener {
        public void onCalendarDateChanged(int year, int month);
    }
}
