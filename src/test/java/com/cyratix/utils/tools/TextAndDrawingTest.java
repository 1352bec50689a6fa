/*
 * Checks text splitting and the Ui and SystemTools drawing helpers. Most checks read pixels back
 * from a real bitmap under NATIVE graphics. SystemTools.drawText is checked instead by recording
 * the strings and positions it hands to a canvas.
 */
package com.cyratix.utils.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/** Utils.split, the Ui drawing helpers and SystemTools.drawText. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextAndDrawingTest {

	/**
	 * Canvas that records each drawText call as text@x,y, with the coordinates cut to ints,
	 * instead of drawing anything.
	 */
	private static class Recorder extends Canvas {
		final List<String> drawn = new ArrayList<String>();

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			drawn.add(text + "@" + (int) x + "," + (int) y);
		}
	}

	@Test
	public void splitByFlagKeepsEmptyFieldsAndByWidthBreaksLines() {
		// Adjacent and trailing separators keep their empty fields, giving four results for
		// "a,,b,".
		assertArrayEquals(new String[] {"a", "", "b", ""}, Utils.split("a,,b,", ","));

		Paint paint = new Paint();
		// With 1000 as the width limit, so no wrapping, both a real newline and a backslash break
		// the line.
		assertArrayEquals(new String[] {"ab", "cd", "ef"}, Utils.split("ab\ncd\\ef", paint, 20, 1000));
		int width = (int) paint.measureText("abcd");
		// The width is exactly that of four letters, so ten letters break into lines of 4, 4 and
		// 2.
		assertArrayEquals(new String[] {"abcd", "efgh", "ij"}, Utils.split("abcdefghij", paint, 20, width));
	}

	@Test
	public void uiHelpersDrawTheirColourWhereTheyShould() {
		Bitmap screen = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		// 0xff0000 has no alpha byte yet reads back as opaque red, so fillRect supplies full
		// alpha.
		Ui.fillRect(canvas, 0, 0, 10, 10, 0xff0000);
		assertEquals(Color.RED, screen.getPixel(5, 5));

		Bitmap bar = Bitmap.createBitmap(30, 10, Bitmap.Config.ARGB_8888);
		new Canvas(bar).drawColor(Color.BLUE);
		for (int y = 0; y < 10; y++) {
			for (int x = 0; x < 5; x++) {
				bar.setPixel(x, y, Color.GREEN);
				bar.setPixel(29 - x, y, Color.RED);
			}
		}
		// The bar has 5-pixel green and red ends and a blue middle; stretched over 75 pixels the
		// ends keep their places (red from 70 to 74), blue fills between, nothing is drawn at 76,
		// and the return is 10, the bar's height here.
		assertEquals(10, Ui.drawHorizonRect(canvas, bar, 0, 20, 75, 5, 0, 1));
		assertEquals(Color.GREEN, screen.getPixel(2, 25));
		assertEquals(Color.BLUE, screen.getPixel(67, 25));
		assertEquals(Color.RED, screen.getPixel(72, 25));
		assertEquals(0, screen.getPixel(76, 25));

		Ui.drawText(canvas, "H", 40, 0, 16, 0x00ffff);
		int cyan = 0;
		for (int x = 40; x < 60; x++) {
			for (int y = 0; y < 20; y++) {
				cyan += screen.getPixel(x, y) == Color.CYAN ? 1 : 0;
			}
		}
		// Glyph shapes depend on the font, so the test only requires some cyan pixels inside the
		// box.
		assertTrue(cyan > 0);
	}

	@Test
	public void systemToolsDrawTextWrapsInsideAreaOrEllipsizes() {
		Paint paint = new Paint();
		paint.setTextSize(20);
		// At text size 20 the area is exactly four letters wide and has room for two lines in its
		// 50-pixel height.
		Rect area = new Rect(5, 0, 5 + (int) paint.measureText("abcd"), 50);
		Recorder canvas = new Recorder();
		SystemTools.drawText(canvas, area, "abcdefghijkl", paint, true);
		// Lines start at the area's left edge and the baselines step by 20; a third line, "ijkl",
		// would sit at 60 and is dropped.
		assertEquals(Arrays.asList("abcd@5,20", "efgh@5,40"), canvas.drawn);

		canvas.drawn.clear();
		SystemTools.drawText(canvas, area, "abcde", paint, false);
		SystemTools.drawText(canvas, area, "ab", paint, false);
		// an area that holds one character, or none
		SystemTools.drawText(canvas, new Rect(5, 0, 5 + (int) paint.measureText("a"), 50), "ab", paint, false);
		SystemTools.drawText(canvas, new Rect(5, 0, 6, 50), "ab", paint, false);
		// Overlong text is cut and ends in ..., text that fits is drawn whole, and areas one
		// letter or one pixel wide still get ....
		assertEquals(Arrays.asList("ab...@5,20", "ab@5,20", "...@5,20", "...@5,20"), canvas.drawn);
	}
}
