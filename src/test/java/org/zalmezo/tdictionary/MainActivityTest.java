/*
 * Checks the startup sequence: the loading screen with a hidden toolbar, the home page with word
 * counts once loading ends, and how the home page's announcement is fetched, cached in shared
 * preferences as "InAppResponse" and reused on the next start, even when a later fetch fails.
 * Screens supplies the announcement address for each launch.
 */
package org.zalmezo.tdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startShowsTheLoadingScreenThenTheHomeScreenWithTheCounts() {
        // The loaders wait until the test lets them run.
        PausedExecutorService background = new PausedExecutorService();
        // Background tasks queue on this executor until runAll, so the loading state can be
        // checked before any data is read.
        ShadowPausedAsyncTask.overrideExecutor(background);
        // No server is started for this address, so this launch gets no fresh announcement.
        MainActivity activity = Screens.launch("http://127.0.0.1:9/InApp/").get();
        View toolbar = activity.findViewById(R.id.toolbar);

        // The toolbar, and with it the search box, stays hidden until loading ends.
        assertEquals(View.GONE, toolbar.getVisibility());
        assertTrue(Screens.text(activity.MyHomeWebView.wbContent).contains("در حال لود اطلاعات"));

        background.runAll();
        Screens.waitLoaded(activity);
        String home = Screens.text(activity.MyHomeWebView.wbContent);
        // The counts match the sample data's 15 English and 6 Farsi entries.
        assertTrue(home, home.contains("15 واژه انگلیسی به فارسی"));
        assertTrue(home, home.contains("6 واژه فارسی به انگلیسی"));
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals(CustomViewPager.Page.HOME, activity.MyPager.getCurrentPage());
    }

    @Test
    public void theAnnouncementIsCachedAndShownOnTheNextStart() throws Exception {
        byte[] page = Files.readAllBytes(Paths.get("stubs/www/InApp/index.html"));
        // Port 0 lets the system pick a free port, read back below to build the address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/InApp/", exchange -> {
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });
        server.start();
        ActivityController<MainActivity> first;
        try {
            first = Screens.launch("http://127.0.0.1:" + server.getAddress().getPort() + "/InApp/");
            Screens.waitLoaded(first.get());
        } finally {
            // Stopping the server before the checks shows the cached copy is what later launches
            // use.
            server.stop(0);
        }
        String cached = first.get().getSharedPreferences(first.get().getPackageName(), Context.MODE_PRIVATE)
                .getString("InAppResponse", "");
        assertTrue(cached, cached.contains("a new word list is ready"));
        // The first activity is fully destroyed before the next launch reads the cache.
        first.pause().stop().destroy();

        MainActivity next = Screens.launchLoaded();
        assertTrue(Screens.text(next.MyHomeWebView.wbContent).contains("a new word list is ready"));
    }

    @Test
    public void aFailedFetchKeepsTheCachedAnnouncement() {
        MainActivity activity = Screens.launch("http://127.0.0.1:9/InApp/").get();
        // commit writes synchronously, so the next launch already sees the cached text.
        activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("InAppResponse", "<p>cached news</p>").commit();
        activity.finish();

        MainActivity next = Screens.launchLoaded();
        assertTrue(Screens.text(next.MyHomeWebView.wbContent).contains("cached news"));
        // The cached text is shown unchanged when the fetch fails.
        assertFalse(Screens.text(next.MyHomeWebView.wbContent).contains("a new word list"));
    }
}
