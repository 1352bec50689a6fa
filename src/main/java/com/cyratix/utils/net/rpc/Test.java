/*
 * Runs a one-off smoke test of the RPC service: it sets test credentials in RpcConfig, restarts
 * the shared service instance and then issues one call per service method, including several
 * paging edge cases. Every callback only logs the response or a failure message and returns 0.
 * RpcChannel reads the credentials when each call is built, so they must be set before the calls
 * below.
 */
package com.cyratix.utils.net.rpc;

import android.util.Log;

import com.cyratix.utils.crypt.Crypt;
import com.cyratix.utils.net.gpb.AppInfo;
import com.cyratix.utils.net.gpb.CheckUpgradeRespList;
import com.cyratix.utils.net.gpb.LoginResp;
import com.cyratix.utils.net.gpb.ModifyUserInfoResp;
import com.cyratix.utils.net.gpb.PingResp;
import com.cyratix.utils.net.gpb.QueryCoursewareResp;
import com.cyratix.utils.net.gpb.QueryUserInfoResp;
import com.cyratix.utils.net.gpb.RegisterResp;
import com.cyratix.utils.net.gpb.UploadInstalledAppResp;
import com.cyratix.utils.net.gpb.UserFeedbackResp;

import java.util.Vector;

public class Test {
	private static final String TAG = "cyraTix";
	/**
	 * Guard so calls to test() after the first return at once.
	 */
	private static boolean hasTested = false;
	private static BabycareServiceInterface service = null;
	private static String password = "pwdpwd";

	public static void test() {
		if (hasTested)
			return;

		hasTested = true;

		Log.i(TAG, "---------------------------------");

		// Set before any call, since every method other than Login, AutoRegister and CheckUpgrade
		// carries these values in its request.
		RpcConfig.loginName = "tester@mail.example";
		RpcConfig.passwordHashed = Crypt.Hash(password);
		service = BabycareServiceImpl.singleton();
		service.end();
		service.start();
		// The first registration uses short arbitrary values; the second registers the configured
		// login name with the same plain password that was hashed above.
		service.register("ssss", "1234", new BabycareServiceInterface.RegisterCallback() {
			@Override
			public int onReceive(RegisterResp r) {
				// Each callback treats a null response as failure and logs a message instead of
				// the content.
				if (r != null)
					Log.v(TAG, r.toString());
				else
					Log.e(TAG, "register failed.");
				return 0;
			}
		});

		service.register(RpcConfig.loginName, password, new BabycareServiceInterface.RegisterCallback() {
			@Override
			public int onReceive(RegisterResp r) {
				if (r != null)
					Log.v(TAG, r.toString());
				else
					Log.e(TAG, "register failed.");
				return 0;
			}
		});

		/* login */
		service.login(RpcConfig.loginName, password, RpcConfig.productVersion, RpcConfig.osVersion, RpcConfig.resolution, RpcConfig.model, RpcConfig.channel, new BabycareServiceInterface.LoginCallback() {
				public int onReceive(LoginResp r) {
					if (r != null)
						Log.v(TAG, r.toString());
					else
						Log.e(TAG, "login failed.");
					return 0;
				}
			});

		/* modify user info */
		service.modifyUserInfo("Alex", password, 2, "1990-08-12", "photo jpg".getBytes(), "jpg", 0, new BabycareServiceInterface.ModifyUserInfoCallback() {
			// In this modifyUserInfo call the photo argument is the bytes of a short text labelled
			// jpg, not image data.
			@Override
			public int onReceive(ModifyUserInfoResp r) {
				if (r != null)
					Log.v(TAG, r.toString());
				else
					Log.e(TAG, "modify user info failed.");
				return 0;
			}
		});

		/* query user info */
		service.queryUserInfo(new BabycareServiceInterface.QueryUserInfoCallback() {
			@Override
			public int onReceive(QueryUserInfoResp r) {
				// Logging is wrapped so that an exception from toString() is logged instead of
				// escaping the callback.
				try {
					if (r != null)
						Log.v(TAG, r.toString());
					else
						Log.e(TAG, "query user info failed.");
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
				}
				return 0;
			}
		});

		/* ping */
		service.ping(new BabycareServiceInterface.PingCallback() {
			@Override
			public int onReceive(PingResp r) {
				// Only the user id from the ping response is logged.
				if (r != null)
					Log.v(TAG, "ping returned " + r.getUserId());
				else
					Log.e(TAG, "ping failed.");
				return 0;
			}
		});

		// First page of 10, the baseline for the paging cases that follow.
		service.queryCourseware(1, 10, new BabycareServiceInterface.QueryCoursewareCallback() {
			public int onReceive(QueryCoursewareResp r) {
				if (r != null)
					Log.v(TAG, "queryCourseware got " + r.getCoursewareInfo().size() + " records.");
				else 
					Log.e(TAG, "queryCourseware failed.");
				return 0;
			}
		});

		//big page index
		int pageIndex = 100;
		// Reassigning these locals between calls works because each value is passed when its call
		// is made; the anonymous callbacks do not refer to them, and Java would not let them
		// capture a variable that changes.
		int countInPage = 10;
		service.queryCourseware(pageIndex, countInPage, new BabycareServiceInterface.QueryCoursewareCallback() {
			public int onReceive(QueryCoursewareResp r) {
				if (r != null)
					Log.v(TAG, "queryCourseware got " + r.getCoursewareInfo().size() + " records.");
				else 
					Log.e(TAG, "queryCourseware failed.");
				return 0;
			}
		});
		
		// Next cases: page 3 of 14, a single record, 100 records, then zero for both arguments.
		pageIndex = 3;
		countInPage = 14;
		service.queryCourseware(pageIndex, countInPage, new BabycareServiceInterface.QueryCoursewareCallback() {
			public int onReceive(QueryCoursewareResp r) {
				if (r != null)
					Log.v(TAG, "queryCourseware got " + r.getCoursewareInfo().size() + " records.");
				else 
					Log.e(TAG, "queryCourseware failed.");
				return 0;
			}
		});
		
		pageIndex = 1;
		countInPage = 1;
		service.queryCourseware(pageIndex, countInPage, new BabycareServiceInterface.QueryCoursewareCallback() {
			public int onReceive(QueryCoursewareResp r) {
				if (r != null)
					Log.v(TAG, "queryCourseware got " + r.getCoursewareInfo().size() + " records.");
				else 
					Log.e(TAG, "queryCourseware failed.");
				return 0;
			}
		});
		
		pageIndex = 1;
		countInPage = 100;
		service.queryCourseware(pageIndex, countInPage, new BabycareServiceInterface.QueryCoursewareCallback() {
			public int onReceive(QueryCoursewareResp r) {
				if (r != null)
					Log.v(TAG, "queryCourseware got " + r.getCoursewareInfo().size() + " records.");
				else 
					Log.e(TAG, "queryCourseware failed.");
				return 0;
			}
		});
		
		// Both arguments zero; a response still has its record count logged, which may be zero.
		pageIndex = 0;
		countInPage = 0;
		service.queryCourseware(pageIndex, countInPage, new BabycareServiceInterface.QueryCoursewareCallback() {
			public int onReceive(QueryCoursewareResp r) {
				if (r != null)
					Log.v(TAG, "queryCourseware got " + r.getCoursewareInfo().size() + " records.");
				else 
					Log.e(TAG, "queryCourseware failed.");
				return 0;
			}
		});
		
		//test engine type
		pageIndex = 1;
		// The same paging filtered by engine type, run with two engine values.
		countInPage = 20;
		int engine = 3;
		// queryCoursewareByEngine reuses the QueryCoursewareCallback type, so its callback reads
		// the same record list.
		service.queryCoursewareByEngine(engine, pageIndex, countInPage, new BabycareServiceInterface.QueryCoursewareCallback() {
			public int onReceive(QueryCoursewareResp r) {
				if (r != null)
					Log.v(TAG, "queryCoursewareByEngine got " + r.getCoursewareInfo().size() + " records.");
				else 
					Log.e(TAG, "queryCoursewareByEngine failed.");
				return 0;
			}
		});
		
		pageIndex = 1;
		countInPage = 20;
		engine = 8;
		service.queryCoursewareByEngine(engine, pageIndex, countInPage, new BabycareServiceInterface.QueryCoursewareCallback() {
			public int onReceive(QueryCoursewareResp r) {
				if (r != null)
					Log.v(TAG, "queryCoursewareByEngine got " + r.getCoursewareInfo().size() + " records.");
				else 
					Log.e(TAG, "queryCoursewareByEngine failed.");
				return 0;
			}
		});

		/* check upgrade */
		service.checkUpgrade(RpcConfig.osVersion, RpcConfig.resolution, RpcConfig.model, RpcConfig.channel, new BabycareServiceInterface.CheckUpgradeCallback() {
			// Called with device details from RpcConfig; CheckUpgrade is one of the methods sent
			// without credentials.
			@Override
			public int onReceive(CheckUpgradeRespList r) {
				// Response, list and each entry are checked separately, each with its own failure
				// message, so the log shows which level was missing.
				if (r != null) {
					Vector<AppInfo> v = r.getInfos();
					if (v != null) {
						Log.v(TAG, "checkUpgrade got " + v.size() + " product info(s).");
						for (int i = 0; i < v.size(); ++i) {
							AppInfo c = v.get(i);
							if (c != null) {
								Log.v(TAG, c.toString());
							} else
								Log.e(TAG, "checkUpgrade failed(c != null).");
						}
					} else
						Log.e(TAG, "checkUpgrade failed(v != null).");
				} else
					Log.e(TAG, "checkUpgrade failed(r != null).");
				return 0;
			}
		});

		/* upload installed app */
		Vector<AppInfo> wrappers = new Vector<AppInfo>();
		// Builds one AppInfo with placeholder product details and sends it as a single-item list.
		AppInfo wrapper = AppInfo.newBuilder()
				.setProductName("flash card")
				.setProductUid("com.cyratix.flashcard")
				.setProductVersion("1.2")
				.setSetupFileSize(200)
				.setWhatsNew("Release notes")
				.setDownloadUrl("http://www.vendor.example/flashcard.apk")
				.setDownloadType(0)
				.setIconUrl("http://www.vendor.example/icons/flashcard.png").build();
		wrappers.add(wrapper);
		service.uploadInstalledApp(wrappers, new BabycareServiceInterface.UploadInstalledAppCallback() {
			@Override
			public int onReceive(UploadInstalledAppResp r) {
				// Only a non-null response is logged; a failure leaves no trace here.
				if (r != null)
					Log.v(TAG, r.toString());
				return 0;
			}
		});

		/* userFeedback */
		service.userFeedback("hello world for feedback", new BabycareServiceInterface.UserFeedbackCallback() {
				public int onReceive(UserFeedbackResp r) {
					if (r != null)
						Log.v(TAG, r.toString());
					else
						Log.e(TAG, "queryFortune failed.");
					return 0;
				}
			});

		// Logged right after the last call is issued; this method does not wait for any callback.
		Log.i(TAG, "all testcase sent.");
	}

}
