/*
 * Exercises SystemTools, plus one Ui image loader, under Robolectric shadows. Each test puts a
 * shadow service or the shadow package manager into a known state, calls the helper, then reads
 * back what the shadow recorded: volume, vibration pattern, started intents, toasts or dialogs.
 * All tests share the one test application context, and initDeviceInfo writes into RpcConfig's
 * static fields, which the tests read directly. NATIVE graphics mode lets screenshots and decoded
 * PNGs hold real pixels.
 */
package com.cyratix.utils.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.cyratix.utils.net.rpc.RpcConfig;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

/** Protected files, device, APK and image helpers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SystemToolsTest {
	/**
	 * Package name used by the APK tests; it exists only in the shadow package manager.
	 */
	static final String GAME = "com.example.game";
	final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Builds the minimal PackageInfo the shadow package manager needs: a name and a versionCode,
	 * which the assets install test compares.
	 */
	static PackageInfo pkg(String name, int versionCode) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = name;
		pi.versionCode = versionCode;
		return pi;
	}

	@Test
	public void readEncryptFileGivesUntaggedBytesAndTaggedAsWritten() throws Exception {
		File plain = new File(app.getCacheDir(), "plain");
		Files.write(plain.toPath(), "untagged file bytes".getBytes());
		assertArrayEquals("untagged file bytes".getBytes(), SystemTools.readEncryptFile(plain.getPath()));
		// The asset form returns a stream; readStream drains it into bytes.
		assertArrayEquals("tiny test asset\n".getBytes(),
				SystemTools.readStream(SystemTools.readEncryptFileToStreamFormAssets(app, "note.txt")));

		// tag, payload, 32-byte key of spaces: the payload comes back XORed with the key, then the key
		String key = "                                ";
		File tagged = new File(app.getCacheDir(), "tagged");
		Files.write(tagged.toPath(), ("CYRATIX_FILE" + "abc" + key).getBytes());
		// Space is 0x20, so XOR flips only the ASCII case bit: 'a' 0x61 becomes 'A' 0x41, and the
		// tag is absent from the result.
		assertEquals("ABC" + key, new String(SystemTools.readEncryptFile(tagged)));
	}

	@Test
	public void deviceHelpers() throws Exception {
		// setVolume and getVolume must act on the same stream for this round trip to hold.
		SystemTools.setVolume(app, 9);
		assertEquals(9, SystemTools.getVolume(app));

		SystemTools.vibrate(app);
		ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
		// The one-argument vibrate uses a fixed pattern of a 10 ms wait then 100 ms of vibration;
		// repeat -1 means it plays once.
		assertArrayEquals(new long[] { 10, 100 }, vibrator.getPattern());
		assertEquals(-1, vibrator.getRepeat());
		SystemTools.vibrate(app, new long[] { 5, 50 }, true);
		// With the flag true the pattern loops from index 0.
		assertEquals(0, vibrator.getRepeat());

		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		mi.availMem = 2000000;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
		// The expected text implies decimal megabytes: 2000000 / 1000000 = 2.00, whereas dividing
		// by 1024×1024 would give 1.91.
		assertEquals("2.00 MB", SystemTools.getAvailMemory(app));

		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
		Activity activity = controller.get();
		// fullScreen runs before setContentView because Android only accepts window feature
		// requests before content is added.
		SystemTools.fullScreen(activity);
		View content = new View(activity);
		content.setBackgroundColor(Color.GREEN);
		activity.setContentView(content);
		// setup drives the activity from create through visible, so the content view is laid out
		// with a size before the screenshot.
		controller.setup();
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

		File pic = new File(app.getCacheDir(), "shot.png");
		Bitmap shot = SystemTools.takeScreenShot(activity);
		SystemTools.savePic(shot, pic.getPath());
		Bitmap saved = BitmapFactory.decodeFile(pic.getPath());
		assertEquals(shot.getWidth(), saved.getWidth());
		// A green centre pixel in the decoded file shows that both the capture and the PNG write
		// kept the content view's colour.
		assertEquals(Color.GREEN, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));

		// openWifiSetting starts an explicit intent to the settings app's wireless screen, which
		// the activity's shadow records.
		SystemTools.openWifiSetting(activity);
		Intent wifi = shadowOf(activity).getNextStartedActivity();
		assertEquals(new ComponentName("com.android.settings", "com.android.settings.WirelessSettings"), wifi.getComponent());
	}

	@Test
	public void setSilentStoresAndRestoresVolume() {
		SystemTools.setVolume(app, 9);
		// setSilent returns the volume it leaves the stream at: 0 when muting, and the stored
		// level, 9, when unmuting.
		assertEquals(0, SystemTools.setSilent(app, true));
		assertEquals(0, SystemTools.getVolume(app));
		assertEquals(9, SystemTools.setSilent(app, false));
		assertEquals(9, SystemTools.getVolume(app));
		// muting a silent stream stores 0, so unmuting falls back to the default
		SystemTools.setSilent(app, true);
		SystemTools.setSilent(app, true);
		assertEquals(SystemTools.DEFAULT_VOLUME, SystemTools.setSilent(app, false));
	}

	static NetworkInfo network(int type, String name, boolean connected) {
		// Arguments: no detailed state, the given type, subtype 0, available, and the given
		// connected flag.
		NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true, connected);
		// getTypeName is not shadowed and has no public setter
		ReflectionHelpers.setField(info, "mTypeName", name);
		return info;
	}

	@Test
	public void networkAndWifiState() {
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
		cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", false));
		// With both networks disconnected there is no network.
		assertFalse(SystemTools.isNetworkAvailable(app));
		cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", true));
		// One connected mobile network is enough for isNetworkAvailable, but isWifiAvailable does
		// not count it.
		assertTrue(SystemTools.isNetworkAvailable(app));
		assertFalse(SystemTools.isWifiAvailable(app));
		cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", true));
		assertTrue(SystemTools.isWifiAvailable(app));
		cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", false));
		// Setting Wi-Fi back to disconnected shows the state is read afresh on each call.
		assertFalse(SystemTools.isWifiAvailable(app));
	}

	@Test
	public void showToastTextReusesOneToast() {
		// ShowToastText keeps a single Toast: the second call changes that toast's text and
		// duration instead of creating another.
		SystemTools.ShowToastText(app, "one", Toast.LENGTH_SHORT);
		Toast first = ShadowToast.getLatestToast();
		SystemTools.ShowToastText(app, "two", Toast.LENGTH_LONG);
		assertSame(first, ShadowToast.getLatestToast());
		assertEquals("two", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, first.getDuration());
	}

	@Test
	public void apkHelpers() {
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		pm.installPackage(pkg(GAME, 3));
		ComponentName launcher = new ComponentName(GAME, GAME + ".Start");
		// A launcher activity with a MAIN/LAUNCHER filter gives startApp an entry point to resolve
		// through the package manager.
		pm.addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(launcher, filter);
		// Mixed-case names still match, so the package lookup ignores case.
		assertTrue(SystemTools.isAppExist(app, "Com.Example.GAME"));
		assertEquals(GAME, SystemTools.getPackageInfoByName(app, "COM.EXAMPLE.game").packageName);
		assertFalse(SystemTools.isAppExist(app, "com.example.none"));

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SystemTools.startApp(activity, GAME);
		assertEquals(launcher, shadowOf(activity).getNextStartedActivity().getComponent());
		pm.installPackage(pkg("com.example.service", 1)); // no launcher activity: nothing starts
		SystemTools.startApp(activity, "com.example.service");
		assertNull(shadowOf(activity).getNextStartedActivity());
		SystemTools.installApk(app, "/x/a.apk");
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file:///x/a.apk", install.getDataString());
		assertEquals(SystemTools.APK_TYPE, install.getType());
		// Uninstalling is an ACTION_DELETE intent on a package: URI.
		SystemTools.uninstallApk(app, GAME);
		Intent uninstall = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:" + GAME, uninstall.getDataString());

		// The static fields are cleared first, so the asserts below show that initDeviceInfo wrote
		// them.
		RpcConfig.productVersion = RpcConfig.resolution = null;
		SystemTools.initDeviceInfo(activity);
		// The expected values are those of Robolectric's default test application and screen, with
		// resolution written as width x height.
		assertEquals("1.0", RpcConfig.productVersion);
		assertEquals("320x470", RpcConfig.resolution);
		assertEquals(Build.VERSION.RELEASE, RpcConfig.osVersion);
		assertEquals(Build.MODEL, RpcConfig.model);
	}

	@Test
	public void initDeviceInfoReportsLandscapePortraitFirst() {
		// +land turns the default screen to landscape; the same 320x470 shows that the shorter
		// side is reported first whatever the orientation.
		RuntimeEnvironment.setQualifiers("+land");
		SystemTools.initDeviceInfo(Robolectric.buildActivity(Activity.class).setup().get());
		assertEquals("320x470", RpcConfig.resolution);
	}

	@Test
	public void installFromAssetsAltersOnlyWhenApkIsNewerOrNotInstalled() {
		// The APK asset is copied to temp.apk in the cache directory, and the shadow later fakes
		// that archive's package info.
		String apk = SystemTools.COMMON_APK_NAME, cached = app.getCacheDir() + "/temp.apk";
		// Nothing is installed under GAME, so a confirm dialog is shown and true returned.
		assertTrue(SystemTools.installApkFromAssetsWithAlter(app, apk, GAME, "title", "msg"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("title", shadowOf(dialog).getTitle());
		// Pressing the positive button starts the install intent for the copied file; idling the
		// main looper lets anything the click posted finish first.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("file://" + cached, shadowOf(app).getNextStartedActivity().getDataString());

		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		pm.installPackage(pkg(GAME, 3));
		// Installed version 3 against an archive claiming version 4 counts as newer, so the helper
		// prompts again.
		pm.setPackageArchiveInfo(cached, pkg(GAME, 4));
		assertTrue(SystemTools.installApkFromAssetsWithAlter(app, apk, GAME, "newer", "msg"));
		assertEquals("newer", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		pm.setPackageArchiveInfo(cached, pkg(GAME, 3));
		// Equal versions give false and no new dialog, as the latest title is still "newer".
		assertFalse(SystemTools.installApkFromAssetsWithAlter(app, apk, GAME, "same", "msg"));
		assertEquals("newer", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void imagesFromBytesAssetsAndTiles() throws Exception {
		// red.png is a solid red asset, 2 pixels wide.
		Bitmap red = Ui.loadImageFromAssetFile(app, "red.png");
		assertEquals(2, red.getWidth());
		assertEquals(Color.RED, red.getPixel(1, 1));
		Bitmap again = SystemTools.getPicFromBytes(SystemTools.readStream(app.getAssets().open("red.png")), null);
		assertEquals(Color.RED, again.getPixel(0, 0));
		// Null bytes give null rather than an exception.
		assertNull(SystemTools.getPicFromBytes(null, null));

		// createRepeat tiles the 2-wide image over 5×3; pixel (4, 2) lies in the third, partial
		// column of tiles, so the tiling reaches the right edge.
		Bitmap tiles = SystemTools.createRepeat(5, 3, red);
		assertEquals(5, tiles.getWidth());
		assertEquals(3, tiles.getHeight());
		assertEquals(Color.RED, tiles.getPixel(4, 2));
		// createRepeat recycles its source, so the caller's bitmap cannot be drawn afterwards.
		assertTrue(red.isRecycled());
	}
}
