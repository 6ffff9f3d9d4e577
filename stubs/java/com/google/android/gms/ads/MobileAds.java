// Stand-in for Google Mobile Ads' MobileAds (not served here): remembers the app id, no network.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static String appId;

    public static void initialize(Context context, String id) {
        appId = id;
    }
}
