/*
 * Follows a disk choice made on the settings tab. The choice is stored, the search tab's
 * categories and song list are rebuilt for the new disk, and a song started from the search tab is
 * still shown in the settings tab's audio bar. The steps depend on each other: the disk is chosen
 * first, then a song from the new list is played, and then the settings tab is opened again.
 */
package com.obvitra.karaoke;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.obvitra.karaoke.fragment.SearchAriangFragment;
import com.obvitra.karaoke.fragment.SettingsFragment;
import com.obvitra.karaoke.model.Category;
import com.obvitra.karaoke.utils.MyAudioPlayer;
import com.obvitra.karaoke.utils.SettingsApp;

import org.junit.Test;

public class SettingsTabTest extends KaraokeTestBase {

    @Test
    public void chosenDiskIsSavedAndRebuildsSearchAndPlayingPlayerShows() {
        startApp();
        // Tab 4 is the one whose page is the SettingsFragment.
        tapTab(4);
        AppCompatSpinner disks = page(SettingsFragment.class).getView().findViewById(R.id.app_compat_spinner);
        assertEquals(0, disks.getSelectedItemPosition());
        disks.setSelection(3);
        idle();
        // SettingsApp is loaded again before the check, so the assertion reads the choice as it
        // was saved.
        SettingsApp.loadInstance(activity);
        assertEquals("3", SettingsApp.getInstance().getDiskSelected().getId());

        View search = page(SearchAriangFragment.class).getView();
        SpinnerAdapter categories = ((AppCompatSpinner) search.findViewById(R.id.app_compat_spinner)).getAdapter();
        // Disk 3 gives the two "cf" categories, matching the disk-to-hash mapping in RulesTest.
        assertEquals(2, categories.getCount());
        assertEquals("cfvi", ((Category) categories.getItem(0)).getCode());
        assertEquals("cfen", ((Category) categories.getItem(1)).getCode());
        RecyclerView list = search.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("[Áo Dài Em Mặc, Đường Về Quê Ngoại, Nhớ Sài Gòn, Trăng Tàn]", SongSearchTest.names(list).toString());

        row(list, 0).performClick();
        idle();
        View detail = current().getView();
        String playing = ((TextView) detail.findViewById(R.id.text_view_title)).getText().toString();
        detail.findViewById(R.id.relative_layout_play).performClick();
        // MyAudioPlayer.mPlayer is static, so the same player keeps playing after the detail page
        // is left.
        waitFor(() -> MyAudioPlayer.mPlayer != null && MyAudioPlayer.mPlayer.isPlaying());
        activity.onBackPressed();
        idle();
        tapTab(4);
        View settings = page(SettingsFragment.class).getView();
        // The spinner comes back at position 3. The audio bar's second child shows the title that
        // was playing.
        assertEquals(3, ((AppCompatSpinner) settings.findViewById(R.id.app_compat_spinner)).getSelectedItemPosition());
        ViewGroup audio = settings.findViewById(R.id.my_audio_player);
        assertEquals(View.VISIBLE, audio.getVisibility());
        assertEquals(playing, ((TextView) audio.getChildAt(1)).getText().toString());
    }
}
