/*
 * Tests the download module against a local StubServer that is started before and stopped after
 * each test, with external storage shadowed as mounted. Work finishes outside the test thread, so
 * await pumps the main looper and polls a condition. Success is checked through the stored file
 * under babycare, the status record and the completion broadcast. A failure is checked through a
 * log line and the fault broadcast. DownloadTest is run through JVM HTTP proxy properties, and its
 * zip is then unpacked with ExtractZipThread.
 */
package com.cyratix.utils.net.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.cyratix.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class DownloadModuleTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        // The proxy properties are JVM-wide system properties. Clearing them keeps requests in
        // later tests from going through the proxy set by the DownloadTest test.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    /** Runs the main looper until done holds, for up to 10 s. */
    private void await(String what, BooleanSupplier done) throws InterruptedException {
        // 200 rounds with a 50 ms sleep each gives about 10 s. idleMainLooper runs queued
        // main-thread work, such as broadcast delivery, before each check.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /**
     * Returns the first recorded broadcast with that action, or null if none was sent.
     */
    private Intent sent(String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the DownloadCompleteReceiver among the receivers registered on the shadow application,
     * and fails the test if there is none.
     */
    private DownloadCompleteReceiver receiver() {
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof DownloadCompleteReceiver) {
                return (DownloadCompleteReceiver) wrapper.broadcastReceiver;
            }
        }
        throw new AssertionError("DownloadCompleteReceiver not registered");
    }

    @Test
    public void downFetchesFileToStorageAndBroadcastsCompletion() throws Exception {
        String url = server.url() + "downloads/sample.bin";
        DownLoadMain.instance().down(app, url, "sample", "session=1");
        // Waits until the registered receiver's nId is no longer -1.
        await("completion", () -> receiver().nId != -1);
        Intent done = sent(TransplantConstants.ACTION_DOWNLOAD_COMPLETED);

        // As this test reads the status list: index 0 is the id, 1 is the local path, 3 must equal
        // the file length and 4 must equal 3.
        ArrayList<String> status = DownloadStatusManager.instance().getDownloadStatusByUri(app, url);
        File file = new File(status.get(1));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "babycare/sample.bin"), file);
        assertArrayEquals(Files.readAllBytes(new File(StubServer.FILES, "downloads/sample.bin").toPath()),
                Files.readAllBytes(file.toPath()));
        assertEquals(String.valueOf(file.length()), status.get(3));
        assertEquals(status.get(3), status.get(4));
        assertEquals(DownloadCompleteReceiver.class.getName(), done.getComponent().getClassName());
        assertEquals(url, done.getStringExtra("uri"));
        assertEquals(Integer.parseInt(status.get(0)), receiver().nId);

        // A uri that was never downloaded yields null rather than an empty list.
        assertNull(DownloadStatusManager.instance().getDownloadStatusByUri(app, server.url() + "none.bin"));
    }

    @Test
    public void missingFileEndsInFault() throws Exception {
        String url = server.url() + "downloads/missing.bin";
        DownLoadMain.instance().down(app, url, "missing", null);
        // The receiver's fault branch only logs "Here1".
        await("fault", () -> logged("", "Here1"));
        Intent fault = sent(TransplantConstants.DOWNLOAD_FAULT);

        ArrayList<String> status = DownloadStatusManager.instance().getDownloadStatusByUri(app, url);
        // The fault broadcast's "id" extra must match the status id; -1 is only the default used
        // if the extra is absent.
        assertEquals(status.get(0), String.valueOf(fault.getIntExtra("id", -1)));
        assertEquals(DownloadCompleteReceiver.class.getName(), fault.getComponent().getClassName());
        assertNull(sent(TransplantConstants.ACTION_DOWNLOAD_COMPLETED));
    }

    @Test
    public void downloadTestFetchesZipThroughProxyAndExtractZipThreadUnpacksIt() throws Exception {
        // Robolectric's default networks (mobile connected) have no type name, which SystemTools reads.
        ConnectivityManager networks = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Gives each network a type name by reflection: WIFI for wifi-type networks and MOBILE for
        // all others.
        for (NetworkInfo info : networks.getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        // With http.proxyHost and http.proxyPort set, the JVM's HTTP connections send their
        // requests to the stub server as a proxy, whatever host DownloadTest asks for.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        DownloadTest.test(app);
        await("Download finished", () -> logged("DownloadTest", "Download finished"));

        File zip = new File(Environment.getExternalStorageDirectory(), "babycare/hd2_tools.zip");
        assertArrayEquals(Files.readAllBytes(new File(StubServer.FILES, "tools/hd2_tools.zip").toPath()),
                Files.readAllBytes(zip.toPath()));
        List<String> names = new ArrayList<String>();
        // Entry names are read before extraction because the zip is expected to be deleted once it
        // is unpacked.
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
            names.add(entry.getName());
        }
        in.close();

        File out = new File(app.getCacheDir(), "tools");
        Handler handler = new Handler(Looper.getMainLooper());
        // run() is called directly, so extraction finishes on the test thread. Afterwards the
        // handler must hold message 17, the zip must be gone and every entry must exist under out.
        new ExtractZipThread(zip.getPath(), out.getPath(), handler, 17, null).run();
        assertTrue(handler.hasMessages(17));
        assertFalse(zip.exists());
        assertFalse(names.isEmpty());
        for (String name : names) {
            assertTrue(name, new File(out, name).exists());
        }
    }
}
