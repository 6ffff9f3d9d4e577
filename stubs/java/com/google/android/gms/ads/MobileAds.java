// Stand-in for Google Mobile Ads' MobileAds (not served here): nothing to set up, no network.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String id) {
    }
}
