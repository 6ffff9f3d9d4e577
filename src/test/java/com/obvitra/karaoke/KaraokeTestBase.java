/*
 * Shared setup and helpers for the app's Robolectric tests. Before each test it starts a new
 * KaraokeServer on a free port, points karaoke.base_url at it, and resets static state that would
 * otherwise carry over from an earlier test; after each test it stops that server. Tests call
 * startApp, move around with tapTab and row clicks, and drive the main looper with idle or
 * waitFor, since the app delivers results as posted messages. plainList and layOut build and size
 * a list that is detached from the app.
 */
package com.obvitra.karaoke;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.obvitra.karaoke.fragment.HomeFragment;
import com.obvitra.karaoke.stub.KaraokeServer;
import com.obvitra.karaoke.utils.FragmentUtil;
import com.obvitra.karaoke.utils.MyAudioPlayer;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app as a person would, against the server stand-in, and waits for what the main
 * thread delivers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class KaraokeTestBase {
    /**
     * Static so static helpers in subclasses, such as serverFavourites, can reach it; it is
     * replaced before each test.
     */
    protected static KaraokeServer server;
    /**
     * Kept so a test can drive the lifecycle, for example pause, stop and destroy before a
     * relaunch.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startServer() throws Exception {
        server = KaraokeServer.start(0, new File("src/main/assets"), new File("stubs/server/data"));
        // Set before any activity is built so the app uses this test's server.
        System.setProperty("karaoke.base_url", server.getBaseUrl());
        // ButterKnife ignores clicks until a posted message re-enables them; a message dropped by an
        // earlier test would leave it off.
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        // These static fields of MyAudioPlayer are cleared so a player or song from an earlier
        // test does not carry over.
        MyAudioPlayer.mPlayer = null;
        MyAudioPlayer.mSongEntityCurrent = null;
        // Every data source reports a 1000 ms duration with no preparation delay, so media loads
        // in tests.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Launches MainActivity and waits until Home is shown. */
    protected MainActivity startApp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitFor(() -> current() instanceof HomeFragment);
        return activity;
    }

    /**
     * Returns the fragment FragmentUtil reports as last; startApp waits until it is Home.
     */
    protected Fragment current() {
        return FragmentUtil.getInstance().getLastFragment(activity);
    }

    /** The page of Home of the given class. */
    protected <T extends Fragment> T page(Class<T> type) {
        // Throws ClassCastException when the current fragment is not Home, for example on a detail
        // screen.
        HomeFragment home = (HomeFragment) current();
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // Only child fragments that already exist are searched, so a page not yet created ends
        // here.
        throw new AssertionError("no page " + type.getSimpleName());
    }

    protected void tapTab(int index) {
        ((android.view.ViewGroup) activity.findViewById(R.id.ntb_horizontal)).getChildAt(index).performClick();
        idle();
    }

    protected static void idle() {
        // Runs every task due now on the main looper, without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, failing after ten seconds. */
    protected static void waitFor(Callable<Boolean> condition) {
        // A wall-clock deadline. Each round idles the looper, checks the condition and sleeps 20
        // ms, so work on other threads such as network calls can finish.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A list of plain rows 50 px high, laid out 480 px wide; size[0] is its row count. */
    protected static RecyclerView plainList(LinearLayoutManager manager, int[] size, int height) {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(manager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(480, 50));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // Read on every call, so a new size[0] takes effect at the next notify and layout.
                return size[0];
            }
        });
        layOut(list, height);
        return list;
    }

    protected static void layOut(RecyclerView list, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
    }

    protected static View row(RecyclerView list, int position) {
        // A 4000 px layout gives holders only to positions that fit in that height, such as 80
        // rows of 50 px; a later position has no holder, and reading itemView then throws
        // NullPointerException.
        layOut(list, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
