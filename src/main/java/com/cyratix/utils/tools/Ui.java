/*
 * Draws onto an Android Canvas: framed bitmaps stretched to any size by tiling a middle strip
 * between fixed-size edges and corners, text that is wrapped, shadowed or outlined, plain shapes
 * and lines, and bitmaps decoded from assets. A bitmap drawn with count > 0 is treated as count
 * frames of equal height stacked vertically, and index picks the frame. Every method draws through
 * the one static Paint, and the piece-drawing methods also reuse the two static Rects. Each call
 * overwrites the colour, size and style it needs, so calls running on several threads at once
 * would disturb each other's settings.
 */
package com.cyratix.utils.tools;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.IOException;
import java.io.InputStream;

public class Ui {
	/**
	 * Both Rects are reused by every clipDraw call instead of being allocated per draw, so their
	 * contents mean something only during that call.
	 */
	private  static  Rect src=new Rect();
	private  static  Rect dst=new Rect();	
	/**
	 * Public and shared: getTextHeight reports whatever text size the most recent call left here.
	 */
	public static Paint paint = new Paint();

	public Ui() {
	}

	/**
	 * Draw horizontal rectangle
	 * 
	 * @param c
	 *            canvas
	 * @param img
	 *            picture
	 * @param x
	 *            x-axis
	 * @param y
	 *            y-axis
	 * @param l
	 *            width
	 * @param e
	 * @param index
	 *            used for which part of picture
	 * @param count
	 *            all parts of picture
	 */
	public static int drawHorizonRect(Canvas c, Bitmap img, int x, int y, int l,
			int e, int index, int count) {
		
		// The image is read as a left edge of e pixels, a middle strip of iw pixels and a right
		// edge of e pixels, and iw must be positive. Example: a 30-wide image with e=5 and l=100
		// gives iw=20 and a span of 90, so four tiles land at x+5, x+25, x+45 and x+65.
		int iw=(img.getWidth() - (e << 1));
		int ih=(img.getHeight() / (count > 0 ? count : 1));
		int tileCount = (l - (e << 1)) / iw;
		int i;
		for (i = 0; i < tileCount; i++) {
			clipDraw(c, img, x + e + i * iw, y, iw, ih , e, index * ih);
		}

		// The leftover part of the span is filled with a narrower piece that starts at source
		// column e. In the example, 90 % 20 = 10, so a 10-pixel piece is drawn at x+85.
		if ((l - (e << 1)) % iw != 0) {
			clipDraw(c, img, x + e + i * iw, y, l - (e << 1) - i * iw, ih,e, index * ih);
		}

		// The edges come from source columns 0 and width-e. The returned frame height lets a
		// caller place the next row.
		clipDraw(c, img, x, y, e, ih, 0, index * ih);
		clipDraw(c, img, x + l - e, y, e, ih, img.getWidth() - e, index * ih);
		return ih;
	}

	/**
	 * Draw vertical rectangle
	 * 
	 * @param c
	 *            canvas
	 * @param img
	 *            picture
	 * @param x
	 *            x-axis
	 * @param y
	 *            y-axis
	 * @param m
	 *            height
	 * @param e
	 * @param index
	 *            used for which part of picture
	 * @param count
	 *            all parts of picture
	 */
	public static void drawVerticalRect(Canvas c, Bitmap img, int x, int y,
			int m, int e, int index, int count) {

		int iw = img.getWidth();
		int ih = img.getHeight() / (count > 0 ? count : 1);
		// Each frame is read as a top edge of e rows, a middle of tmpIl rows and a bottom edge of
		// e rows. Example: ih=30 and e=5 give tmpIl=20, so m=70 takes exactly three middle tiles.
		int tmpIl = ih - (e << 1);
		int tileCount = (m - (e << 1)) / tmpIl;
		int i;

		for (i = 0; i < tileCount; i++) {
			clipDraw(c, img, x, y + e + i * tmpIl, iw, tmpIl, 0, e + index * ih);
		}

		if ((m - (e << 1)) % tmpIl != 0) {
			clipDraw(c, img, x, y + e + i * tmpIl, iw , m - (e << 1) - i * tmpIl,0, e + index * ih);
		}

		clipDraw(c, img, x, y, iw, e, 0, index * ih);
		// The source row e+tmpIl+index*ih equals (index+1)*ih-e, which is the last e rows of the
		// frame.
		clipDraw(c, img, x, y + m - e, iw, e, 0, e + tmpIl + index * ih);
	}

	// line up from left to right ,top to bottom
	public static void drawImgRect(Canvas c, Bitmap img, int x, int y, int l,
			int m, int e, int t, int index, int count) {

		// Both axes are stretched: e is the width of the left and right edges, and t is the height
		// of the top and bottom edges. Example: a 40-wide image with e=5 and l=80 gives iw=30 and
		// a span of 70, so there are 3 columns and the last one is 70-60=10 pixels wide.
		int iw = img.getWidth() - (e << 1);
		int ih = img.getHeight() / (count > 0 ? count : 1);
		int tmpIl = ih - (t << 1);

		boolean isXAdd = (l - (e << 1)) % iw != 0;
		boolean isYAdd = (m - (t << 1)) % tmpIl != 0;
		int columns = ((l - (e << 1)) / iw) + (isXAdd ? 1 : 0);
		int rows = ((m - (t << 1)) / tmpIl) + (isYAdd ? 1 : 0);
		int i, j;
		// The middle grid is drawn first, then the top and bottom strips, then the side strips,
		// and the four corners last.
		for (i = 0; i < rows; i++) { // middle part
			for (j = 0; j < columns; j++) {
				clipDraw(c,img, x + e + j * iw, y + t
						+ i * tmpIl,
						j == (columns - 1) && isXAdd ? l - (e << 1) - j * iw : iw,
						i == (rows - 1) && isYAdd ? m - (t << 1) - i * tmpIl
								: tmpIl, e, index * ih + t);
			}
		}

		for (i = 0; i < columns; i++) {
			clipDraw(c, img, x + e + i * iw, y,
					i == (columns - 1) && isXAdd ? l - (e << 1) - i * iw : iw,
					t, e, index * ih);
			clipDraw(c, img, x + e + i * iw, y + m - t,
					i == (columns - 1) && isXAdd ? l - (e << 1) - i * iw : iw,
					t, e, index * ih + t + tmpIl);
		}

		// Left-edge pieces come from source column 0 and right-edge pieces from column e+iw, which
		// is the image width minus e.
		for (i = 0; i < rows; i++) {
			clipDraw(c, img, x, y + t + i * tmpIl, e,
					i == (rows - 1) && isYAdd ? m - (t << 1) - i * tmpIl
							: tmpIl, 0, index * ih + t);
			clipDraw(c, img, x + l - e, y + t + i * tmpIl, e,
					i == (rows - 1) && isYAdd ? m - (t << 1) - i * tmpIl
							: tmpIl, e + iw, index * ih + t);
		}

		clipDraw(c, img, x, y, e, t, 0, index * ih);
		clipDraw(c, img, x + l - e, y, e, t, e + iw, index * ih);
		clipDraw(c, img, x, y + m - t, e, t, 0, index * ih + t + tmpIl);
		clipDraw(c, img, x + l - e, y + m - t, e, t, e + iw, index * ih + t
				+ tmpIl);
	}
	

	/**
	 * As a side effect, this leaves the shared paint at text size siz.
	 */
	public static int getTextWidth(String s, float siz) {
		paint.setTextSize(siz);
		return (int) paint.measureText(s);
	}

	public static int getTextHeight() {
		return (int) paint.getTextSize();
	}

	/**
	 * draw text, wrapped to the given width and broken at '\n' and '\\'
	 * 
	 * @param g2d
	 * @param str
	 * @param x
	 * @param y
	 * @param length
	 * @param color
	 *            is rgb with out A
	 * @param textSize
	 * 			
	 */
	public static int drawMutilText(Canvas g2d, String str, int x, int y,
			int length, int color, float textSize, int space) {
		// A null str leaves strs null, and the array overload then draws nothing and returns 0.
		String strs[] = null;
		if (str != null) {
			strs = Utils.split(str, paint, textSize, length);
		}
		
		return drawMutilText(g2d, strs, x, y, length, color, textSize, space);
	}

	public static int drawMutilText(Canvas g2d, String strs[], int x, int y,
			int length, int color, float textSize, int space) {

		int height = 0;
		if (strs != null) {

			paint.setAntiAlias(true);
			// OR-ing in 0xff<<24 forces a fully opaque alpha, so any alpha bits in color are
			// overridden. Every colour setter below does the same.
			paint.setColor(color | (0xff << 24));
			paint.setTextSize(textSize);
			
			int tmpy = y;
			y-=paint.getFontMetricsInt().ascent+1;
			for (int i = 0; i < strs.length; i++) {
				if (strs[i] != null) {
					// A text given as a single line is centred in length by half of the spare
					// width. Several lines are drawn left-aligned at x.
					if (strs.length == 1) {
						g2d.drawText(strs[i], x
								+ ((length - getTextWidth(strs[i], textSize)) >> 1), tmpy, paint);
					} else {
						g2d.drawText(strs[i], x, tmpy, paint);
					}
					// Because this is a compound assignment to an int, the float sum is truncated.
					// Example: tmpy=10, space=2 and textSize=15.5 give 27. Null entries are
					// skipped and do not advance tmpy.
					tmpy += space+textSize;
				}
			}
			height = tmpy-space-y;
		}
		return height;
	}


	public static void drawShadowString(Canvas g2d, String str, int x, int y,
			int color, int gColor, float textSize) {
		if (str != null) {

			paint.setAntiAlias(true);
			paint.setColor(gColor | (0xff << 24));
			paint.setTextSize(textSize);
			// The font's ascent is negative, so subtracting it moves the baseline down and the y
			// passed in becomes the top of the text. Example: an ascent of -12 turns y=100 into
			// 111.
			y -= paint.getFontMetricsInt().ascent+1;
			// The shadow goes down first, one pixel right and down in gColor, so the main text
			// then covers it.
			g2d.drawText(str, x + 1,y + 1, paint);
			paint.setColor(color | (0xff << 24));
			g2d.drawText(str, x, y, paint);

		}
	}

	public static void drawImage(Canvas c, Bitmap img, int x, int y) {
		if (img != null) {
			paint.setAntiAlias(true);
			c.drawBitmap(img, x, y, paint);
		}
	}
	
	/**
	 * Copies the w×h block at (x1,y1) of img to (x,y) at the same size, with no scaling. A null
	 * img draws nothing.
	 */
	public  static  void clipDraw(Canvas c,Bitmap img,int x, int y, int w, int h, int x1, int y1){
		if(img != null){
			paint.setAntiAlias(true);
			src.left=x1;
			src.top=y1;
			src.right=x1+w;
			src.bottom=y1+h;
			dst.left=x;
			dst.top=y;
			dst.right=x+w;
			dst.bottom=y+h;
			c.drawBitmap(img, src, dst, paint);
		}
	}
	
	public static void drawTittleString(Canvas g2d, String str, int x, int y,
			int color, int gColor, float textSize) {
		if (str != null) {

			paint.setAntiAlias(true);
			paint.setColor(gColor | (0xff << 24));
			paint.setTextSize(textSize);
			
			y -= paint.getFontMetricsInt().ascent+1;
			
			// The gColor copies are offset asymmetrically (-1 and +2 on each axis), and the three
			// color copies at (0,0), (1,0) and (0,1) thicken the face to match.
			g2d.drawText(str, x - 1, y, paint);
			g2d.drawText(str, x + 2, y, paint);
			g2d.drawText(str, x, y - 1, paint);
			g2d.drawText(str, x, y + 2, paint);
			
			paint.setColor(color | (0xff << 24));
			g2d.drawText(str, x, y, paint);
			g2d.drawText(str, x + 1, y, paint);
			g2d.drawText(str, x, y + 1, paint);
		}
	}
	
	public static void draw2ColorString(Canvas g2d, String str, int x, int y,
			int color, int gColor, float textSize) {
		if (str != null) {

			paint.setAntiAlias(true);
			paint.setColor(gColor | (0xff << 24));
			paint.setTextSize(textSize);
			
			y -= paint.getFontMetricsInt().ascent+1;
			
			g2d.drawText(str, x - 1,y, paint);
			g2d.drawText(str, x + 1, y, paint);
			g2d.drawText(str, x, y - 1, paint);
			g2d.drawText(str, x,  y + 1,paint);
			
			paint.setColor(color | (0xff << 24));
			g2d.drawText(str, x,  y,paint);
		}
	}

	public static void drawText(Canvas c, String s, int x, int y, float sSize,
			int color) {

		paint.setAntiAlias(true);
		paint.setColor(color | (0xff << 24));
		paint.setTextSize(sSize);
		y -= paint.getFontMetricsInt().ascent+1;
		c.drawText(s, x,y, paint);
	}

	/**
	 * Converts a position and size into the edge coordinates that Rect stores.
	 */
	public static void SETAEERECT(Rect r, int x, int y, int w, int h) {
		r.left = x;
		r.top = y;
		r.right = x + w;
		r.bottom = y + h;
	}

	public static void fillRect(Canvas c, int x, int y, int w, int h, int color) {
		paint.setAntiAlias(true);
		paint.setColor(color | (0xff << 24));
		// The style is set on every call because the paint keeps it between calls. The text
		// methods never set the style, so they draw with whichever style the last shape call left.
		paint.setStyle(Paint.Style.FILL);
		c.drawRect(x, y, x + w, y + h, paint);
	}

	public static void drawRect(Canvas c, int x, int y, int w, int h, int color) {
		paint.setAntiAlias(true);
		paint.setColor(color | (0xff << 24));
		paint.setStyle(Paint.Style.STROKE);
		c.drawRect(x, y, x + w, y + h, paint);
	}

	public static void drawCircle(Canvas c, int cx, int cy, int radius, int color) {
		paint.setAntiAlias(true);
		paint.setColor(color | (0xff << 24));
		paint.setStyle(Paint.Style.STROKE);
		c.drawCircle(cx, cy, radius, paint);
	}
	
	public static void fillCircle(Canvas c, int cx, int cy, int radius, int color) {
		paint.setAntiAlias(true);
		paint.setColor(color | (0xff << 24));
		paint.setStyle(Paint.Style.FILL);
		c.drawCircle(cx, cy, radius, paint);
	}
	
	/**
	 * 绘制圆角矩形
	 * @param c
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 * @param r
	 * @param fillColor
	 *            fill color, skipped if negative
	 * @param frameColor
	 *            frame color, skipped if negative
	 */
	public static void fillRoundRect(Canvas c, int x, int y, int w, int h, int r, int fillColor, int frameColor) {
		// Unlike clipDraw, a new RectF is allocated on every call.
		RectF rectf = new RectF();
		rectf.left = x;
		rectf.top = y;
		rectf.right = x + w;
		rectf.bottom = y + h;
		paint.setAntiAlias(true);
		// A negative colour skips that pass. The fill is drawn before the frame, so the frame
		// stays visible on top.
		if(fillColor >= 0) {
			paint.setColor(fillColor | (0xff << 24));
			paint.setStyle(Paint.Style.FILL);
			c.drawRoundRect(rectf, r, r, paint);
		}
		if(frameColor >= 0) {
			paint.setColor(frameColor | (0xff << 24));
			paint.setStyle(Paint.Style.STROKE);
			c.drawRoundRect(rectf, r, r, paint);
		}
	}

	public static void drawLine(Canvas c, int xBegin, int yBegin, int xEnd,
			int yEnd, int color) {
		paint.setAntiAlias(true);
		paint.setColor(color | (0xff << 24));
		// No style is set here, so the line uses the paint's current style and stroke width.
		c.drawLine(xBegin, yBegin, xEnd, yEnd, paint);
	}

	/**
	 * An IOException from opening the asset propagates to the caller. The stream is closed after
	 * decoding, so the returned Bitmap does not depend on it.
	 */
	public static Bitmap loadImageFromAssetFile(Context c, String path) throws IOException {
	    AssetManager am = c.getAssets();  
	    InputStream is = am.open(path);  
	    Bitmap image = BitmapFactory.decodeStream(is);
	    is.close();
		return image;
	}

}
