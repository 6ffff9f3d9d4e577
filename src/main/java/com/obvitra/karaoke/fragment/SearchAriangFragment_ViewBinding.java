/*
 * Binds the views of a SearchAriangFragment layout into the fragment's fields and routes clicks on
 * the remove icon to its onClick method. The constructor must run on the UI thread with the
 * inflated layout as source. unbind later clears every field it set and detaches the click
 * listener, and it can be called only once.
 */
package com.obvitra.karaoke.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvitra.karaoke.R;

public class SearchAriangFragment_ViewBinding implements Unbinder {
  private SearchAriangFragment target;

  /**
   * Kept so that unbind can remove the click listener it installed on the remove icon.
   */
  private View viewRemove;

  @UiThread
  public SearchAriangFragment_ViewBinding(final SearchAriangFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has a different class, so a
    // layout mismatch shows up at bind time instead of as a later null field.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.edit_text_search, "field 'mEditText'", EditText.class);
    target.mAppCompatSpinner = Utils.findRequiredViewAsType(source, R.id.app_compat_spinner, "field 'mAppCompatSpinner'", AppCompatSpinner.class);
    target.mTextViewMsgSearchOnline = Utils.findRequiredViewAsType(source, R.id.text_view_msg_search_online, "field 'mTextViewMsgSearchOnline'", TextView.class);
    view = Utils.findRequiredView(source, R.id.image_view_remove, "method 'onClick'");
    viewRemove = view;
    // The debouncing listener suppresses rapid repeat taps before it forwards the click to the
    // fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchAriangFragment target = this.target;
    // A second unbind fails here, because the first call already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEditText = null;
    target.mAppCompatSpinner = null;
    target.mTextViewMsgSearchOnline = null;

    viewRemove.setOnClickListener(null);
    viewRemove = null;
  }
}
