package com.obvitra.karaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvitra.karaoke.fragment.SearchAriangFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FirstStartTest extends KaraokeTestBase {

    @Test
    public void firstStartInstallsSongsWithProgressAndShowsHome() {
        startApp();
        ProgressDialog progress = null;
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (progress == null && dialog instanceof ProgressDialog) {
                progress = (ProgressDialog) dialog;
            }
        }
        assertEquals(String.format(activity.getString(R.string.msg_progress_installation), 100),
                shadowOf(progress).getMessage().toString());
        assertFalse(progress.isShowing());
        assertEquals(5, ((android.view.ViewGroup) activity.findViewById(R.id.ntb_horizontal)).getChildCount());

        SearchAriangFragment search = page(SearchAriangFragment.class);
        RecyclerView list = search.getView().findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        TextView name = row(list, 0).findViewById(R.id.text_view_name);
        assertTrue(name.getText().length() > 0);
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
