/*
 * Checks DownloadManager pause and resume against a local HTTP server that serves a 200000-byte
 * random body. The first request, sent without a Range header, gets 100000 bytes and then blocks
 * on the paused latch; the test waits for that much progress, pauses, releases the latch, and
 * checks the partial file and the stored progress. A second download call must resume with a Range
 * header that starts at the bytes already on disk. After that, the file must equal the body,
 * progress must read 100, and deleting the download must clear its record.
 */
package com.aspsine.multithreaddownload;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A real download from a loopback HTTP server, paused half way and resumed with a Range request. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    private static final int HALF = 100_000;
    private final byte[] body = new byte[2 * HALF];
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    private final CountDownLatch paused = new CountDownLatch(1);
    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        // Fixed seed, so the body is the same on every run.
        new Random(7).nextBytes(body);
        // Port 0 lets the system choose a free port, which is read back when the URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A thread pool rather than a single thread, so the resume request is served while the
        // first handler may still be blocked on the latch.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/video.mp4", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            // String.valueOf records an absent header as "null", so ranges.get(0) belongs to the
            // first request and ranges.get(1) to the resume.
            ranges.add(String.valueOf(range));
            try (OutputStream out = ex.getResponseBody()) {
                if (range == null) {
                    // Sends half, then holds the rest back until the test has paused the download.
                    ex.getResponseHeaders().add("Accept-Ranges", "bytes");
                    ex.sendResponseHeaders(200, body.length);
                    out.write(body, 0, HALF);
                    out.flush();
                    paused.await(10, TimeUnit.SECONDS);
                    out.write(body, HALF, body.length - HALF);
                } else {
                    // Extracts the start offset, e.g. "bytes=123-" gives 123, and serves from
                    // there to the end with a matching Content-Range.
                    int from = Integer.parseInt(range.replaceAll("bytes=(\\d+)-", "$1"));
                    ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
                    ex.sendResponseHeaders(206, body.length - from);
                    out.write(body, from, body.length - from);
                }
            } catch (IOException | InterruptedException e) {
                // The client went away on pause.
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Polls the condition for up to 15 seconds and idles the main looper each round so that tasks
     * posted to it run; it fails with "timed out" if the condition never becomes true.
     */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void downloadPauseAndResumeWithRange() throws Exception {
        DownloadConfiguration config = new DownloadConfiguration();
        config.setMaxThreadNum(10);
        config.setThreadNum(3);
        DownloadManager manager = DownloadManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication(), config);

        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/video.mp4";
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "video");
        DownloadRequest request = new DownloadRequest.Builder().setName("v.mp4").setUri(url).setFolder(folder).build();
        final List<String> events = new CopyOnWriteArrayList<>();
        final long[] finished = {0};
        CallBack callBack = new CallBack() {
            public void onStarted() { events.add("started"); }
            public void onConnecting() { events.add("connecting"); }
            public void onConnected(long total, boolean isRangeSupport) { events.add("connected " + total + " " + isRangeSupport); }
            public void onProgress(long f, long total, int progress) { finished[0] = f; }
            public void onCompleted() { events.add("completed"); }
            public void onDownloadPaused() { events.add("paused"); }
            public void onDownloadCanceled() { events.add("canceled"); }
            public void onFailed(DownloadException e) { events.add("failed " + e.getErrorMessage()); }
        };

        manager.download(request, url, callBack);
        // Progress of at least 100000 bytes means the whole first half has arrived and the server
        // is now holding back the rest.
        await(() -> finished[0] >= HALF);
        assertTrue(manager.isRunning(url));
        manager.pause(url);
        // Released only after pause, so the second half can't reach the file before the pause
        // takes effect.
        paused.countDown();
        await(() -> events.contains("paused"));

        File file = new File(folder, "v.mp4");
        long onDisk = file.length();
        // The file holds at least the first half but not the whole body.
        assertTrue(onDisk >= HALF && onDisk < body.length);
        DownloadInfo info = manager.getDownloadProgress(url);
        assertEquals(body.length, info.getLength());
        // Paused state: not finished, with progress between 50 and 99.
        assertTrue(!info.isStatus() && info.getProgress() >= 50 && info.getProgress() < 100);

        manager.download(request, url, callBack);
        await(() -> events.contains("completed"));

        // The resume asks for exactly the bytes after what the pause left on disk.
        assertEquals("bytes=" + onDisk + "-", ranges.get(1));
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        info = manager.getDownloadProgress(url);
        assertTrue(info.isStatus());
        assertEquals(100, info.getProgress());
        // The third event of the first run is the connect report, with the full length and range
        // support reported as true.
        assertEquals("connected " + body.length + " true", events.get(2));

        manager.delDownLoad(url);
        // Deleting the download removes its stored progress record.
        assertEquals(null, manager.getDownloadProgress(url));
    }
}
