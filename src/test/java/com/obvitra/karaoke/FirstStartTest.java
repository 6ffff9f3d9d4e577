/*
 * Covers the installation of the bundled songs on first launch, and whether later launches skip
 * it. progressShown counts progress dialogs that reached the finished message, so comparing that
 * count across restarts shows whether an install ran. cfenCount counts the songs in one category,
 * which lets a test remove one song to force a count mismatch. saveUser and savedUser go through
 * SettingsApp's load and save, so a restart sees the same stored user; the assertions show that
 * each install clears it.
 */
package com.obvitra.karaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvitra.karaoke.fragment.HomeFragment;
import com.obvitra.karaoke.fragment.SearchAriangFragment;
import com.obvitra.karaoke.model.SongEntity;
import com.obvitra.karaoke.model.UserEntity;
import com.obvitra.karaoke.utils.SettingsApp;

import io.realm.Realm;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class FirstStartTest extends KaraokeTestBase {

    @Test
    public void firstStartInstallsSongsWithProgressAndShowsHome() {
        startApp();
        ProgressDialog progress = null;
        // The first ProgressDialog shown is the install one; if none was shown, progress stays
        // null and shadowOf(progress) fails.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (progress == null && dialog instanceof ProgressDialog) {
                progress = (ProgressDialog) dialog;
            }
        }
        // A message formatted with 100 means the progress reached its final value before the
        // dialog closed.
        assertEquals(String.format(activity.getString(R.string.msg_progress_installation), 100),
                shadowOf(progress).getMessage().toString());
        assertFalse(progress.isShowing());
        assertEquals(5, ((android.view.ViewGroup) activity.findViewById(R.id.ntb_horizontal)).getChildCount());

        SearchAriangFragment search = page(SearchAriangFragment.class);
        RecyclerView list = search.getView().findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        TextView name = row(list, 0).findViewById(R.id.text_view_name);
        assertEquals("Ánh Trăng Em Mang", name.getText().toString());
    }

    private static int progressShown() {
        int n = 0;
        String done = RuntimeEnvironment.getApplication().getString(R.string.msg_progress_installation, 100);
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            // String.valueOf turns a null message into "null", which never equals the finished
            // text.
            n += d instanceof ProgressDialog && done.equals(String.valueOf(shadowOf((ProgressDialog) d).getMessage())) ? 1 : 0;
        }
        return n;
    }

    private static int cfenCount() {
        return Realm.getDefaultInstance().where(SongEntity.class).contains("category.code", "cfen").findAll().size();
    }

    private static void saveUser() {
        // Loads the stored settings into the singleton, sets user id 1, and writes them back.
        SettingsApp.loadInstance(RuntimeEnvironment.getApplication());
        SettingsApp.getInstance().setUserEntity(new Gson().fromJson("{\"id\":\"1\"}", UserEntity.class));
        SettingsApp.saveInstance(RuntimeEnvironment.getApplication());
    }

    private static UserEntity savedUser() {
        SettingsApp.loadInstance(RuntimeEnvironment.getApplication());
        return SettingsApp.getInstance().getUserEntity();
    }

    private void restart() {
        // Pause, stop and destroy end the old activity before a new one is built, like a relaunch
        // in the same process; Realm data and saved settings carry over.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void nextStartShowsHomeAtOnceAndCountMismatchReinstalls() {
        saveUser();
        startApp();
        // The first start ran the install and cleared the user saved before it.
        assertNull(savedUser());
        saveUser();
        int shown = progressShown();
        restart();
        assertTrue(current() instanceof HomeFragment);
        // The same count means no install ran on this restart, and the saved user survives.
        assertEquals(shown, progressShown());
        assertNotNull(savedUser());

        Realm realm = Realm.getDefaultInstance();
        // Copies every song except one out of Realm, empties the table and writes the copies back,
        // so the category drops from 4 songs to 3.
        List<SongEntity> keep = realm.copyFromRealm(realm.where(SongEntity.class).not().equalTo("id", "cfen_25001").findAll());
        realm.beginTransaction();
        realm.delete(SongEntity.class);
        realm.copyToRealmOrUpdate(keep);
        realm.commitTransaction();
        assertEquals(3, cfenCount());
        restart();
        waitFor(() -> current() instanceof HomeFragment);
        // The restart notices the mismatch, reinstalls with one more finished dialog, restores all
        // 4 songs and clears the saved user again.
        assertEquals(shown + 1, progressShown());
        assertEquals(4, cfenCount());
        assertNull(savedUser());
    }
}
