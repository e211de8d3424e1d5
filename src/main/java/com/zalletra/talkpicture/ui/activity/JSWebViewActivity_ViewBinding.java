/*
 * Finds the web page screen's views in a source view and assigns 19 fields on the target activity.
 * The back button, back text and refresh text each get a debounced listener that forwards to
 * target.onViewClicked(View). Every lookup is required, so the constructor throws as soon as any
 * ID is missing or has the wrong type. unbind() clears all the fields and removes the three
 * listeners. It works once; later calls throw IllegalStateException.
 */
package com.zalletra.talkpicture.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalletra.talkpicture.R;

public class JSWebViewActivity_ViewBinding implements Unbinder {
  private JSWebViewActivity target;

  /**
   * These three references exist only so unbind() can detach the click listeners.
   */
  private View ibtBackView;

  private View tvBackView;

  private View tvRefechView;

  @UiThread
  public JSWebViewActivity_ViewBinding(JSWebViewActivity target) {
    // Uses the window's decor view as the root, so views anywhere in the activity's layout are
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JSWebViewActivity_ViewBinding(final JSWebViewActivity target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener, after the lookup and before the
    // cast.
    View view;
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb, "field 'progressBar'", ProgressBar.class);
    // main_top_left is bound here as a field only, without a click listener, so taps on it do not
    // reach onViewClicked.
    target.mainTopLeft = Utils.findRequiredViewAsType(source, R.id.main_top_left, "field 'mainTopLeft'", ImageButton.class);
    target.mainTopLeftimg2 = Utils.findRequiredViewAsType(source, R.id.main_top_leftimg2, "field 'mainTopLeftimg2'", ImageButton.class);
    target.mainTopLeft2 = Utils.findRequiredViewAsType(source, R.id.main_top_left2, "field 'mainTopLeft2'", TextView.class);
    target.mainTopTitle = Utils.findRequiredViewAsType(source, R.id.main_top_title, "field 'mainTopTitle'", TextView.class);
    target.mainTopRight = Utils.findRequiredViewAsType(source, R.id.main_top_right, "field 'mainTopRight'", TextView.class);
    target.mainTopBtnRight = Utils.findRequiredViewAsType(source, R.id.main_top_btn_right, "field 'mainTopBtnRight'", Button.class);
    target.mainImgRight = Utils.findRequiredViewAsType(source, R.id.main_img_right, "field 'mainImgRight'", ImageView.class);
    // findRequiredView performs no cast, so titleView stays a plain View.
    target.titleView = Utils.findRequiredView(source, R.id.title_view, "field 'titleView'");
    // The ID comes from another module's R class and must resolve to a LinearLayout, or the type
    // check throws.
    target.relTitleAll = Utils.findRequiredViewAsType(source, com.zalletra.debugtools.R.id.rel_title_all, "field 'relTitleAll'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ibt_back, "field 'ibtBack' and method 'onViewClicked'");
    target.ibtBack = Utils.castView(view, R.id.ibt_back, "field 'ibtBack'", ImageButton.class);
    ibtBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // ibt_back, tv_back and tv_refech all reach the same handler, which must tell them apart
        // by p0's ID.
        target.onViewClicked(p0);
      }
    });
    // The constraint Guideline is bound like any other view, so it must also be present in the
    // layout.
    target.guideline = Utils.findRequiredViewAsType(source, R.id.guideline, "field 'guideline'", Guideline.class);
    target.imgEmpty = Utils.findRequiredViewAsType(source, R.id.img_empty, "field 'imgEmpty'", ImageView.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
    tvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_refech, "field 'tvRefech' and method 'onViewClicked'");
    target.tvRefech = Utils.castView(view, R.id.tv_refech, "field 'tvRefech'", TextView.class);
    tvRefechView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.viewStatusbar = Utils.findRequiredView(source, R.id.view_statusbar, "field 'viewStatusbar'");
    // clEmpty is the container that holds imgEmpty, tvHint, tvBack and tvRefech.
    target.clEmpty = Utils.findRequiredViewAsType(source, R.id.cl_empty, "field 'clEmpty'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JSWebViewActivity target = this.target;
    // Checks for a repeated unbind(). Clearing target on the next line makes any later call fail
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.progressBar = null;
    target.mainTopLeft = null;
    target.mainTopLeftimg2 = null;
    target.mainTopLeft2 = null;
    target.mainTopTitle = null;
    target.mainTopRight = null;
    target.mainTopBtnRight = null;
    target.mainImgRight = null;
    target.titleView = null;
    target.relTitleAll = null;
    target.ibtBack = null;
    target.guideline = null;
    target.imgEmpty = null;
    target.tvHint = null;
    target.tvBack = null;
    target.tvRefech = null;
    target.viewStatusbar = null;
    target.clEmpty = null;

    // Detaching the listeners drops the captured target reference that each view would otherwise
    // keep through its anonymous listener.
    ibtBackView.setOnClickListener(null);
    ibtBackView = null;
    tvBackView.setOnClickListener(null);
    tvBackView = null;
    tvRefechView.setOnClickListener(null);
    tvRefechView = null;
  }
}
