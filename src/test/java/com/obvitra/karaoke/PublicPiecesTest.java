/*
 * Checks three parts of the app that can be built on their own: the update dialog fragment, the
 * scroll listener that hides the toolbar, and the SharePreferencesUtils helpers. The toolbar test
 * builds its own list and bar and calls the listener's idle hook by hand. That lets it follow the
 * bar's translation after each scroll and after each snap animation. The preference test writes
 * and reads against the application context. It also round-trips a map through the string form.
 */
package com.obvitra.karaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvitra.karaoke.dialog.UpdateVersionDiaglogFragment;
import com.obvitra.karaoke.event.RecyclerViewOnListener;
import com.obvitra.karaoke.event.ToolbarHidingOnScrollListener;
import com.obvitra.karaoke.utils.SharePreferencesUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PublicPiecesTest extends KaraokeTestBase {

    @Test
    public void updateDialogShowsMessageOpensLinkAndCloses() {
        startApp();
        // Built with a message and a link. The message must show in the dialog's text view, and
        // the link must be the data of the intent started by "yes".
        UpdateVersionDiaglogFragment dialog = UpdateVersionDiaglogFragment.newInstance("New version", "https://example.org/app");
        dialog.show(activity.getSupportFragmentManager(), "update");
        idle();
        View v = dialog.getView();
        assertEquals("New version", ((TextView) v.findViewById(R.id.text_view_msg)).getText().toString());
        v.findViewById(R.id.text_view_yes).performClick();
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.org/app", intent.getDataString());
        // "No" removes the fragment, so it is no longer added.
        v.findViewById(R.id.text_view_no).performClick();
        idle();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void toolbarListenerFollowsScrollSnapsAndPages() {
        Context c = RuntimeEnvironment.getApplication();
        LinearLayoutManager manager = new LinearLayoutManager(c);
        // Thirty items are enough for the list to scroll well past the bar's height and to reach
        // an end.
        RecyclerView list = plainList(manager, new int[]{30}, 400);
        View bar = new View(c);
        // The bar is 100 pixels high, which bounds the translation to the range from -100 to 0.
        bar.layout(0, 0, 480, 100);
        List<Integer> pages = new ArrayList<>();
        ToolbarHidingOnScrollListener listener = new ToolbarHidingOnScrollListener(bar, null, manager, new RecyclerViewOnListener() {
            public void onItemClicked(int position, View view) {
            }

            public void onLoadMore(int page) {
                pages.add(page);
            }
        });
        list.addOnScrollListener(listener);

        // Worked path: down 30 gives -30; down 200 is clamped at -100; up 50 gives -50; up 500 is
        // clamped at 0.
        list.scrollBy(0, 30);
        assertEquals(-30f, bar.getTranslationY(), 0.1);
        list.scrollBy(0, 200);
        assertEquals(-100f, bar.getTranslationY(), 0.1);
        list.scrollBy(0, -50);
        assertEquals(-50f, bar.getTranslationY(), 0.1);
        list.scrollBy(0, -500);
        assertEquals(0f, bar.getTranslationY(), 0.1);

        list.scrollBy(0, 50);
        // The idle state is sent by hand, and idleFor then runs the snap. A bar at -50 snaps back
        // to 0, and a bar at -80 snaps fully hidden to -100.
        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, bar.getTranslationY(), 0.1);
        list.scrollBy(0, 80);
        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(-100f, bar.getTranslationY(), 0.1);

        // No page has been asked for yet. Scrolling to the end asks for page 2, and the small
        // scroll back up adds no second request.
        assertTrue(pages.isEmpty());
        list.scrollBy(0, 5000);
        list.scrollBy(0, -10);
        assertEquals(Arrays.asList(2), pages);
    }

    @Test
    public void sharePreferencesKeepValuesAndObjects() {
        Context c = RuntimeEnvironment.getApplication();
        SharePreferencesUtils.putStringToPreference(c, "s", "abc");
        assertEquals("abc", SharePreferencesUtils.getStringFromPreference(c, "s", ""));
        assertEquals("d", SharePreferencesUtils.getStringFromPreference(c, "none", "d"));

        // The lists are compared as sets, so neither the order nor the repeated "x" is checked.
        SharePreferencesUtils.putStringArrayListToPreference(c, "l", new ArrayList<>(Arrays.asList("x", "y", "x")));
        assertEquals(new HashSet<>(Arrays.asList("x", "y")),
                new HashSet<>(SharePreferencesUtils.getStringArrayListFromPreference(c, "l", null)));
        // A missing key gives the passed default, here null.
        assertNull(SharePreferencesUtils.getStringArrayListFromPreference(c, "none", null));

        SharePreferencesUtils.putBooleanToPreference(c, "b", true);
        assertTrue(SharePreferencesUtils.getBooleanFromPreference(c, "b", false));
        // Clearing the key makes the read fall back to its default of false.
        SharePreferencesUtils.clearSharePreference(c, "b");
        assertFalse(SharePreferencesUtils.getBooleanFromPreference(c, "b", false));

        HashMap<String, Integer> map = new HashMap<>();
        map.put("k", 7);
        // A map survives objectToString followed by stringToObject, and text that does not decode
        // gives null instead of throwing.
        assertEquals(map, SharePreferencesUtils.stringToObject(SharePreferencesUtils.objectToString(map)));
        assertNull(SharePreferencesUtils.stringToObject("not base64 object"));
    }
}
