/*
 * Checks the local search tab: the categories for the default disk, paging on scroll, filtering
 * after a pause in typing, and switching category. The second test saves a disk that the spinner
 * lists no categories for and restarts the app, so that neither typed nor "@" searches give rows.
 * The names helper reads every row's title and is also used by SettingsTabTest.
 */
package com.obvitra.karaoke;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.obvitra.karaoke.fragment.SearchAriangFragment;
import com.obvitra.karaoke.model.Category;
import com.obvitra.karaoke.model.Disk;
import com.obvitra.karaoke.utils.SettingsApp;

import io.realm.Realm;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SongSearchTest extends KaraokeTestBase {

    /**
     * Reads the name shown in each row, from the first to the last adapter position.
     */
    static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(((TextView) row(list, i).findViewById(R.id.text_view_name)).getText().toString());
        }
        return out;
    }

    @Test
    public void categoryListPagesOnScrollAndTypedTextFiltersAfterPause() {
        startApp();
        View tab = page(SearchAriangFragment.class).getView();
        RecyclerView list = tab.findViewById(R.id.recycler_view);
        AppCompatSpinner spinner = tab.findViewById(R.id.app_compat_spinner);
        SpinnerAdapter categories = spinner.getAdapter();
        assertEquals(2, categories.getCount());
        assertEquals("ar5vi", ((Category) categories.getItem(0)).getCode());
        assertEquals("ar5en", ((Category) categories.getItem(1)).getCode());

        waitFor(() -> list.getAdapter().getItemCount() == 20);
        // Measuring and laying out give the list a real size, so a long scroll can reach its end.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 600);
        idle();
        assertEquals(20, list.getAdapter().getItemCount());
        List<String> inserted = new ArrayList<>();
        // Records inserts. "[20+6]" shows that the next page came as one insert of 6 rows after
        // the first 20, not as a full reload.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 26);
        idle();
        assertEquals("[20+6]", inserted.toString());
        List<String> all = names(list);
        // Accented letters sort next to their base letters, Đ right after D.
        assertEquals("[Ánh Trăng Em Mang, Bến Đò Xưa, Biển Nhớ Em Nhiều, Câu Hò Bên Bờ Sông Hậu, Chiều Quê Hương, "
                + "Chuyện Tình Mùa Đông, Con Đường Xưa, Dòng Sông Tuổi Thơ, Đêm Đông, Em Ơi]", all.subList(0, 10).toString());
        assertEquals("Xa Rồi", all.get(25));

        EditText text = tab.findViewById(R.id.edit_text_search);
        // "EMI" is typed 200 ms after "EM". Three hundred milliseconds later the list is still
        // unfiltered, and after 100 ms more it is filtered, so each edit restarts the wait.
        text.setText("EM");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        text.setText("EMI");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(26, list.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        idle();
        assertEquals("[Em Ơi, Biển Nhớ Em Nhiều, Quê Em Mùa Lúa Chín, Mưa Rơi Trên Phố Em Đi]", names(list).toString());

        text.setText("");
        // Clearing the text and picking the second category ("ar5en") shows that category's songs.
        spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("[Blue River, Dreaming Of You, Hold My Hand Tonight, Morning Light]", names(list).toString());
    }

    @Test
    public void aDiskWithNoListableCategorySearchesNothing() {
        startApp();
        // This disk is saved as the selection; after the restart its category spinner is empty.
        Disk empty = new Disk("5|Trống");
        Realm.getDefaultInstance().copyToRealmOrUpdate(empty);
        Realm.getDefaultInstance().commitTransaction();
        SettingsApp.getInstance().setDiskSelected(empty);
        SettingsApp.saveInstance(activity);
        startApp();
        View tab = page(SearchAriangFragment.class).getView();
        RecyclerView list = tab.findViewById(R.id.recycler_view);
        EditText text = tab.findViewById(R.id.edit_text_search);
        assertEquals(0, ((AppCompatSpinner) tab.findViewById(R.id.app_compat_spinner)).getAdapter().getCount());
        text.setText("em");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        text.setText("@em");
        // Neither the typed local search nor the "@" search sent with the action adds any row.
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
