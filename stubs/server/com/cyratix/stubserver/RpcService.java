/*
 * Stand-in for the RPC side of the product's server (the "babycare" service), written from the
 * app's callers: it answers each POSTed RpcMessage (request id kept) with an RpcResponse whose
 * content is the method's ...Resp, computed from the request, its own state and the data files.
 * Result codes: 0 success, 1 failure. RpcResponse type: 0 answer, 1 error (no content).
 * The caller is the RpcRequest's username; sign-in is plain (no tokens, the request's password
 * is not checked).
 *
 * Data files (StubServer.DATA, UTF-8, tab-separated, lines starting with # are skipped):
 * - products.txt: name, package, version, download path, icon path, size in KB, what's new.
 *   Paths are relative to the server's url() and answered as absolute URLs.
 * - courseware.txt: id, engine id, name, version. Pages count from 1: page p of n holds entries
 *   (p-1)*n .. p*n-1 (after the engine filter for queryCoursewareByEngine); totalCount counts all
 *   matching entries.
 * - fortune.txt: account name, account type, balance (an account not listed: type 0, balance 0).
 */
package com.cyratix.stubserver;

import com.cyratix.utils.net.gpb.AppInfo;
import com.cyratix.utils.net.gpb.AutoRegisterResp;
import com.cyratix.utils.net.gpb.CheckUpgradeRespList;
import com.cyratix.utils.net.gpb.CoursewareInfo;
import com.cyratix.utils.net.gpb.Login;
import com.cyratix.utils.net.gpb.LoginResp;
import com.cyratix.utils.net.gpb.ModifyUserInfo;
import com.cyratix.utils.net.gpb.ModifyUserInfoResp;
import com.cyratix.utils.net.gpb.PingResp;
import com.cyratix.utils.net.gpb.QueryCourseware;
import com.cyratix.utils.net.gpb.QueryCoursewareByEngine;
import com.cyratix.utils.net.gpb.QueryCoursewareResp;
import com.cyratix.utils.net.gpb.QueryFortuneResp;
import com.cyratix.utils.net.gpb.QueryUserInfoResp;
import com.cyratix.utils.net.gpb.Register;
import com.cyratix.utils.net.gpb.RegisterResp;
import com.cyratix.utils.net.gpb.RpcMessage;
import com.cyratix.utils.net.gpb.RpcRequest;
import com.cyratix.utils.net.gpb.RpcResponse;
import com.cyratix.utils.net.gpb.UploadCoursewareOpInfo;
import com.cyratix.utils.net.gpb.UploadCoursewareOpInfoResp;
import com.cyratix.utils.net.gpb.UploadInstalledApp;
import com.cyratix.utils.net.gpb.UploadInstalledAppResp;
import com.cyratix.utils.net.gpb.UploadPosition;
import com.cyratix.utils.net.gpb.UploadPositionResp;
import com.cyratix.utils.net.gpb.UserFeedback;
import com.cyratix.utils.net.gpb.UserFeedbackResp;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ByteString;

public class RpcService {
	private final String url;
	private final List<String[]> products;
	private final List<String[]> courseware;
	private final List<String[]> fortunes;
	private final Random random = new Random();

	/** account name -> { user id, password } */
	private final Map<String, String[]> accounts = new HashMap<String, String[]>();
	private final Map<String, ModifyUserInfo> profiles = new HashMap<String, ModifyUserInfo>();
	/** "method user" -> what that user uploaded with that method */
	private final Map<String, List<Object>> kept = new HashMap<String, List<Object>>();

	public RpcService(String url) throws IOException {
		this.url = url;
		// without a products file the server cannot answer CheckUpgrade (an error reply)
		products = new File(StubServer.DATA, "products.txt").exists() ? read("products.txt") : null;
		courseware = read("courseware.txt");
		fortunes = read("fortune.txt");
	}

	private static List<String[]> read(String name) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(new File(StubServer.DATA, name).toPath(), StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				rows.add(line.split("\t"));
			}
		}
		return rows;
	}

	public synchronized byte[] answer(byte[] body) throws IOException {
		RpcMessage message = RpcMessage.parseFrom(body);
		RpcRequest request = RpcRequest.parseFrom(message.getRequest().toByteArray());
		AbstractOutputWriter content = answer(request.getMethod(), request.getUsername(), request.getContent().toByteArray());
		RpcResponse.Builder response = RpcResponse.newBuilder();
		if (content == null) {
			response.setType(1).setError("unknown method " + request.getMethod());
		} else {
			response.setType(0).setContent(ByteString.copyFrom(content.toByteArray()));
		}
		return RpcMessage.newBuilder().setProtocolVersion(message.getProtocolVersion()).setRequestId(message.getRequestId())
				.setResponse(ByteString.copyFrom(response.build().toByteArray())).build().toByteArray();
	}

	private AbstractOutputWriter answer(String method, String user, byte[] content) throws IOException {
		String[] account = accounts.get(user);
		if (method.equals("Register")) {
			Register r = Register.parseFrom(content);
			if (accounts.containsKey(r.getUsername())) {
				return RegisterResp.newBuilder().setResult(1).setUserId("").build();
			}
			String userId = String.valueOf(1001 + accounts.size());
			accounts.put(r.getUsername(), new String[] { userId, r.getPassword() });
			return RegisterResp.newBuilder().setResult(0).setUserId(userId).build();
		} else if (method.equals("AutoRegister")) {
			String userId = String.valueOf(1001 + accounts.size());
			String password = String.format("%06d", random.nextInt(1000000));
			accounts.put("baby" + userId, new String[] { userId, password });
			return AutoRegisterResp.newBuilder().setUserId(userId).setNickName("baby" + userId).setPassword(password).build();
		} else if (method.equals("Login")) {
			Login r = Login.parseFrom(content);
			String[] known = accounts.get(r.getUsername());
			if (known == null || !known[1].equals(r.getPassword())) {
				return LoginResp.newBuilder().setResult(1).build();
			}
			return LoginResp.newBuilder().setResult(0).setUserId(known[0]).build();
		} else if (method.equals("ModifyUserInfo")) {
			profiles.put(user, ModifyUserInfo.parseFrom(content));
			return ModifyUserInfoResp.newBuilder().setResult(0).build();
		} else if (method.equals("QueryUserInfo")) {
			QueryUserInfoResp.Builder b = QueryUserInfoResp.newBuilder();
			ModifyUserInfo p = profiles.get(user);
			if (p != null) {
				if (p.hasNickName()) b.setNickName(p.getNickName());
				if (p.hasGender()) b.setGender(p.getGender());
				if (p.hasBirthday()) b.setBirthday(p.getBirthday());
				if (p.hasPrepare()) b.setPrepare(p.getPrepare());
				if (p.hasPhoto()) b.setPhoto(p.getPhoto());
				if (p.hasPhotoType()) b.setPhotoType(p.getPhotoType());
				if (p.hasEmail()) b.setEmail(p.getEmail());
			}
			return b.build();
		} else if (method.equals("Ping")) {
			PingResp.Builder b = PingResp.newBuilder();
			if (account != null) b.setUserId(account[0]);
			return b.build();
		} else if (method.equals("QueryFortune")) {
			for (String[] f : fortunes) {
				if (f[0].equals(user)) {
					return QueryFortuneResp.newBuilder().setAccountType(Integer.parseInt(f[1])).setBalance(Float.parseFloat(f[2])).build();
				}
			}
			return QueryFortuneResp.newBuilder().setAccountType(0).setBalance(0).build();
		} else if (method.equals("CheckUpgrade") && products != null) {
			CheckUpgradeRespList.Builder b = CheckUpgradeRespList.newBuilder();
			for (String[] p : products) {
				b.addElementInfos(AppInfo.newBuilder().setProductName(p[0]).setProductUid(p[1]).setProductVersion(p[2]).setDownloadUrl(url + p[3])
						.setIconUrl(url + p[4]).setSetupFileSize(Integer.parseInt(p[5])).setWhatsNew(p[6]).setDownloadType(0).build());
			}
			return b.build();
		} else if (method.equals("QueryCourseware")) {
			QueryCourseware r = QueryCourseware.parseFrom(content);
			return page(-1, r.getPageIndex(), r.getCountInPage());
		} else if (method.equals("QueryCoursewareByEngine")) {
			QueryCoursewareByEngine r = QueryCoursewareByEngine.parseFrom(content);
			return page(r.getEngineId(), r.getPageIndex(), r.getCountInPage());
		} else if (method.equals("UploadInstalledApp")) {
			return UploadInstalledAppResp.newBuilder().setResult(keep(method, user, UploadInstalledApp.parseFrom(content).getInfos())).build();
		} else if (method.equals("UploadPosition")) {
			return UploadPositionResp.newBuilder().setResult(keep(method, user, UploadPosition.parseFrom(content).getPositionInfo())).build();
		} else if (method.equals("UploadCoursewareOpInfo")) {
			List<?> entries = UploadCoursewareOpInfo.parseFrom(content).getCoursewareOpInfo();
			return UploadCoursewareOpInfoResp.newBuilder().setResult(keep(method, user, entries)).build();
		} else if (method.equals("UserFeedback")) {
			List<String> entries = new ArrayList<String>();
			entries.add(UserFeedback.parseFrom(content).getMessage());
			return UserFeedbackResp.newBuilder().setResult(keep(method, user, entries)).build();
		}
		return null;
	}

	/** Keeps the entries and answers how many that user has sent with that method so far. */
	private int keep(String method, String user, List<?> entries) {
		String key = method + " " + user;
		if (!kept.containsKey(key)) {
			kept.put(key, new ArrayList<Object>());
		}
		kept.get(key).addAll(entries);
		return kept.get(key).size();
	}

	/** Page pageIndex (from 1) of count entries among the courseware of that engine (-1: all). */
	private QueryCoursewareResp page(int engine, int pageIndex, int count) {
		List<String[]> matching = new ArrayList<String[]>();
		for (String[] c : courseware) {
			if (engine == -1 || Integer.parseInt(c[1]) == engine) {
				matching.add(c);
			}
		}
		QueryCoursewareResp.Builder b = QueryCoursewareResp.newBuilder().setTotalCount(matching.size());
		for (int i = (pageIndex - 1) * count; i >= 0 && i < matching.size() && i < pageIndex * count; i++) {
			String[] c = matching.get(i);
			b.addElementCoursewareInfo(CoursewareInfo.newBuilder().setId(Integer.parseInt(c[0])).setEngineId(Integer.parseInt(c[1])).setName(c[2])
					.setVersion(c[3]).build());
		}
		return b.build();
	}
}
