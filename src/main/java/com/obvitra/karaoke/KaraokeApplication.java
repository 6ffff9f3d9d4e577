/*
 * Sets up Realm storage when the process starts and hands out one shared Google Analytics tracker.
 * onCreate installs a named default Realm configuration that later Realm.getDefaultInstance calls
 * rely on. getDefaultTracker builds the tracker on first use and stamps it with the build's
 * analytics version.
 */
package com.obvitra.karaoke;

import android.app.Application;
import android.support.v7.app.AppCompatDelegate;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class KaraokeApplication extends Application {
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        initRealmBuilder();
    }

    public void initRealmBuilder() {
        Realm.init(getApplicationContext());
        // Schema version 3 with deleteRealmIfMigrationNeeded means a schema mismatch drops all
        // stored data instead of migrating it.
        RealmConfiguration config = new RealmConfiguration.Builder()
                .name("default.realm")
                .schemaVersion(3)
                .deleteRealmIfMigrationNeeded()
                .build();
        Realm.setDefaultConfiguration(config);
    }

    private Tracker mTracker;

    /**
     * Gets the default {@link Tracker} for this {@link Application}.
     *
     * @return tracker
     */
    synchronized public Tracker getDefaultTracker() {
        // The method is synchronized, so concurrent first callers still end up sharing a single
        // tracker.
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            analytics.setDryRun(false);
            mTracker = analytics.newTracker(R.xml.global_tracker);
            mTracker.setAppVersion(BuildConfig.GA_APP_VERSION);
        }
        return mTracker;
    }
}
