/*
 * Asks a remote service which products are offered for this device, turns the reply into
 * UpdateInfo entries and reports the outcome to the caller's Handler. checkUpdate fills the device
 * details once and calls checkUpgrade with checkUpgradeCB. The callback rebuilds
 * mobileProductInfo.updateInfos, then runs validateUpdateInfo to mark installed packages and find
 * missing icons, and sends NEED_UPDATE, NO_UPDATE or CONNECT_ERR. Each missing icon is fetched on
 * its own thread by DownloadIconRunnable, which posts DOWNLOAD_ICON_FINISHED or
 * DOWNLOAD_ICON_ERROR with the package name under ICON_DATA_KEY. The Handler and the UpdateInfo
 * objects are shared between the callback and those threads.
 */
package com.cyratix.common.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;

import com.cyratix.utils.net.gpb.AppInfo;
import com.cyratix.utils.net.gpb.CheckUpgradeRespList;
import com.cyratix.utils.net.rpc.BabycareServiceImpl;
import com.cyratix.utils.net.rpc.BabycareServiceInterface;
import com.cyratix.utils.net.rpc.RpcConfig;
import com.cyratix.utils.tools.SystemTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class CheckUpdate {
	private static final String TAG = "CheckUpdate";
	private static final String UPDATE_FOLDER = "update";
	/**
	 * Suffix for the file an icon is written to during download; it is renamed to the final path
	 * only after the whole body is read, so the final path never holds a partial icon.
	 */
	private static final String TMP_NAME = ".tmp";
	/**
	 * If Content-Disposition or Content-Location contains this name, the response counts as a
	 * server-side failure and no body is written.
	 */
	private static final String ERROR_FileName = "blank.err";
	/**
	 * Bundle key under which icon messages carry the package name, so the receiver can tell which
	 * entry the result belongs to.
	 */
	public static final String ICON_DATA_KEY = "package";
	/**
	 * Message.what codes: NEED_UPDATE, NO_UPDATE and CONNECT_ERR come from checkUpgradeCB, the two
	 * icon codes from DownloadIconRunnable.
	 */
	public static final int NEED_UPDATE = 0;
	public static final int NO_UPDATE = 1;
	public static final int CONNECT_ERR = 2;
	public static final int DOWNLOAD_ICON_FINISHED = 3;
	public static final int DOWNLOAD_ICON_ERROR = 4;

	/**
	 * Built lazily by initDeviceInfo; the callback only refills updateInfos while this is
	 * non-null.
	 */
	public MobileProductInfo mobileProductInfo = null;
	/**
	 * URLs already handed to a download thread; entries are only added, so each URL is fetched at
	 * most once per CheckUpdate instance.
	 */
	protected ArrayList<String> downloadUrls;

	private Context context;
	/**
	 * Receives every result message, including ones sent from the icon download threads.
	 */
	private Handler handler;

	/**
	 * Opens url in the com.android.browser activity, and a null url does nothing. Html.fromHtml
	 * first turns HTML entities such as &amp; into plain characters. Because the activity class is
	 * named explicitly, startActivity throws ActivityNotFoundException on devices without it.
	 */
	public static void download(Context context, String url) {
		if (url != null) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(Html.fromHtml(url).toString());
			intent.setData(content_url);
			intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
			
			context.startActivity(intent);
		}
	}

	public class MobileProductInfo {
		public String osVersion;
		public String osResolution;
		public String osModel;
		public ArrayList<UpdateInfo> updateInfos;
	}

	public CheckUpdate(Context cx, Handler handler) {
		this.context = cx;
		this.handler = handler;
		// Creates the folder that will hold the sd-card copies of icons before any download is
		// started.
		initFolder();
	}

	private void initFolder() {
		if (SystemTools.isExternalStorageAvailable()) {
			File update_folder = new File(SystemTools.getSDCardPJPath(), UPDATE_FOLDER);
			if (!update_folder.exists()) {
				// The result of mkdirs is not checked; if the folder is missing later,
				// createNewFile on the temp icon file throws and that download reports
				// DOWNLOAD_ICON_ERROR.
				update_folder.mkdirs();
			}
		}
	}

	/**
	 * Records the OS release, resolution from RpcConfig and model only on the first call; these
	 * three values go with every checkUpgrade request.
	 */
	private void initDeviceInfo() {
		if (mobileProductInfo == null) {
			mobileProductInfo = new MobileProductInfo();
			mobileProductInfo.osVersion = Build.VERSION.RELEASE;
			mobileProductInfo.osResolution = RpcConfig.resolution;
			mobileProductInfo.osModel = Build.MODEL;
		}
	}

	public void checkUpdate() {
		if (mobileProductInfo == null) {
			initDeviceInfo();
		}

		BabycareServiceInterface service = BabycareServiceImpl.singleton();
		// The reply, or its absence, is handled by checkUpgradeCB, which sends the result to the
		// Handler.
		service.checkUpgrade(mobileProductInfo.osVersion, mobileProductInfo.osResolution, mobileProductInfo.osModel,
				RpcConfig.channel, checkUpgradeCB);
	}

	/**
	 * Returns true if at least one entry needs updating or installing. Every entry is still visited
	 * after that, because installed entries get isInstalled and their local version name here.
	 * Uninstalled entries with an icon URL get their icon paths and may start a download.
	 */
	public boolean validateUpdateInfo(MobileProductInfo mobileProductInfo) {
		boolean bRtn = false;
		if (mobileProductInfo == null || mobileProductInfo.updateInfos == null) {
			return false;
		}

		for (int i = 0; i < mobileProductInfo.updateInfos.size(); ++i) {
			UpdateInfo updateInfo = mobileProductInfo.updateInfos.get(i);

			try {
				// getPackageInfo throws NameNotFoundException for a package that is not installed,
				// and that exception is how the catch branch below recognises entries needing
				// installation.
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(updateInfo.packageName, 0);
				if (packageInfo != null) {
					updateInfo.isInstalled = true;

					updateInfo.localProductVersionName = packageInfo.versionName;

					// Once bRtn is true it is left alone, so later installed entries can only set
					// their own fields.
					if (bRtn == false) {
						bRtn = updateInfo.isNeedToUpdate();
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				// The package name becomes part of a file name, so a name containing a separator
				// gets no icon path and no download, though the entry still counts as needing
				// installation.
				if (SystemTools.emptyOrNullString(updateInfo.iconDownloadUrl) == false
						&& !containsPathSeparator(updateInfo.packageName)) {//not install, download icon
					// prepare the path.
					updateInfo.privateIconPath = context.getFilesDir().getAbsolutePath() + File.separator
							+ updateInfo.packageName + ".icon";
					// For packageName com.example.app this is getSDCardPJPath() + "update" +
					// File.separator + "com.example.app.icon".
					updateInfo.sdCardIconPath = SystemTools.getSDCardPJPath() + UPDATE_FOLDER + File.separator
							+ updateInfo.packageName + ".icon";

					String iconPath;
					// Uses the same storage choice as DownloadIconRunnable, so the existence check
					// looks where the download would write.
					if (SystemTools.isExternalStorageAvailable())
						iconPath = updateInfo.sdCardIconPath;
					else
						iconPath = updateInfo.privateIconPath;

					File file = new File(iconPath);

					// downloadIcon also skips URLs already queued, so repeated checks do not start
					// a second thread for the same icon.
					if (!file.exists()) {
						downloadIcon(updateInfo.iconDownloadUrl, updateInfo);
					}
				}

				// not installed: it needs installing
				bRtn = true;
			}
		}

		return bRtn;
	}

	/**
	 * Fetches one icon over HTTP into a temp file, renames it to the chosen icon path and posts
	 * the result to the Handler; each instance runs on its own thread.
	 */
	protected class DownloadIconRunnable implements Runnable {
		protected String downloadIconUrl;
		protected UpdateInfo updateInfo;

		public DownloadIconRunnable(String downloadIconUrl, UpdateInfo updateInfo) {
			this.downloadIconUrl = downloadIconUrl;
			this.updateInfo = updateInfo;
		}

		@Override
		public void run() {
			String contentType = null;
			String filePath = null;
			String transferEncoding = null;
			String contentDisposition = null;
			String contentLocation = null;
			long downLoadContent = 0;
			String downLoadTime = null;
			HttpResponse response;
			InputStream is = null;
			FileOutputStream fos = null;
			DefaultHttpClient httpClient = null;
			boolean isOK = false;

			// Locks on the URL String object, so runnables holding the same String instance run
			// this body one at a time.
			synchronized (downloadIconUrl) {
				int currentPosition = 0;
				// download to sdcard if it is mounted, otherwise to private storage
				if (SystemTools.isExternalStorageAvailable())
					filePath = this.updateInfo.sdCardIconPath;
				else
					filePath = this.updateInfo.privateIconPath;

				// For an icon path ending in com.example.app.icon the temp file is
				// com.example.app.icon.tmp in the same folder.
				File tmpFile = new File(filePath + TMP_NAME);
				try {
					// A leftover temp file is removed so the write starts from an empty file.
					if (tmpFile.exists()) {
						tmpFile.delete();
					}

					tmpFile.createNewFile();
					// 创建http请求
					HttpGet request = new HttpGet(downloadIconUrl);
					// 设置请求头信息
					request.addHeader("User-Agent", "PacificHttpClient");
					// resume from the current position
					if (currentPosition > 0) {
						request.addHeader("Range", "bytes=" + (currentPosition) + "-");
					}
					// 发送请求

					httpClient = new DefaultHttpClient();
					response = httpClient.execute(request);

					int state = response.getStatusLine().getStatusCode();

					// An error status (400 and up) goes to the catch block, which deletes the temp
					// file and reports DOWNLOAD_ICON_ERROR. Redirect codes skip the body, so isOK
					// stays false and an error is reported too.
					if (state >= 400) {
						throw new Exception("fail " + state + "!");
					}
					// 重定向
					else if ((state == 301) || (state == 302) || (state == 303) || (state == 307)) {

					} else {
						Header header;
						header = response.getFirstHeader("Content-Disposition");
						if (header != null)
							contentDisposition = header.getValue();

						header = response.getFirstHeader("Content-Location");
						if (header != null)
							contentLocation = header.getValue();

						header = response.getFirstHeader("Content-Type");
						if (header != null)
							contentType = sanitizeMimeType(header.getValue());
						else
							contentType = null;

						header = response.getFirstHeader("Transfer-Encoding");
						if (header != null)
							transferEncoding = header.getValue();
						else
							transferEncoding = null;

						// Content-Length is read only without Transfer-Encoding; a non-numeric
						// value makes parseInt throw, which the catch below treats as a failed
						// download.
						if (transferEncoding == null) {
							header = response.getFirstHeader("Content-Length");
							if (header != null) {
								downLoadContent = Integer.parseInt(header.getValue());
							}
						}
						header = response.getFirstHeader("Date");
						if (header != null) {
							downLoadTime = header.getValue();
							// new Date(String) throws IllegalArgumentException on a date it cannot
							// parse, which also ends in the catch and DOWNLOAD_ICON_ERROR.
							Date myDate = new Date(downLoadTime);
							SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
							String newDate = formatter.format(myDate);
						} else {
							downLoadTime = null;
						}

						if ((contentDisposition != null && contentDisposition.contains(ERROR_FileName))
								|| (contentLocation != null && contentLocation.contains(ERROR_FileName))) {
							// 服务器返回blank.err
							Log.e(TAG, " request:" + downloadIconUrl + " failed, return from server:" + ERROR_FileName);
							// Returning here still runs the finally block but skips the Handler
							// message at the end, so neither icon code is sent for this package.
							return;
						}
						HttpEntity entity = response.getEntity();
						is = entity.getContent();
						fos = new FileOutputStream(tmpFile, false);
						// Copies in 4 KB blocks until read returns -1 at the end of the stream.
						byte[] block = new byte[1024 * 4];
						int readsize = 0;
						// 读取文件
						while ((readsize = is.read(block)) > 0) {
							fos.write(block, 0, readsize);
							currentPosition += readsize;
						}
						File myFilePath = new File(filePath);
						// 下载完成后重命名下载的文件
						tmpFile.renameTo(myFilePath);
						isOK = true;
					}
				} catch (Exception e) {// 网络异常或IO异常
					Log.e(TAG, "ioexception");
					// Removes the partial temp file so nothing of a failed download stays on disk.
					tmpFile.delete();
					isOK = false;
				} finally {
					try {
						if (is != null) {
							is.close();
						}
						if (fos != null) {
							fos.close();
						}
						if (httpClient != null) {
							// A new client is made per download, so its connection manager is shut
							// down here to release its connections.
							httpClient.getConnectionManager().shutdown();
						}

					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// Sent after the lock is released; what follows isOK and the data names the package so
			// the receiver can update the matching row.
			Message msg = handler.obtainMessage();
			Bundle b = new Bundle();
			b.putString(ICON_DATA_KEY, updateInfo.packageName);
			msg.setData(b);
			msg.what = isOK ? DOWNLOAD_ICON_FINISHED : DOWNLOAD_ICON_ERROR;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Rebuilds the product list from the service reply, marks local state through
	 * validateUpdateInfo and sends exactly one of NEED_UPDATE, NO_UPDATE or CONNECT_ERR per reply.
	 */
	private BabycareServiceInterface.CheckUpgradeCallback checkUpgradeCB = new BabycareServiceInterface.CheckUpgradeCallback() {
		@Override
		public int onReceive(CheckUpgradeRespList r) {
			Message msg = handler.obtainMessage();
			boolean isConnectOK = false;

			if (r != null) {
				Vector<AppInfo> v = r.getInfos();
				if (v != null) {
					Log.v(TAG, "checkUpgrade got " + v.size() + " product info(s).");

					if (mobileProductInfo != null) {
						if (mobileProductInfo.updateInfos == null) {
							mobileProductInfo.updateInfos = new ArrayList<UpdateInfo>();
						} else {
							// The existing list object is kept and cleared, so any code holding a
							// reference to it sees the new entries.
							mobileProductInfo.updateInfos.clear();
						}

						for (int i = 0; i < v.size(); ++i) {
							AppInfo appInfo = v.get(i);

							if (appInfo != null) {
								Log.v(TAG, "\nproductName = " + appInfo.getProductName() + "\nproductVersion = "
										+ appInfo.getProductVersion() + "\nproductPackageName = "
										+ appInfo.getProductUid() + "\nurl = " + appInfo.getDownloadUrl()
										+ "\nicon url = " + appInfo.getIconUrl() + "\nsize = "
										+ appInfo.getSetupFileSize() + "\nwhat's new = " + appInfo.getWhatsNew());

								UpdateInfo updateInfo = new UpdateInfo();
								updateInfo.packageName = appInfo.getProductUid();
								updateInfo.productVersionName = appInfo.getProductVersion();
								updateInfo.productName = appInfo.getProductName();
								updateInfo.downloadUrl = appInfo.getDownloadUrl();
								// apksize transfered from byte to KByte
								updateInfo.apkSize = appInfo.getSetupFileSize() / 1024f;
								BigDecimal decimal = new BigDecimal(updateInfo.apkSize);
								// new BigDecimal(float) takes the exact binary value of apkSize,
								// and setScale then rounds it to two decimals.
								updateInfo.apkSize = decimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
								updateInfo.whatsNew = appInfo.getWhatsNew();
								updateInfo.iconDownloadUrl = appInfo.getIconUrl();
								mobileProductInfo.updateInfos.add(updateInfo);
							} else {
								Log.e(TAG, "checkUpgrade failed(appInfo == null).");
							}
						}

						// validateUpdateInfo may start icon threads before this message is sent,
						// so an icon message can reach the Handler before the update result.
						msg.what = validateUpdateInfo(mobileProductInfo) ? NEED_UPDATE : NO_UPDATE;
						isConnectOK = true;
					}
				} else {
					Log.e(TAG, "checkUpgrade failed(v != null).");
				}
			} else {
				Log.e(TAG, "checkUpgrade failed(r != null).");
			}

			// A null reply, a null product list or a null mobileProductInfo all reach here
			// unvalidated and are reported as CONNECT_ERR.
			if (isConnectOK == false) {
				msg.what = CONNECT_ERR;
			}

			handler.sendMessage(msg);

			return 0;
		}
	};

	/**
	 * Ignores empty or null URLs and URLs already in downloadUrls; each new URL gets one new
	 * Thread running DownloadIconRunnable.
	 */
	protected void downloadIcon(String downloadUrl, UpdateInfo updateInfo) {
		if (SystemTools.emptyOrNullString(downloadUrl) == false) {
			if (downloadUrls == null) {
				downloadUrls = new ArrayList<String>();
			}

			if (downloadUrls.contains(downloadUrl) == false) {
				downloadUrls.add(downloadUrl);
				new Thread(new DownloadIconRunnable(downloadUrl, updateInfo)).start();
			}
		}
	}

	/**
	 * Checks both '/' and the platform separator: "a/b" gives true, "com.x" gives false and null
	 * gives false.
	 */
	private static boolean containsPathSeparator(String name) {
		return name != null && (name.indexOf('/') >= 0 || name.indexOf(File.separatorChar) >= 0);
	}

	/**
	 * Keeps only the lower-cased media type: " Text/HTML; charset=UTF-8" becomes "text/html", and
	 * a null type returns null through the caught NullPointerException.
	 */
	private String sanitizeMimeType(String type) {
		try {
			type = type.trim().toLowerCase(Locale.ENGLISH);

			final int semicolonIndex = type.indexOf(';');
			if (semicolonIndex != -1) {
				return type.substring(0, semicolonIndex);
			} else
				return type;
		} catch (NullPointerException e) {
			return null;
		}
	}

}
