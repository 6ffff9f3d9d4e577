/*
 * Sends analytics hits through the application's default tracker, resolving string resource ids
 * into a screen name or into an event's category, action and label. It casts the application
 * context to KaraokeApplication, so it throws ClassCastException under any other application
 * class.
 */
package com.obvitra.karaoke.utils;

import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.obvitra.karaoke.KaraokeApplication;

public class GaUtils {
    private static Tracker getTracker(Context context) {
        return ((KaraokeApplication) context.getApplicationContext()).getDefaultTracker();
    }

    public static void pushScreen(Context context, int nameResId) {
        Tracker tracker = getTracker(context);
        // The screen name is set on the tracker itself, so later hits from this tracker carry it
        // too.
        tracker.setScreenName(context.getString(nameResId));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public static void pushActionEvent(Context context, int categoryResId, int actionResId, int labelResId) {
        getTracker(context).send(new HitBuilders.EventBuilder()
                .setCategory(context.getString(categoryResId))
                .setAction(context.getString(actionResId))
                .setLabel(context.getString(labelResId))
                .build());
    }
}
