/*
 * Binds VoucherSelectListActivity's five view fields to its layout and sends clicks on the back
 * button and the no-voucher entry to onViewClicked. The two view fields keep those clicked views
 * so that unbind can detach their listeners. unbind clears every bound field and may be called
 * once.
 */
package com.zalletra.talkpicture.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalletra.talkpicture.R;

public class VoucherSelectListActivity_ViewBinding implements Unbinder {
  private VoucherSelectListActivity target;

  private View view2131296549;

  private View view2131296807;

  @UiThread
  public VoucherSelectListActivity_ViewBinding(VoucherSelectListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VoucherSelectListActivity_ViewBinding(final VoucherSelectListActivity target, View source
  ) {
    this.target = target;

    View view;
    // The back button is both a field and a click target, so it is found once and then cast
    // instead of being looked up twice.
    view = Utils.findRequiredView(source, R.id.main_top_left, "field 'mainTopLeft' and method "
        + "'onViewClicked'");
    target.mainTopLeft = Utils.castView(view, R.id.main_top_left, "field 'mainTopLeft'", ImageButton
        .class);
    view2131296549 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mainTopTitle = Utils.findRequiredViewAsType(source, R.id.main_top_title,
        "field 'mainTopTitle'", TextView.class);
    // listViewUse only gets its field here; its item clicks are set up in the activity's
    // initViews.
    target.listViewUse = Utils.findRequiredViewAsType(source, R.id.listView_use, "field "
        + "'listViewUse'", ListView.class);
    view = Utils.findRequiredView(source, R.id.tv_no_voucher, "field 'tvNoVoucher' and method "
        + "'onViewClicked'");
    target.tvNoVoucher = Utils.castView(view, R.id.tv_no_voucher, "field 'tvNoVoucher'", TextView.class);
    view2131296807 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llBlack = Utils.findRequiredViewAsType(source, R.id.ll_black, "field 'llBlack'", LinearLayout
        .class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoucherSelectListActivity target = this.target;
    // A second call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainTopLeft = null;
    target.mainTopTitle = null;
    target.listViewUse = null;
    target.tvNoVoucher = null;
    target.llBlack = null;

    // Removing the listeners drops the views' references to the activity through the click
    // classes.
    view2131296549.setOnClickListener(null);
    view2131296549 = null;
    view2131296807.setOnClickListener(null);
    view2131296807 = null;
  }
}
