/*
 * Each test renders a 40x30 MyImageView into an off-screen bitmap of the same size and inspects
 * pixels. The first test checks that measuring ignores the parent's specs and that bitmap and text
 * layers are drawn. The second test checks that a pressed layer is drawn at an offset while the
 * view is selected.
 */
package com.cyratix.utils.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View.MeasureSpec;

/** MyImageView draws its normal layer, or its pressed layer while selected. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyImageViewTest {

	private static Bitmap bitmap(int color) {
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	private static Bitmap render(MyImageView view) {
		Bitmap screen = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(screen));
		return screen;
	}

	/**
	 * Only exact matches are counted, so anti-aliased text edges are left out; the text check asks
	 * only for more than 10 pixels.
	 */
	private static int count(Bitmap screen, int color) {
		int n = 0;
		for (int x = 0; x < screen.getWidth(); x++) {
			for (int y = 0; y < screen.getHeight(); y++) {
				n += screen.getPixel(x, y) == color ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void measuresToItsSizeAndDrawsBitmapAndText() {
		MyImageView view = new MyImageView(RuntimeEnvironment.getApplication(), 40, 30);
		// The parent offers 10 with EXACTLY and 10 with AT_MOST, yet the view is expected to
		// measure 40x30, the size given to its constructor.
		view.measure(MeasureSpec.makeMeasureSpec(10, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(10, MeasureSpec.AT_MOST));
		assertEquals(40, view.getMeasuredWidth());
		assertEquals(30, view.getMeasuredHeight());
		view.layout(0, 0, 40, 30);
		view.addImageBitmap(bitmap(Color.RED));
		view.addText("H", 2, 28, 28, Color.GREEN);

		Bitmap screen = render(view);
		// (39,0) is the top-right corner, away from the text drawn near the bottom-left at (2,28).
		assertEquals(Color.RED, screen.getPixel(39, 0));
		assertTrue(count(screen, Color.GREEN) > 10);
	}

	@Test
	public void drawsPressedLayerWhileSelected() {
		MyImageView view = new MyImageView(RuntimeEnvironment.getApplication(), 40, 30);
		view.layout(0, 0, 40, 30);
		view.addImageBitmap(bitmap(Color.RED));
		Bitmap pressed = bitmap(Color.BLUE);
		pressed.setPixel(5, 5, Color.GREEN);
		// The assertions show that source pixel (5,5) lands at screen (10,10) and that blue fills
		// up to (29,19) but not (30,20), a 20x10 area. (0,0) stays transparent, so the normal red
		// layer is not drawn while the view is selected.
		view.addPressedImageBitmap(pressed, 10, 10, 5, 5, 20, 10);

		view.setSelected(true);
		Bitmap screen = render(view);
		assertEquals(Color.GREEN, screen.getPixel(10, 10));
		assertEquals(Color.BLUE, screen.getPixel(29, 19));
		assertEquals(0, screen.getPixel(30, 20));
		assertEquals(0, screen.getPixel(0, 0));
		view.setSelected(false);
		assertEquals(Color.RED, render(view).getPixel(0, 0));
	}
}
