/*
 * Checks rules that need little UI. RecycleViewOnScrollListener asks for the next page only when
 * the list has grown, and counts again after resetPage. XmlSong builds SongEntity objects from an
 * asset's XML and throws XmlPullParserException when the root element is different. MainActivity
 * maps a disk index to a hash string and a category code to a disk name; the second mapping gives
 * names only after the app has started.
 */
package com.obvitra.karaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obvitra.karaoke.event.RecycleViewOnScrollListener;
import com.obvitra.karaoke.event.RecyclerViewOnListener;
import com.obvitra.karaoke.model.Category;
import com.obvitra.karaoke.model.SongEntity;
import com.obvitra.karaoke.utils.XmlSong;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParserException;

public class RulesTest extends KaraokeTestBase {

    @Test
    public void scrollListenerAsksNextPageOnlyAfterTheListGrew() {
        Context c = RuntimeEnvironment.getApplication();
        // The item count is held in an array so the test can grow the adapter between scrolls.
        final int[] size = {20};
        List<Integer> pages = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(c);
        RecyclerView list = plainList(manager, size, 200);
        RecycleViewOnScrollListener listener = new RecycleViewOnScrollListener(new RecyclerViewOnListener() {
            @Override
            public void onItemClicked(int position, View view) {
            }

            @Override
            public void onLoadMore(int page) {
                pages.add(page);
            }
        });
        listener.setLinearLayoutManager(manager);
        list.addOnScrollListener(listener);

        list.scrollBy(0, 100);
        assertEquals("[]", pages.toString());
        // Reaching the end of 20 rows asks for page 2, once.
        list.scrollBy(0, 10000);
        assertEquals("[2]", pages.toString());
        // Growing to 21 rows and scrolling to the end again asks for nothing more. Growing to 40
        // asks for page 3.
        size[0] = 21;
        list.getAdapter().notifyDataSetChanged();
        layOut(list, 200);
        list.scrollBy(0, 10000);
        assertEquals("[2]", pages.toString());
        size[0] = 40;
        list.getAdapter().notifyDataSetChanged();
        layOut(list, 200);
        list.scrollBy(0, 10000);
        assertEquals("[2, 3]", pages.toString());
        // After resetPage, the next scroll that reaches the end asks for page 2 again.
        listener.resetPage();
        list.scrollBy(0, -100);
        list.scrollBy(0, 100);
        assertEquals("[2, 3, 2]", pages.toString());
    }

    @Test
    public void xmlSongReadsSongsWithAttributesAndTextAndRejectsAnotherRoot() throws Exception {
        Category category = new Category("Tiếng Anh", "cfen");
        // Reads the "cfen" song list from the context's assets. Each song keeps the exact Category
        // object passed in, as the assertSame below shows.
        List<SongEntity> songs = new XmlSong(RuntimeEnvironment.getApplication()).readSong("cfen", category);
        assertEquals(4, songs.size());
        SongEntity first = songs.get(0);
        assertEquals("25001", first.getSongid());
        assertEquals("Golden Sky", first.getName());
        assertEquals("John Carter", first.getAuthor());
        assertEquals("Anna Bell", first.getSinger());
        // The single-line lyric is the first line of the full lyric text.
        assertEquals("Golden Sky, my love", first.getLyricSingleLine());
        assertTrue(first.getLyrics().startsWith("Golden Sky, my love\nThe night is young"));
        assertSame(category, first.getCategory());

        // Writes a one-entry zip whose assets/bad.xml has a root element other than the one
        // XmlSong accepts.
        File zip = File.createTempFile("bad", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("assets/bad.xml"));
            out.write("<songs><song songid=\"1\">x</song></songs>".getBytes("UTF-8"));
        }
        // addAssetPath is a hidden AssetManager method, so both the instance and the call go
        // through reflection to add the zip as an asset source.
        AssetManager assets = AssetManager.class.newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, zip.getPath());
        // Only getAssets is overridden, so XmlSong reads bad.xml from the zip while everything
        // else comes from the application.
        Context other = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
        try {
            new XmlSong(other).readSong("bad", category);
            fail();
        } catch (XmlPullParserException expected) {
        }
    }

    @Test
    public void diskAndCategoryMappings() {
        // Before startApp this lookup gives an empty string. After it, the same kind of code
        // resolves to a disk name.
        assertEquals("", MainActivity.convertIdCategoryToNameDisk("ar5vi"));
        // Index i maps to hash[i]; indexes 3 and 4 both give "cf".
        String[] hash = {"ar5", "ar7", "mcvi", "cf", "cf"};
        for (int i = 0; i < hash.length; i++) {
            assertEquals(hash[i], MainActivity.convertIdDiskToHashString(String.valueOf(i)));
        }
        try {
            // The index must be numeric; a code such as "ar5" throws NumberFormatException.
            MainActivity.convertIdDiskToHashString("ar5");
            fail();
        } catch (NumberFormatException expected) {
        }
        startApp();
        assertEquals("Arirang 5 số", MainActivity.convertIdCategoryToNameDisk("ar5vi50"));
        assertEquals("Arirang 7 số", MainActivity.convertIdCategoryToNameDisk("ar7en"));
        assertEquals("Music Core", MainActivity.convertIdCategoryToNameDisk("mcvinew"));
        assertEquals("California", MainActivity.convertIdCategoryToNameDisk("cfen"));
        // "ktvvi" also maps to California.
        assertEquals("California", MainActivity.convertIdCategoryToNameDisk("ktvvi"));
    }
}
