package com.cyratix.utils.tools;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Loads bitmaps from a file path or from resources. Each returns null when nothing can be decoded.
 */
public class LoadImage {

	public static Bitmap loadImage(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static Bitmap loadImage(Resources res, int id) {
		return BitmapFactory.decodeResource(res, id);
	}
}
