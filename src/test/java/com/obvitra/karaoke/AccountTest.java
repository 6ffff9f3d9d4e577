/*
 * Robolectric tests of login, registration, logout and favourites sync, plus the hot-songs tab and
 * offline behaviour, driving the app through its views against the test server from
 * KaraokeTestBase. Helpers call that server directly over HTTP to create users and favourites.
 * Other helpers repoint the app, through the karaoke.base_url property read on each service build,
 * at a recording server or at a closed port. Each UI step then waits, through waitFor, for the
 * toast, dialog or fragment it should produce.
 */
package com.obvitra.karaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obvitra.karaoke.fragment.AriangDetailFragment;
import com.obvitra.karaoke.fragment.FavoriteFragment;
import com.obvitra.karaoke.fragment.FavoriteHotFragment;
import com.obvitra.karaoke.fragment.HomeFragment;
import com.obvitra.karaoke.fragment.LoginFragment;
import com.obvitra.karaoke.fragment.RegisterFragment;
import com.obvitra.karaoke.fragment.SearchAriangFragment;
import com.obvitra.karaoke.model.SongEntity;
import com.obvitra.karaoke.utils.SettingsApp;
import com.sun.net.httpserver.HttpServer;

import io.realm.Realm;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends KaraokeTestBase {
    /**
     * CopyOnWriteArrayList, because the recorder's handler thread adds paths while the test thread
     * reads them.
     */
    private final List<String> sent = new CopyOnWriteArrayList<>();
    private HttpServer rec;

    /**
     * Stops the recorder after each test so its port is released.
     */
    @After
    public void stopRecorder() {
        if (rec != null) rec.stop(0);
    }

    /**
     * Sends a raw request to the test server and returns the whole response body; the \A delimiter
     * makes Scanner read everything as one token. When a body is given, output is enabled and the
     * body is written as UTF-8 bytes.
     */
    private static String http(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes("UTF-8"));
        }
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /**
     * Registers a new user whose email is made unique by System.nanoTime. Returns the email and
     * the id the server assigned; every such user has the password secret1.
     */
    private static String[] newUser() throws Exception {
        String email = "u" + System.nanoTime() + "@mail.com";
        JsonObject u = new Gson().fromJson(http("POST", "user/register", "email=" + email + "&password=secret1&name=U"), JsonObject.class);
        return new String[]{email, u.get("id").getAsString()};
    }

    /**
     * Adds one favourite on the server for a user, by song code and category code, without going
     * through the app.
     */
    private static void favour(String userId, String category, String code) throws Exception {
        http("POST", "favorites", "user_id=" + userId + "&song_code=" + code + "&category=" + category);
    }

    /** Points the app at a server that only records the paths it is asked for. */
    private void recordRequests() throws Exception {
        // Port 0 lets the system pick a free port, which getAddress reads back for the base URL.
        rec = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        rec.createContext("/", ex -> {
            sent.add(ex.getRequestURI().getPath());
            // Every path answers 200 with status "0", so app code that checks the status sees
            // success.
            byte[] b = "{\"status\":\"0\"}".getBytes();
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream o = ex.getResponseBody()) {
                o.write(b);
            }
        });
        rec.start();
        System.setProperty("karaoke.base_url", "http://127.0.0.1:" + rec.getAddress().getPort() + "/");
    }

    /**
     * Binds a free port and closes it at once, so requests to it are refused and the app's calls
     * fail with a connection error.
     */
    private static void closedPort() throws Exception {
        ServerSocket s = new ServerSocket(0);
        s.close();
        System.setProperty("karaoke.base_url", "http://127.0.0.1:" + s.getLocalPort() + "/");
    }

    private void type(int id, String text) {
        ((EditText) current().getView().findViewById(id)).setText(text);
    }

    private String tapFor(int id) {
        // Resetting first means the wait below ends only on a toast caused by this click, not an
        // earlier one.
        ShadowToast.reset();
        current().getView().findViewById(id).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        return ShadowToast.getTextOfLatestToast();
    }

    private View favourites(int id) {
        return page(FavoriteFragment.class).getView().findViewById(id);
    }

    private void openLogin() {
        tapTab(1);
        favourites(R.id.relative_layout_user).performClick();
        idle();
    }

    private void logIn(String email) {
        openLogin();
        type(R.id.edit_text_email, email);
        type(R.id.edit_text_password, "secret1");
        // Uses secret1, the password every newUser account has.
        assertEquals(activity.getString(R.string.login_success), tapFor(R.id.text_view_login));
        // A successful login returns to HomeFragment; waiting for it keeps later steps from acting
        // on the login screen.
        waitFor(() -> current() instanceof HomeFragment);
    }

    private String favouriteFirstSong() {
        RecyclerView list = page(SearchAriangFragment.class).getView().findViewById(R.id.recycler_view);
        // Waits until the list holds 20 rows before touching row 0.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        View r = row(list, 0);
        r.findViewById(R.id.relative_layout_favorite).performClick();
        idle();
        return ((TextView) r.findViewById(R.id.text_view_name)).getText().toString();
    }

    /**
     * Joins every row's name with a trailing '|', so a check like contains("Em Ơi|") anchors the
     * end of a name.
     */
    private static String names(RecyclerView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            s.append(((TextView) row(list, i).findViewById(R.id.text_view_name)).getText()).append('|');
        }
        return s.toString();
    }

    /**
     * Waits until the latest dialog is showing and contains the given view, so an older dialog
     * without that view is never returned.
     */
    private static Dialog dialogWith(int id) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void logInLoadsCloudFavouritesAndUploadsTheLocalOnes() throws Exception {
        String[] u = newUser();
        favour(u[1], "ar5vi", "50001");
        startApp();
        String local = favouriteFirstSong();
        logIn(u[0]);
        assertEquals(u[1], SettingsApp.getInstance().getUserEntity().getId());

        Dialog ask = dialogWith(R.id.text_view_yes);
        // The count is 1: only the local song, not the one already on the server.
        assertEquals(String.format(activity.getString(R.string.save_sync_song), 1),
                ((TextView) ask.findViewById(R.id.text_view_msg)).getText().toString());
        tapTab(1);
        RecyclerView list = (RecyclerView) favourites(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(names(list).contains("Em Ơi|"));
        assertTrue(names(list).contains(local + "|"));

        ask.findViewById(R.id.text_view_yes).performClick();
        waitFor(() -> !ask.isShowing());
        String cloud = http("GET", "favorites?user_id=" + u[1], null);
        assertEquals(2, new Gson().fromJson(cloud, JsonArray.class).size());
        assertTrue(cloud.contains(local));
    }

    @Test
    public void logInChecksFieldsInOrderAndReportsFailures() throws Exception {
        String[] u = newUser();
        startApp();
        openLogin();
        assertEquals(activity.getString(R.string.email_none_empty), tapFor(R.id.text_view_login));
        type(R.id.edit_text_email, "someone@");
        assertEquals(activity.getString(R.string.email_error), tapFor(R.id.text_view_login));
        type(R.id.edit_text_email, u[0]);
        assertEquals(activity.getString(R.string.password_none_empty), tapFor(R.id.text_view_login));
        type(R.id.edit_text_password, "wrong1");
        assertEquals(activity.getString(R.string.login_error), tapFor(R.id.text_view_login));
        closedPort();
        type(R.id.edit_text_password, "secret1");
        assertEquals(activity.getString(R.string.login_error), tapFor(R.id.text_view_login));
        assertTrue(current() instanceof LoginFragment);
        assertNull(SettingsApp.getInstance().getUserEntity());
    }

    @Test
    public void registerChecksSevenFieldsInOrderThenRegistersOnce() throws Exception {
        startApp();
        openLogin();
        current().getView().findViewById(R.id.image_view_right).performClick();
        idle();
        assertTrue(current() instanceof RegisterFragment);
        String email = "r" + System.nanoTime() + "@mail.com";
        Object[][] steps = {
                {R.id.edit_text_name, "", R.string.name_none_empty},
                {R.id.edit_text_name, "An", R.string.email_none_empty},
                {R.id.edit_text_email, "an.mail.com", R.string.email_error},
                {R.id.edit_text_email, email, R.string.password_none_empty},
                {R.id.edit_text_password, "12345", R.string.password_none_empty},
                {R.id.edit_text_repassword, "1234", R.string.password_error},
                {R.id.edit_text_repassword, "12345", R.string.password_large_6}};
        for (Object[] step : steps) {
            type((Integer) step[0], (String) step[1]);
            assertEquals(activity.getString((Integer) step[2]), tapFor(R.id.text_view_register));
        }
        type(R.id.edit_text_password, "123456");
        type(R.id.edit_text_repassword, "123456");
        assertEquals(activity.getString(R.string.register_success), tapFor(R.id.text_view_register));
        waitFor(() -> current() instanceof LoginFragment);
        // Confirms on the server that the new account logs in with its password.
        assertTrue(http("POST", "user/login", "email=" + email + "&password=123456").contains("\"status\":\"0\""));

        current().getView().findViewById(R.id.image_view_right).performClick();
        idle();
        type(R.id.edit_text_name, "An");
        type(R.id.edit_text_email, email);
        type(R.id.edit_text_password, "123456");
        type(R.id.edit_text_repassword, "123456");
        // Registering the same email a second time is refused with email_exists.
        assertEquals(activity.getString(R.string.email_exists), tapFor(R.id.text_view_register));
        closedPort();
        // With the server unreachable, the tap reports register_error and the register screen
        // stays.
        assertEquals(activity.getString(R.string.register_error), tapFor(R.id.text_view_register));
        assertTrue(current() instanceof RegisterFragment);
    }

    @Test
    public void logOutTellsTheServerAndOffersToRemoveAllFavourites() throws Exception {
        String[] u = newUser();
        startApp();
        logIn(u[0]);
        favouriteFirstSong();
        tapTab(1);
        RecyclerView list = (RecyclerView) favourites(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        // The recorder takes over only now, after login and favouriting have used the real test
        // server.
        recordRequests();
        favourites(R.id.relative_layout_user).performClick();
        Dialog ask = dialogWith(R.id.text_view_yes);
        assertEquals(activity.getString(R.string.msg_remove_favorite),
                ((TextView) ask.findViewById(R.id.text_view_msg)).getText().toString());
        assertNull(SettingsApp.getInstance().getUserEntity());
        assertEquals(activity.getString(R.string.login), ((TextView) favourites(R.id.text_view_user)).getText().toString());
        waitFor(() -> sent.contains("/user/logout"));

        ask.findViewById(R.id.text_view_yes).performClick();
        idle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, Realm.getDefaultInstance().where(SongEntity.class).equalTo("isFavorite", true).findAll().size());
    }

    @Test
    public void hotTabListsTheMostFavouredLocalSongsByOffset() throws Exception {
        for (int i = 0; i < 3; i++) {
            favour(newUser()[1], "ar7vi", "70001");
        }
        String many = newUser()[1];
        for (int i = 1; i <= 11; i++) {
            favour(many, "ar5vi", String.format("%05d", 50000 + i));
        }
        startApp();
        // The sixth hot song loses its local row, so the first page keeps nine of its ten.
        Field code = SongEntity.class.getDeclaredField("song_code");
        code.setAccessible(true);
        code.set(Realm.getDefaultInstance().where(SongEntity.class).equalTo("song_code", "50002").findFirst(), "none");
        Realm.getDefaultInstance().commitTransaction();
        // The app starts again so the hot tab is built after the local change.
        startApp();
        tapTab(2);
        RecyclerView hot = page(FavoriteHotFragment.class).getView().findViewById(R.id.recycler_view);
        waitFor(() -> hot.getAdapter().getItemCount() == 9);
        View first = row(hot, 0);
        // The song favoured three times comes first, shown with its disk name; the next row
        // belongs to the other disk.
        assertEquals("Sài Gòn Đêm Mưa", ((TextView) first.findViewById(R.id.text_view_name)).getText().toString());
        assertEquals("Arirang 7 số", ((TextView) first.findViewById(R.id.text_view_disk)).getText().toString());
        assertEquals("Arirang 5 số", ((TextView) row(hot, 1).findViewById(R.id.text_view_disk)).getText().toString());

        // Waits for the second page to be added to the list.
        waitFor(() -> hot.getAdapter().getItemCount() > 9);
        assertNotEquals(((TextView) first.findViewById(R.id.text_view_name)).getText().toString(),
                ((TextView) row(hot, 10).findViewById(R.id.text_view_name)).getText().toString());
        // The next page starts after the ten songs sent, so none comes twice.
        Set<String> songs = new HashSet<>();
        for (int i = 0; i < hot.getAdapter().getItemCount(); i++) {
            songs.add(((TextView) row(hot, i).findViewById(R.id.text_view_number)).getText().toString());
        }
        // 15 rows with 15 distinct numbers show that no song repeats across the two pages.
        assertEquals(15, hot.getAdapter().getItemCount());
        assertEquals(15, songs.size());
        // Tapping a hot row opens the song's detail screen.
        row(hot, 0).performClick();
        idle();
        assertTrue(current() instanceof AriangDetailFragment);
    }

    @Test
    public void hotPagingWithoutNetworkLeavesNoDialogOpen() throws Exception {
        String many = newUser()[1];
        for (int i = 1; i <= 11; i++) {
            favour(many, "ar5vi", String.format("%05d", 50000 + i));
        }
        startApp();
        tapTab(2);
        RecyclerView hot = page(FavoriteHotFragment.class).getView().findViewById(R.id.recycler_view);
        waitFor(() -> hot.getAdapter().getItemCount() == 10);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        row(hot, 9);
        idle();
        assertEquals(10, hot.getAdapter().getItemCount());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing());
        }
    }

    @Test
    public void withoutNetworkTheOnlineActionsSayNoInternetAndSendNothing() throws Exception {
        startApp();
        recordRequests();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        String noInternet = activity.getString(R.string.msg_no_internet);

        EditText search = page(SearchAriangFragment.class).getView().findViewById(R.id.edit_text_search);
        // The text is submitted through the IME search action, as the keyboard's search key would
        // submit it.
        search.setText("@em");
        ShadowToast.reset();
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(noInternet, ShadowToast.getTextOfLatestToast());

        openLogin();
        type(R.id.edit_text_email, "a@mail.com");
        type(R.id.edit_text_password, "123456");
        assertEquals(noInternet, tapFor(R.id.text_view_login));

        current().getView().findViewById(R.id.image_view_right).performClick();
        idle();
        type(R.id.edit_text_name, "An");
        type(R.id.edit_text_email, "a@mail.com");
        type(R.id.edit_text_password, "123456");
        type(R.id.edit_text_repassword, "123456");
        assertEquals(noInternet, tapFor(R.id.text_view_register));
        // The short pause gives any request sent in the background time to reach the recorder
        // before the check.
        Thread.sleep(300);
        idle();
        assertTrue(sent.isEmpty());
    }
}
