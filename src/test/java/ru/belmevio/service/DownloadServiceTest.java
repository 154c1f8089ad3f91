/*
 * Drives DownloadService end to end under Robolectric. download builds the intent the app's
 * screens pass to DownloadService.startDownload, then starts the service from the start request
 * the shadow application recorded. The service fetches from the test server or from a local
 * HttpServer and writes into the public Downloads directory. It reports the outcome in one
 * notification whose big text the tests poll. The cases are a finished file, resuming and then
 * skipping on a repeat request, a server answering 200 to a ranged request, the Wi-Fi-only
 * refusal, a missing document and a name that would leave Downloads.
 */
package ru.belmevio.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import ru.belmevio.R;
import ru.belmevio.activity.MainActivity;
import ru.belmevio.testing.StubSignIn;
import ru.belmevio.testing.UiSteps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.belmevio.testing.UiSteps.served;

/**
 * DownloadService saves a file the stand-in serves to the public Downloads folder, resuming a part already on
 * disk, and tells the user in its notification.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    /**
     * A document URL the test server serves. UiSteps.served returns its bytes, so saved files can
     * be compared byte for byte.
     */
    private static final String PLAN = "https://vk.com/doc3_1";

    private Application app;
    private File downloads;

    @Before
    public void setUp() {
        StubSignIn.freshServer();
        app = RuntimeEnvironment.getApplication();
        // The service is told to use this directory through the dir extra, and the tests read
        // their results from it.
        downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    @After
    public void tearDown() {
        UiSteps.closeAll();
    }

    /** Starts a download as the app's screens do and hands the intent to the service as the system would. */
    private DownloadService download(String url, String fileName) {
        // wifi_only is false so the service proceeds without Wi-Fi.
        // wifiOnlyDownloadWithoutWifiStopsTheService sets it true to see the opposite.
        Intent data = new Intent().putExtra("url", url).putExtra("dir", downloads.getAbsolutePath()).putExtra("wifi_only", false);
        // With null, the file_name extra is left out entirely rather than stored as null.
        if (fileName != null) data.putExtra("file_name", fileName);
        // Under Robolectric startDownload only records the start request; the next line hands that
        // recorded intent to the service.
        DownloadService.startDownload(app, data, null);
        return (DownloadService) UiSteps.startService(shadowOf(app).getNextStartedService());
    }

    private String notificationText() {
        // The download notification is looked up by its fixed id. Before it exists the helper
        // returns an empty string, so startsWith checks fail and the polling goes on.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(40964);
        return notification == null ? "" : String.valueOf(shadowOf(notification).getBigText());
    }

    private void awaitNotification(int text) {
        // Only the beginning of the big text has to match the expected status string; anything
        // after it is ignored.
        assertTrue(notificationText(), UiSteps.idleUntil(() -> notificationText().startsWith(app.getString(text))));
    }

    @Test
    public void fileIsSavedToDownloadsScannedAndReported() throws Exception {
        DownloadService service = download(PLAN, "1.txt");
        awaitNotification(R.string.download_complete);

        File saved = new File(downloads, "1.txt");
        assertArrayEquals(served(PLAN), Files.readAllBytes(saved.toPath()));
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(40964);
        // The notification must sit on the download channel, show the file name as its text and
        // open MainActivity when tapped.
        assertEquals("ru.belmevio.notification.download", notification.getChannelId());
        assertEquals("1.txt", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // The service asks the media scanner to index the file by broadcast. The loop looks for a
        // scan broadcast whose data is exactly the saved file's Uri.
        boolean scanned = false;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(broadcast.getAction()) && Uri.fromFile(saved).equals(broadcast.getData());
        }
        assertTrue(scanned);
        // After reporting, the service stops itself rather than waiting to be stopped.
        assertTrue(UiSteps.idleUntil(() -> shadowOf(service).isStoppedBySelf()));
    }

    @Test
    public void partOnDiskIsResumedAndAFinishedFileIsNotFetchedAgain() throws Exception {
        byte[] whole = served(PLAN);
        File saved = new File(downloads, "plan.txt");
        downloads.mkdirs();
        // Writes the first 10 bytes of the served content as an unfinished earlier download.
        try (FileOutputStream out = new FileOutputStream(saved)) {
            out.write(whole, 0, 10);
        }

        // The result equals the whole content only if the rest was appended after exactly those 10
        // bytes, with nothing repeated or lost.
        download(PLAN, "plan.txt");
        awaitNotification(R.string.download_complete);
        assertArrayEquals(whole, Files.readAllBytes(saved.toPath()));

        // A second request for a file that is already complete is reported as existing, and the
        // file is left as it was.
        download(PLAN, "plan.txt");
        awaitNotification(R.string.download_file_exist);
        assertArrayEquals(whole, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aServerThatIgnoresTheRangeReplacesThePartOnDisk() throws Exception {
        // A local server on a free loopback port that always answers 200 with the whole body,
        // whatever Range header it gets.
        byte[] whole = "the whole file".getBytes(StandardCharsets.UTF_8);
        HttpServer plain = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        plain.createContext("/", ex -> {
            ex.sendResponseHeaders(200, whole.length);
            ex.getResponseBody().write(whole);
            ex.close();
        });
        plain.start();
        try {
            File saved = new File(downloads, "whole.txt");
            downloads.mkdirs();
            // The 3 bytes on disk are a prefix of the body. Appending the 200 body to them would
            // give "thethe whole file", so the equality below proves the part was replaced.
            Files.write(saved.toPath(), "the".getBytes(StandardCharsets.UTF_8));

            download("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + plain.getAddress().getPort() + "/whole.txt", "whole.txt");
            awaitNotification(R.string.download_complete);
            assertArrayEquals(whole, Files.readAllBytes(saved.toPath()));
        } finally {
            // Stopped in finally so a failing assertion does not leave the port bound for later
            // tests.
            plain.stop(0);
        }
    }

    @Test
    public void wifiOnlyDownloadWithoutWifiStopsTheService() {
        Intent data = new Intent().putExtra("url", PLAN).putExtra("dir", downloads.getAbsolutePath()).putExtra("wifi_only", true);
        DownloadService.startDownload(app, data, null);
        Intent start = shadowOf(app).getNextStartedService();
        DownloadService service = (DownloadService) UiSteps.startService(start);

        assertTrue(UiSteps.idleUntil(() -> shadowOf(service).isStoppedBySelf()));
        // Another start, with flags 0 and start id 2, returns START_NOT_STICKY, so the system
        // would not restart the stopped service by itself.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(start, 0, 2));
        // Nothing was written: Downloads either was never created or is empty.
        assertFalse(downloads.exists() && downloads.list().length > 0);
    }

    @Test
    public void missingFileIsAnErrorAndANameOutsideDownloadsIsRefused() throws Exception {
        // doc3_999 is a document the test server has no content for, so the download ends in the
        // error notice.
        download("https://vk.com/doc3_999", "missing.txt");
        awaitNotification(R.string.download_error);

        // A name containing .. would resolve to the parent of Downloads. The service must stop
        // without writing there.
        DownloadService service = download(PLAN, "../escaped.txt");
        assertTrue(UiSteps.idleUntil(() -> shadowOf(service).isStoppedBySelf()));
        assertFalse(new File(downloads.getParentFile(), "escaped.txt").exists());
        // The failed download leaves its file behind, but the refused name adds nothing, so
        // missing.txt is the only entry.
        assertEquals(Arrays.asList("missing.txt"), Arrays.asList(downloads.list()));
    }
}
