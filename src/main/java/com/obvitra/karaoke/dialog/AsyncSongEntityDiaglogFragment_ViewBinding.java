/*
 * Connects AsyncSongEntityDiaglogFragment to its inflated layout. The constructor assigns the
 * message TextView and hooks the yes and no views to onActionYes and onActionNo through
 * ButterKnife's debouncing click listeners. unbind reverses all of this. The two View fields keep
 * the clicked views so their listeners can be removed later.
 */
package com.obvitra.karaoke.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvitra.karaoke.R;

public class AsyncSongEntityDiaglogFragment_ViewBinding implements Unbinder {
  private AsyncSongEntityDiaglogFragment target;

  private View view7f0900eb;

  private View view7f0900e5;

  @UiThread
  public AsyncSongEntityDiaglogFragment_ViewBinding(final AsyncSongEntityDiaglogFragment target,
      View source) {
    this.target = target;

    View view;
    // The required lookups throw an exception naming the field or method when the layout lacks the
    // id, instead of leaving a null behind.
    target.mTextViewMsg = Utils.findRequiredViewAsType(source, R.id.text_view_msg, "field 'mTextViewMsg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.text_view_yes, "method 'onActionYes'");
    view7f0900eb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionYes(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_view_no, "method 'onActionNo'");
    view7f0900e5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionNo(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AsyncSongEntityDiaglogFragment target = this.target;
    // target is cleared on the first call, so unbinding a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewMsg = null;

    // Detaching the listeners stops the views from holding a reference to the fragment through the
    // anonymous listeners.
    view7f0900eb.setOnClickListener(null);
    view7f0900eb = null;
    view7f0900e5.setOnClickListener(null);
    view7f0900e5 = null;
  }
}
