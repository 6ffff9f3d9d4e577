/*
 * Binds FavoriteHotFragment's recycler view, title text and the back and right images from an
 * inflated layout, and unbind sets those four fields back to null. A second unbind finds target
 * already null and throws IllegalStateException, so each binding can be cleared only once.
 */
package com.obvitra.karaoke.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvitra.karaoke.R;

public class FavoriteHotFragment_ViewBinding implements Unbinder {
  private FavoriteHotFragment target;

  @UiThread
  public FavoriteHotFragment_ViewBinding(FavoriteHotFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mTextViewTitle = Utils.findRequiredViewAsType(source, R.id.text_view_title, "field 'mTextViewTitle'", TextView.class);
    // Each lookup is required: a missing id or a view of the wrong type fails here, with the
    // quoted field name in the message.
    target.mImageViewBack = Utils.findRequiredViewAsType(source, R.id.image_view_back, "field 'mImageViewBack'", ImageView.class);
    target.mImageViewRight = Utils.findRequiredViewAsType(source, R.id.image_view_right, "field 'mImageViewRight'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoriteHotFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTextViewTitle = null;
    target.mImageViewBack = null;
    target.mImageViewRight = null;
  }
}
