/*
 * Binds the views of the karaoke search layout into SearchKaraokeFragment's fields. It also wires
 * three icons to handlers: back to onBack, remove to onClick and the right icon to onSearch. The
 * constructor must run on the UI thread. unbind clears the fields and all three listeners, and it
 * can run only once.
 */
package com.obvitra.karaoke.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvitra.karaoke.R;

public class SearchKaraokeFragment_ViewBinding implements Unbinder {
  private SearchKaraokeFragment target;

  /**
   * The three clickable views are kept so that unbind can detach their listeners.
   */
  private View viewBack;

  private View viewRemove;

  private View viewRight;

  @UiThread
  public SearchKaraokeFragment_ViewBinding(final SearchKaraokeFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mTextViewTitle = Utils.findRequiredViewAsType(source, R.id.text_view_title, "field 'mTextViewTitle'", TextView.class);
    // The back icon is both a bound field and a click target. It is looked up once, then cast to
    // ImageView, which fails if the view has another class.
    view = Utils.findRequiredView(source, R.id.image_view_back, "field 'mImageViewBack' and method 'onBack'");
    target.mImageViewBack = Utils.castView(view, R.id.image_view_back, "field 'mImageViewBack'", ImageView.class);
    viewBack = view;
    // Each listener is debounced, so a burst of rapid taps reaches the fragment handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack(p0);
      }
    });
    target.mEditTextSearch = Utils.findRequiredViewAsType(source, R.id.edit_text_search, "field 'mEditTextSearch'", EditText.class);
    target.mRelativeLayoutSearch = Utils.findRequiredViewAsType(source, R.id.relative_layout_search, "field 'mRelativeLayoutSearch'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.image_view_remove, "method 'onClick'");
    viewRemove = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_view_right, "method 'onSearch'");
    viewRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchKaraokeFragment target = this.target;
    // Calling unbind twice throws here, because the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTextViewTitle = null;
    target.mImageViewBack = null;
    target.mEditTextSearch = null;
    target.mRelativeLayoutSearch = null;

    // Removing the listeners stops clicks from reaching the fragment after its views are released.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewRemove.setOnClickListener(null);
    viewRemove = null;
    viewRight.setOnClickListener(null);
    viewRight = null;
  }
}
