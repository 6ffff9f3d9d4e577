/*
 * Binds RemoveSongEntityFavoriteDiaglogFragment to its layout. The constructor assigns the message
 * TextView and routes clicks on the yes and no views to onActionYes and onActionNo through
 * debouncing listeners. unbind clears the field and detaches both listeners, using the stored view
 * references.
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

public class RemoveSongEntityFavoriteDiaglogFragment_ViewBinding implements Unbinder {
  private RemoveSongEntityFavoriteDiaglogFragment target;

  private View view7f0900eb;

  private View view7f0900e5;

  @UiThread
  public RemoveSongEntityFavoriteDiaglogFragment_ViewBinding(
      final RemoveSongEntityFavoriteDiaglogFragment target, View source) {
    this.target = target;

    View view;
    // If text_view_msg is missing from the inflated layout, this throws instead of leaving the
    // field null.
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
    RemoveSongEntityFavoriteDiaglogFragment target = this.target;
    // A second unbind throws, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewMsg = null;

    // Both listeners are removed so the views no longer keep the fragment reachable.
    view7f0900eb.setOnClickListener(null);
    view7f0900eb = null;
    view7f0900e5.setOnClickListener(null);
    view7f0900e5 = null;
  }
}
