/*
 * The host's part (a stand-in for the device): runs the app under Robolectric against the server
 * stand-in, as a user's device would. It starts the stand-in, tells the package manager which
 * listed products are installed, points RpcConfig.URL at the stand-in, delivers BOOT_COMPLETED,
 * starts the service the app asked for, prints the notification, opens the update screen with the
 * notification's intent, prints its rows and saves the screen as target/update-screen.png.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * (not a test: the normal test run skips it by its name).
 */
package com.cyratix.stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyratix.common.R;
import com.cyratix.common.update.BabycareUpdateActivity;
import com.cyratix.common.update.UpdateService;
import com.cyratix.utils.net.rpc.RpcConfig;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h854dp")
public class StartApp {
	private Application app;

	@Test
	public void run() throws Exception {
		app = RuntimeEnvironment.getApplication();
		StubServer server = StubServer.start();
		RpcConfig.URL = server.url() + "mobile/GPB";
		// the device: Flash Card at the listed version, Story Time older, Music Box not installed
		install("com.cyratix.flashcard", "1.2");
		install("com.cyratix.storytime", "2.0");

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		Intent started = shadowOf(app).getNextStartedService();
		UpdateService service = Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1).get();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).getNotification(UpdateService.NOTI_ID) != null);
		Notification n = shadowOf(nm).getNotification(UpdateService.NOTI_ID);
		System.out.println("Notification " + UpdateService.NOTI_ID + ": " + n.tickerText + " | "
				+ n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT));

		// tapping it: the device starts its intent and binds the screen to the running service
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UpdateService.class), service.onBind(open));
		BabycareUpdateActivity screen = Robolectric.buildActivity(BabycareUpdateActivity.class, open).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.updateInfoList);
		waitFor(() -> list.getChildCount() == list.getCount() && list.getCount() > 0);
		// icons still on their way (up to 10 s; one that cannot be fetched stays default)
		waitFor(() -> {
			for (int i = 0; i < list.getChildCount(); i++)
				if (!iconLoaded(list.getChildAt(i)))
					return false;
			return true;
		});
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			System.out.println("Row " + (i + 1) + ": " + text(row, R.id.productName) + " | " + text(row, R.id.productVersion) + " | "
					+ text(row, R.id.apkSize) + " | " + text(row, R.id.upgradeOr) + " | [" + text(row, R.id.updateButton) + "] | icon "
					+ (iconLoaded(row) ? "loaded" : "default"));
		}

		View root = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream("target/update-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved: target/update-screen.png");
		server.stop();
	}

	/** Tells the package manager that pkg is installed at version; the update-flow tests use it too. */
	public static void install(String pkg, String version) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.versionName = version;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
	}

	private static boolean iconLoaded(View row) {
		ImageView icon = (ImageView) row.findViewById(R.id.packageIcon);
		return shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.icon;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			idle();
		}
	}
}
