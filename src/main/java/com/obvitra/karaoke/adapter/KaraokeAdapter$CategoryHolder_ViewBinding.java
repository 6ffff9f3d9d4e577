/*
 * Binds the name, lyric and image views of a KaraokeAdapter row holder by id and releases them on
 * unbind. unbind may run once; it clears the target first, so a repeat call throws.
 */
package com.obvitra.karaoke.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvitra.karaoke.R;

public class KaraokeAdapter$CategoryHolder_ViewBinding implements Unbinder {
  private KaraokeAdapter.CategoryHolder target;

  @UiThread
  public KaraokeAdapter$CategoryHolder_ViewBinding(KaraokeAdapter.CategoryHolder target,
      View source) {
    this.target = target;

    // Throws, naming the field, if the row layout lacks the id or holds a view of another type.
    target.mTextViewName = Utils.findRequiredViewAsType(source, R.id.text_view_name, "field 'mTextViewName'", TextView.class);
    target.mTextViewLyric = Utils.findRequiredViewAsType(source, R.id.text_view_lyric, "field 'mTextViewLyric'", TextView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'mImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KaraokeAdapter.CategoryHolder target = this.target;
    // Guards against a second unbind after target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewName = null;
    target.mTextViewLyric = null;
    target.mImageView = null;
  }
}
