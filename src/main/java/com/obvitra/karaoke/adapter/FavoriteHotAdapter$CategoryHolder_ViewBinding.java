/*
 * Wires the five view fields of a FavoriteHotAdapter row holder to views found by id in the
 * inflated row, and nulls them again on unbind. The constructor needs the row as source. unbind
 * works once, since it clears the stored target and a second call throws.
 */
package com.obvitra.karaoke.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvitra.karaoke.R;

public class FavoriteHotAdapter$CategoryHolder_ViewBinding implements Unbinder {
  private FavoriteHotAdapter.CategoryHolder target;

  @UiThread
  public FavoriteHotAdapter$CategoryHolder_ViewBinding(FavoriteHotAdapter.CategoryHolder target,
      View source) {
    this.target = target;

    // A missing id or a view of the wrong type makes this throw with the field name in the
    // message, so layout mismatches appear when the holder is built.
    target.mTextViewName = Utils.findRequiredViewAsType(source, R.id.text_view_name, "field 'mTextViewName'", TextView.class);
    target.mTextViewNumber = Utils.findRequiredViewAsType(source, R.id.text_view_number, "field 'mTextViewNumber'", TextView.class);
    target.mTextViewLyric = Utils.findRequiredViewAsType(source, R.id.text_view_lyric, "field 'mTextViewLyric'", TextView.class);
    target.mTextViewDisk = Utils.findRequiredViewAsType(source, R.id.text_view_disk, "field 'mTextViewDisk'", TextView.class);
    target.mRelativeLayoutFavorite = Utils.findRequiredViewAsType(source, R.id.relative_layout_favorite, "field 'mRelativeLayoutFavorite'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoriteHotAdapter.CategoryHolder target = this.target;
    // Clearing target before the fields turns a second unbind into an IllegalStateException rather
    // than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewName = null;
    target.mTextViewNumber = null;
    target.mTextViewLyric = null;
    target.mTextViewDisk = null;
    target.mRelativeLayoutFavorite = null;
  }
}
