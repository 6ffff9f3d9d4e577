/*
 * Connects AriangDetailFragment to its inflated layout. The constructor looks up each view,
 * assigns the fragment's fields and attaches listeners that forward checked changes and clicks to
 * the fragment's handler methods. Each view that gets a listener is also kept in a field of this
 * class so unbind can detach it. unbind reverses all of this and may run only once per binding.
 */
package com.obvitra.karaoke.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvitra.karaoke.R;
import com.obvitra.karaoke.utils.MyAudioPlayer;

/**
 * The viewNNN fields each keep a view that received a listener, so unbind can remove it.
 */
public class AriangDetailFragment_ViewBinding implements Unbinder {
  private AriangDetailFragment target;

  private View view2131296309;

  private View view2131296308;

  private View view2131296421;

  private View view2131296368;

  private View view2131296369;

  private View view2131296420;

  @UiThread
  public AriangDetailFragment_ViewBinding(final AriangDetailFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with the quoted field description if the id is missing from the
    // layout or the view has another type.
    target.mTextViewTitle = Utils.findRequiredViewAsType(source, R.id.text_view_title, "field 'mTextViewTitle'", TextView.class);
    target.mImageViewRight = Utils.findRequiredViewAsType(source, R.id.image_view_right, "field 'mImageViewRight'", ImageView.class);
    target.mTextViewNumber = Utils.findRequiredViewAsType(source, R.id.text_view_number, "field 'mTextViewNumber'", TextView.class);
    target.mTextViewActor = Utils.findRequiredViewAsType(source, R.id.text_view_actor, "field 'mTextViewActor'", TextView.class);
    target.mTextViewSinger = Utils.findRequiredViewAsType(source, R.id.text_view_singer, "field 'mTextViewSinger'", TextView.class);
    target.mTextViewLyric = Utils.findRequiredViewAsType(source, R.id.text_view_lyric, "field 'mTextViewLyric'", TextView.class);
    target.mMyAudioPlayer = Utils.findRequiredViewAsType(source, R.id.my_audio_player, "field 'mMyAudioPlayer'", MyAudioPlayer.class);
    // One lookup serves both the field and the listener, so the error description names both.
    view = Utils.findRequiredView(source, R.id.checkbox_favorite, "field 'mCheckBoxFavorite' and method 'onCheckedChangedFavorite'");
    target.mCheckBoxFavorite = Utils.castView(view, R.id.checkbox_favorite, "field 'mCheckBoxFavorite'", CheckBox.class);
    // Kept so unbind can clear this checkbox's checked-change listener.
    view2131296308 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Fires on programmatic setChecked calls too, such as those in the fragment's executeBase
        // and onFavorite.
        target.onCheckedChangedFavorite(compoundButton, checked);
      }
    });
    view = Utils.findRequiredView(source, R.id.checkbox_play, "field 'mCheckBoxPlay' and method 'onCheckedChangedPlay'");
    target.mCheckBoxPlay = Utils.castView(view, R.id.checkbox_play, "field 'mCheckBoxPlay'", CheckBox.class);
    view2131296309 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        target.onCheckedChangedPlay(compoundButton, checked);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_layout_play, "field 'mRelativeLayoutPlay' and method 'onPlay'");
    target.mRelativeLayoutPlay = Utils.castView(view, R.id.relative_layout_play, "field 'mRelativeLayoutPlay'", RelativeLayout.class);
    view2131296421 = view;
    // The debouncing listener drops rapid repeat clicks before calling the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPlay(clicked);
      }
    });
    // No field is bound for this view, only the click handler, so the description names just the
    // method.
    view = Utils.findRequiredView(source, R.id.image_view_back, "method 'onBack'");
    view2131296368 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Casts the clicked view to ImageView to match onBack's parameter type, failing with a
        // message that names the method and argument if the cast does not fit.
        target.onBack(Utils.castParam(clicked, "doClick", 0, "onBack", 0, ImageView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.image_view_karaoke, "method 'moveKaraoke'");
    view2131296369 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.moveKaraoke(Utils.castParam(clicked, "doClick", 0, "moveKaraoke", 0, ImageView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_layout_favorite, "method 'onFavorite'");
    view2131296420 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFavorite(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AriangDetailFragment target = this.target;
    // A second unbind throws, because the target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a repeat call always hits the guard above.
    this.target = null;

    // Fields are nulled first, then every listener is removed from the saved views so they no
    // longer reach the fragment.
    target.mTextViewTitle = null;
    target.mImageViewRight = null;
    target.mTextViewNumber = null;
    target.mTextViewActor = null;
    target.mTextViewSinger = null;
    target.mTextViewLyric = null;
    target.mMyAudioPlayer = null;
    target.mCheckBoxFavorite = null;
    target.mCheckBoxPlay = null;
    target.mRelativeLayoutPlay = null;

    ((CompoundButton) view2131296308).setOnCheckedChangeListener(null);
    view2131296308 = null;
    ((CompoundButton) view2131296309).setOnCheckedChangeListener(null);
    view2131296309 = null;
    view2131296421.setOnClickListener(null);
    view2131296421 = null;
    view2131296368.setOnClickListener(null);
    view2131296368 = null;
    view2131296369.setOnClickListener(null);
    view2131296369 = null;
    view2131296420.setOnClickListener(null);
    view2131296420 = null;
  }
}
