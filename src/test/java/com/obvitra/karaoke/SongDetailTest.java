/*
 * Opens one song's detail page from the search tab and checks what can be done from there. The
 * page shows the local fields at once and fills the full lyric later. The favourite toggle writes
 * the flag to Realm. The play button drives the shared MyAudioPlayer and its bar. The karaoke
 * button opens the video page when the song has a video, and otherwise opens a search by the
 * song's name. openSong must run first in each test, because it starts the app and leaves the
 * detail fragment on top.
 */
package com.obvitra.karaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obvitra.karaoke.fragment.AriangDetailFragment;
import com.obvitra.karaoke.fragment.KaraokeDetailFragment;
import com.obvitra.karaoke.fragment.SearchAriangFragment;
import com.obvitra.karaoke.fragment.SearchKaraokeFragment;
import com.obvitra.karaoke.model.SongEntity;
import com.obvitra.karaoke.utils.MyAudioPlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;

import io.realm.Realm;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.util.DataSource;

public class SongDetailTest extends KaraokeTestBase {

    /**
     * Types the text, lets 500 ms pass so the search runs after the pause in typing, and opens the
     * first row.
     */
    private View openSong(String text) {
        startApp();
        View tab = page(SearchAriangFragment.class).getView();
        RecyclerView list = tab.findViewById(R.id.recycler_view);
        ((EditText) tab.findViewById(R.id.edit_text_search)).setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Fewer than 20 rows means the filtered result has replaced the first full page.
        waitFor(() -> list.getAdapter().getItemCount() < 20);
        row(list, 0).performClick();
        idle();
        assertTrue(current() instanceof AriangDetailFragment);
        return current().getView();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsSongFetchesInfoTogglesFavouritePlaysAndOpensVideo() throws Exception {
        View d = openSong("dong song tuoi tho");
        assertEquals("50006", text(d, R.id.text_view_number));
        assertEquals("Hoàng Lan", text(d, R.id.text_view_actor));
        assertEquals("Quốc Bảo", text(d, R.id.text_view_singer));
        assertTrue(text(d, R.id.text_view_lyric).startsWith("Dòng Sông Tuổi Thơ"));
        // The length is taken before waiting. The lyric first holds fewer than 100 characters and
        // reaches at least 100 only once the fetched info arrives.
        int shortLength = text(d, R.id.text_view_lyric).length();
        waitFor(() -> text(d, R.id.text_view_lyric).length() >= 100);
        assertTrue(shortLength < 100);

        d.findViewById(R.id.relative_layout_favorite).performClick();
        idle();
        assertTrue(((CheckBox) d.findViewById(R.id.checkbox_favorite)).isChecked());
        // The Realm id joins the category code and the song number with an underscore.
        assertTrue(Realm.getDefaultInstance().where(SongEntity.class).equalTo("id", "ar5vi_50006").findFirst().isFavorite());
        d.findViewById(R.id.relative_layout_favorite).performClick();
        idle();
        assertFalse(Realm.getDefaultInstance().where(SongEntity.class).equalTo("id", "ar5vi_50006").findFirst().isFavorite());

        d.findViewById(R.id.relative_layout_play).performClick();
        waitFor(() -> MyAudioPlayer.mPlayer != null && MyAudioPlayer.mPlayer.isPlaying());
        // Playback streams the server's media file named by the same id.
        assertEquals(DataSource.toDataSource(server.getBaseUrl() + "media/ar5vi_50006.wav"),
                shadowOf(MyAudioPlayer.mPlayer).getDataSource());
        ViewGroup audio = d.findViewById(R.id.my_audio_player);
        assertEquals(View.VISIBLE, audio.getVisibility());
        assertEquals("Dòng Sông Tuổi Thơ", ((TextView) audio.getChildAt(1)).getText().toString());
        // The bar's third child toggles pause and play. A second tap on the page's play button
        // stops playback and hides the bar.
        audio.getChildAt(2).performClick();
        assertFalse(MyAudioPlayer.mPlayer.isPlaying());
        audio.getChildAt(2).performClick();
        assertTrue(MyAudioPlayer.mPlayer.isPlaying());
        d.findViewById(R.id.relative_layout_play).performClick();
        idle();
        assertFalse(MyAudioPlayer.mPlayer.isPlaying());
        assertEquals(View.GONE, d.findViewById(R.id.my_audio_player).getVisibility());
        d.findViewById(R.id.relative_layout_play).performClick();
        waitFor(() -> MyAudioPlayer.mPlayer.isPlaying());

        // Opening the karaoke page pauses the audio and loads the song's video id into the player.
        d.findViewById(R.id.image_view_karaoke).performClick();
        idle();
        assertTrue(current() instanceof KaraokeDetailFragment);
        assertFalse(MyAudioPlayer.mPlayer.isPlaying());
        YouTubePlayerView player = current().getView().findViewById(R.id.youtube_player_view);
        waitFor(() -> "1zg03bMUYiu".equals(player.getVideoId()));
    }

    @Test
    public void karaokeButtonWithoutVideoSearchesByNameAndBackReturns() {
        View d = openSong("nho em");
        // The fetched info is awaited before the karaoke button is tapped, since it arrives after
        // the page opens.
        waitFor(() -> text(d, R.id.text_view_lyric).length() >= 100);
        d.findViewById(R.id.image_view_karaoke).performClick();
        idle();
        // With no video for this song, the button opens a karaoke search titled with the song's
        // name. That search finds a single row, and its back button returns to the detail page.
        assertTrue(current() instanceof SearchKaraokeFragment);
        View s = current().getView();
        assertEquals("Nhớ Em", text(d, R.id.text_view_title));
        assertEquals("Nhớ Em", text(s, R.id.text_view_title));
        RecyclerView list = s.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Biển Nhớ Em Nhiều", text(row(list, 0), R.id.text_view_name));
        s.findViewById(R.id.image_view_back).performClick();
        idle();
        assertTrue(current() instanceof AriangDetailFragment);
    }
}
