/*
 * Binds the five views of the settings layout into SettingsFragment's fields, with no click
 * handlers. The constructor must run on the UI thread with the inflated layout. unbind nulls every
 * bound field and can be called only once.
 */
package com.obvitra.karaoke.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvitra.karaoke.R;
import com.obvitra.karaoke.utils.MyAudioPlayer;

public class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  @UiThread
  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    this.target = target;

    target.mTextViewTitle = Utils.findRequiredViewAsType(source, R.id.text_view_title, "field 'mTextViewTitle'", TextView.class);
    target.mImageViewBack = Utils.findRequiredViewAsType(source, R.id.image_view_back, "field 'mImageViewBack'", ImageView.class);
    target.mImageViewRight = Utils.findRequiredViewAsType(source, R.id.image_view_right, "field 'mImageViewRight'", ImageView.class);
    target.mAppCompatSpinner = Utils.findRequiredViewAsType(source, R.id.app_compat_spinner, "field 'mAppCompatSpinner'", AppCompatSpinner.class);
    // The lookup fails unless the view with this id is a MyAudioPlayer or a subclass of it.
    target.mMyAudioPlayer = Utils.findRequiredViewAsType(source, R.id.my_audio_player, "field 'mMyAudioPlayer'", MyAudioPlayer.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsFragment target = this.target;
    // A repeat unbind throws, since the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewTitle = null;
    target.mImageViewBack = null;
    target.mImageViewRight = null;
    target.mAppCompatSpinner = null;
    target.mMyAudioPlayer = null;
  }
}
