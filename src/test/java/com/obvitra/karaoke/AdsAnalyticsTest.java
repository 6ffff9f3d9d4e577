/*
 * Checks that the Home screen's banner ad follows connectivity and that opening the karaoke tab
 * records a screen view with the app's tracker. Each test starts the app through startApp, so any
 * network state has to be set before that call.
 */
package com.obvitra.karaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.google.android.gms.ads.AdView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AdsAnalyticsTest extends KaraokeTestBase {

    @Test
    public void onlineHomeRequestsAdAndTrackerGetsScreens() {
        startApp();
        AdView ad = activity.findViewById(R.id.adView);
        // A recorded last request shows the app asked for an ad while a network was available.
        assertNotNull(ad.getLastRequest());
        assertEquals(View.VISIBLE, ad.getVisibility());
        tapTab(3);
        List<Map<String, String>> hits = ((KaraokeApplication) activity.getApplication()).getDefaultTracker().getHits();
        boolean screen = false;
        for (Map<String, String> h : hits) {
            // The |= keeps screen true once any hit matches, so the position of the hit among the
            // others does not matter.
            screen |= "screenview".equals(h.get("type")) && "Karaoke".equals(h.get("screen"));
        }
        assertTrue(screen);
    }

    @Test
    public void offlineHomeHidesAd() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Done before startApp so the app sees no active network from the moment it launches.
        shadowOf(cm).setActiveNetworkInfo(null);
        startApp();
        AdView ad = activity.findViewById(R.id.adView);
        assertNull(ad.getLastRequest());
        assertEquals(View.GONE, ad.getVisibility());
    }
}
