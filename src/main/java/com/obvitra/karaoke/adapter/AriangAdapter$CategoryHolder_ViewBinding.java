/*
 * Wires the five view fields of an AriangAdapter row holder to views looked up by id in the
 * inflated row, and clears them on unbind. The constructor needs the row view as source. unbind
 * may succeed only once, because it drops the stored target and a second call throws.
 */
package com.obvitra.karaoke.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvitra.karaoke.R;

public class AriangAdapter$CategoryHolder_ViewBinding implements Unbinder {
  private AriangAdapter.CategoryHolder target;

  @UiThread
  public AriangAdapter$CategoryHolder_ViewBinding(AriangAdapter.CategoryHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the layout or the
    // view has another type, so a mismatched layout fails when the holder is created rather than
    // later as a null field.
    target.mTextViewName = Utils.findRequiredViewAsType(source, R.id.text_view_name, "field 'mTextViewName'", TextView.class);
    target.mTextViewNumber = Utils.findRequiredViewAsType(source, R.id.text_view_number, "field 'mTextViewNumber'", TextView.class);
    target.mTextViewLyric = Utils.findRequiredViewAsType(source, R.id.text_view_lyric, "field 'mTextViewLyric'", TextView.class);
    target.mRelativeLayoutFavorite = Utils.findRequiredViewAsType(source, R.id.relative_layout_favorite, "field 'mRelativeLayoutFavorite'", RelativeLayout.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox_favorite, "field 'mCheckBox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AriangAdapter.CategoryHolder target = this.target;
    // Reading and clearing target before nulling the fields is what makes a repeated unbind fail
    // instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewName = null;
    target.mTextViewNumber = null;
    target.mTextViewLyric = null;
    target.mRelativeLayoutFavorite = null;
    target.mCheckBox = null;
  }
}
