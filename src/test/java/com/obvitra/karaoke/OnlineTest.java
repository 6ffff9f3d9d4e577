/*
 * Drives the app against the local test server to check three online paths: the update prompt,
 * search that goes to the server, and RequestMultiAPI's combined callback. The first test reads
 * its expected strings from a properties file, sets the server's version, and then starts the app
 * twice. Each search test starts the app, opens the search page and waits for its first 20 rows
 * before typing. The RequestMultiAPI test records on which looper each callback runs and what it
 * receives, so the delivery thread and the result count are checked together.
 */
package com.obvitra.karaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obvitra.karaoke.api.RequestMultiAPI;
import com.obvitra.karaoke.fragment.SearchAriangFragment;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OnlineTest extends KaraokeTestBase {

    /**
     * Polls the shown dialogs until an AlertDialog other than the given one appears. The loop
     * keeps overwriting the result, so the last match in the shown list wins. Passing the earlier
     * dialog stops a second call from returning the stale, dismissed one that still sits in that
     * list.
     */
    private static AlertDialog updateDialog(Dialog other) {
        // A one-element array lets the lambda store the dialog it finds.
        AlertDialog[] found = new AlertDialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof AlertDialog && d != other) found[0] = (AlertDialog) d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void newerVersionShowsTheUpdateDialogWhosePositiveButtonOpensTheLink() throws Exception {
        Properties p = new Properties();
        // Expected wording comes from the properties file under stubs/server/data, so the
        // assertions follow that file rather than hard-coded text.
        p.load(new InputStreamReader(new FileInputStream("stubs/server/data/version.properties"), "UTF-8"));
        // One above the build's version code makes the server report a newer version; with false
        // the dialog keeps its negative button, checked below.
        server.setVersion(BuildConfig.VERSION_CODE + 1, false);
        startApp();
        AlertDialog d = updateDialog(null);
        assertEquals(p.getProperty("title"), text(d, R.id.alertTitle));
        assertEquals(p.getProperty("msg"), text(d, android.R.id.message));
        assertEquals(p.getProperty("button1"), d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(p.getProperty("button2"), d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals(View.VISIBLE, d.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // The positive button must both start an ACTION_VIEW intent for the link and dismiss the
        // dialog.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(p.getProperty("link"), open.getDataString());
        assertFalse(d.isShowing());

        // With true the same prompt comes back without a negative button, so the user cannot skip
        // it.
        server.setVersion(BuildConfig.VERSION_CODE + 1, true);
        startApp();
        // The first dialog is passed so that the wait ignores it and returns the new one.
        AlertDialog required = updateDialog(d);
        assertEquals(View.GONE, required.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        required.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(p.getProperty("link"), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void onlineSearchAsksTheServerByOffsetWithLocalFavouriteFlags() {
        startApp();
        SearchAriangFragment search = page(SearchAriangFragment.class);
        RecyclerView list = search.getView().findViewById(R.id.recycler_view);
        EditText key = search.getView().findViewById(R.id.edit_text_search);
        View hint = search.getView().findViewById(R.id.text_view_msg_search_online);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        View first = row(list, 0);
        String favourite = ((TextView) first.findViewById(R.id.text_view_name)).getText().toString();
        // Marks the first local song as a favourite so that the online result for it can be
        // checked for the flag.
        first.findViewById(R.id.relative_layout_favorite).performClick();
        idle();

        // An "@" prefix clears the list and shows the online hint until the search action is sent.
        key.setText("@");
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(0, list.getAdapter().getItemCount());
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(View.GONE, hint.getVisibility());
        // The result first shows 10 rows and then grows to 26 with no further input, so later
        // batches are fetched by offset; 26 distinct names show that no batch was added twice.
        waitFor(() -> row(list, 0) != null && list.getAdapter().getItemCount() == 26);
        HashSet<String> names = new HashSet<>();
        for (int i = 0; i < 26; i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.text_view_name)).getText().toString());
        }
        assertEquals(26, names.size());

        // A "#" prefix also searches online. The hit's checked favourite box shows that the flag
        // comes from the local mark made above.
        key.setText("#" + favourite);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(0, list.getAdapter().getItemCount());
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        View hit = row(list, 0);
        assertEquals(favourite, ((TextView) hit.findViewById(R.id.text_view_name)).getText().toString());
        assertTrue(((CheckBox) hit.findViewById(R.id.checkbox_favorite)).isChecked());
        // No AlertDialog may appear during these searches.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof AlertDialog);
        }
    }

    @Test
    public void requestMultiApiDeliversAllResultsOrEachErrorOnTheMainThread() {
        List<Object> seen = new ArrayList<>();
        RequestMultiAPI.ResultCallBack callBack = new RequestMultiAPI.ResultCallBack() {
            @Override
            public void onCallBack(List<?> result) {
                // Each callback records two entries: whether it ran on the main looper, then the
                // result size or the error message.
                seen.add(Looper.myLooper() == Looper.getMainLooper());
                seen.add(result.size());
            }

            @Override
            public void onError(String errMsg) {
                seen.add(Looper.myLooper() == Looper.getMainLooper());
                seen.add(errMsg);
            }
        };
        RequestMultiAPI ok = RequestMultiAPI.newInstance();
        ok.add(Observable.just("a"));
        ok.add(Observable.just("b"));
        ok.setCallback(callBack);
        ok.request(new CompositeDisposable());
        RequestMultiAPI failing = RequestMultiAPI.newInstance();
        // A single failing source is enough to make the call report onError with the exception's
        // message.
        failing.add(Observable.error(new IOException("down")));
        failing.setCallback(callBack);
        failing.request(new CompositeDisposable());
        // Four entries mean both requests have called back. Their order is not fixed, so the
        // values are checked with contains; entries 0 and 2 are the thread flags of whichever
        // answered first and second.
        waitFor(() -> seen.size() == 4);
        assertTrue(seen.contains(2) && seen.contains("down"));
        assertEquals(true, seen.get(0));
        assertEquals(true, seen.get(2));
        // A second request hands on only its own results.
        ok.request(new CompositeDisposable());
        // The sixth entry is 2 rather than 4, so the results of the first run are not carried
        // over.
        waitFor(() -> seen.size() == 6);
        assertEquals(2, seen.get(5));
    }
}
