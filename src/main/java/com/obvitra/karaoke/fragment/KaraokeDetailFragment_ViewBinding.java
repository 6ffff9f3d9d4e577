/*
 * Connects KaraokeDetailFragment's view fields and click handlers to views found in the source
 * view, and undoes that in unbind. The constructor looks up each required view by id and assigns
 * the four fields. It attaches debouncing click listeners to the back and search buttons and keeps
 * those two views in fields so unbind can detach them. unbind can run only once: a second call
 * throws IllegalStateException because target is already null.
 */
package com.obvitra.karaoke.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvitra.karaoke.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;

public class KaraokeDetailFragment_ViewBinding implements Unbinder {
  private KaraokeDetailFragment target;

  private View view2131296368;

  private View view2131296371;

  @UiThread
  public KaraokeDetailFragment_ViewBinding(final KaraokeDetailFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mTextViewTitle = Utils.findRequiredViewAsType(source, R.id.text_view_title, "field 'mTextViewTitle'", TextView.class);
    target.mRelativeLayoutToolbar = Utils.findRequiredViewAsType(source, R.id.relative_layout_toolbar, "field 'mRelativeLayoutToolbar'", RelativeLayout.class);
    target.mYouTubePlayerView = Utils.findRequiredViewAsType(source, R.id.youtube_player_view, "field 'mYouTubePlayerView'", YouTubePlayerView.class);
    view = Utils.findRequiredView(source, R.id.image_view_back, "method 'onBack'");
    view2131296368 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam checks that the clicked view is an ImageView, matching the parameter type of
        // onBack.
        target.onBack(Utils.castParam(p0, "doClick", 0, "onBack", 0, ImageView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.image_view_right, "method 'onSearch'");
    view2131296371 = view;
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
    KaraokeDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the view fields stops the fragment from holding the old view hierarchy.
    target.mRecyclerView = null;
    target.mTextViewTitle = null;
    target.mRelativeLayoutToolbar = null;
    target.mYouTubePlayerView = null;

    // Removing the listeners means these views can no longer call into the fragment.
    view2131296368.setOnClickListener(null);
    view2131296368 = null;
    view2131296371.setOnClickListener(null);
    view2131296371 = null;
  }
}
