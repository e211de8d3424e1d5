/*
 * Wires ModifyNameActivity's view fields and its click handler. The constructor finds each view by
 * id under a root view, casts it to the field's type, and gives the back and save views debouncing
 * listeners that call onViewClicked. unbind reverses this by clearing the fields and listeners. It
 * may run only once.
 */
package com.zalletra.talkpicture.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalletra.talkpicture.R;

public class ModifyNameActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null marks the bindings as cleared.
   */
  private ModifyNameActivity target;

  /**
   * Kept so unbind can remove the click listener it attached.
   */
  private View viewMainTopLeft;

  private View viewTvSave;

  @UiThread
  public ModifyNameActivity_ViewBinding(ModifyNameActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyNameActivity_ViewBinding(final ModifyNameActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent. The message names the field and the method that
    // needed the view.
    view = Utils.findRequiredView(source, R.id.main_top_left, "field 'mainTopLeft' and method 'onViewClicked'");
    target.mainTopLeft = Utils.castView(view, R.id.main_top_left, "field 'mainTopLeft'", ImageButton.class);
    viewMainTopLeft = view;
    // The debouncing listener drops further clicks until the current one has been handled, so a
    // double tap cannot save twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mainTopTitle = Utils.findRequiredViewAsType(source, R.id.main_top_title, "field 'mainTopTitle'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onViewClicked'");
    target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
    viewTvSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The title bar id comes from the debugtools module's R class rather than this app's.
    target.relTitleAll = Utils.findRequiredViewAsType(source, com.zalletra.debugtools.R.id.rel_title_all, "field 'relTitleAll'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyNameActivity target = this.target;
    // A second call throws, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainTopLeft = null;
    target.mainTopTitle = null;
    target.etName = null;
    target.tvSave = null;
    target.relTitleAll = null;

    // Listeners are detached so the views stop referencing the activity through target.
    viewMainTopLeft.setOnClickListener(null);
    viewMainTopLeft = null;
    viewTvSave.setOnClickListener(null);
    viewTvSave = null;
  }
}
