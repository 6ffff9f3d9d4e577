/*
 * Launches MainActivity under Robolectric as a one-off run, waits for Home, then prints the row
 * count and first row text of each list page and the text of every tab. It reuses the static
 * waitFor and row helpers of KaraokeTestBase without extending it. It therefore starts its own
 * KaraokeServer only when the karaoke.base_url system property is unset, and it stops only a
 * server it started itself.
 */
package com.obvitra.karaoke;

import static com.obvitra.karaoke.KaraokeTestBase.waitFor;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvitra.karaoke.fragment.FavoriteHotFragment;
import com.obvitra.karaoke.fragment.HomeFragment;
import com.obvitra.karaoke.fragment.SearchAriangFragment;
import com.obvitra.karaoke.fragment.SearchKaraokeFragment;
import com.obvitra.karaoke.stub.KaraokeServer;
import com.obvitra.karaoke.utils.FragmentUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric, its host here, against the server at karaoke.base_url, or the
 * server stand-in started here when it is not given (see the README), and prints what Home's tabs show.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // Without karaoke.base_url, the server stand-in is started here on a free port.
        KaraokeServer server = null;
        if (System.getProperty("karaoke.base_url") == null) {
            server = KaraokeServer.start(0, new File("src/main/assets"), new File("stubs/server/data"));
            // Set before the activity is built so the app reads this server's address.
            System.setProperty("karaoke.base_url", server.getBaseUrl());
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> FragmentUtil.getInstance().getLastFragment(activity) instanceof HomeFragment);
        HomeFragment home = (HomeFragment) FragmentUtil.getInstance().getLastFragment(activity);
        ViewGroup tabs = activity.findViewById(R.id.ntb_horizontal);
        for (Fragment page : home.getChildFragmentManager().getFragments()) {
            // Only these three list pages are printed; any other child fragment of Home is
            // skipped.
            if (page instanceof SearchAriangFragment || page instanceof FavoriteHotFragment || page instanceof SearchKaraokeFragment) {
                RecyclerView list = page.getView().findViewById(R.id.recycler_view);
                // Waits for at least one row; a page that stays empty makes waitFor fail after ten
                // seconds.
                waitFor(() -> list.getAdapter().getItemCount() > 0);
                // row lays the list out 4000 px high first, so row 0 has a view holder to read.
                System.out.println(page.getClass().getSimpleName() + ": " + list.getAdapter().getItemCount()
                        + " rows, first: " + texts(KaraokeTestBase.row(list, 0)));
            }
        }
        for (int i = 0; i < tabs.getChildCount(); i++) {
            System.out.println("tab " + i + ": " + texts(tabs.getChildAt(i)));
        }
        // server stays null when an address was given, so an outside server is left running.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Collects the text of every TextView under a view, depth first, each followed by a space. For
     * example, a tab holding an icon and a TextView reading Search yields "Search ". A view that
     * is neither a TextView nor a ViewGroup gives an empty string.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder text = new StringBuilder();
        // The instanceof test in the loop condition ends the loop at once for a view with no
        // children to visit.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }
}
