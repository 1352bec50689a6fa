/*
 * A process-wide singleton that turns typed calls into RPCs over one HttpRpcChannel. Each public
 * call builds its request message, and invoke serializes it and hands it to the channel with a
 * Reply. When the answer arrives, Reply unwraps the RpcResponse envelope, logs any error, and
 * passes the content bytes to that call's onReceive, which parses them into the matching response
 * type, or passes null. A call returns 0 once the request is handed over, and -1 if serializing or
 * sending threw IOException. The callback's int becomes the Reply's result, or -1 if parsing
 * threw. The same object also serves the channel as its idle handler, supplying Ping requests and
 * logging messages the server starts.
 */
package com.cyratix.utils.net.rpc;

import android.util.Log;

import com.cyratix.utils.net.gpb.AppInfo;
import com.cyratix.utils.net.gpb.AutoRegister;
import com.cyratix.utils.net.gpb.AutoRegisterResp;
import com.cyratix.utils.net.gpb.CheckUpgrade;
import com.cyratix.utils.net.gpb.CheckUpgradeRespList;
import com.cyratix.utils.net.gpb.CoursewareOpInfo;
import com.cyratix.utils.net.gpb.Login;
import com.cyratix.utils.net.gpb.LoginResp;
import com.cyratix.utils.net.gpb.ModifyUserInfo;
import com.cyratix.utils.net.gpb.ModifyUserInfoResp;
import com.cyratix.utils.net.gpb.Ping;
import com.cyratix.utils.net.gpb.PingResp;
import com.cyratix.utils.net.gpb.PositionInfo;
import com.cyratix.utils.net.gpb.QueryCourseware;
import com.cyratix.utils.net.gpb.QueryCoursewareByEngine;
import com.cyratix.utils.net.gpb.QueryCoursewareResp;
import com.cyratix.utils.net.gpb.QueryFortune;
import com.cyratix.utils.net.gpb.QueryFortuneResp;
import com.cyratix.utils.net.gpb.QueryUserInfo;
import com.cyratix.utils.net.gpb.QueryUserInfoResp;
import com.cyratix.utils.net.gpb.Register;
import com.cyratix.utils.net.gpb.RegisterResp;
import com.cyratix.utils.net.gpb.RpcMessage;
import com.cyratix.utils.net.gpb.RpcResponse;
import com.cyratix.utils.net.gpb.UploadCoursewareOpInfo;
import com.cyratix.utils.net.gpb.UploadCoursewareOpInfoResp;
import com.cyratix.utils.net.gpb.UploadInstalledApp;
import com.cyratix.utils.net.gpb.UploadInstalledAppResp;
import com.cyratix.utils.net.gpb.UploadPosition;
import com.cyratix.utils.net.gpb.UploadPositionResp;
import com.cyratix.utils.net.gpb.UserFeedback;
import com.cyratix.utils.net.gpb.UserFeedbackResp;

import java.io.IOException;
import java.util.Vector;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ByteString;

/**
 * The one service: an HttpRpcChannel to RpcConfig.URL that sends each call as the message class of
 * the same name and hands the decoded reply (null when the reply has no content) to the callback.
 * When the channel has been idle, it sends a Ping.
 */
public class BabycareServiceImpl implements BabycareServiceInterface, RpcIdleHandler {
	private static final String TAG = "cyraTix";
	private static BabycareServiceImpl instance = null;

	/**
	 * The channel is created once with the first URL. singleton() later only re-points it through
	 * setUrl.
	 */
	private HttpRpcChannel channel;

	private BabycareServiceImpl() {
		// The last argument registers this instance as the channel's idle handler, which brings
		// onIdle and onMessage into use.
		channel = new HttpRpcChannel(RpcConfig.URL, RpcConfig.MAX_CONNECTIONS_PER_ROUTE, true, this);
	}

	/**
	 * The service follows RpcConfig.URL when it changes.
	 */
	public static synchronized BabycareServiceInterface singleton() {
		if (instance == null) {
			instance = new BabycareServiceImpl();
		}
		// The URL is re-read on every singleton() call. A changed RpcConfig.URL therefore reaches
		// the channel only when some caller asks for the singleton again.
		instance.channel.setUrl(RpcConfig.URL);
		return instance;
	}

	/**
	 * start and end pass straight to the channel. The instance stays in place after end, so a
	 * later singleton() returns the same object.
	 */
	public void start() {
		channel.startThreads();
	}

	public void end() {
		channel.end();
	}

	/**
	 * Decodes the RpcResponse of a reply and hands its content on, or null when there is none.
	 */
	abstract class Reply extends BabycareRpcCallback {
		/**
		 * The outer instance is passed up to BabycareRpcCallback.
		 */
		Reply() {
			super(BabycareServiceImpl.this);
		}

		/**
		 * If the controller has no message, or the message has no response bytes, content stays
		 * null and onReceive still runs with null. An error in the envelope is logged, but any
		 * content that comes with it is still passed on.
		 */
		protected int onBabycareRpcEvent(RpcController controller) {
			byte[] content = null;
			try {
				RpcMessage message = controller.getResponse();
				if (message != null && message.getResponse() != null) {
					RpcResponse response = RpcResponse.parseFrom(message.getResponse().toByteArray());
					if (response.hasError()) {
						Log.e(TAG, controller.getMethod() + ": " + response.getError());
					}
					if (response.hasContent()) {
						content = response.getContent().toByteArray();
					}
				}
				return onReceive(content);
			} catch (IOException e) {
				Log.e(TAG, controller.getMethod() + ": " + e);
				return -1;
			}
		}

		abstract int onReceive(byte[] content) throws IOException;
	}

	/**
	 * Each call gets a fresh RpcController. The return value only says whether sending started,
	 * and the answer comes later through the Reply.
	 */
	int invoke(String method, AbstractOutputWriter request, Reply reply) {
		try {
			channel.invoke(new RpcController(), RpcConfig.SERVICE, method, request.toByteArray(), reply);
			return 0;
		} catch (IOException e) {
			Log.e(TAG, method + ": " + e);
			return -1;
		}
	}

	public int register(String account, String password, final RegisterCallback callback) {
		return invoke("Register", Register.newBuilder().setUsername(account).setPassword(password).build(), new Reply() {
			int onReceive(byte[] content) throws IOException {
				return callback.onReceive(content == null ? null : RegisterResp.parseFrom(content));
			}
		});
	}

	/**
	 * The parameter named channel hides the field here. The string goes into setChannelInfo, while
	 * invoke still uses the field.
	 */
	public int autoRegister(String birthday, int gender, String model, String imei, String imsi, String phone, String lang, String tz, String channel, final AutoRegisterCallback callback) {
		AutoRegister request = AutoRegister.newBuilder().setBirthday(birthday).setGender(gender).setModel(model).setImei(imei).setImsi(imsi)
				.setChannelInfo(channel).build();
		return invoke("AutoRegister", request, new Reply() {
			int onReceive(byte[] content) throws IOException {
				return callback.onReceive(content == null ? null : AutoRegisterResp.parseFrom(content));
			}
		});
	}

	/**
	 * As in autoRegister, channel here is the String parameter that becomes the channel info.
	 */
	public int login(String account, String password, String productVersion, String osVersion, String resolution, String model, String channel, final LoginCallback callback) {
		Login request = Login.newBuilder().setUsername(account).setPassword(password).setProductVersion(productVersion).setOsVersion(osVersion)
				.setResolution(resolution).setModel(model).setChannelInfo(channel).build();
		return invoke("Login", request, new Reply() {
			int onReceive(byte[] content) throws IOException {
				return callback.onReceive(content == null ? null : LoginResp.parseFrom(content));
			}
		});
	}

	public int modifyUserInfo(String nickName, String newPassword, int gender, String birthday, byte[] photo, String photoType, int prepare, final ModifyUserInfoCallback callback) {
		ModifyUserInfo request = ModifyUserInfo.newBuilder().setNickName(nickName).setNewPassword(newPassword).setGender(gender).setBirthday(birthday)
				.setPhoto(ByteString.copyFrom(photo)).setPhotoType(photoType).setPrepare(prepare).build();
		return invoke("ModifyUserInfo", request, new Reply() {
			int onReceive(byte[] content) throws IOException {
				return callback.onReceive(content == null ? null : ModifyUserInfoResp.parseFrom(content));
			}
		});
	}

	public int ping(final PingCallback callback) {
		return invoke("Ping", Ping.newBuilder().build(), new Reply() {
			int onReceive(byte[] content) throws IOException {
				return callback.onReceive(content == null ? null : PingResp.parseFrom(content));
			}
		});
	}

	/**
	 * A successful reply is parsed as a list message, CheckUpgradeRespList, not as a single
	 * response.
	 */
	public int checkUpgrade(String osVersion, String resolution, String model, String channel, final CheckUpgradeCallback callback) {
		CheckUpgrade request = CheckUpgrade.newBuilder().setOsVersion(osVersion).setResolution(resolution).setModel(model).setChannelInfo(channel).build();
		return invoke("CheckUpgrade", request, new Reply() {
			int onReceive(byte[] content) throws IOException {
				return callback.onReceive(content == null ? null : CheckUpgradeRespList.parseFrom(content));
			}
		});
	}

	/**
	 * The request has no fields, so only the method name selects the server action.
	 */
	public int queryFortune(final QueryFortuneCallback callback) {
		return invoke("QueryFortune", QueryFortune.newBuilder().build(), new Reply() {
			int onReceive(byte[] content) throws IOException {
				return callback.onReceive(content == null ? null : QueryFortuneResp.parseFrom(content));
			}
		});
	}

	/**
	 * The Vector is handed to the builder as it is.
	 */
	public int uploadInstalledApp(Vector<AppInfo> apps, final UploadInstalledAppCallback callback) {
		return invoke("UploadInstalledApp", UploadInstalledApp.newBuilder().setInfos(apps).build(), new Reply() {
			int onReceive(byte[] content) throws IOException {
				return callback.onReceive(content == null ? null : UploadInstalledAppResp.parseFrom(content));
			}
		});
	}

	public int uploadPosition(Vector<PositionInfo> positions, final UploadPositionCallback callback) {
		return invoke("UploadPosition", UploadPosition.newBuilder().setPositionInfo(positions).build(), new Reply() {
			int onReceive(byte[] content) throws IOException {
				return callback.onReceive(content == null ? null : UploadPositionResp.parseFrom(content));
			}
		});
	}

	public int queryUserInfo(final QueryUserInfoCallback callback) {
		return invoke("QueryUserInfo", QueryUserInfo.newBuilder().build(), new Reply() {
			int onReceive(byte[] content) throws IOException {
				return callback.onReceive(content == null ? null : QueryUserInfoResp.parseFrom(content));
			}
		});
	}

	public int uploadCoursewareOpInfo(Vector<CoursewareOpInfo> opInfos, final UploadCoursewareOpInfoCallback callback) {
		return invoke("UploadCoursewareOpInfo", UploadCoursewareOpInfo.newBuilder().setCoursewareOpInfo(opInfos).build(), new Reply() {
			int onReceive(byte[] content) throws IOException {
				return callback.onReceive(content == null ? null : UploadCoursewareOpInfoResp.parseFrom(content));
			}
		});
	}

	/**
	 * Both courseware queries share QueryCoursewareCallback and QueryCoursewareResp, so one
	 * handler serves either of them.
	 */
	public int queryCourseware(int pageIndex, int countInPage, final QueryCoursewareCallback callback) {
		return invoke("QueryCourseware", QueryCourseware.newBuilder().setPageIndex(pageIndex).setCountInPage(countInPage).build(), new Reply() {
			int onReceive(byte[] content) throws IOException {
				return callback.onReceive(content == null ? null : QueryCoursewareResp.parseFrom(content));
			}
		});
	}

	/**
	 * This is the same as queryCourseware, with an engine id added to filter the pages.
	 */
	public int queryCoursewareByEngine(int engine, int pageIndex, int countInPage, final QueryCoursewareCallback callback) {
		QueryCoursewareByEngine request = QueryCoursewareByEngine.newBuilder().setEngineId(engine).setPageIndex(pageIndex).setCountInPage(countInPage).build();
		return invoke("QueryCoursewareByEngine", request, new Reply() {
			int onReceive(byte[] content) throws IOException {
				return callback.onReceive(content == null ? null : QueryCoursewareResp.parseFrom(content));
			}
		});
	}

	public int userFeedback(String message, final UserFeedbackCallback callback) {
		return invoke("UserFeedback", UserFeedback.newBuilder().setMessage(message).build(), new Reply() {
			int onReceive(byte[] content) throws IOException {
				return callback.onReceive(content == null ? null : UserFeedbackResp.parseFrom(content));
			}
		});
	}

	/**
	 * A reply that carries a request of the server's own: it is only logged.
	 */
	public int onMessage(RpcController controller) {
		// This reads the request id straight from the controller's response, so it relies on the
		// channel passing a controller whose response is set.
		Log.v(TAG, "message from server: requestId = " + controller.getResponse().getRequestId());
		return 0;
	}

	/**
	 * The channel's idle task: a Ping, whose reply is logged.
	 */
	public RpcController onIdle() {
		// genPing builds the controller the channel sends when idle. Its answer goes through Reply
		// like any call, so errors are logged the same way, and the ping's user id, or null, is
		// logged.
		return channel.genPing(RpcConfig.SERVICE, "Ping", new Reply() {
			int onReceive(byte[] content) throws IOException {
				Log.v(TAG, "idle ping returned " + (content == null ? null : PingResp.parseFrom(content).getUserId()));
				return 0;
			}
		});
	}
}
