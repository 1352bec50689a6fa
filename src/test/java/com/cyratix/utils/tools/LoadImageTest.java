/*
 * Round-trips a 6×4 solid blue bitmap through a PNG file in the app's cache directory and checks
 * that LoadImage.loadImage gives back the same size and colour. NATIVE graphics mode makes
 * Robolectric really encode and decode the pixels, which the colour check depends on.
 */
package com.cyratix.utils.tools;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Color;

/** LoadImage.loadImage(path) decodes an image file (the resource form is tested through base.Button). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoadImageTest {

	@Test
	public void loadsBitmapFromFile() throws Exception {
		Bitmap source = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
		source.eraseColor(Color.BLUE);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.png");
		// The stream is closed before loading, so the whole PNG is on disk when LoadImage reads
		// the path.
		FileOutputStream out = new FileOutputStream(file);
		source.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		Bitmap loaded = LoadImage.loadImage(file.getPath());
		assertEquals(6, loaded.getWidth());
		assertEquals(4, loaded.getHeight());
		// (3, 2) is an interior pixel, away from any edge.
		assertEquals(Color.BLUE, loaded.getPixel(3, 2));
	}
}
