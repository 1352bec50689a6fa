/*
 * Tests the RPC service against a StubServer started once for the whole class, with the static
 * RpcConfig.URL pointed at its GPB endpoint. Callbacks run on other threads and put each reply
 * into a blocking queue, and next takes replies in arrival order with a 10 s limit. signIn
 * registers a fresh account and stores its name in the static RpcConfig.loginName. Further tests
 * drive HttpRpcChannel directly against a failing server, and check idle pings and the rpc.Test
 * self-check by counting log lines under the cyraTix tag.
 */
package com.cyratix.utils.net.rpc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyratix.stubserver.StubServer;
import com.cyratix.utils.net.gpb.AppInfo;
import com.cyratix.utils.net.gpb.AutoRegisterResp;
import com.cyratix.utils.net.gpb.CheckUpgradeRespList;
import com.cyratix.utils.net.gpb.CoursewareInfo;
import com.cyratix.utils.net.gpb.CoursewareOpInfo;
import com.cyratix.utils.net.gpb.LoginResp;
import com.cyratix.utils.net.gpb.Ping;
import com.cyratix.utils.net.gpb.PingResp;
import com.cyratix.utils.net.gpb.PositionInfo;
import com.cyratix.utils.net.gpb.QueryCoursewareResp;
import com.cyratix.utils.net.gpb.QueryFortuneResp;
import com.cyratix.utils.net.gpb.QueryUserInfoResp;
import com.cyratix.utils.net.gpb.RegisterResp;
import com.cyratix.utils.net.gpb.UploadCoursewareOpInfoResp;
import com.cyratix.utils.net.gpb.UploadInstalledAppResp;
import com.cyratix.utils.net.gpb.UploadPositionResp;
import com.cyratix.utils.net.gpb.UserFeedbackResp;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BabycareServiceTest {
	/**
	 * LinkedBlockingQueue rejects null elements, so a null reply is queued as this sentinel and
	 * turned back into null by next.
	 */
	private static final Object NONE = new Object();
	private static StubServer server;
	private final LinkedBlockingQueue<Object> replies = new LinkedBlockingQueue<Object>();
	private BabycareServiceInterface service;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start();
		RpcConfig.URL = server.url() + "mobile/GPB";
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * Returns 0 so it can also serve as the int result of Reply.onReceive.
	 */
	private int put(Object reply) {
		replies.add(reply == null ? NONE : reply);
		return 0;
	}

	/** The next reply to reach a callback (null for a null reply). */
	private Object next() throws InterruptedException {
		// poll returns null after 10 s, and the assertNotNull below then fails the test.
		Object reply = replies.poll(10, TimeUnit.SECONDS);
		assertNotNull("no reply", reply);
		return reply == NONE ? null : reply;
	}

	/** Registers a new account and makes it the caller of the calls that follow. */
	private String signIn(String account) throws InterruptedException {
		service = BabycareServiceImpl.singleton();
		service.register(account, "pw", r -> put(r));
		// loginName is static, so it stays set for later tests until another signIn replaces it.
		RpcConfig.loginName = account;
		return ((RegisterResp) next()).getUserId();
	}

	@Test
	public void accountCalls() throws Exception {
		String userId = signIn("anna@mail.example");
		// Registering the same account a second time is expected to give result 1.
		service.register("anna@mail.example", "other", r -> put(r));
		assertEquals(1, ((RegisterResp) next()).getResult());

		service.login("anna@mail.example", "pw", "1.0", "15", "480X854", "M1", "default", r -> put(r));
		LoginResp login = (LoginResp) next();
		assertEquals(0, login.getResult());
		assertEquals(userId, login.getUserId());
		service.login("anna@mail.example", "wrong", "1.0", "15", "480X854", "M1", "default", r -> put(r));
		assertEquals(1, ((LoginResp) next()).getResult());

		service.autoRegister("2020-01-01", 1, "M1", "imei", "imsi", "phone", "en", "GMT", "default", r -> put(r));
		AutoRegisterResp auto = (AutoRegisterResp) next();
		// Logging in with the auto-registered nickname and password must return the same user id.
		service.login(auto.getNickName(), auto.getPassword(), "1.0", "15", "480X854", "M1", "default", r -> put(r));
		assertEquals(auto.getUserId(), ((LoginResp) next()).getUserId());

		service.modifyUserInfo("Anna", "pw2", 2, "1990-08-12", new byte[] { 1, 2, 3 }, "jpg", 0, r -> put(r));
		// This reply is discarded; its effect is checked through queryUserInfo.
		next();
		service.queryUserInfo(r -> put(r));
		QueryUserInfoResp info = (QueryUserInfoResp) next();
		assertEquals("Anna", info.getNickName());
		assertEquals(2, info.getGender());
		assertEquals("1990-08-12", info.getBirthday());
		assertArrayEquals(new byte[] { 1, 2, 3 }, info.getPhoto().toByteArray());
		assertEquals("jpg", info.getPhotoType());
	}

	@Test
	public void coursewarePagingAndEngineFilter() throws Exception {
		service = BabycareServiceImpl.singleton();
		service.queryCourseware(3, 5, r -> put(r));
		// The expected page holds 2 of the stub's 12 items, with the first id 11.
		QueryCoursewareResp page = (QueryCoursewareResp) next();
		assertEquals(12, page.getTotalCount());
		assertEquals(2, page.getCoursewareInfo().size());
		assertEquals(11, ((CoursewareInfo) page.getCoursewareInfo().get(0)).getId());

		// Every returned item must have engine 3; 5 items match in total, and this page holds 2 of
		// them, starting with id 7.
		service.queryCoursewareByEngine(3, 2, 2, r -> put(r));
		page = (QueryCoursewareResp) next();
		assertEquals(5, page.getTotalCount());
		assertEquals(2, page.getCoursewareInfo().size());
		for (Object c : page.getCoursewareInfo()) {
			assertEquals(3, ((CoursewareInfo) c).getEngineId());
		}
		assertEquals(7, ((CoursewareInfo) page.getCoursewareInfo().get(0)).getId());
	}

	@Test
	public void reports() throws Exception {
		signIn("reports@mail.example");
		Vector<AppInfo> apps = new Vector<AppInfo>();
		for (String uid : new String[] { "a.b", "c.d" }) {
			apps.add(AppInfo.newBuilder().setProductName(uid).setProductUid(uid).setProductVersion("1").setDownloadUrl("u").setIconUrl("i").build());
		}
		service.uploadInstalledApp(apps, r -> put(r));
		// Each upload result must equal the number of items sent: 2 apps, 1 position, 3 ops.
		assertEquals(2, ((UploadInstalledAppResp) next()).getResult());

		Vector<PositionInfo> positions = new Vector<PositionInfo>();
		positions.add(PositionInfo.newBuilder().setDatetime(1).setPositionType(0).setPositionString("52.5,13.4").build());
		service.uploadPosition(positions, r -> put(r));
		assertEquals(1, ((UploadPositionResp) next()).getResult());

		Vector<CoursewareOpInfo> ops = new Vector<CoursewareOpInfo>();
		for (int i = 0; i < 3; i++) {
			ops.add(CoursewareOpInfo.newBuilder().setCoursewareId(i).setStartTime(100).setDuration(5).build());
		}
		service.uploadCoursewareOpInfo(ops, r -> put(r));
		assertEquals(3, ((UploadCoursewareOpInfoResp) next()).getResult());

		service.userFeedback("first", r -> put(r));
		next();
		service.userFeedback("second", r -> put(r));
		// The second feedback returns 2, so the result is expected to count this user's feedback
		// calls.
		assertEquals(2, ((UserFeedbackResp) next()).getResult());
	}

	@Test
	public void fortuneAndPing() throws Exception {
		String userId = signIn("mum@mail.example");
		service.queryFortune(r -> put(r));
		QueryFortuneResp fortune = (QueryFortuneResp) next();
		assertEquals(2, fortune.getAccountType());
		assertEquals(12.5f, fortune.getBalance(), 0f);
		service.ping(r -> put(r));
		assertEquals(userId, ((PingResp) next()).getUserId());
	}

	@Test
	public void idleChannelPingsOncePerIdlePeriod() throws Exception {
		String userId = signIn("idle@mail.example");
		long start = System.nanoTime();
		int pings = 0;
		// Polls the log every 200 ms for up to 30 s until the first idle ping reply appears.
		while (pings == 0 && System.nanoTime() - start < 30000000000L) {
			Thread.sleep(200);
			pings = idlePingReplies(userId);
		}
		assertEquals(1, pings);
		// The first idle ping must come no sooner than MAX_IDLE_SECONDS, less 1 s of slack.
		assertTrue(System.nanoTime() - start >= RpcConfig.MAX_IDLE_SECONDS * 1000000000L - 1000000000L);
		// After 3 more seconds the count must still be 1, so no second ping followed right away.
		Thread.sleep(3000);
		assertEquals(1, idlePingReplies(userId));
	}

	private static int idlePingReplies(String userId) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cyraTix")) {
			n += item.msg.equals("idle ping returned " + userId) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void checkUpgradeListsTheProducts() throws Exception {
		service = BabycareServiceImpl.singleton();
		service.checkUpgrade("15", "480X854", "M1", "default", r -> put(r));
		Vector infos = ((CheckUpgradeRespList) next()).getInfos();
		assertEquals(3, infos.size());
		AppInfo first = (AppInfo) infos.get(0);
		assertEquals("com.cyratix.flashcard", first.getProductUid());
		assertEquals("1.2", first.getProductVersion());
		assertEquals(200, first.getSetupFileSize());
		assertEquals(server.url() + "icons/flashcard.png", first.getIconUrl());
		assertTrue(((AppInfo) infos.get(2)).getDownloadUrl().startsWith(server.url()));
	}

	@Test
	public void unknownMethodReachesCallbackAsNull() throws Exception {
		BabycareServiceImpl impl = (BabycareServiceImpl) BabycareServiceImpl.singleton();
		// Reply is an inner class, so an instance needs the enclosing impl. A method name the
		// server does not know must still reach the callback, with null content.
		impl.invoke("NoSuchMethod", Ping.newBuilder().build(), impl.new Reply() {
			int onReceive(byte[] content) {
				return put(content);
			}
		});
		assertNull(next());
	}

	@Test
	public void channelAnswersCallsThatTimeOutOrGetAnErrorStatus() throws Exception {
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every request receives HTTP 500 with the 5-byte body "error".
		failing.createContext("/", e -> { e.sendResponseHeaders(500, 5); e.getResponseBody().write("error".getBytes()); e.close(); });
		failing.start();
		HttpRpcChannel channel = new HttpRpcChannel("http://127.0.0.1:" + failing.getAddress().getPort() + "/mobile/GPB", 1, false, null);
		RpcCallback callback = c -> put(c.getResponse());
		// a call that waited past its timeout is answered as null, and its thread goes on
		RpcController late = new RpcController();
		// With a timeout of 0, and the call queued before startThreads, the call has already
		// waited past its timeout when threads start 1100 ms later.
		late.setTimeoutInterval(0);
		channel.invoke(late, RpcConfig.SERVICE, "CheckUpgrade", new byte[0], callback);
		Thread.sleep(1100);
		channel.startThreads();
		// more failed calls than the pool has connections: each reaches its callback as null
		for (int i = 0; i < 4; i++) {
			channel.invoke(new RpcController(), RpcConfig.SERVICE, "CheckUpgrade", new byte[0], callback);
		}
		// Five nulls are expected: one from the late call and four from the 500 responses.
		for (int i = 0; i < 5; i++) {
			assertNull(next());
		}
		channel.end();
		failing.stop(0);
	}

	@Test
	public void selfCheckGetsAReplyForEveryCall() throws Exception {
		com.cyratix.utils.net.rpc.Test.test();
		long start = System.nanoTime();
		// rpc.Test issues its calls asynchronously, so this waits up to 10 s for 17 reply lines.
		while (callbackLines() < 17 && System.nanoTime() - start < 10000000000L) {
			Thread.sleep(100);
		}
		assertEquals(17, callbackLines());
		String all = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cyraTix")) {
			assertFalse(item.msg, item.msg.contains("failed"));
			all += item.msg + "\n";
		}
		// engine 3 has 5 courseware, engine 8 has 2
		assertTrue(all.contains("queryCoursewareByEngine got 5 records.") && all.contains("queryCoursewareByEngine got 2 records."));
	}

	/** Lines that rpc.Test's callbacks log for a reply. */
	private static int callbackLines() {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cyraTix")) {
			// Matches a Resp dump line, a ping line, a courseware count line or a checkUpgrade
			// line.
			n += item.msg.matches("com\\.cyratix\\.utils\\.net\\.gpb\\.\\w+Resp\\(.*|ping returned .*|queryCourseware(ByEngine)? got .*|checkUpgrade got .*") ? 1 : 0;
		}
		return n;
	}
}
