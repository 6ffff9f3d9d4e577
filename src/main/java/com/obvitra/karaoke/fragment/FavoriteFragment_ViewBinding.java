/*
 * Binds FavoriteFragment's views from an inflated layout and attaches a debounced click handler,
 * then undoes both in unbind. The constructor assigns the three required widgets straight into the
 * fragment's fields. It keeps the clickable layout in view2131230913 so unbind can later remove
 * its listener. unbind may run only once: a second call finds target already null and throws
 * IllegalStateException.
 */
package com.obvitra.karaoke.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvitra.karaoke.R;

public class FavoriteFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private FavoriteFragment target;

  private View view2131230913;

  @UiThread
  public FavoriteFragment_ViewBinding(final FavoriteFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mAppCompatSpinner = Utils.findRequiredViewAsType(source, R.id.app_compat_spinner, "field 'mAppCompatSpinner'", AppCompatSpinner.class);
    target.mTextViewUser = Utils.findRequiredViewAsType(source, R.id.text_view_user, "field 'mTextViewUser'", TextView.class);
    view = Utils.findRequiredView(source, R.id.relative_layout_user, "method 'onActionUser'");
    view2131230913 = view;
    // Clicks pass through DebouncingOnClickListener before reaching onActionUser, with the clicked
    // view as its argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionUser(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoriteFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mAppCompatSpinner = null;
    target.mTextViewUser = null;

    // Removing the listener drops the anonymous listener's reference to the fragment, which it
    // holds through the captured target.
    view2131230913.setOnClickListener(null);
    view2131230913 = null;
  }
}
