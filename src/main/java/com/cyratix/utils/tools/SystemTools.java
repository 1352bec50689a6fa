/*
 * Static helpers for an Android app: storage paths, music-stream volume with a saved pre-mute
 * level, vibration, screenshots, network checks, canvas text layout, a shared toast, tag-checked
 * XOR file reading, bitmap tiling, package lookup, APK install, uninstall and launch, and device
 * info written into RpcConfig. All state is static: a cached storage path and screen size, one
 * reused Toast, and a wifi flag that isNetworkAvailable sets and isWifiAvailable reads back. The
 * path, File and asset readers all feed readEncryptFile(InputStream, int), which checks a tag
 * prefix and unmasks the body with a key kept in its last 32 bytes. The install helpers copy an
 * asset APK into the cache dir, compare its versionCode with the installed package, then start the
 * installer, in one variant only after a confirm dialog.
 */
package com.cyratix.utils.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.cyratix.utils.net.rpc.RpcConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SystemTools {
	/**
	 * Folder that getSDCardPJPath appends to the storage root; its trailing slash lets callers
	 * append file names directly.
	 */
	public static final String SDCARD_ROOT_FOLDER = "babycare/";
	public static final String APK_TYPE = "application/vnd.android.package-archive";

	public static final String COMMON_APK_NAME = "BabycareCommon.apk";
	public static final String COMMON_APK_PACKAGE_NAME = "com.cyratix.common";
	private static final String ALERT_TITLE = "温馨提示";
	private static final String ALERT_MSG = "    为了更好的管理您的登录帐号与相关的亲子产品，请安装“亲子产品管理中心”！如果不安装，将无法统一关联您的登录帐号，也无法自动更新程序！确定后开始安装！";
	private static final String ALERT_BUTTON = "确定(OK)";

	public static final String CHMOD_CMD_777 = "777";
	private static final String CHMOD_CMD_644 = "644";
	/**
	 * Buffer size in bytes (10240) shared by the buffered streams and copy loops below.
	 */
	public static final int BUFFER = 10 * 1024;
	/**
	 * Length of the key block at the end of a tagged file; xorKey leaves keys of any other length
	 * unchanged.
	 */
	private static final int KEY_LENGTH = 32;
	/**
	 * Mask applied byte by byte to the stored key before that key decodes the body; the index
	 * wraps modulo this array's length.
	 */
	private static final byte[] KEY_XOR_KEY = { 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private final static String FILE_TAG = "CYRATIX_FILE";
	/**
	 * Bytes compared against the start of every stream read by readEncryptFile; their count sets
	 * how many bytes are read before the format is chosen.
	 */
	private final static byte[] TAG_DATA = FILE_TAG.getBytes();
	/**
	 * Cache for getSDCardPath. Empty means not yet resolved, so while storage is unmounted the
	 * lookup is retried on every call.
	 */
	private static String sdcardPath = "";
	/**
	 * Lazily filled screen size; a value of 0 or less means unset, and each of the two getters
	 * fills both fields.
	 */
	private static int sActivityHeight = 0;
	private static int sActivityWidth = 0;

	/**
	 * Written only as a side effect of isNetworkAvailable, so it reflects the last scan;
	 * isWifiAvailable runs a scan before reading it.
	 */
	protected static boolean isWifiAvailable = false;

	private static final String KEY_VOLUME_FILE = "volumnFile";
	private static final String KEY_MY_VOLUME = "MY_VOLMUE";
	public static final int DEFAULT_VOLUME = 5;

	/**
	 * One shared Toast, so a new message replaces the one on screen instead of queueing behind it.
	 */
	private static Toast toast = null;

	/**
	 * Returns the mounted external storage root with a trailing separator, e.g. "/mnt/sdcard"
	 * becomes "/mnt/sdcard/". While storage is not mounted it returns "".
	 */
	public static String getSDCardPath() {
		if ("".equals(sdcardPath)) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				sdcardPath = Environment.getExternalStorageDirectory()
						.getPath();
				if (!sdcardPath.endsWith(File.separator)) {
					sdcardPath = sdcardPath + File.separator;
				}
			}
		}
		return sdcardPath;
	}

	/**
	 * With storage unmounted this yields only the relative folder, because getSDCardPath returns
	 * "".
	 */
	public static String getSDCardPJPath() {
		return getSDCardPath() + SDCARD_ROOT_FOLDER;
	}

	public static boolean isExternalStorageAvailable() {
		boolean state = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		return state;
	}

	/**
	 * Binds this activity's hardware volume keys to the music stream, then raises that stream one
	 * step with the system volume UI shown.
	 */
	public static void volumeUp(Activity activity) {
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		AudioManager audioMa = (AudioManager) activity
				.getSystemService(Context.AUDIO_SERVICE);
		audioMa.adjustStreamVolume(AudioManager.STREAM_MUSIC,
				AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
	}

	public static void volumeDown(Activity activity) {
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		AudioManager audioMa = (AudioManager) activity
				.getSystemService(Context.AUDIO_SERVICE);
		audioMa.adjustStreamVolume(AudioManager.STREAM_MUSIC,
				AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	}

	/**
	 * Sets the music stream index directly and plays a feedback sound; valid values are whatever
	 * AudioManager accepts for that stream.
	 */
	public static void setVolume(Context context, int volume) {
		AudioManager audioMa = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		audioMa.setStreamVolume(AudioManager.STREAM_MUSIC, volume,
				AudioManager.FLAG_PLAY_SOUND);
	}

	public static int getVolume(Context context) {
		AudioManager audioMa = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		int volume = audioMa.getStreamVolume(AudioManager.STREAM_MUSIC);
		return volume;
	}

	/**
	 * Muting saves the current level under KEY_MY_VOLUME and applies 0. Unmuting restores the
	 * saved level, or DEFAULT_VOLUME when none is saved. The return value is the level applied,
	 * e.g. level 8 muted returns 0, and a later unmute returns 8.
	 */
	public static int setSilent(Context context, boolean isSilent) {
		int volume = DEFAULT_VOLUME;
		if (isSilent) {
			volume = getVolume(context);
			SharedPreferences settings = context.getSharedPreferences(
					KEY_VOLUME_FILE, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt(KEY_MY_VOLUME, volume);
			editor.commit();
			volume = 0;
		} else {
			SharedPreferences settings = context.getSharedPreferences(
					KEY_VOLUME_FILE, Context.MODE_PRIVATE);
			volume = settings.getInt(KEY_MY_VOLUME, DEFAULT_VOLUME);
			// Muting twice saves the already-muted 0 on the second call; without this check the
			// next unmute would restore silence instead of 5.
			if (volume <= 0) {
				volume = DEFAULT_VOLUME;
			}
		}
		setVolume(context, volume);
		return volume;
	}

	public static void vibrate(Context virbateContext) {
		// Pattern {10, 100}: wait 10 ms, vibrate 100 ms, played once.
		vibrate(virbateContext, new long[] { 10, 100 }, false);
	}

	public static void vibrate(Context virbateContext, long[] pattern,
			boolean isRepeat) {
		Vibrator vibrator = (Vibrator) virbateContext
				.getSystemService(Context.VIBRATOR_SERVICE);
		// Repeat index 0 loops the whole pattern until the vibration is cancelled; -1 plays it
		// once.
		if (isRepeat) {
			vibrator.vibrate(pattern, 0);
		} else {
			vibrator.vibrate(pattern, -1);
		}
	}

	/**
	 * Copies the decor view's drawing cache into a new full-display ARGB bitmap. The copy must
	 * happen before destroyDrawingCache, which releases b1.
	 */
	public static Bitmap takeScreenShot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap b1 = view.getDrawingCache();

		Rect frame = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// The status bar height is only printed; drawing starts at 0,0, so the status bar area is
		// part of the shot.
		int statusBarHeight = frame.top;
		System.out.println(statusBarHeight);

		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		int height = activity.getWindowManager().getDefaultDisplay()
				.getHeight();
		Bitmap b = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		Canvas c = new Canvas(b);

		c.drawBitmap(b1, 0, 0, null);
		view.destroyDrawingCache();
		return b;
	}

	/**
	 * Writes the bitmap as PNG, where the quality value is ignored. Errors are only printed, so
	 * callers cannot tell whether the file was written.
	 */
	public static void savePic(Bitmap b, String strFileName) {
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(strFileName),
					BUFFER);
			b.compress(Bitmap.CompressFormat.PNG, 90, bos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static boolean emptyOrNullString(String str) {
		return (str == null) || "".equals(str);
	}

	/**
	 * A connected network makes the result true. The first connected one named "wifi" also sets
	 * isWifiAvailable, which is cleared first, and ends the scan.
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			return false;
		} else {
			boolean result = false;
			// Cleared before the scan so that a true left over from an earlier call does not
			// survive after wifi drops.
			isWifiAvailable = false;
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					Log.i("SystemTools", "network name:" + info[i].getTypeName());
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						result = true;
						// keep scanning for a connected wifi network
						if (info[i].getTypeName().toLowerCase().equals("wifi")) {
							isWifiAvailable = true;
							return result;
						}
					}
				}
			}
			return result;
		}
	}

	/**
	 * Runs the full network scan only for its effect on isWifiAvailable; the connectivity result
	 * is discarded.
	 */
	public static boolean isWifiAvailable(Context context) {
		SystemTools.isNetworkAvailable(context);
		Log.i("SystemTools", " is wifi available:" + isWifiAvailable);
		return isWifiAvailable;

	}

	/**
	 * Opens the system wireless settings screen by explicit component; request code 0 comes back
	 * to this activity's onActivityResult.
	 */
	public static void openWifiSetting(Activity activity) {
		Intent mIntent = new Intent("/");
		ComponentName comp = new ComponentName("com.android.settings",
				"com.android.settings.WirelessSettings");
		mIntent.setComponent(comp);
		mIntent.setAction("android.intent.action.VIEW");
		activity.startActivityForResult(mIntent, 0);
	}

	/**
	 * Draws text inside rcArea with each baseline one text size below the line above. Multi-line
	 * mode wraps by measured width and drops lines that would pass the bottom edge; single-line
	 * mode cuts overflowing text and adds "...". A null canvas or area, a zero-size area or empty
	 * text draws nothing, and a null paint becomes an anti-aliased 18-px paint.
	 */
	public static void drawText(Canvas canvas, Rect rcArea, String text,
			Paint textPaint, boolean isMultiLine) {
		if (canvas == null || rcArea == null || rcArea.width() == 0
				|| rcArea.height() == 0 || emptyOrNullString(text))
			return;

		if (textPaint == null) {
			textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setTextSize(18);
		}
		int nSize = (int) textPaint.getTextSize();
		int nWidth = rcArea.width();

		ArrayList<Integer> breakIndex = new ArrayList<Integer>();
		int beginIndex = 0;
		int i = 0;
		// Measures from the current line start through character i. The first i that overflows
		// becomes a break and starts the next line, so that character moves down. Example: width
		// 50 and 20 px per character; at i=2 the width is 60 > 50, so the break is at 2.
		for (i = 0; i < text.length(); i++) {
			int nMeasuredWidth = (int) textPaint.measureText(text, beginIndex,
					i + 1);
			if (nMeasuredWidth > nWidth) {
				if (!isMultiLine) {
					break;
				}
				breakIndex.add(i);
				beginIndex = i;
			}
		}

		// Adds the end of the last segment unless the scan stopped exactly at a break. A single line
		// always gets it, so that one overflowing at its first character is shortened too.
		if (beginIndex != i || !isMultiLine) {
			breakIndex.add(i);
		}

		if (breakIndex.size() == 0) {
			canvas.drawText(text, rcArea.left, rcArea.top + nSize, textPaint);
			return;
		}

		if (isMultiLine) {
			int drawHeight = 0;
			beginIndex = 0;
			// Each segment uses nSize of height. Example: height 40 and size 18 draw lines at 18
			// and 36, and skip the third at 54.
			for (int j = 0; j < breakIndex.size(); j++) {
				drawHeight = drawHeight + nSize;
				if(drawHeight > rcArea.height()) {
					break;
				}
				canvas.drawText(
						text.substring(beginIndex, breakIndex.get(j)),
						rcArea.left, rcArea.top + drawHeight, textPaint);
				beginIndex = breakIndex.get(j);
			}
		} else {
			// i is below the text length only when the loop stopped on overflow. The text is then
			// cut two characters before the overflowing one, e.g. overflow at i=10 draws
			// characters 0 to 7 plus "...". Otherwise the whole text fits and is drawn as is.
			canvas.drawText(i < text.length() ? text.substring(0,
					Math.max(i - 2, 0))
					+ "..."
					: text, rcArea.left, rcArea.top + nSize, textPaint);
			return;
		}
	}

	/**
	 * Metrics are read once; because only values of 0 or less are refreshed, later calls return
	 * the first size even after rotation.
	 */
	public static int getActivityHeight(Context context) {
		if (sActivityWidth <= 0) {
			sActivityWidth = context.getResources().getDisplayMetrics().widthPixels;
		}
		if (sActivityHeight <= 0) {
			sActivityHeight = context.getResources().getDisplayMetrics().heightPixels;
		}
		return sActivityHeight;
	}

	public static int getActivityWidth(Context context) {
		if (sActivityWidth <= 0) {
			sActivityWidth = context.getResources().getDisplayMetrics().widthPixels;
		}
		if (sActivityHeight <= 0) {
			sActivityHeight = context.getResources().getDisplayMetrics().heightPixels;
		}
		return sActivityWidth;
	}

	/**
	 * Reuses the single Toast: it cancels the one showing, swaps in the new text and duration,
	 * then shows it again.
	 */
	public static void ShowToastText(Context c, CharSequence text, int duration) {
		if (toast == null) {
			toast = Toast.makeText(c, text, duration);
		} else {
			toast.cancel();
			toast.setText(text);
			toast.setDuration(duration);
		}
		toast.show();
	}

	public static void ShowToastText(Context c, int id, int duration) {
		ShowToastText(c, c.getResources().getText(id), duration);
	}

	/**
	 * Hides the current toast if one exists; the instance is kept for reuse.
	 */
	public static void CancelShowToastText() {
		if (toast != null) {
			toast.cancel();
		}
	}

	/**
	 * XORs data[offset, offset+length) in place, cycling the key from index 0 whatever the offset,
	 * so data[4] uses key[0] when offset is 4. Null data or key does nothing; with length above 0,
	 * an empty key throws ArithmeticException from the modulo.
	 */
	public static void xorData(byte[] data, int offset, int length, byte[] key) {
		if (data == null || key == null)
			return;
		int keyLen = key.length;
		int index = 0;
		for (int i = offset, max = offset + length; i < max; i++, index++) {
			data[i] = (byte) (data[i] ^ key[index % keyLen]);
		}
	}

	/**
	 * Unmasks a 32-byte key in place with KEY_XOR_KEY.
	 */
	private static void xorKey(byte[] key) {
		if (key == null || key.length != KEY_LENGTH)
			return;
		for (int i = 0; i < key.length; i++) {
			key[i] = (byte) (0xff & (key[i] ^ KEY_XOR_KEY[i % KEY_XOR_KEY.length]));
		}
	}

	/**
	 * Passes the file length as the total size including the tag. Returns null for a null or
	 * missing file, or when opening fails.
	 */
	public static byte[] readEncryptFile(File file) {
		byte[] data = null;
		if (file == null || file.exists() == false)
			return data;
		try {
			InputStream in = new FileInputStream(file);
			data = readEncryptFile(in, (int) file.length());
			in.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return data;
	}

	public static byte[] readEncryptFile(String path) {
		byte[] data = null;
		if (path != null) {
			File file = new File(path);
			data = readEncryptFile(file);
		}
		return data;
	}

	/**
	 * Wraps the decoded bytes in a stream; null whenever readEncryptFile returned null.
	 */
	public static InputStream readEncryptFileToStream(File file) {
		byte[] data = readEncryptFile(file);
		InputStream ins = null;
		if (data != null) {
			ins = new ByteArrayInputStream(data);
		}
		return ins;
	}

	public static InputStream readEncryptFileToStream(String path) {
		InputStream ins = null;
		if (path != null) {
			File file = new File(path);
			ins = readEncryptFileToStream(file);
		}
		return ins;
	}

	/**
	 * in.available() stands in for the total length of the asset; the asset stream is closed here
	 * in finally, after readEncryptFile has copied it.
	 */
	public static InputStream readEncryptFileToStreamFormAssets(Context context,
			String path) {
		InputStream ins = null;
		if (context == null || path == null)
			return ins;
		InputStream in = null;
		try {
			in = context.getAssets().open(path);
			if( in != null ) {
				byte[] data = readEncryptFile(in, in.available());
				if (data != null) {
					ins = new ByteArrayInputStream(data);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ins;
	}

	/**
	 * Reads TAG_DATA.length bytes first. When they equal FILE_TAG, the rest is a masked body
	 * followed by a 32-byte masked key; otherwise the result is the whole stream, including those
	 * first bytes. length is the total stream size including the tag, and 0 or less means read to
	 * the end. Any exception is printed and data is returned as it stands, null if the failure
	 * came before allocation.
	 */
	public static byte[] readEncryptFile(InputStream in, int length) {
		BufferedInputStream bis = null;
		ByteArrayOutputStream swapStream = null;
		byte[] readBuff = null;
		byte[] data = null;
		try {
			if (in != null) {
				byte[] tmpTag = null;
				byte[] keyTag = new byte[KEY_LENGTH];
				tmpTag = new byte[TAG_DATA.length];
				bis = new BufferedInputStream(in, BUFFER);
				int rc = bis.read(tmpTag);
				String tag = new String(tmpTag);
				if (FILE_TAG.equals(tag)) {
					if (length <= 0) {
						swapStream = new ByteArrayOutputStream();
						readBuff = new byte[1024];
						while ((rc = bis.read(readBuff, 0, readBuff.length)) > 0) {
							swapStream.write(readBuff, 0, rc);
						}
						data = swapStream.toByteArray();
						swapStream.close();
					} else {
						// The buffer is the total size minus the tag bytes already read, e.g. a
						// 1000-byte file yields 1000 minus the tag length.
						data = new byte[length - TAG_DATA.length];
						rc = bis.read(data);
					}
					// The last 32 bytes are the key: it is unmasked, used to decode every byte
					// before it, then written back over the tail. Example: a 100-byte body has
					// bytes 0 to 67 decoded with the key from bytes 68 to 99.
					System.arraycopy(data, data.length - keyTag.length,
							keyTag, 0, keyTag.length);
					xorKey(keyTag);
					xorData(data, 0, data.length - keyTag.length, keyTag);
					System.arraycopy(keyTag, 0, data, data.length
							- keyTag.length, keyTag.length);
				} else {
					if (length <= 0) {
						swapStream = new ByteArrayOutputStream();
						// The tag-sized prefix already consumed is written back first, so the
						// result matches the stream byte for byte.
						swapStream.write(tmpTag);
						readBuff = new byte[BUFFER];
						while ((rc = bis.read(readBuff, 0, readBuff.length)) > 0) {
							swapStream.write(readBuff, 0, rc);
						}
						data = swapStream.toByteArray();
						swapStream.close();
					} else {
						data = new byte[length];
						System.arraycopy(tmpTag, 0, data, 0, tmpTag.length);
						rc = bis.read(data, tmpTag.length, data.length
								- tmpTag.length);
					}
				}
				bis.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Returns the system's available memory as a display string built by Formatter.
	 */
	public static String getAvailMemory(Context context) {
		// 获取android当前可用内存大小
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return Formatter.formatFileSize(context, mi.availMem);
	}

	public static Bitmap getPicFromBytes(byte[] bytes,
			BitmapFactory.Options opts) {
		if (bytes != null)
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
		return null;
	}

	// 读取流
	public static byte[] readStream(InputStream inStream) {
		byte[] data = null;
		try {
			byte[] buffer = new byte[1024];
			int len = -1;
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			data = outStream.toByteArray();
			outStream.close();
			inStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	public static int getFileSize(String path) {
		File file = new File(path);
		return getFileSize(file);
	}

	/**
	 * Returns FileInputStream.available() for a regular file; a missing file, a directory or an
	 * open error gives 0.
	 */
	public static int getFileSize(File file) {
		int size = 0;
		if (file.exists() && file.isFile()) {
			try {
				FileInputStream fis = new FileInputStream(file);
				size = fis.available();
				fis.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Log.e("FileNotFoundException", e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("IOException", e.getMessage());
			}
		}
		return size;
	}

	/**
	 * Probes by opening an asset descriptor; any IOException from openFd counts as absent.
	 */
	public static boolean isFileExistInAssets(Context context, String path) {
		boolean exist = false;
		try {
			AssetFileDescriptor fd = context.getAssets().openFd(path);
			if (fd != null) {
				exist = true;
				fd.close();
			}
		} catch (IOException e) {

		}
		return exist;
	}

	/**
	 * Tiles src over a width by height bitmap with the counts rounded up, e.g. a 100-px tile
	 * across 250 px gives 3 columns, the last one clipped. src is recycled, so callers must not
	 * use it afterwards.
	 */
	public static Bitmap createRepeat(int width, int height, Bitmap src) {
		int countWidth = (src.getWidth() + width - 1) / src.getWidth();
		int countHeight = (src.getHeight() + height - 1) / src.getHeight();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (int xdx = 0; xdx < countWidth; xdx++) {
			for (int ydy = 0; ydy < countHeight; ydy++) {
				canvas.drawBitmap(src, src.getWidth() * xdx, src.getHeight()
						* ydy, null);
			}
		}
		src.recycle();
		return bitmap;
	}

	public static boolean isAppExist(Context context, String packageName) {
		PackageInfo info = getPackageInfoByName(context, packageName);
		return info != null;
	}

	/**
	 * Scans every installed package, comparing names without case; returns the first match, or
	 * null.
	 */
	public static PackageInfo getPackageInfoByName(Context context,
			String packageName) {
		List<PackageInfo> list = context.getPackageManager()
				.getInstalledPackages(0);
		for (PackageInfo info : list) {
			if (info != null && info.packageName.equalsIgnoreCase(packageName)) {
				return info;
			}
		}
		return null;
	}

	public static PackageInfo getApkFileInfo(Context context, String fileName) {
		return context.getPackageManager().getPackageArchiveInfo(fileName,
				PackageManager.GET_META_DATA);
	}

	/**
	 * True only when the install dialog was shown.
	 */
	public static boolean checkAndInstallCommonApk(Context context) {
		boolean isOK = installApkFromAssetsWithAlter(context, COMMON_APK_NAME,
				COMMON_APK_PACKAGE_NAME, ALERT_TITLE, ALERT_MSG);
		return isOK;
	}

	/**
	 * Copies the asset APK to cache/temp.apk and makes it readable by other processes (644).
	 * Returns its path only when an install is needed: null if the copy fails, or if the installed
	 * versionCode is not below the bundled one. Example: installed 5 and bundled 5 gives null;
	 * bundled 6 gives the path. An archive that cannot be parsed is still offered.
	 */
	private static String copyApkFromAssetsToCacheAndCheckVersion(
			Context context, String apkName, String packageName) {
		String cachePath = context.getCacheDir().getAbsolutePath()
				+ "/temp.apk";
		boolean isOK = false;
		try {
			isOK = copyFileFromAssets(context, apkName, cachePath);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (isOK) {
			chmod(CHMOD_CMD_644, cachePath);
			PackageInfo info = getPackageInfoByName(context, packageName);
			if (info != null) {
				PackageInfo apkInfo = getApkFileInfo(context, cachePath);
				if (apkInfo != null && apkInfo.versionCode <= info.versionCode) {
					cachePath = null;
				}
			}
		} else {
			cachePath = null;
		}
		return cachePath;
	}

	/**
	 * Install an apk from assets path
	 * 
	 * @param context
	 * @param apkName
	 * @param packageName
	 * @return If there is no need to install the apk, it will return false.
	 */
	public static boolean installApkFromAssetsWithAlter(final Context context,
			final String apkName, final String packageName,
			final String alterTitle, final String alterMsg) {
		// Install starts only when the positive button is pressed; true means the dialog was
		// shown, not that the install ran.
		final String cachePath = copyApkFromAssetsToCacheAndCheckVersion(context,
				apkName, packageName);
		boolean result = false;
		if (cachePath != null) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
			alertDialog.setTitle(alterTitle);
			alertDialog.setMessage(alterMsg);
			alertDialog.setPositiveButton(ALERT_BUTTON,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialoginterface,
								int i) {
							installApk(context, cachePath);
						}
					});
			alertDialog.show();
			result = true;
		}
		return result;
	}

	public static boolean installApkFromAssets(final Context context,
			final String apkName, final String packageName) {
		final String cachePath = copyApkFromAssetsToCacheAndCheckVersion(context,
				apkName, packageName);
		boolean result = false;
		if (cachePath != null) {
			installApk(context, cachePath);
			result = true;
		}
		return result;
	}

	public static void installApk(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.parse("file://" + path);
		intent.setDataAndType(uri, APK_TYPE);
		context.startActivity(intent);
	}

	/**
	 * Returns true when dst already exists with the asset's exact byte length, or after a fresh
	 * copy; a dst of another size is deleted and rewritten. If openFd fails, open() supplies the
	 * stream instead, and an existing dst cannot be size-matched, so it is always replaced.
	 * IOExceptions reach the caller after the finally block closes the streams.
	 */
	public static boolean copyFileFromAssets(Context context, String src,
			String dst) throws Exception {
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		boolean isOK = false;
		AssetFileDescriptor fileInfo = null;
		try {
			try {
				fileInfo = context.getAssets().openFd(src);
			} catch (Exception ex) {
			}
			File file = new File(dst);
			if (file.exists()) {
				if (fileInfo != null
						&& fileInfo.getLength() == file.length()) {
					isOK = true;
				} else {
					file.delete();
				}
			}
			if (!isOK) {
				if (fileInfo != null) {
					bis = new BufferedInputStream(fileInfo.createInputStream(),
							BUFFER);
				} else {
					bis = new BufferedInputStream(context.getAssets().open(src),
							BUFFER);
				}
				// createNewFile returns false if the file already exists, and then nothing is
				// copied and the result stays false.
				isOK = file.createNewFile();
				if (bis != null && isOK) {
					bos = new BufferedOutputStream(new FileOutputStream(file),
							BUFFER);
					byte[] buffer = new byte[BUFFER];
					int rc = 0;
					while ((rc = bis.read(buffer)) > 0) {
						bos.write(buffer, 0, rc);
					}
					bos.flush();
					isOK = true;
				}
			}
		} catch (IOException e) {
			throw e;
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fileInfo != null) {
				try {
					fileInfo.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return isOK;
	}

	/**
	 * Starts chmod as a separate process without waiting for it to exit; the 10 ms sleep is the
	 * only delay, and failures are only printed.
	 */
	public static void chmod(String str, String path) {
		String cmd = "chmod " + str + " " + path;
		try {
			Runtime.getRuntime().exec(cmd);
			Thread.sleep(10);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void uninstallApk(Context context, String packageName) {
		Uri packageURI = Uri.parse("package:" + packageName);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(uninstallIntent);
	}

	/**
	 * requestWindowFeature is accepted only before the content view is set, so this must run
	 * before setContentView.
	 */
	public static void fullScreen(Activity activity) {
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Launches the first launcher activity found in packageName. A package that is not installed
	 * (exception printed) or has no launcher activity starts nothing.
	 */
	public static void startApp(Context context, String packageName) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					packageName, 0);
			if (pi != null) {
				Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
				resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				resolveIntent.setPackage(pi.packageName);

				List<ResolveInfo> apps = context.getPackageManager()
						.queryIntentActivities(resolveIntent, 0);

				ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
				if (ri != null) {
					String className = ri.activityInfo.name;
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					ComponentName cn = new ComponentName(packageName, className);
					intent.setComponent(cn);
					context.startActivity(intent);
				}
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills RpcConfig with the app versionName ("1.0" if lookup fails, "null" if the name is
	 * null), the OS release, the model and the resolution.
	 */
	public static void initDeviceInfo(Activity activity) {
		PackageManager pm = activity.getPackageManager();
		String versionName = "1.0";
		try {
			PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
			versionName = pi.versionName + "";
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		RpcConfig.productVersion = versionName;
		RpcConfig.osVersion = android.os.Build.VERSION.RELEASE;
		// Both branches give the same string for a device: 480x800 metrics in portrait and 800x480
		// in landscape both produce "480x800".
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			RpcConfig.resolution = String.valueOf(width) + "x"
					+ String.valueOf(height);
		} else {
			RpcConfig.resolution = String.valueOf(height) + "x"
					+ String.valueOf(width);
		}
		RpcConfig.model = android.os.Build.MODEL;
	}
}
