/*
 * Binds the document page's back button, title text and WebView into the target activity. The back
 * button gets a debounced listener that calls the target's no-argument onViewClicked(). unbind()
 * may run only once: it clears the three fields, then removes the listener.
 */
package com.zalletra.talkpicture.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalletra.talkpicture.R;

public class GgxProtoActivity_ViewBinding implements Unbinder {
  private GgxProtoActivity target;

  /**
   * Kept separately so the listener can still be removed in unbind() after target.mainTopLeft has
   * been set to null.
   */
  private View mainTopLeftView;

  @UiThread
  public GgxProtoActivity_ViewBinding(GgxProtoActivity target) {
    // Binding against the decor view searches the activity's entire window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GgxProtoActivity_ViewBinding(final GgxProtoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.main_top_left, "field 'mainTopLeft' and method 'onViewClicked'");
    target.mainTopLeft = Utils.castView(view, R.id.main_top_left, "field 'mainTopLeft'", ImageButton.class);
    mainTopLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The argument p0 is ignored because the target's handler takes no parameters.
        target.onViewClicked();
      }
    });
    target.mainTopTitle = Utils.findRequiredViewAsType(source, R.id.main_top_title, "field 'mainTopTitle'", TextView.class);
    target.webview = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webview'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GgxProtoActivity target = this.target;
    // A second call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainTopLeft = null;
    target.mainTopTitle = null;
    target.webview = null;

    mainTopLeftView.setOnClickListener(null);
    mainTopLeftView = null;
  }
}
