/*
 * Runs the update flow end to end against a StubServer over local HTTP. This covers boot
 * broadcasts starting UpdateService, the check's notification, the update screen's rows and
 * buttons, and icon downloads. The server is static and started once, RpcConfig.URL is reset
 * before each test, and one test swaps StubServer.DATA and restores it. The service and check work
 * on background threads, so tests poll and idle the main looper until results reach the UI or
 * handler.
 */
package com.cyratix.common.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.cyratix.stubserver.StartApp.install;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyratix.common.MainActivity;
import com.cyratix.common.R;
import com.cyratix.stubserver.StubServer;
import com.cyratix.utils.net.rpc.RpcConfig;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The update flow from boot to the screen's rows, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpdateFlowTest {
	// stubs/server/data/products.txt, in its order; icons: 404, blank.err, served
	static final String FLASHCARD = "com.cyratix.flashcard", STORYTIME = "com.cyratix.storytime", MUSICBOX = "com.cyratix.musicbox";
	/**
	 * This is static so all tests share one server. setUp starts it lazily.
	 */
	static StubServer server;
	Application app;
	NotificationManager nm;

	@Before
	public void setUp() throws Exception {
		if (server == null)
			server = StubServer.start();
		// The RPC service re-reads RpcConfig.URL when its singleton is next requested, so each
		// test's calls go to this server.
		RpcConfig.URL = server.url() + "mobile/GPB";
		app = RuntimeEnvironment.getApplication();
		nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Polls up to 10 s, idling the main looper in between when asked. */
	static void waitFor(BooleanSupplier done, boolean idle) throws InterruptedException {
		// The deadline is 10000 ms from now, with 10 ms sleeps. assertTrue fails the test once the
		// deadline passes.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			if (idle)
				shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Waits until the check's answer reaches the service's handler, then delivers it. */
	static void awaitResult(UpdateService service, int what) throws InterruptedException {
		// The looper must not be idled while waiting, or the message would be handled before
		// hasMessages sees it. One idle then delivers it.
		waitFor(() -> service.checkUpgradeHandler.hasMessages(what), false);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The device: one product at the listed version, one older, the third not installed. */
	void installListed() {
		// Against the product list, this leaves STORYTIME older than listed and MUSICBOX missing.
		// That makes two products needing action.
		install(FLASHCARD, "1.2");
		install(STORYTIME, "2.0");
	}

	/** The screen as the notification opens it, bound to the given service as the device binds it. */
	BabycareUpdateActivity openScreen(UpdateService service, Intent intent) {
		// Registers the service's binder so the screen's bindService reaches this very instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UpdateService.class), service.onBind(intent));
		return Robolectric.buildActivity(BabycareUpdateActivity.class, intent).setup().get();
	}

	ListView showRows(BabycareUpdateActivity screen) throws InterruptedException {
		ListView list = (ListView) screen.findViewById(R.id.updateInfoList);
		// There are three rows, one per listed product.
		waitFor(() -> list.getChildCount() == 3, true);
		return list;
	}

	static Button button(ListView list, int row) {
		return (Button) list.getChildAt(row).findViewById(R.id.updateButton);
	}

	@Test
	public void bootStartsServiceThatChecks() throws Exception {
		// Each boot action must start UpdateService. Starting it then runs a check.
		for (String action : new String[] { BootReciver.SYSTEM_BOOT_ACTION, BootReciver.BABYCARE_BOOT_ACTION }) {
			app.sendBroadcast(new Intent(action));
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(app).getNextStartedService();
			assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
			UpdateService service = Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1).get();
			awaitResult(service, CheckUpdate.NEED_UPDATE);
			// nothing installed: all three are to install
			assertEquals("3" + app.getString(R.string.NOTICE_CHECK), shadowOf(nm).getNotification(UpdateService.NOTI_ID).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		}
	}

	@Test
	public void checkPostsNotificationOnlyWithUpdates() throws Exception {
		installListed();
		UpdateService service = Robolectric.buildService(UpdateService.class).create().startCommand(0, 1).get();
		awaitResult(service, CheckUpdate.NEED_UPDATE);
		Notification n = shadowOf(nm).getNotification(UpdateService.NOTI_ID);
		// The count 2 is STORYTIME's upgrade plus MUSICBOX's install.
		assertEquals("2" + app.getString(R.string.NOTICE_CHECK), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// the notification opens the screen, which cancels it
		openScreen(service, shadowOf(n.contentIntent).getSavedIntent());
		assertNull(shadowOf(nm).getNotification(UpdateService.NOTI_ID));

		service.setActivity(null);
		// Now every product is at or above its listed version, so the second check reports
		// NO_UPDATE and posts nothing.
		install(STORYTIME, "2.1");
		install(MUSICBOX, "1.0");
		service.checkUpdate();
		awaitResult(service, CheckUpdate.NO_UPDATE);
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void screenListsRowsOrToastsEmptyAndFailedChecks() throws Exception {
		installListed();
		UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
		BabycareUpdateActivity screen = openScreen(service, null);
		assertEquals(app.getString(R.string.pleaseWait), shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		ListView list = showRows(screen);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Flash Card", ((TextView) list.getChildAt(0).findViewById(R.id.productName)).getText().toString());
		// The label is R.string.lunch for the installed product at its listed version, upgrade for
		// the older one, and download for the missing one.
		assertEquals(app.getString(R.string.lunch), button(list, 0).getText().toString());
		assertEquals(app.getString(R.string.upgrade), button(list, 1).getText().toString());
		assertEquals(app.getString(R.string.download), button(list, 2).getText().toString());

		// a stand-in with an empty product list, then one that has no products file at all
		File data = Files.createTempDirectory("data").toFile();
		// Empty data files let the first server start with no products at all.
		for (String name : new String[] { "products.txt", "courseware.txt", "fortune.txt" })
			new File(data, name).createNewFile();
		File products = StubServer.DATA;
		StubServer.DATA = data;
		try {
			StubServer empty = StubServer.start();
			// The file is deleted between the two starts, so only the second server starts without
			// it.
			new File(data, "products.txt").delete();
			StubServer failing = StubServer.start();
			RpcConfig.URL = empty.url() + "mobile/GPB";
			openScreen(Robolectric.buildService(UpdateService.class).create().get(), null);
			waitFor(() -> ShadowToast.showedToast(app.getString(R.string.noUpdate)), true);
			RpcConfig.URL = failing.url() + "mobile/GPB";
			openScreen(Robolectric.buildService(UpdateService.class).create().get(), null);
			waitFor(() -> ShadowToast.showedToast(app.getString(R.string.connectedError)), true);
			empty.stop();
			failing.stop();
		} finally {
			// DATA is restored even if an assertion fails, so later tests see the normal product
			// list.
			StubServer.DATA = products;
		}
	}

	@Test
	public void buttonsOpenBrowserOrLaunchApp() throws Exception {
		installListed();
		ComponentName launcher = new ComponentName(FLASHCARD, FLASHCARD + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
		ListView list = showRows(openScreen(Robolectric.buildService(UpdateService.class).create().get(), null));

		// Row 1 is the older STORYTIME. Its button opens a VIEW intent on the apk's download url
		// and is left disabled.
		button(list, 1).performClick();
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(new ComponentName("com.android.browser", "com.android.browser.BrowserActivity"), browser.getComponent());
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(server.url() + "downloads/storytime.apk", browser.getDataString());
		assertFalse(button(list, 1).isEnabled());

		// Row 0 launches the installed app through the launcher activity registered above, and its
		// button stays enabled.
		button(list, 0).performClick();
		assertEquals(launcher, shadowOf(app).getNextStartedActivity().getComponent());
		assertTrue(button(list, 0).isEnabled());

		// a row recycled for another entry acts on that entry
		list.getAdapter().getView(2, list.getChildAt(0), list).findViewById(R.id.updateButton).performClick();
		assertEquals(server.url() + "downloads/musicbox.apk", shadowOf(app).getNextStartedActivity().getDataString());
	}

	@Test
	public void servedIconIsStoredAndShown404KeepsDefault() throws Exception {
		ListView list = showRows(openScreen(Robolectric.buildService(UpdateService.class).create().get(), null));
		UpdateInfo flashcard = (UpdateInfo) list.getAdapter().getItem(0), storytime = (UpdateInfo) list.getAdapter().getItem(1), musicbox = (UpdateInfo) list.getAdapter().getItem(2);
		waitFor(() -> shadowOf(musicbox.iconView.getDrawable()).getCreatedFromResId() != R.drawable.icon, true);
		assertTrue(new File(musicbox.privateIconPath).exists());
		assertFalse(new File(musicbox.privateIconPath + ".tmp").exists());
		waitFor(() -> ShadowLog.getLogsForTag("CheckUpdate").stream().anyMatch(l -> l.msg.equals("ioexception")), true);
		assertFalse(new File(flashcard.privateIconPath).exists());
		assertEquals(R.drawable.icon, shadowOf(flashcard.iconView.getDrawable()).getCreatedFromResId());
		waitFor(() -> ShadowLog.getLogsForTag("CheckUpdate").stream().anyMatch(l -> l.msg.endsWith("blank.err")), true);
		assertFalse(new File(storytime.privateIconPath).exists());
		assertEquals(R.drawable.icon, shadowOf(storytime.iconView.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void iconErrorStatusLeavesNoIcon() throws Exception {
		// Port 0 picks a free port. Every request gets status 500 with the 5-byte body "error".
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		failing.createContext("/", e -> { e.sendResponseHeaders(500, 5); e.getResponseBody().write("error".getBytes()); e.close(); });
		failing.start();
		List<Integer> got = new ArrayList<Integer>();
		CheckUpdate check = new CheckUpdate(app, new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				got.add(msg.what);
			}
		});
		// MobileProductInfo is an inner class, so it is created through this CheckUpdate instance.
		check.mobileProductInfo = check.new MobileProductInfo();
		UpdateInfo musicbox = new UpdateInfo();
		musicbox.packageName = MUSICBOX;
		musicbox.iconDownloadUrl = "http://127.0.0.1:" + failing.getAddress().getPort() + "/icons/musicbox.png";
		check.mobileProductInfo.updateInfos = new ArrayList<UpdateInfo>(Arrays.asList(musicbox));
		// The single entry passes validation, and its icon fetch then meets the 500. The check
		// posts DOWNLOAD_ICON_ERROR to the handler and stores no icon file.
		assertTrue(check.validateUpdateInfo(check.mobileProductInfo));
		waitFor(() -> got.contains(CheckUpdate.DOWNLOAD_ICON_ERROR), true);
		assertFalse(new File(musicbox.privateIconPath).exists());
		failing.stop(0);
	}

	@Test
	public void mainActivityOpens() {
		// This only checks that the main activity can be created and set up.
		assertNotNull(Robolectric.buildActivity(MainActivity.class).setup().get());
	}
}
