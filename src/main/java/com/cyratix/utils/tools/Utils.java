package com.cyratix.utils.tools;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Paint;
import android.util.Log;

import com.cyratix.utils.base.Button;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Utils {
	private static final String tag = "Utils";

	/**
	 * Recycles each non-null button, then empties the list. A null list is ignored.
	 */
	public static void clearBitmapButtons(List<Button> buttons) {
		if (buttons != null) {
			for (Button bt : buttons) {
				if (bt != null) {
					bt.recycle();
				}
			}
			buttons.clear();
		}
	}

	/**
	 * copy file
	 * @return true if copy file success else false
	 */
	public static boolean copyFile(String sourceFilename, String destPath, String fileName, boolean isDeleteOrgin) {
		// Returns false for empty arguments, a missing source or any IOException. An existing
		// destination file is overwritten from the start.
		boolean bRtn = false;
		
		// copy file 
		if(!(SystemTools.emptyOrNullString(sourceFilename) || SystemTools.emptyOrNullString(destPath) || SystemTools.emptyOrNullString(fileName))) {
			File srcFile = new File(sourceFilename);
			if(srcFile.exists() == false) {
				Log.e(tag, "copy file srcFile:" + sourceFilename + " doesn't exisit");
			}else{
				File destPathFile = new File(destPath);
				if(destPathFile.exists() == false) {
					destPathFile.mkdirs();
				}
			
				BufferedInputStream bis = null;
				BufferedOutputStream bos = null;
				
				try {
					// make destination file
					File destFile = new File(destPath + File.separator + fileName);
					if(destFile.exists() == false) {
						destFile.createNewFile();
					}

					// copy file
					bis = new BufferedInputStream(new FileInputStream(srcFile), SystemTools.BUFFER);
					bos = new BufferedOutputStream(new FileOutputStream(destFile), SystemTools.BUFFER);
					byte[] bytes = new byte[SystemTools.BUFFER];
					int n = 0;
					while(true) {
						n = bis.read(bytes);
						if(-1 == n) {
							break;
						}
						// read data ok, write to destination file
						bos.write(bytes, 0, n);
					}
					
					// Reached only after the whole source was read and flushed without an exception.
					bos.flush();
					if(isDeleteOrgin == true) {
						srcFile.delete();
					}
					bRtn = true;
				} catch (IOException e) {
					e.printStackTrace();
				}finally {
					if(bos != null) {
						try {
							bos.close();
						} catch (IOException e) {
							// ignore
						}
					}
					
					if(bis != null) {
						try {
							bis.close();
						} catch (IOException e) {
							// ignore
						}
					}
				}
			}
		}else {
			Log.e(tag, "copy file srcFile:" + sourceFilename + " destPath:" + destPath + " fileName:" + fileName);
		}
		
		return bRtn;
	}
	
	/**
	 * Returns true only if the whole asset was written. An existing target is overwritten.
	 */
	public static boolean copyAssetFileToSDCard(Context cotext, String assetFileName, String sdcardFileName) {
		// copy assets file to sdcard
		boolean bRtn = false;
		AssetManager am =  cotext.getAssets();
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try {
			bis = new BufferedInputStream(am.open(assetFileName), SystemTools.BUFFER);
			File file = new File(sdcardFileName);
			if(!file.exists()) {
				// The parent directory is the path minus its last segment: "/sdcard/a/b.png" gives
				// "/sdcard/a/".
				String[] tempStrings = sdcardFileName.split(File.separator);
				String sdFilePath = sdcardFileName.substring(0, sdcardFileName.length() - tempStrings[tempStrings.length - 1].length());
				File filePath = new File(sdFilePath);
				if(!filePath.exists()) {
					// make path
					filePath.mkdirs();
				}
				file.createNewFile();
			}
			bos = new BufferedOutputStream(new FileOutputStream(file), SystemTools.BUFFER);
			byte[] bytes = new byte[SystemTools.BUFFER];
			int count = 0;
			while (true) {
				count = bis.read(bytes);
				if (count == -1) {
					break;
				}

				// write to sdcard
				bos.write(bytes, 0, count);
			}
			bos.flush();

			bRtn = true;
		} catch (IOException e) {
			e.printStackTrace();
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
		}
		
		return bRtn;
	}
	
	/**
	 * Returns null for null or empty text. The whole text comes back as one line when lineWidth <=
	 * 0, or when it fits and has no break characters, and then '\r' and '\t' are kept. Sets the
	 * paint's text size.
	 */
	public static String[] split(String src, Paint paint, float textSiz, int lineWidth) {
		String[] result = null;
		if ((src == null) || (src.length() <= 0)){
			return result;
		}
        
		if (lineWidth > 0) {
			boolean hasMBR = (src.indexOf('\n') != -1) || (src.indexOf('\\') != -1);
			paint.setTextSize(textSiz);
			int completeWidth = (int)paint.measureText(src);
			if ((completeWidth > lineWidth) || hasMBR) {
				ArrayList<String> container = new ArrayList<String>(); // Container - enable to save string
				char[] valueChars = src.toCharArray();
				StringBuffer tmpStrBuffer = new StringBuffer();
				char tmpChar = 0;
				for (int i = 0; i < valueChars.length; i++) {
					tmpChar = valueChars[i];
					if (tmpChar == '\r' || tmpChar == '\t') { // ignore '\r' & '\t'
						continue;
					}
					// Both '\n' and a backslash break the line. Consecutive breaks give empty
					// lines, so "ab\n\ncd" gives ["ab", "", "cd"], while a trailing break adds
					// none.
					if (tmpChar == '\n' || tmpChar == '\\') { // line feed
						container.add(tmpStrBuffer.toString());
						tmpStrBuffer.delete(0, tmpStrBuffer.length());
					} else { // compute the width of line
						tmpStrBuffer.append(tmpChar);
						// Wrapping is per character, not per word. The buffer is measured again
						// after each append.
						float allowWidth = paint.measureText(tmpStrBuffer.toString());
						// a single char wider than the line stays on its own line
						if (allowWidth > lineWidth && tmpStrBuffer.length() > 1) { // new line
							tmpStrBuffer.deleteCharAt(tmpStrBuffer.length() - 1);
							container.add(tmpStrBuffer.toString());
							tmpStrBuffer.delete(0, tmpStrBuffer.length());
							// process the moved char again on the new line
							i--;
							continue;
						}
					}
				}
				if (tmpStrBuffer.length() > 0) { // put the rest
					container.add(tmpStrBuffer.toString());
				}
				result = new String[container.size()];
				container.toArray(result);
				container.clear();
			} else {
				result = new String[1];
				result[0] = src;
			}
		} else {
			result = new String[1];
			result[0] = src;
		}
		return result;
	}
	
	/**
	 * Splits on the literal flag and keeps empty fields: "a,,b," with "," gives ["a", "", "b",
	 * ""]. Returns null for a null or empty source. flag must be non-empty, because with length 0
	 * beginIndex never advances and the loop never ends.
	 */
	public static String[] split(String source, String flag) {
		String dest[] = null;
		if ((source == null) || (source.length() <= 0)) {
			return dest;
		}

		int flaglength = flag.length();
		int index = 0;
		int beginIndex = 0;
		int srclength = 0;
		ArrayList<String> arrayList = new ArrayList<String>();
		// This first search only decides between splitting and returning the source whole.
		index = source.indexOf(flag, beginIndex);
		srclength = source.length();

		if (index >= 0) {// if flag exists
			while (true) {
				index = source.indexOf(flag, beginIndex);
				if (index == -1) { // no more flag
					arrayList.add(source.substring(beginIndex, srclength));
					break;
				} else {
					arrayList.add(source.substring(beginIndex, index));
					beginIndex = index + flaglength;
				}
			}
		} else {
			arrayList.add(source);
		}

		dest = new String[arrayList.size()];
		for (int i = 0; i < dest.length; i++)
			dest[i] = arrayList.get(i);

		return dest;
	}
}
