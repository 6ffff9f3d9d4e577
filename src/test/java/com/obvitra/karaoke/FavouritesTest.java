/*
 * Marks songs as favourites from the search list, the detail screen and the favourites tab, and
 * checks the result in three places. These are the SongEntity flag in Realm, the FavoriteFragment
 * list, and the KaraokeServer favorites endpoint for the user. Realm is read right after idle(),
 * while the server is polled with waitFor instead of being read right after a tap.
 */
package com.obvitra.karaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvitra.karaoke.fragment.AriangDetailFragment;
import com.obvitra.karaoke.fragment.FavoriteFragment;
import com.obvitra.karaoke.fragment.SearchAriangFragment;
import com.obvitra.karaoke.model.SongEntity;
import com.obvitra.karaoke.model.UserEntity;
import com.obvitra.karaoke.utils.SettingsApp;

import io.realm.Realm;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;

public class FavouritesTest extends KaraokeTestBase {

    /**
     * Returns the RecyclerView of a Home page once its adapter is set; rows may still be loading,
     * so callers wait for a row count themselves.
     */
    private RecyclerView list(Class<? extends android.support.v4.app.Fragment> page) {
        RecyclerView list = page(page).getView().findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Clicks the favourite area of a row rather than the row, since clicking the row opens the
     * detail screen; idle() runs the work the click posts.
     */
    private static void tapFavourite(RecyclerView list, int position) {
        row(list, position).findViewById(R.id.relative_layout_favorite).performClick();
        idle();
    }

    private static String serverFavourites(String userId) throws Exception {
        try (InputStream in = new URL(server.getBaseUrl() + "favorites?user_id=" + userId).openStream()) {
            // The \A delimiter matches only the start of input, so next() returns the whole body;
            // an empty body makes next() throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private static boolean stored(String id) {
        // findFirst gives null when no song has this id, so an unknown id throws
        // NullPointerException.
        return Realm.getDefaultInstance().where(SongEntity.class).equalTo("id", id).findFirst().isFavorite();
    }

    @Test
    public void favouriteFromSearchAndDetailIsStoredBroadcastAndSent() throws Exception {
        startApp();
        // User id 3 is the id whose favourites serverFavourites later fetches from the server.
        SettingsApp.getInstance().setUserEntity(new Gson().fromJson("{\"id\":\"3\"}", UserEntity.class));
        RecyclerView search = list(SearchAriangFragment.class);
        // The first page of search results holds 20 rows.
        waitFor(() -> search.getAdapter().getItemCount() == 20);
        tapFavourite(search, 0);
        assertTrue(stored("ar5vi50_50103"));
        RecyclerView favs = list(FavoriteFragment.class);
        assertEquals("[Ánh Trăng Em Mang]", SongSearchTest.names(favs).toString());
        waitFor(() -> serverFavourites("3").contains("ar5vi50_50103"));

        // Clicking the row itself opens the detail screen, where the checkbox marks the second
        // song.
        row(search, 1).performClick();
        idle();
        View detail = current().getView();
        ((CheckBox) detail.findViewById(R.id.checkbox_favorite)).performClick();
        assertTrue(stored("ar5vi_50009"));
        waitFor(() -> serverFavourites("3").contains("ar5vi_50009"));
        // Back returns to Home, and the favourites page now lists both songs.
        activity.onBackPressed();
        idle();
        RecyclerView back = list(FavoriteFragment.class);
        assertEquals("[Ánh Trăng Em Mang, Bến Đò Xưa]", SongSearchTest.names(back).toString());
        // Row 1 is unticked before row 0, so each position still names a row even if unticking
        // removes it from the list.
        tapFavourite(back, 1);
        tapFavourite(back, 0);
        // Each serverFavourites call makes a fresh request, so both ids must have left the
        // server's list.
        waitFor(() -> !serverFavourites("3").contains("ar5vi50_50103") && !serverFavourites("3").contains("ar5vi_50009"));
    }

    @Test
    public void favouritesTabListsByDiskAndNameUntickRemovesTapOpens() {
        startApp();
        RecyclerView search = list(SearchAriangFragment.class);
        waitFor(() -> search.getAdapter().getItemCount() == 20);
        tapFavourite(search, 0);
        tapFavourite(search, 4);
        tapTab(1);
        View tab = page(FavoriteFragment.class).getView();
        RecyclerView favs = list(FavoriteFragment.class);
        AppCompatSpinner disks = tab.findViewById(R.id.app_compat_spinner);
        // The disk spinner has five entries. Entry 1 holds neither favourite and shows an empty
        // list, while entry 0 shows both favourites, sorted by name.
        assertEquals(5, disks.getAdapter().getCount());
        disks.setSelection(1);
        idle();
        assertEquals(0, favs.getAdapter().getItemCount());
        disks.setSelection(0);
        idle();
        assertEquals("[Ánh Trăng Em Mang, Chiều Quê Hương]", SongSearchTest.names(favs).toString());

        // Unticking in the tab removes the row at once and clears both the stored flag and the
        // checkbox in the search row.
        tapFavourite(favs, 0);
        assertEquals("[Chiều Quê Hương]", SongSearchTest.names(favs).toString());
        assertFalse(stored("ar5vi50_50103"));
        assertFalse(((CheckBox) row(search, 0).findViewById(R.id.checkbox_favorite)).isChecked());

        // Tapping the remaining favourite opens its detail screen with its title.
        row(favs, 0).performClick();
        idle();
        assertTrue(current() instanceof AriangDetailFragment);
        assertEquals("Chiều Quê Hương", ((TextView) current().getView().findViewById(R.id.text_view_title)).getText().toString());
    }
}
