/*
 * Draws a fixed-size View made from a list of bitmap regions and text strings placed at set
 * positions. Callers fill normalItem through the add methods and pressedItem through the
 * addPressed methods. onDraw uses pressedItem while the view is selected and that list is not
 * empty, and otherwise uses normalItem. Items are drawn in insertion order, so later ones cover
 * earlier ones. onMeasure always reports the width and height given to the constructor or setSize.
 */
package com.cyratix.utils.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;

public class MyImageView extends View {
	
	protected ArrayList<BaseMyImageItem> normalItem	= new ArrayList<BaseMyImageItem>();
	protected ArrayList<BaseMyImageItem> pressedItem	= new ArrayList<BaseMyImageItem>();
	
	/**
	 * Reused on every draw rather than allocated per item.
	 */
	protected Rect dstRect;
	protected Paint paint;
	
	protected int viewWidth;
	protected int viewHeight;

	public MyImageView(Context context, int width, int height) {
		super(context);
		dstRect = new Rect();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		viewWidth = width;
		viewHeight = height;
	}
	
	/**
	 * Only stores the values; they take effect the next time the view is measured.
	 */
	public void setSize(int width, int height){
		viewWidth = width;
		viewHeight = height;
	}
	
	/**
	 * Empties both lists without recycling any bitmap they referenced.
	 */
	public void clear(){
		normalItem.clear();
		pressedItem.clear();
	}
	
	/**
	 * Public overloads ignore a null bitmap; those without a region use the whole bitmap drawn at
	 * the given point or at the origin.
	 */
	public void addImageBitmap(Bitmap bitmap, int x, int y, int srcX, int srcY, int width, int height) {
		if (bitmap != null) {
			addImageBitmap(bitmap, x, y, srcX, srcY, width, height, false);
		}
	}
	
	public void addImageBitmap(Bitmap bitmap, int x, int y) {
		if (bitmap != null) {
			addImageBitmap(bitmap, x, y, 0, 0, bitmap.getWidth(), bitmap.getHeight(), false);
		}
	}
	
	public void addImageBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			addImageBitmap(bitmap, 0, 0, 0, 0, bitmap.getWidth(), bitmap.getHeight(), false);
		}
	}
	
	public void addPressedImageBitmap(Bitmap bitmap, int x, int y, int srcX, int srcY, int width, int height) {
		if (bitmap != null) {
			addImageBitmap(bitmap, x, y, srcX, srcY, width, height, true);
		}
	}
	
	public void addPressedImageBitmap(Bitmap bitmap, int x, int y) {
		if (bitmap != null) {
			addImageBitmap(bitmap, x, y, 0, 0, bitmap.getWidth(), bitmap.getHeight(), true);
		}
	}
	
	public void addPressedImageBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			addImageBitmap(bitmap, 0, 0, 0, 0, bitmap.getWidth(), bitmap.getHeight(), true);
		}
	}
	
	/**
	 * Bitmaps are matched by reference within the chosen list: adding the same bitmap again moves
	 * it and replaces its source region instead of adding a second item, so adding b at (0,0) and
	 * then at (10,5) leaves one item at (10,5).
	 */
	private void addImageBitmap(Bitmap bitmap, int x, int y, int srcX, int srcY, int width, int height, boolean isPressed) {
		ArrayList<BaseMyImageItem> arr = isPressed ? pressedItem : normalItem;
		
		MyBitmapItem myBitmapItem = getMyBitmapItem(arr, bitmap);
		if(myBitmapItem != null){
			myBitmapItem.x = x;
			myBitmapItem.y = y;
			myBitmapItem.updateRect(srcX, srcY, width, height);
		} else {
			arr.add(new MyBitmapItem(bitmap, x, y, srcX, srcY, width, height));
		}
	}
	
	private MyBitmapItem getMyBitmapItem(ArrayList<BaseMyImageItem> arr, Bitmap bitmap){
		for(BaseMyImageItem item : arr){
			if(item instanceof MyBitmapItem){
					MyBitmapItem myBitmapItem = (MyBitmapItem)item;
					if(myBitmapItem.bitmap == bitmap){
						return myBitmapItem;
					}
			}
		}
		
		return null;
	}
	
	/**
	 * Text is never deduplicated; adding the same string twice draws it twice.
	 */
	public void addText(String text, int x, int y, float textSize, int color) {
		
		normalItem.add(new MyTextItem(text, x, y, textSize, color));
	}

	public void addPressedText(String text, int x, int y, float textSize, int color) {
		pressedItem.add(new MyTextItem(text, x, y, textSize, color));
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure specs from the parent are ignored.
		setMeasuredDimension(viewWidth, viewHeight);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		ArrayList<BaseMyImageItem> arr = isSelected() && pressedItem.size() > 0 ? pressedItem : normalItem;
		
		for (BaseMyImageItem baseItem : arr) {
			if(baseItem == null){
				continue;
			}
			
			if(baseItem instanceof MyBitmapItem){
				MyBitmapItem item = (MyBitmapItem)baseItem;
				dstRect.left = item.x;
				dstRect.top = item.y;
				// The destination has the source's size, so nothing is scaled; a 32x32 region at
				// (10,20) fills 10,20 to 42,52.
				dstRect.right = item.x + item.srcRect.width();
				dstRect.bottom = item.y + item.srcRect.height();
				canvas.drawBitmap(item.bitmap, item.srcRect, dstRect, null);
			} else if(baseItem instanceof MyTextItem){
				MyTextItem item = (MyTextItem)baseItem;
				paint.setTextSize(item.textSize);
				paint.setColor(item.color);
				// Canvas.drawText treats y as the text baseline, not the top edge.
				canvas.drawText(item.text, item.x, item.y, paint);
			}
			
		}
	}
	
	protected class BaseMyImageItem {
		public int x;
		public int y;
		
		public BaseMyImageItem(int x, int y) {
			this.x = x;
			this.y = y;
		}
	}
	
	protected class MyBitmapItem extends BaseMyImageItem {
		public Bitmap bitmap;
		public Rect srcRect;
		
		public MyBitmapItem(Bitmap bitmap, int x, int y, int srcX, int srcY, int width, int height) {
			super(x, y);
			this.bitmap = bitmap;
			// Rect's right and bottom are exclusive, so adding width and height covers exactly
			// that many pixels.
			srcRect = new Rect(srcX, srcY, srcX+width, srcY+height);
		}
		
		public void updateRect(int srcX, int srcY, int width, int height){
			srcRect = new Rect(srcX, srcY, srcX+width, srcY+height);
		}
	}
	
	protected class MyTextItem extends BaseMyImageItem {
		public String text;
		public float textSize;
		public int color;
		
		public MyTextItem(String text, int x, int y, float textSize, int color) {
			super(x, y);
			this.text = text;
			this.textSize = textSize;
			this.color = color;
		}
	}
}
