/*
 * Robolectric tests for the DocumentPreviewer plugin's showV2 action against a local mock HTTP
 * server. They check which documents open as image pages, the starting page, whether the
 * Authorization header is sent, and that sharing downloads a page into external storage once and
 * offers it as a content URI. Each test points external storage at one temp folder and queues
 * response bodies. It then launches a page and builds the previewer activity from the intent the
 * page starts. Downloads finish asynchronously, so the tests idle the main looper and sleep while
 * waiting for requests or files.
 */
package com.syrotro.documentpreviewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.syrotro.travel.h5.CordovaPage;
import com.syrotro.travel.h5.R;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DocumentPreviewerTest {
    /**
     * Body of every queued response; the share test compares the saved file byte for byte against
     * it.
     */
    private static final byte[] IMAGE = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
    /**
     * A fresh server per test instance, started in startServer and shut down in stopServer.
     */
    private final MockWebServer server = new MockWebServer();
    /** ShowFileActivity keeps the storage root in a static, so every test gets the same root. */
    private static File storage;

    @Before
    public void startServer() throws Exception {
        // Created on the first test only. Later tests reuse the folder, so files saved by one test
        // stay there for the next.
        if (storage == null) {
            storage = Files.createTempDirectory("storage").toFile();
        }
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        server.start();
        // Each incoming request takes the next queued body in order, until a test installs its own
        // dispatcher.
        for (int i = 0; i < 4; i++) {
            server.enqueue(new MockResponse().setBody(new Buffer().write(IMAGE)));
        }
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Builds the head of showV2's JSON argument array: the header object, an array of server URLs
     * whose resId runs from 1 to n, and an array of the quoted names. Callers append the start
     * index and the closing bracket, so docs("{}", "b.png") + "0]" gives [{},[url of
     * /f?resId=1],["b.png"],0].
     */
    private String docs(String header, String... names) {
        StringBuilder urls = new StringBuilder();
        StringBuilder quoted = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            urls.append(i == 0 ? "" : ",").append('"').append(server.url("/f?resId=" + (i + 1))).append('"');
            quoted.append(i == 0 ? "" : ",").append('"').append(names[i]).append('"');
        }
        return "[" + header + ",[" + urls + "],[" + quoted + "],";
    }

    /** showV2 through the page; the previewer it opens, or null when none opens. */
    private ShowFileActivity preview(String args) throws Exception {
        CordovaPage page = CordovaPage.launch();
        page.exec("DocumentPreviewer", "showV2", args);
        // Null means the plugin started nothing; otherwise the previewer is built and set up from
        // that exact intent.
        Intent started = shadowOf(page.activity).getNextStartedActivity();
        return started == null ? null : Robolectric.buildActivity(ShowFileActivity.class, started).setup().get();
    }

    private RecordedRequest nextRequest() throws Exception {
        // Polls up to 100 times, 50 ms apart, until the server has seen any request. Once one
        // request has arrived the loop ends at once, so later calls rely on takeRequest's 5 second
        // wait.
        for (int i = 0; i < 100 && server.getRequestCount() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return server.takeRequest(5, TimeUnit.SECONDS);
    }

    @Test
    public void showV2OpensTheImagesAtTheCurrentOneWithTheToken() throws Exception {
        // Start index 2 is c.jpg. The PDF is dropped, leaving two image pages, and c.jpg becomes
        // page 2 of 2.
        ShowFileActivity screen = preview(docs("{\"Authorization\":\"T\"}", "a.pdf", "b.png", "c.jpg") + "2]");

        assertEquals("2/2", ((TextView) screen.findViewById(R.id.txt_index)).getText().toString());
        // Paths are collected as a set because the two pages may be fetched in either order.
        Set<String> paths = new HashSet<String>();
        for (int i = 0; i < 2; i++) {
            RecordedRequest request = nextRequest();
            assertEquals("T", request.getHeader("Authorization"));
            paths.add(request.getPath());
        }
        assertEquals(new HashSet<String>(java.util.Arrays.asList("/f?resId=2", "/f?resId=3")), paths);
    }

    @Test
    public void withoutTokenNoHeaderAndNonImageOpensNothing() throws Exception {
        // Index 0 points at the PDF, so no previewer starts even though b.png is an image.
        assertNull(preview(docs("{}", "a.pdf", "b.png") + "0]"));

        preview(docs("{}", "b.png") + "0]");
        // An empty header object leads to a request with no Authorization header.
        assertNull(nextRequest().getHeader("Authorization"));
    }

    @Test
    public void shareDownloadsWithTokenThenOffersTheFileThroughFileProvider() throws Exception {
        // Start index 1 is share1.png, the only image, so the next request is its page load.
        ShowFileActivity screen = preview(docs("{\"Authorization\":\"T\"}", "a.pdf", "share1.png") + "1]");
        nextRequest();

        // Sharing fetches the file again with the token. The loop then waits for the save to
        // finish and the chooser to start.
        screen.findViewById(R.id.share_bt).performClick();
        assertEquals("T", nextRequest().getHeader("Authorization"));
        Intent chooser = null;
        for (int i = 0; i < 100 && chooser == null; i++) {
            ShadowLooper.idleMainLooper();
            chooser = shadowOf(screen).getNextStartedActivity();
            Thread.sleep(20);
        }

        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The URI pairs the app's provider authority with an external path that ends in the file
        // name saved at the storage root.
        assertEquals(Uri.parse("content://com.syrotro.travel.h5.provider/external/share1.png"),
            send.getParcelableExtra(Intent.EXTRA_STREAM));
        File saved = new File(storage, "share1.png");
        assertArrayEquals(IMAGE, Files.readAllBytes(saved.toPath()));

        // Already in storage: shared again without fetching.
        int fetched = server.getRequestCount();
        screen.findViewById(R.id.share_bt).performClick();
        assertTrue(shadowOf(screen).getNextStartedActivity() != null);
        assertEquals(fetched, server.getRequestCount());

        // The back button finishes the previewer.
        screen.findViewById(R.id.about_back_bt).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void eachShareDownloadIsSavedUnderItsOwnName() throws Exception {
        // Each body echoes its request path, so a saved file's content shows which URL filled it.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(request.getPath());
            }
        });
        ShowFileActivity screen = preview(docs("{}", "one.png", "two.png") + "0]");
        screen.findViewById(R.id.share_bt).performClick();
        ((ViewPager) screen.findViewById(R.id.viewpage_center)).setCurrentItem(1);
        // The page is switched to two.png before this second share, so its download must be saved
        // under that page's name and not under one.png.
        screen.findViewById(R.id.share_bt).performClick();

        File one = new File(storage, "one.png");
        // Both downloads run in the background, so the loop waits up to 100 polls until both files
        // exist.
        for (int i = 0; i < 100 && !(one.exists() && new File(storage, "two.png").exists()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals("/f?resId=1", new String(Files.readAllBytes(one.toPath())));
        assertEquals("/f?resId=2", new String(Files.readAllBytes(new File(storage, "two.png").toPath())));
    }

    @Test
    public void nameLeavingStorageIsRefused() throws Exception {
        // The parent-directory step in this name would resolve outside the storage root.
        ShowFileActivity screen = preview(docs("{}", "../x.png") + "0]");
        nextRequest();

        screen.findViewById(R.id.share_bt).performClick();

        // No request within one second and no started activity show that the share was refused
        // before any fetch.
        assertNull(server.takeRequest(1, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
