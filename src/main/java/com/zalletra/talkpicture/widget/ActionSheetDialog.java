/*
 * A bottom action sheet built on a Dialog. build inflates the layout, wires the cancel view and
 * positions the window. The setters then adjust the title and cancel behaviour, addSheetItem
 * queues entries, and show turns the queue into rows before displaying. The setters use the views
 * and dialog that build creates, so build must be called before any of them. Row and cancel clicks
 * are handled by separate listener classes that pass through a tracking aspect before acting.
 */
package com.zalletra.talkpicture.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalletra.talkpicture.R;

import java.util.ArrayList;
import java.util.List;

public class ActionSheetDialog {
    private Context context;
    /**
     * Package-private so the click listener classes can dismiss it.
     */
    Dialog dialog;

    private TextView titleView;
    private ScrollView scrollView;
    private LinearLayout contentLayout;
    private TextView cancelView;

    /**
     * Set only by setTitle. It decides which backgrounds the rows get in populateItems.
     */
    private boolean hasTitle = false;

    private Display display;

    /**
     * Created when the first item is queued and read only when show builds the rows.
     */
    private List<SheetItem> sheetItems;

    public ActionSheetDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Captured once and used for the sheet's width and for the scroll height cap.
        display = windowManager.getDefaultDisplay();
    }

    public ActionSheetDialog build() {
        View view = LayoutInflater.from(context).inflate(R.layout.toast_view_actionsheet,
                null);

        // The minimum width is the display's full width, so the sheet spans the screen.
        view.setMinimumWidth(display.getWidth());

        scrollView = (ScrollView) view.findViewById(R.id.sLayout_content);
        contentLayout = (LinearLayout) view.findViewById(R.id.lLayout_content);
        titleView = (TextView) view.findViewById(R.id.txt_title);
        cancelView = (TextView) view.findViewById(R.id.txt_cancel);
        cancelView.setOnClickListener(new ActionSheetDialog$1(this));

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
        // Anchored to the bottom left with zero offsets, so the sheet sits flush with the screen's
        // bottom edge.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        hasTitle = true;
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCancelTextColor(int color) {
        cancelView.setTextColor(color);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
                                          OnSheetItemClickListener listener) {
        // Items are dropped silently when there is no context or the activity is finishing.
        if (context == null) return this;

        // The cast requires the context to be an Activity. Any other Context throws
        // ClassCastException here.
        Activity activity = (Activity) context;
        if (activity == null || activity.isFinishing()) return this;

        if (sheetItems == null) {
            sheetItems = new ArrayList<>();
        }
        sheetItems.add(new SheetItem(strItem, color, listener));
        return this;
    }

    /**
     * Called from show. It adds one TextView row to contentLayout for each queued item, in the
     * order they were added.
     */
    private void populateItems() {
        if (sheetItems == null || sheetItems.size() <= 0) return;

        int size = sheetItems.size();

        // With seven or more items, the scroll area is capped at half the display height so the
        // list scrolls. For example, a 1920 px display gives a height of 960.
        if (size >= 7) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView
                    .getLayoutParams();
            params.height = display.getHeight() / 2;
            scrollView.setLayoutParams(params);
        }

        // The loop counts from 1. The counter is the index plus one and is also the position
        // handed to the row's listener.
        for (int i = 1; i <= size; i++) {
            SheetItem item = sheetItems.get(i - 1);
            String strItem = item.text;
            SheetItemColor color = item.color;
            OnSheetItemClickListener onSheetItemClickListener = item.listener;

            TextView textView = new TextView(context);
            textView.setText(strItem);
            textView.setTextSize(18);
            textView.setGravity(Gravity.CENTER);

            // A lone row uses the bottom background under a title and the single-row background
            // without one.
            if (size == 1) {
                if (hasTitle) {
                    textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
                } else {
                    textView.setBackgroundResource(R.drawable.actionsheet_single_selector);
                }
            } else {
                // With a title above, every row except the last gets the middle background. For
                // three rows, that gives middle, middle, bottom.
                if (hasTitle) {
                    if (i >= 1 && i < size) {
                        textView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
                    } else {
                        textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
                    }
                } else {
                    // Without a title the first row is the top one. For three rows, that gives
                    // top, middle, bottom.
                    if (i == 1) {
                        textView.setBackgroundResource(R.drawable.actionsheet_top_selector);
                    } else if (i < size) {
                        textView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
                    } else {
                        textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
                    }
                }
            }

            // A null colour falls back to Blue.
            if (color == null) {
                textView.setTextColor(Color.parseColor(SheetItemColor.Blue.getColorValue()));
            } else {
                textView.setTextColor(Color.parseColor(color.getColorValue()));
            }

            // 高度
            float scale = context.getResources().getDisplayMetrics().density;
            // 45 dp converted to pixels and rounded. Density 2.0 gives (int) 90.5 = 90, and
            // density 1.5 gives (int) 68.0 = 68.
            int height = (int) (45 * scale + 0.5f);
            textView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, height));
            // The listener receives i, so positions run from 1 to size.
            textView.setOnClickListener(new ActionSheetDialog$2(this, onSheetItemClickListener, i));

            contentLayout.addView(textView);
        }
    }

    public void show() {
        populateItems();
        // The dialog is shown only while the Activity is not finishing. The cast again requires an
        // Activity context.
        Activity activity = (Activity) context;
        if (dialog != null && activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public enum SheetItemColor {
        Blue("#037BFF"), Red("#FD4A2E"), Yellow("#FFB128"), BlueNew("#22CCDB");

        private String colorValue;

        SheetItemColor(String color) {
            this.colorValue = color;
        }

        public String getColorValue() {
            return colorValue;
        }

        /**
         * This changes the enum constant itself, so every later sheet that uses this colour gets
         * the new value.
         */
        public void setColorValue(String colorValue) {
            this.colorValue = colorValue;
        }
    }

    /**
     * One queued entry, kept until populateItems turns it into a row.
     */
    public class SheetItem {
        String text;
        SheetItemColor color;
        OnSheetItemClickListener listener;

        public SheetItem(String text, SheetItemColor color,
                         OnSheetItemClickListener listener) {
            this.text = text;
            this.color = color;
            this.listener = listener;
        }
    }

}
