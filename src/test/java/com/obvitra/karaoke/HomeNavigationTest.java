/*
 * Checks Home's tab bar and its back handling. Every tab label must fit inside its tab, and each
 * tab tap must move the ViewPagerDisableSwipe to that page and log one tracker event. A horizontal
 * swipe must leave the page unchanged. A back press on Home must show the close-app toast, while a
 * back press from a detail screen returns to Home.
 */
package com.obvitra.karaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvitra.karaoke.customview.ViewPagerDisableSwipe;
import com.obvitra.karaoke.fragment.AriangDetailFragment;
import com.obvitra.karaoke.fragment.HomeFragment;
import com.obvitra.karaoke.fragment.SearchAriangFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

public class HomeNavigationTest extends KaraokeTestBase {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tabBarChangesPagesWithAnEventEachAndSwipeDoesNot() {
        startApp();
        ViewGroup tabs = activity.findViewById(R.id.ntb_horizontal);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            // Text fits when top padding plus laid-out text height plus bottom padding is at most
            // the view height; for example 10 + 28 + 10 = 48 fits a 48 px tab.
            assertTrue(tab.getText() + " shows whole", tab.getCompoundPaddingTop() + tab.getLayout().getHeight() + tab.getCompoundPaddingBottom() <= tab.getHeight());
        }
        ViewPagerDisableSwipe pager = activity.findViewById(R.id.view_pager);
        // Visits every tab once and ends on page 0, so the swipe starts from the first page.
        int[] order = {1, 2, 3, 4, 0};
        for (int i : order) {
            tapTab(i);
            assertEquals(i, pager.getCurrentItem());
        }
        List<String> labels = new ArrayList<>();
        for (Map<String, String> h : ((KaraokeApplication) activity.getApplication()).getDefaultTracker().getHits()) {
            if ("Home".equals(h.get("category")) && "Tab".equals(h.get("action"))) labels.add(h.get("label"));
        }
        // There is one Home/Tab hit per tap, in tap order, so taps 1, 2, 3, 4, 0 yield these
        // labels.
        assertEquals("[Favorite, Favorite Hot, Karaoke, Settings, Search]", labels.toString());

        long t = SystemClock.uptimeMillis();
        int w = pager.getWidth();
        assertTrue(w > 0);
        // Drags from 10 px inside the right edge to 10 px from the left in ten moves 10 ms apart;
        // with w = 480 each move shifts (480 - 20) / 10 = 46 px.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 10, 100, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w - 10 - i * (w - 20) / 10f, 100, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 10, 100, 0));
        idle();
        // Page 0 is still current after the drag.
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void backOnHomeToastsElsewhereReturns() throws Exception {
        // A back on Home earlier in this JVM must not count as the first of two.
        java.lang.reflect.Field last = MainActivity.class.getDeclaredField("back_pressed");
        last.setAccessible(true);
        // back_pressed is static, so it keeps its value across tests in the same JVM; resetting it
        // to 0 makes this press count as the first.
        last.set(null, 0L);
        startApp();
        activity.onBackPressed();
        // The first back press only shows a toast, and Home stays.
        assertEquals(activity.getString(R.string.closeapp), ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof HomeFragment);

        RecyclerView list = page(SearchAriangFragment.class).getView().findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        row(list, 0).performClick();
        idle();
        assertTrue(current() instanceof AriangDetailFragment);
        activity.onBackPressed();
        idle();
        assertTrue(current() instanceof HomeFragment);
    }
}
