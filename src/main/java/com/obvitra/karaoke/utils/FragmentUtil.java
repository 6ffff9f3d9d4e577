/*
 * Singleton that swaps fragments into a container and later finds the one shown there.
 * switchFragment records the container id that getLastFragment looks up. getLastFragment therefore
 * needs at least one earlier switch, since the id starts at 0.
 */
package com.obvitra.karaoke.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class FragmentUtil {
    private static FragmentUtil mInstance;
    private int mContainerId;

    public static synchronized FragmentUtil getInstance() {
        if (mInstance == null) {
            mInstance = new FragmentUtil();
        }
        return mInstance;
    }

    public void switchFragment(Fragment fragment, FragmentActivity activity, int containerId) {
        mContainerId = containerId;
        // Each switch goes on the back stack under the fragment's simple class name, so Back
        // returns to the previous fragment.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commit();
    }

    public Fragment getLastFragment(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // A switch just committed runs first, so the fragment it shows is the one found.
        fm.executePendingTransactions();
        return fm.findFragmentById(mContainerId);
    }
}
