/*
 * Wires the confirm button of SingleDeviceDialogActivity to onViewClicked and removes that
 * listener again in unbind; no fields of the activity are set.
 */
package com.zalletra.talkpicture.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalletra.talkpicture.R;

public class SingleDeviceDialogActivity_ViewBinding implements Unbinder {
  private SingleDeviceDialogActivity target;

  private View view2131296310;

  @UiThread
  public SingleDeviceDialogActivity_ViewBinding(SingleDeviceDialogActivity target) {
    // Searches the decor view, which holds the layout only after setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SingleDeviceDialogActivity_ViewBinding(final SingleDeviceDialogActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_sure, "method 'onViewClicked'");
    view2131296310 = view;
    // Taps in quick succession are filtered, so one double tap does not start LoginActivity twice.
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
    SingleDeviceDialogActivity target = this.target;
    // Calling unbind twice throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131296310.setOnClickListener(null);
    view2131296310 = null;
  }
}
