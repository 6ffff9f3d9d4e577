/*
 * Switches an activity between immersive full screen and normal display. Entering full screen
 * hides the given views; leaving shows them again.
 */
package com.obvitra.karaoke.utils;

import android.app.Activity;
import android.view.View;

public class FullScreenManager {
    private Activity mActivity;
    private View[] mViews;

    public FullScreenManager(Activity activity, View... views) {
        mActivity = activity;
        mViews = views;
    }

    public void enterFullScreen() {
        mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
        // With an empty views array only the system UI changes. Exiting sets every given view to
        // VISIBLE, including any that were already hidden before entering.
        for (View view : mViews) {
            view.setVisibility(View.GONE);
        }
    }

    public void exitFullScreen() {
        mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        for (View view : mViews) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
