/*
 * Implements a button that is drawn directly onto a Canvas rather than as a View, holding a
 * position, a released bitmap and an optional pressed bitmap. The host passes MotionEvents to
 * onTouchEvent, which hit-tests with isCollided and updates mIsPush, which picks the drawn image,
 * and mCheck, the logical state, before calling OnTouchListener. TYPE_BUTTON acts as a momentary
 * push button, while TYPE_CHECK toggles on each completed tap. Bitmap fields are guarded by
 * syncObj, so drawing and replacing or recycling images can happen on different threads. Key
 * events go straight to OnKeyEventListener.
 */
package com.cyratix.utils.base;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.cyratix.utils.tools.LoadImage;

public class Button {
	
	public static final int TYPE_BUTTON	= 0x00;
	public static final int TYPE_CHECK	= 0x01;
	
	/**
	 * Single lock shared by setBitmap, recycle, both bitmap getters and draw.
	 */
	private Object syncObj = new Object();
	
	private boolean isVisiable = true;
	
	private int mType		= TYPE_BUTTON;
	/**
	 * For TYPE_BUTTON this is true only while a press is held; for TYPE_CHECK it is the toggled
	 * state.
	 */
	private boolean mCheck	= false;
	/**
	 * Selects the pressed image in draw; for a checked TYPE_CHECK it stays true after release.
	 */
	private boolean mIsPush = false;
	/**
	 * Records whether ACTION_DOWN landed inside; a later ACTION_UP only counts when it did.
	 */
	private boolean mIsDown = false;
	
	private float mX		= 0;
	private float mY		= 0;
	/**
	 * Taken from the released bitmap; both stay zero without one, so isCollided can never match in
	 * y.
	 */
	private float mWidth;
	private float mHeight;

	private Bitmap mImgPressed;
	private Bitmap mImgReleased;
	
	private int id;
	
	private OnTouchListener	mListener;
	
	private OnKeyEventListener mKeyListener;
	
	public Button() {
		mX = 0;
		mY = 0;
		mCheck = false;
		mIsPush = false;
		isVisiable = true;
	}
	
	public Button(int type) {
		mX = 0;
		mY = 0;
		mType = type;
		mCheck = false;
		mIsPush = false;
		isVisiable = true;
	} 
	
	public Button(float x, float y, int imgReleasedID , int imgPressedID, Resources res, int type) {
		mX = x;
		mY = y;
		mType = type;
		mCheck = false;
		mIsPush = false;
		isVisiable = true;
		setBitmap(imgReleasedID, imgPressedID, res);
	}
	
	public Button(int imgReleasedID , int imgPressedID, Resources res) {
		this(0, 0, imgReleasedID, imgPressedID, res, TYPE_BUTTON);
	}
	
	public Button(float x, float y, int imgReleasedID , int imgPressedID, Resources res) {
		this(x, y, imgReleasedID, imgPressedID, res, TYPE_BUTTON);
	}

	public void setBitmap(int imgReleasedID , int imgPressedID, Resources res) {
		Bitmap imgReleased = LoadImage.loadImage(res, imgReleasedID);
		Bitmap imgPressed = null;
		// The pressed image is loaded only for a positive id different from the released one;
		// otherwise draw uses the released image for both states.
		if(imgPressedID > 0 && imgPressedID != imgReleasedID){
			imgPressed = LoadImage.loadImage(res, imgPressedID);
		}
		setBitmap(imgReleased, imgPressed);
	}
	
	/**
	 * Recycles whatever bitmaps were held before, so callers must not keep using them. Size is
	 * reset and then read from the new released bitmap, for example 120x48. A pressed bitmap
	 * identical to the released one is not stored, so recycle never frees the same bitmap twice.
	 */
	public void setBitmap(Bitmap imgReleased, Bitmap imgPressed) {
		synchronized (syncObj) {
			if (mImgReleased != null) {
				mImgReleased.recycle();
				mImgReleased = null;
			}
			
			if (mImgPressed != null) {
				mImgPressed.recycle();
				mImgPressed = null;
			}
			
			mHeight = 0;
			mWidth = 0;
			mImgReleased = imgReleased;
			
			if(imgPressed != imgReleased){
				mImgPressed = imgPressed;
			}
			if (mImgReleased != null) {
				mWidth = mImgReleased.getWidth();
				mHeight = mImgReleased.getHeight();
			}
		}
	}
	
	public Bitmap getPressedBitmap(){
		synchronized (syncObj) {
			return mImgPressed;
		}
	}
	
	public Bitmap getReleasedBitmap(){
		synchronized (syncObj) {
			return mImgReleased;
		}
	}
	
	public void recycle() {
		synchronized (syncObj) {
			if (mImgReleased != null) {
				mImgReleased.recycle();
				mImgReleased = null;
			}
			
			if (mImgPressed != null) {
				mImgPressed.recycle();
				mImgPressed = null;
			}
		}
	}
	
	public Button(float x, float y, Bitmap imgReleased, Bitmap imgPressed, int type) {
		mX = x;
		mY = y;
		mType = type;
		mCheck = false;
		mIsPush = false;
		isVisiable = true;
		setBitmap(imgReleased, imgPressed);
	}
		
	public Button(Bitmap imgReleased, Bitmap imgPressed) {
		this(0, 0, imgReleased, imgPressed, TYPE_BUTTON);
	}
	
	public Button(float x, float y, Bitmap imgReleased, Bitmap imgPressed) {
		this(x, y, imgReleased, imgPressed, TYPE_BUTTON);
	}
	
	public int getType() {
		return mType;
	}

	public void setType(int mType) {
		this.mType = mType;
	}

	public float getX() {
		return mX;
	}

	public void setX(float x) {
		mX = x;
	}

	public float getY() {
		return mY;
	}

	public void setY(float y) {
		mY = y;
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}

	/**
	 * Also sets mIsPush so a checkbox set checked from code draws its pressed image.
	 */
	public void setCheck(boolean check) {
		this.mCheck = check;
		this.mIsPush = mCheck;
	}

	public boolean isCheck() {
		return mCheck;
	}
	
	public void moveTo(float x, float y){
		mX = x;
		mY = y;
	}
	
	public boolean isVisiable() {
		return isVisiable;
	}

	public void setVisiable(boolean isVisiable) {
		this.isVisiable = isVisiable;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	 
	public void draw(Canvas canvas) {
		draw(canvas, null);
	}
	
	/**
	 * Paint may be null, as the one-argument overload passes.
	 */
	public void draw(Canvas canvas, Paint paint) {
		if(!isVisiable){
			return;
		}
		
		synchronized (syncObj) {
			Bitmap img = mImgReleased;
			// Falls back to the released image when no pressed image exists.
			if(mIsPush && mImgPressed != null){
				img = mImgPressed;
				
			}
			
			// Skips a recycled bitmap, which Canvas.drawBitmap would reject.
			if (img != null && !img.isRecycled()) {
				canvas.drawBitmap(img, mX, mY, paint);
			}
		}
	}

	
	public boolean isCollided(float x, float y) {
		return isVisiable && x >= mX && x <= (mX + mWidth)
			&& y >= mY && y < (mY + mHeight);
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;
		
		if(!isVisiable){
			return false;
		}
		
		// mIsDown is set only on ACTION_DOWN and kept through the move events that follow.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mIsDown = isCollided(event.getX(), event.getY());
		}
		if (isCollided(event.getX(), event.getY())) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A checkbox keeps its state on press and only shows the pushed image, so its
				// listener receives the state before the tap.
				if(mType == TYPE_BUTTON) {
					mCheck = true;
				}
				mIsPush = true;
				if (mListener != null) {
					ret = mListener.onTouchDown(mCheck);
				}
				break;
				
			case MotionEvent.ACTION_UP:
				// A release only counts when the press started on this button
				if(mIsPush && mIsDown){
					if(mType == TYPE_BUTTON) {
						mIsPush = false;
						if (mListener != null) {
							ret = mListener.onTouchUp(mCheck);
						}	
						mCheck = false;
					} else {
						// Toggle on release: an unchecked box becomes checked and stays pushed;
						// the next tap clears both.
						mCheck = !mCheck;
						mIsPush = mCheck;
						if (mListener != null) {
							ret = mListener.onTouchUp(mCheck);
						}
					}
				}
				break;
			default:
				break;
			}
		} else {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				// Release outside cancels a push button without calling the listener; a checkbox
				// drops the pushed image only if it is unchecked.
				if (mType == TYPE_BUTTON) {
					if(mCheck){
						mCheck = false;
						mIsPush = false;
					}
				} else if (mType == TYPE_CHECK) {
					if (!mCheck) {
						mIsPush = false;
					}
				}
				break;
			default:
				break;
			}
		}
		
		// False whenever no listener ran or the event was neither a press nor a counted release.
		return ret;
	}

	/**
	 * Only ACTION_DOWN and ACTION_UP reach the listener; other actions, an invisible button or no
	 * listener return false.
	 */
	public boolean onKeyEvent(KeyEvent event) {
		
		if(!isVisiable){
			return false;
		}
		
		if (mKeyListener != null) {
			switch (event.getAction()) {
			case KeyEvent.ACTION_DOWN:
				return mKeyListener.onKeyDown(event.getKeyCode());
				
			case KeyEvent.ACTION_UP:
				return mKeyListener.onKeyUp(event.getKeyCode());
			}
		}
		
		return false;
	}  
	
	public void setTouchListener(OnTouchListener listener) {
		this.mListener = listener;
	}
	
	public void setKeyListener(OnKeyEventListener keyListener){
		this.mKeyListener = keyListener;
	}
	
	public interface OnTouchListener {
		public boolean onTouchDown(boolean check);
		
		public boolean onTouchUp(boolean check);
	}
	
	public interface OnKeyEventListener{
		public boolean onKeyDown(int keyCode);
		
		public boolean onKeyUp(int keyCode);
	}
}
