/*
 * Looks up the confirm-order screen's views by resource ID inside a source view, stores them in
 * the target activity's fields, and attaches debounced click listeners. Five views get listeners,
 * and every one of them forwards to the same target.onViewClicked(View). A missing or wrongly
 * typed view makes the constructor fail immediately. unbind() reverses all of this exactly once:
 * it clears the fields, detaches the listeners and drops the target, and a second call throws.
 */
package com.zalletra.talkpicture.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalletra.talkpicture.R;

public class ComfirmOrderActivtiy_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which makes it double as the "still bound" flag checked on the next
   * unbind() call.
   */
  private ComfirmOrderActivtiy target;

  /**
   * The clickable views are kept here only so unbind() can remove their listeners after the
   * target's own fields have been cleared.
   */
  private View mainTopLeftView;

  private View tvBootView;

  /**
   * The voucher, WeChat-pay and Alipay rows have no field on the target, so these references are
   * the only handle for detaching their listeners.
   */
  private View llVoucherView;

  private View llWxView;

  private View llZfbView;

  @UiThread
  public ComfirmOrderActivtiy_ViewBinding(ComfirmOrderActivtiy target) {
    // The decor view is the root of the whole window, so the search covers the entire inflated
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ComfirmOrderActivtiy_ViewBinding(final ComfirmOrderActivtiy target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the error raised when the ID is absent, so it should
    // name both the field and the method that depend on this view.
    view = Utils.findRequiredView(source, R.id.main_top_left, "field 'mainTopLeft' and method 'onViewClicked'");
    target.mainTopLeft = Utils.castView(view, R.id.main_top_left, "field 'mainTopLeft'", ImageButton.class);
    mainTopLeftView = view;
    // Butter Knife's debouncing listener keeps one enabled flag shared by all its instances. A
    // click on any of these views blocks clicks on the others until the main thread re-enables the
    // flag on its next pass.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Each of the five listeners calls the same handler with the clicked view, so the handler
        // has to branch on p0's ID.
        target.onViewClicked(p0);
      }
    });
    target.mainTopTitle = Utils.findRequiredViewAsType(source, R.id.main_top_title, "field 'mainTopTitle'", TextView.class);
    target.mainTopRight = Utils.findRequiredViewAsType(source, R.id.main_top_right, "field 'mainTopRight'", TextView.class);
    target.imgBook = Utils.findRequiredViewAsType(source, R.id.img_book, "field 'imgBook'", ImageView.class);
    target.tvBookname = Utils.findRequiredViewAsType(source, R.id.tv_bookname, "field 'tvBookname'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvVoucherMoney = Utils.findRequiredViewAsType(source, R.id.tv_voucher_money, "field 'tvVoucherMoney'", TextView.class);
    target.tvVoucherCount = Utils.findRequiredViewAsType(source, R.id.tv_voucher_count, "field 'tvVoucherCount'", TextView.class);
    target.ivWx = Utils.findRequiredViewAsType(source, R.id.iv_wx, "field 'ivWx'", ImageView.class);
    target.ivZfb = Utils.findRequiredViewAsType(source, R.id.iv_zfb, "field 'ivZfb'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_boot, "field 'tvBoot' and method 'onViewClicked'");
    target.tvBoot = Utils.castView(view, R.id.tv_boot, "field 'tvBoot'", TextView.class);
    tvBootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvAllmoney = Utils.findRequiredViewAsType(source, R.id.tv_allmoney, "field 'tvAllmoney'", TextView.class);
    // Bound only for its click, with no matching field on the target.
    view = Utils.findRequiredView(source, R.id.ll_voucher, "method 'onViewClicked'");
    llVoucherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_wx, "method 'onViewClicked'");
    llWxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_zfb, "method 'onViewClicked'");
    llZfbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ComfirmOrderActivtiy target = this.target;
    // Guards against a second unbind(), which would otherwise clear fields on an activity that may
    // already be rebound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainTopLeft = null;
    target.mainTopTitle = null;
    target.mainTopRight = null;
    target.imgBook = null;
    target.tvBookname = null;
    target.tvTime = null;
    target.tvVoucherMoney = null;
    target.tvVoucherCount = null;
    target.ivWx = null;
    target.ivZfb = null;
    target.tvBoot = null;
    target.tvAllmoney = null;

    // Removing the listeners breaks the reference from each view to the anonymous listener, which
    // captures the target activity.
    mainTopLeftView.setOnClickListener(null);
    mainTopLeftView = null;
    tvBootView.setOnClickListener(null);
    tvBootView = null;
    llVoucherView.setOnClickListener(null);
    llVoucherView = null;
    llWxView.setOnClickListener(null);
    llWxView = null;
    llZfbView.setOnClickListener(null);
    llZfbView = null;
  }
}
