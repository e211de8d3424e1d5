/*
 * Connects ReportActivity's fields and click handler to its layout. The constructor looks up each
 * view, assigns the three fields, and sends clicks on the back button, phone entry and email entry
 * to onViewClicked. The three view fields keep the clicked views only so that unbind can remove
 * their listeners. unbind may run once, and after it the activity's view fields are null.
 */
package com.zalletra.talkpicture.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalletra.debugtools.R;

public class ReportActivity_ViewBinding implements Unbinder {
  private ReportActivity target;

  private View view2131296549;

  private View view2131296748;

  private View view2131296741;

  @UiThread
  public ReportActivity_ViewBinding(ReportActivity target) {
    // With no source given, the window's decor view is searched, so the activity's content must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReportActivity_ViewBinding(final ReportActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the field and method if the id is missing from
    // the layout, rather than leaving the field null.
    view = Utils.findRequiredView(source, R.id.main_top_left, "field 'mainTopLeft' and method 'onViewClicked'");
    target.mainTopLeft = Utils.castView(view, R.id.main_top_left, "field 'mainTopLeft'", ImageButton.class);
    view2131296549 = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been handled,
    // so a quick double tap does not start two flows.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mainTopTitle = Utils.findRequiredViewAsType(source, R.id.main_top_title, "field 'mainTopTitle'", TextView.class);
    target.relTitleAll = Utils.findRequiredViewAsType(source, R.id.rel_title_all, "field 'relTitleAll'", RelativeLayout.class);
    view = Utils.findRequiredView(source, com.zalletra.talkpicture.R.id.tvPhone, "method 'onViewClicked'");
    view2131296748 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.zalletra.talkpicture.R.id.tvEmail, "method 'onViewClicked'");
    view2131296741 = view;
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
    ReportActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainTopLeft = null;
    target.mainTopTitle = null;
    target.relTitleAll = null;

    // Listeners are removed so the views no longer reference the activity through the anonymous
    // click classes.
    view2131296549.setOnClickListener(null);
    view2131296549 = null;
    view2131296748.setOnClickListener(null);
    view2131296748 = null;
    view2131296741.setOnClickListener(null);
    view2131296741 = null;
  }
}
