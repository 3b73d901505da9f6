/*
 * Recognises two-finger gestures in a raw touch stream and reports them to an
 * OnDoubleGestureListener. It detects a two-finger tap, a second tap soon after as a double tap, a
 * hold as a long press, a joint drag as a scroll, and a spread or squeeze, which goes to a
 * ScaleGestureDetector. A finger lifting from a three-finger touch is reported too. onTouchEvent
 * runs a state machine over saved copies of the first down, second down, last pointer-up and last
 * up events, and recycles each copy before replacing it. Timing runs through GestureHandler
 * messages: a queued TAP marks the tap window, a delayed SINGLE_TAP holds back the single-tap
 * report so a second tap can replace it, and LONG_PRESS fires the hold. Call
 * setScaleGestureDetector before events arrive, since starting or ending a pinch calls it
 * directly.
 */
package com.selvirix.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class DoubleGestureDetector {
	/**
	 * Message codes for GestureHandler; TAP does nothing when handled and is only tested for still
	 * being queued.
	 */
	private static final int LONG_PRESS = 0;
	private static final int TAP = 1;
	private static final int SINGLE_TAP = 2;
	
    /**
     * Set once per gesture by the first move past the threshold; MODE_UNKNOWN until then.
     */
    private static final int MODE_UNKNOWN = 0;
    private static final int MODE_PINCH_ZOOM = 1;
    private static final int MODE_SCROLL = 2;
    
    /**
     * Times in milliseconds: the second finger must land within DOUBLE_TOUCH_TIMEOUT of the first,
     * SINGLE_DOUBLE_TOUCH_TIMEOUT bounds both the tap window and the gap from one up to the next
     * down for a double tap, and TAP_TIMEOUT bounds the gap between the first and last finger
     * lifting.
     */
    private static final long DOUBLE_TOUCH_TIMEOUT = 100;
    private static final long SINGLE_DOUBLE_TOUCH_TIMEOUT = 200;
    private static final int TAP_TIMEOUT = 100;

	/**
	 * Added to the first finger's down time plus DOUBLE_TOUCH_TIMEOUT, so a hold fires 200 ms
	 * after the gesture began.
	 */
	private int mLongpressTimeout = 100;

    /**
     * True when the latest pointer-down brought the count to exactly three.
     */
    private boolean threeTouch = false;
    //双击,3点触控手势
	private int doubleTouchCount = 0;
	/**
	 * Set at ACTION_DOWN when one tap is pending and its up was under 200 ms ago; the next tap
	 * then reports onDoubleTap.
	 */
	private boolean readyForDoubleClick = false;
    
    
    private int mCurrentMode;

	/**
	 * mDoubleInProgress turns true once a second finger lands in time; mCancelDetection blocks the
	 * rest of the gesture after cancel().
	 */
	private boolean mDoubleInProgress;
	private boolean mCancelDetection;
	
	private MotionEvent mPreviousUpEvent;
	private MotionEvent mPreviousPointerUpEvent;
	private MotionEvent mCurrentDownEvent;
	private MotionEvent mCurrentDoubleDownEvent;
	/**
	 * Squared pixel threshold compared against the squared finger movement in
	 * pointerDistanceChanged.
	 */
	private int mPointerDistanceSquare;

	private GestureHandler mHandler;
	private final OnDoubleGestureListener mListener;
	private ScaleGestureDetector scaleGestureDetector;

	public interface OnDoubleGestureListener {
		boolean onDoubleTap(MotionEvent e);
		
		//双击手势
		boolean onDoubleTouchUp(MotionEvent e);
		boolean onDoubleTouchDown(MotionEvent e);
		boolean onDoubleTouchScroll(MotionEvent e1, MotionEvent e2);
		boolean onDoubleTouchSingleTap();
		
		//双击长按
		void onDoubleLongPress();
		
		//三点触控
		void onThreeTouch();
	}

	public DoubleGestureDetector(Context context, Handler handler,
			OnDoubleGestureListener listener) {
		mListener = listener;
		init(context, handler);
	}
	
	/**
	 * Rejects a null listener, binds the handler to the given handler's looper or else the current
	 * thread's, and derives the movement threshold.
	 */
	private void init(Context context, Handler handler) {
		if (mListener == null) {
			throw new NullPointerException("OnGestureListener must not be null");
		}
		if (handler != null) {
			mHandler = new GestureHandler(handler);
		} else {
			mHandler = new GestureHandler();
		}
		
		// Calculate the threshold squared.
		float density;
		// Get information on display dimensions in pixels.
		float mPixelsPerInchX = context.getResources().getDisplayMetrics().xdpi;
		float mPixelsPerInchY = context.getResources().getDisplayMetrics().ydpi;

		// Calculate minimum size of 1/2 cm (multiply by 0.5) in inches (other
		// inch-based units are less accurate)
		density = (float) (0.5 / 2.54);

		// Example: at 254 dpi on both axes each side is about 50 pixels, giving 2500 + 2500 =
		// 5000, so a finger must move about 70 pixels to count.
		float mConvertedPixelsX = density * mPixelsPerInchX;
		float mConvertedPixelsY = density * mPixelsPerInchY;
		int touchSlop = (int)(mConvertedPixelsX * mConvertedPixelsX + mConvertedPixelsY * mConvertedPixelsY);
	    mPointerDistanceSquare = touchSlop;
	}
	
	public void setScaleGestureDetector(ScaleGestureDetector scaleGestureDetector) {
		this.scaleGestureDetector = scaleGestureDetector;
	}
	
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = false;

		final int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
				// A new gesture: the previous down copy is released and per-gesture flags cleared,
				// while tap counting carries over from the last gesture.
				if(mCurrentDownEvent!= null)
					mCurrentDownEvent.recycle();
				mCurrentMode = MODE_UNKNOWN;
				mCurrentDownEvent = MotionEvent.obtain(ev);
							
				mCancelDetection = false;
				mDoubleInProgress = false;
				
				// Example: first tap lifts at 0 ms and SINGLE_TAP is queued for 200 ms; a down at
				// 150 ms sees count 1 and arms the double tap, while a down at 250 ms finds the
				// count already reset.
				if (mPreviousUpEvent != null
						&& ev.getEventTime() - mPreviousUpEvent.getEventTime() < SINGLE_DOUBLE_TOUCH_TIMEOUT
						&& doubleTouchCount == 1) {
					readyForDoubleClick = true;
				}
				
				handled = true;
				break;
		case MotionEvent.ACTION_POINTER_DOWN:
				// The pointer count here includes the finger just landing.
				threeTouch = ev.getPointerCount() == 3;
				
				// A third finger, or a second finger more than 100 ms after the first, abandons
				// two-finger detection for this gesture.
				if (ev.getPointerCount() > 2
						|| ev.getEventTime() - mCurrentDownEvent.getEventTime() > DOUBLE_TOUCH_TIMEOUT) {
					cancel();
				} else {
					if( !mCancelDetection) {
						mDoubleInProgress = true;
						
						if(mCurrentDoubleDownEvent != null)
							mCurrentDoubleDownEvent.recycle();
						mCurrentDoubleDownEvent = MotionEvent.obtain(ev);
						
						// Restarts the hold timer and opens the 200 ms tap window that the final
						// up checks for.
						mHandler.removeMessages(LONG_PRESS);
						mHandler.sendEmptyMessageAtTime(LONG_PRESS, ev.getDownTime()
								+ DOUBLE_TOUCH_TIMEOUT + mLongpressTimeout);
						mCurrentMode = MODE_UNKNOWN;
						mHandler.sendEmptyMessageDelayed(TAP, SINGLE_DOUBLE_TOUCH_TIMEOUT);
						handled |= mListener.onDoubleTouchDown(ev);
					}
				}
				break;
		case MotionEvent.ACTION_POINTER_UP:
				// Kept so the final up can measure how long after this lift it came.
				if(mPreviousPointerUpEvent != null) {
					mPreviousPointerUpEvent.recycle();
				}
				mPreviousPointerUpEvent = MotionEvent.obtain(ev);
				
				// A pointer went up while three pointers were down
				if(threeTouch && ev.getPointerCount() == 3)
					mListener.onThreeTouch();
			
				// Any lift ends a possible long press.
				mHandler.removeMessages(LONG_PRESS);
				break;
			
		case MotionEvent.ACTION_MOVE:
				 // Only two-finger moves of an active, uncancelled gesture are classified.
				 if (mCancelDetection || !mDoubleInProgress || ev.getPointerCount() != 2 ) {
					 break;
				 }

				// Only switch to scroll or pinch zoom at the beginning of the gesture
				if (mCurrentMode == MODE_UNKNOWN) {
					// Movement past the threshold in a shared direction is a scroll, past it
					// otherwise a pinch; below it the mode stays unknown and is retested on the
					// next move.
					if (pointerDistanceChanged(mCurrentDownEvent, mCurrentDoubleDownEvent, ev)
							&& movingTogether(mCurrentDownEvent, mCurrentDoubleDownEvent, ev)) {
						mCurrentMode = MODE_SCROLL;
						mHandler.removeMessages(LONG_PRESS);
					} else if (pointerDistanceChanged(mCurrentDownEvent, mCurrentDoubleDownEvent, ev)) {	
						// Replays the start to the scale detector: the saved first down, then the
						// current move relabelled with the pointer-down action, so its
						// second-finger start sits at the current position.
						handled |= scaleGestureDetector.onTouchEvent(mCurrentDownEvent);
						MotionEvent adjustedPinchZoomMove = MotionEvent
								.obtain(ev);

						adjustedPinchZoomMove.setAction(mCurrentDoubleDownEvent.getAction());
						handled |= scaleGestureDetector.onTouchEvent(adjustedPinchZoomMove);
						mCurrentMode = MODE_PINCH_ZOOM;
						mHandler.removeMessages(LONG_PRESS);
						// Leaves before the mode switch so this move isn't fed to the scale
						// detector again.
						break;
					}
				}
				switch (mCurrentMode) {
				case MODE_PINCH_ZOOM:
					if(scaleGestureDetector != null) {
						handled |= scaleGestureDetector.onTouchEvent(ev);
					}
					break;
				case MODE_SCROLL:
					// Scroll distances are always taken from the first finger's down event.
					handled = mListener.onDoubleTouchScroll(mCurrentDownEvent, ev);
					break;
				default:
					handled = true;
					break;
				}
				
				break;
		case MotionEvent.ACTION_UP:
				// If the last finger lifted over 100 ms after an earlier one, it's not a tap:
				// detection is cancelled and the saved pointer-up dropped.
				if (mPreviousPointerUpEvent != null
						&& ev.getEventTime() - mPreviousPointerUpEvent.getEventTime() > TAP_TIMEOUT) {
					mPreviousPointerUpEvent.recycle();
					mPreviousPointerUpEvent = null;
					cancel();
					break;
				}
				
				if (mCancelDetection || !mDoubleInProgress ) {
					break;
				}
				
				// TAP still queued means the lift came within 200 ms of the second finger landing
				// and no long press fired.
				boolean hasTapEvent = mHandler.hasMessages(TAP);
				MotionEvent currentUpEvent = MotionEvent.obtain(ev);

				if (mCurrentMode == MODE_UNKNOWN && hasTapEvent) {
					// The first tap queues SINGLE_TAP; the second either becomes onDoubleTap,
					// removing that report, or, if not armed at its down, queues another.
					doubleTouchCount++;
					
					if(doubleTouchCount != 1) {
						doubleTouchCount = 0;
						
		                if(readyForDoubleClick) {
			                mHandler.removeMessages(SINGLE_TAP);
			                handled = mListener.onDoubleTap(ev);
			                readyForDoubleClick = false;
						} else {	
							mHandler.sendEmptyMessageAtTime(SINGLE_TAP, ev.getEventTime()
									+ DOUBLE_TOUCH_TIMEOUT + TAP_TIMEOUT);
						}
					} else {
						mHandler.sendEmptyMessageAtTime(SINGLE_TAP, ev.getEventTime()
								+ DOUBLE_TOUCH_TIMEOUT + TAP_TIMEOUT);
						readyForDoubleClick = false;
					}
	
				} else if (mCurrentMode == MODE_PINCH_ZOOM) {
					handled = scaleGestureDetector.onTouchEvent(ev);
				}
				
				if (mPreviousUpEvent != null) {
					mPreviousUpEvent.recycle();
				}
				// Hold the event we obtained above - listeners may have changed
				// the original.
				mPreviousUpEvent = currentUpEvent;
				mHandler.removeMessages(LONG_PRESS);

				// Reported for every two-finger gesture that wasn't cancelled, whatever its mode.
				handled |= mListener.onDoubleTouchUp(ev); 
				break;

		case MotionEvent.ACTION_CANCEL:
			cancel();
			break;
		}
		// Moves are always reported as handled.
		if(action == MotionEvent.ACTION_MOVE && handled == false) {
			handled = true;
		}
		return handled;
	}

	/**
	 * Stops pending TAP and LONG_PRESS but leaves a queued SINGLE_TAP and the tap count as they
	 * are.
	 */
	private void cancel() {
		mHandler.removeMessages(TAP);
		mHandler.removeMessages(LONG_PRESS);

		mCurrentMode = MODE_UNKNOWN;
		mCancelDetection = true;
		mDoubleInProgress = false;
	}
	
	/**
	 * Compares pointer 0 with the first down if the acting pointer ids match, else pointer 1 with
	 * the second down, using coordinates truncated to ints; example: 60 px across and 40 px down
	 * gives 3600 + 1600 = 5200, past a 5000 threshold.
	 */
	private boolean pointerDistanceChanged(MotionEvent oldEvent1,
			MotionEvent oldEvent2, MotionEvent newEvent) {
		
		int oldxSquare, oldySquare;
		boolean first = true;
		if (oldEvent1 == null
				|| oldEvent1.getPointerId(oldEvent1.getActionIndex()) != newEvent
						.getPointerId(newEvent.getActionIndex())) {
			first = false;
		}
		
		MotionEvent oldEvent = null;
		if (first) {
			oldEvent = oldEvent1;
		} else {
			oldEvent = oldEvent2;
		}
		
		oldxSquare = ((int) newEvent.getX(first ? 0 : 1) - (int) oldEvent
				.getX(first ? 0 : 1))
				* ((int) newEvent.getX(first ? 0 : 1) - (int) oldEvent
						.getX(first ? 0 : 1));

		oldySquare = ((int) newEvent.getY(first ? 0 : 1) - (int) oldEvent
				.getY(first ? 0 : 1))
				* ((int) newEvent.getY(first ? 0 : 1) - (int) oldEvent
						.getY(first ? 0 : 1));
		
		int touchSlop = oldxSquare + oldySquare;
		
		if (touchSlop	> mPointerDistanceSquare) {
			return true;
		}
		
		return false;
	}

	/**
	 * Returns true when both fingers have moved in the same general direction since going down.
	 */
	private boolean movingTogether(MotionEvent down1, MotionEvent down2, MotionEvent ev) {
		// Dot product of the two displacements: (10, 0) with (8, 3) gives 80, so the fingers move
		// together; a pinch of (10, 0) with (-10, 0) gives -100.
		float dx0 = ev.getX(0) - down1.getX(0);
		float dy0 = ev.getY(0) - down1.getY(0);
		float dx1 = ev.getX(1) - down2.getX(1);
		float dy1 = ev.getY(1) - down2.getY(1);
		return dx0 * dx1 + dy0 * dy1 > 0;
	}

	/**
	 * Removing TAP makes the eventual up skip tap counting.
	 */
	private void dispatchLongPress() {
		mHandler.removeMessages(TAP);
		mListener.onDoubleLongPress();
	}

	/**
	 * Runs on the supplied handler's looper, or on the current thread's.
	 */
	private class GestureHandler extends Handler {
		GestureHandler() {
			super();
		}

		GestureHandler(Handler handler) {
			super(handler.getLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Expiry needs no action; only whether TAP is still queued matters.
			case TAP:// 防止两点触控松手时的onSingleTap
				break;
			case SINGLE_TAP:
				doubleTouchCount = 0;
				mListener.onDoubleTouchSingleTap();
				break;
			case LONG_PRESS:
				dispatchLongPress();
				break;
			default:
				throw new RuntimeException("Unknown message " + msg);
			}
		}
	}
}
