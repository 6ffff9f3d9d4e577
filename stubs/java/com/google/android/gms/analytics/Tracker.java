// Stand-in for Google Analytics' Tracker (not served here): keeps every hit it is sent, sends nothing.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores a copy of each hit and sends none, unlike Google Analytics' Tracker, which dispatches
 * hits to the service.
 */
public class Tracker {
    private final List<Map<String, String>> mHits = new ArrayList<>();
    private String mScreenName;
    private String mAppVersion;

    public void setAppVersion(String version) {
        mAppVersion = version;
    }

    public void setScreenName(String name) {
        mScreenName = name;
    }

    public synchronized void send(Map<String, String> hit) {
        Map<String, String> h = new HashMap<>(hit);
        if (mScreenName != null) h.put("screen", mScreenName);
        if (mAppVersion != null) h.put("appVersion", mAppVersion);
        mHits.add(h);
    }

    public synchronized List<Map<String, String>> getHits() {
        return new ArrayList<>(mHits);
    }
}
