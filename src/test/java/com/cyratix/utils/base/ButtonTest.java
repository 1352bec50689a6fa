/*
 * Robolectric tests with native graphics drive a canvas Button through synthetic MotionEvents and
 * KeyEvents. Each listener callback appends a token to a shared log, and the tests compare that
 * text with the expected order of events. Solid-color bitmaps built in memory let drawing be
 * checked by reading single pixels back from an off-screen canvas. The last test checks that
 * Utils.clearBitmapButtons empties the list and recycles the bitmaps it held.
 */
package com.cyratix.utils.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.cyratix.common.R;
import com.cyratix.utils.tools.Utils;

/** The canvas button (bitmaps from resources through LoadImage) and Utils.clearBitmapButtons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ButtonTest {
	/**
	 * JUnit makes a fresh test instance for each test method, so the log starts empty in each
	 * test; a test that needs a second clean log calls setLength(0).
	 */
	private final StringBuilder log = new StringBuilder();
	/**
	 * Each callback records the check flag it was given and returns true.
	 */
	private final Button.OnTouchListener listener = new Button.OnTouchListener() {
		public boolean onTouchDown(boolean check) {
			log.append("down:" + check + " ");
			return true;
		}

		public boolean onTouchUp(boolean check) {
			log.append("up:" + check + " ");
			return true;
		}
	};

	/**
	 * Down time, event time and meta state are all 0; x and y are in the same coordinate space as
	 * the button's position.
	 */
	private static boolean touch(Button button, int action, float x, float y) {
		return button.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/**
	 * A 20x20 ARGB_8888 bitmap in one color, so any pixel inside it can be compared with that
	 * color.
	 */
	private static Bitmap bitmap(int color) {
		Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	@Test
	public void buttonFromResourcesCallsListenerOnPressAndRelease() {
		// The button sits at (10,10) and the loaded icon is expected to be 48 wide, so it spans
		// 10..58 and the touch at (50,50) lands inside it. The pressed bitmap is expected to read
		// back as null even though a resource id was passed for it.
		Button button = new Button(10, 10, R.drawable.icon, R.drawable.icon, RuntimeEnvironment.getApplication().getResources());
		assertEquals(48, button.getReleasedBitmap().getWidth());
		assertNull(button.getPressedBitmap());
		button.setTouchListener(listener);
		assertTrue(touch(button, MotionEvent.ACTION_DOWN, 50, 50));
		assertTrue(touch(button, MotionEvent.ACTION_UP, 50, 50));
		assertEquals("down:true up:true ", log.toString());
	}

	@Test
	public void checkTogglesOnReleaseAndReleaseOutsideDropsPress() {
		// For TYPE_CHECK the log shows that down reports the state before the toggle and up
		// reports the state after it: down:false up:true on the first cycle, then down:true
		// up:false on the second.
		Button check = new Button(0, 0, bitmap(Color.RED), null, Button.TYPE_CHECK);
		check.setTouchListener(listener);
		touch(check, MotionEvent.ACTION_DOWN, 5, 5);
		touch(check, MotionEvent.ACTION_UP, 5, 5);
		assertTrue(check.isCheck());
		touch(check, MotionEvent.ACTION_DOWN, 5, 5);
		touch(check, MotionEvent.ACTION_UP, 5, 5);
		assertFalse(check.isCheck());
		assertEquals("down:false up:true down:true up:false ", log.toString());

		log.setLength(0);
		// The button is at (0,0) with a 20x20 bitmap, so the release at (50,50) is outside it and
		// produces no up callback. The later release at (5,5) adds nothing either, because the
		// press was already dropped.
		Button button = new Button(bitmap(Color.RED), null);
		button.setTouchListener(listener);
		touch(button, MotionEvent.ACTION_DOWN, 5, 5);
		touch(button, MotionEvent.ACTION_UP, 50, 50);
		touch(button, MotionEvent.ACTION_UP, 5, 5);
		assertEquals("down:true ", log.toString());
	}

	@Test
	public void keysReachKeyListener() {
		Button button = new Button(bitmap(Color.RED), null);
		button.setKeyListener(new Button.OnKeyEventListener() {
			public boolean onKeyDown(int keyCode) {
				log.append("down:" + keyCode + " ");
				return true;
			}

			public boolean onKeyUp(int keyCode) {
				log.append("up:" + keyCode + " ");
				return false;
			}
		});
		// KEYCODE_ENTER is 66, and each onKeyEvent result is expected to match what the listener
		// returned: true for down, false for up.
		assertTrue(button.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
		assertFalse(button.onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)));
		assertEquals("down:66 up:66 ", log.toString());
	}

	@Test
	public void drawUsesPressedBitmapWhilePushed() {
		// At (2,2) the 20x20 bitmaps cover 2..21, so (10,10) is inside both the drawn area and the
		// touched area.
		Button button = new Button(2, 2, bitmap(Color.RED), bitmap(Color.BLUE));
		Bitmap screen = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		button.draw(canvas);
		assertEquals(Color.RED, screen.getPixel(10, 10));
		touch(button, MotionEvent.ACTION_DOWN, 10, 10);
		button.draw(canvas);
		assertEquals(Color.BLUE, screen.getPixel(10, 10));
		touch(button, MotionEvent.ACTION_UP, 10, 10);
		button.draw(canvas);
		assertEquals(Color.RED, screen.getPixel(10, 10));
	}

	@Test
	public void clearBitmapButtonsRecyclesAndEmptiesList() {
		Bitmap released = bitmap(Color.RED);
		Bitmap pressed = bitmap(Color.BLUE);
		// The null entry checks that clearBitmapButtons can handle a null element.
		List<Button> buttons = new ArrayList<Button>(Arrays.asList(new Button(released, pressed), null));
		Utils.clearBitmapButtons(buttons);
		assertTrue(buttons.isEmpty());
		assertTrue(released.isRecycled() && pressed.isRecycled());
	}
}
