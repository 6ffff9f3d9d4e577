/*
 * Covers the karaoke tab and the karaoke detail screen. openKaraokeTab starts the app, switches to
 * tab 3 and waits for the first page of ten videos. The tests then load more rows by scrolling,
 * search through the IME action and open the detail screen, where the YouTubePlayerView, the
 * related list and full-screen mode are checked. name reads a row's title through row, which lays
 * the list out first.
 */
package com.obvitra.karaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obvitra.karaoke.fragment.HomeFragment;
import com.obvitra.karaoke.fragment.KaraokeDetailFragment;
import com.obvitra.karaoke.fragment.SearchKaraokeFragment;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class KaraokeTest extends KaraokeTestBase {

    private RecyclerView openKaraokeTab() {
        startApp();
        tapTab(3);
        RecyclerView list = page(SearchKaraokeFragment.class).getView().findViewById(R.id.recycler_view);
        // Returns only once the first page of ten rows is loaded.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        return list;
    }

    private static String name(RecyclerView list, int i) {
        return ((TextView) row(list, i).findViewById(R.id.text_view_name)).getText().toString();
    }

    @Test
    public void karaokeTabPagesSearchesAndOpensVideo() {
        RecyclerView list = openKaraokeTab();
        View tab = page(SearchKaraokeFragment.class).getView();
        assertEquals("Mưa Chiều Miền Trung", name(list, 0));
        // Lays the list out at 480 by 300 px so it can scroll; scrolling 5000 px passes the tenth
        // row, and the test then waits for a second page to arrive.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 300);
        list.scrollBy(0, 5000);
        waitFor(() -> list.getAdapter().getItemCount() >= 20);
        // Position 10 is the first row of the second page.
        assertEquals("Golden Sky", name(list, 10));
        // Advances the main looper clock by one second so work scheduled within that time runs,
        // then waits for the latest dialog to close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        // The right-hand toolbar image opens the search bar.
        tab.findViewById(R.id.image_view_right).performClick();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.relative_layout_search).getVisibility());
        EditText box = tab.findViewById(R.id.edit_text_search);
        box.setText("moon");
        // The search action sends the query; the two matches replace the list, and the search bar
        // is hidden.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Silver Moon", name(list, 0));
        assertEquals("Moonlight Road", name(list, 1));
        assertEquals(View.GONE, tab.findViewById(R.id.relative_layout_search).getVisibility());

        row(list, 1).performClick();
        idle();
        assertTrue(current() instanceof KaraokeDetailFragment);
    }

    @Test
    public void karaokeDetailPlaysSwapsAndLeavesFullScreenOnBack() {
        RecyclerView tabList = openKaraokeTab();
        row(tabList, 0).performClick();
        View detail = current().getView();
        YouTubePlayerView player = detail.findViewById(R.id.youtube_player_view);
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        // The first video id and the related list are awaited together, since both load after the
        // detail screen opens.
        waitFor(() -> "T0ekZNcu0b3".equals(player.getVideoId()) && list.getAdapter().getItemCount() > 0);
        assertEquals("Hoa Cỏ May", name(list, 0));

        // Tapping a related row swaps it with the current video: its video and title take over,
        // and the previous video becomes the first related row.
        row(list, 0).performClick();
        waitFor(() -> !"Hoa Cỏ May".equals(name(list, 0)));
        assertEquals("ciGorUC0R5u", player.getVideoId());
        assertEquals("Hoa Cỏ May", ((TextView) detail.findViewById(R.id.text_view_title)).getText().toString());
        assertEquals("Mưa Chiều Miền Trung", name(list, 0));

        View toolbar = detail.findViewById(R.id.relative_layout_toolbar);
        // Clicking the player enters full screen: landscape orientation, a hidden toolbar and the
        // system fullscreen flag.
        player.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.GONE, toolbar.getVisibility());
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        // The first back press only leaves full screen and restores portrait, the toolbar and the
        // flag; the second press returns to Home.
        activity.onBackPressed();
        idle();
        assertTrue(current() instanceof KaraokeDetailFragment);
        assertFalse(player.isFullScreen());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
        activity.onBackPressed();
        idle();
        assertTrue(current() instanceof HomeFragment);
    }
}
