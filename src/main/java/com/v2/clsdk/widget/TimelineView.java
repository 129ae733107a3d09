/*
 * Draws a timeline that can be dragged and zoomed. It spans DAY_MAX_COUNT days that end at the end
 * of the day of getCurrentTimestamp, and it paints recorded sections, colored event bars, a center
 * marker, a player-time slider and hour/minute ticks for each day. Drawing and hit-testing map
 * time to pixels linearly across a virtual frame with left edge mFrameX and width mFrameW;
 * adjustFramePosition and onSwiping keep the view center inside that frame. Touches go first to a
 * GestureDetector (SwipeListener) and then to a ScaleGestureDetector (ScaleListener), and both
 * call the one TimelineActionHandler built in init to move or rescale the frame. A fling starts a
 * Scroller, which computeScroll turns into shrinking swipe steps until it settles and selects the
 * center. The time under the center goes to the OnScrollListener, and onSizeChanged must run
 * before drawing or touches make sense, because reset lays out the frame from the view width.
 */
package com.v2.clsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.v2.clsdk.Log;
import com.v2.clsdk.model.EventInfo;
import com.v2.clsdk.model.SDCardSectionInfo;
import com.v2.clsdk.model.SectionInfo;
import com.v2.clsdk.model.TimelineEventInfo;
import com.v2.clsdk.model.TimelineSectionInfo;
import com.v2.clsdk.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.regex.Pattern;

public final class TimelineView extends View {

    /**
     * The scroll states are raised as follows: START in onDown, END on every setScrolling(false)
     * call (even when scrolling was already false), and COMPLETE from onSelection only when the
     * picked time is after the cutoff and differs from the touch-down time by more than 500 ms.
     */
    public static interface OnScrollListener {

        public static final int SCROLL_STATE_COMPLETE = 3;
        public static final int SCROLL_STATE_END = 2;
        public static final int SCROLL_STATE_START = 1;

        /**
         * Callback method to be invoked while the view is being scrolled.
         * 
         * @param timelineView
         *            The view being scrolled
         * @param scrollTime
         *            The selected time
         */
        public void onScroll(TimelineView timelineView, long scrollTime);

        /**
         * The view scroll state has changed.
         * 
         * @param timelineView
         * @param scrollState
         */
        public void onScrollStateChanged(TimelineView timelineView, int scrollState);
    }

	/**
	 * reset picks the first frame layout from this: Hour shows one hour per view width, Day shows
	 * one day per view width.
	 */
	public static enum ScaleType {
		Day, Hour;
	}

	/**
	 * init builds the only implementation. Touch listeners, the fling loop in computeScroll and
	 * the public scroll and zoom methods all change the frame through it.
	 */
	private interface TimelineActionHandler {
		// Adjust after interaction finished, including dragging(surface move), zooming-in/out, scrolling and so on.
		public void adjustFramePosition();

		public void onInteractionFinished();

		/**
		 * Absolute form: scaleFactor is the target zoom, as passed by zoomTo.
		 */
		public void onScaling(float focusX, double scaleFactor);

		/**
		 * Incremental form: distanceX is the change in pinch span in pixels since the last scale
		 * event.
		 */
		public void onScaling(float focusX, float distanceX);

		public void onSelection(float pos, boolean disableScroll);

		public void onSwiping(float x);
	}

	/**
	 * init ORs this into mDisplayFlags.
	 */
	public static final byte TYPE_MASK_DAY_SCALE = 0x01;

	/**
	 * Turns pinch span changes into incremental zoom steps. The zoom focus is the view center, not
	 * the gesture's focal point, so the time under the center marker stays put while zooming.
	 */
	private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
		private boolean scaling;
		private float lastSpan;

		@Override
		public boolean onScale(ScaleGestureDetector gestureDetector) {
			float span = gestureDetector.getCurrentSpan();
			// onScaleBegin seeds lastSpan, so the first delta is measured from the span at gesture
			// start rather than from zero.
			float spanDelta = span - lastSpan;
			lastSpan = span;
			float focusX = mViewW / 2.0f;
			mActionHandler.onScaling(focusX, spanDelta);
			return false;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			Log.d(VIEW_LOG_TAG, "Timeline scale begin!!!!!!!!!!!");
			lastSpan = detector.getCurrentSpan();
			// Turning off drag scrolling stops the pinch from also moving the frame through
			// onScroll; this call also raises SCROLL_STATE_END.
			mSwipeGestureListener.setScrolling(false);
			scaling = true;
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			Log.d(VIEW_LOG_TAG, "Timeline scale end!!!!!!!!!!!");
			mSwipeGestureListener.setScrolling(false);
			scaling = false;
		}

		public boolean isScaling() {
			return scaling;
		}

		public void setScaling(boolean scaling) {
			this.scaling = scaling;
		}

	}

	/**
	 * Tick layout for one zoom band, measured in ticks inside each one-hour step: scratchCount
	 * ticks per hour, labelStep/minorStep/tickStep pick long, medium or short ticks, and every
	 * textStep ticks a label is drawn and the label clock moves on by minutesPerStep. Each band in
	 * calcScaleParams keeps minutesPerStep = textStep * 60 / scratchCount; for example, 120 ticks
	 * per hour are 30 s apart, so 10 ticks give the 5-minute label step.
	 */
	private class ScaleParams {
		public int labelStep;
		public int minorStep;
		public int minutesPerStep;
		public int scratchCount = 1;
		public int textStep;
		public int tickStep;
	}

	// Interacting with UI for both TouchEvent and ScrollStateList, include dragging(surface move), zooming-in/out, scrolling and so on.
	private class SwipeListener implements GestureDetector.OnGestureListener {

		private float lastX;

		private boolean scrolling;

		@Override
		public boolean onDown(MotionEvent event) {
			Log.d(VIEW_LOG_TAG, "timeline onDown....");
			lastX = event.getX();
			// Dragging is armed on every touch-down. A pinch clears it in onScaleBegin, and
			// ACTION_UP clears it in onTouchEvent.
			scrolling = true;
            if (null != mOnScrollListener) {
                mOnScrollListener.onScrollStateChanged(TimelineView.this, OnScrollListener.SCROLL_STATE_START);
            }
            // Reports the time under the center as soon as the finger lands.
            updateDate(mViewW/2);
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Only flings faster than VELOCITY_THRESHOLD px/s start the auto-scroll. Slower ones
			// end like a plain drag.
			if (Math.abs(velocityX) > VELOCITY_THRESHOLD) {
				// onTouchEvent queues SEND_SELECT on ACTION_UP before this detector sees the same
				// event. Removing it here keeps a tap-style selection from firing in the middle of
				// the fling.
				mHandler.removeMessages(SEND_SELECT);
				// Scroll distance grows with the fling speed above the minimum. Example: mViewW
				// 1080, velocityX 2000, MIN_FLING_VELOCITY 75 and VELOCITY_DEFAULT 1000 give 1080
				// * 1925 / 1000 = 2079 px. A negative velocity becomes larger in size after
				// MIN_FLING_VELOCITY is subtracted.
				int delta = (int) (mViewW * (velocityX - MIN_FLING_VELOCITY) / VELOCITY_DEFAULT);
				Log.d(VIEW_LOG_TAG, "timeline onFling.... velocityX : " + velocityX + " delta : " + delta + " MIN_FLING_VELOCITY : " + MIN_FLING_VELOCITY + " MAX_FLING_VELOCITY : "
						+ MAX_FLING_VELOCITY + " mDensScaleFactor : " + mDensScaleFactor);
				// The Scroller only interpolates over AUTO_SCROLL_TIME. computeScroll reads its
				// positions and moves the frame through onSwiping.
				mScroller.startScroll(getScrollX(), 0, delta, 0, AUTO_SCROLL_TIME);
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent event) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			Log.d(VIEW_LOG_TAG, "timeline onScroll....");
			if (scrolling) {
				// Only the move since the last event is passed on, so onSwiping gets small steps.
				float mx = e2.getX() - lastX;
				lastX = e2.getX();
				mActionHandler.onSwiping(mx);
			}
			return false;
		}

		@Override
		public void onShowPress(MotionEvent event) {
			Log.d(VIEW_LOG_TAG, "timeline onShowPress....");
		}

		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			Log.d(VIEW_LOG_TAG, "timeline onSingleTapUp....");
			// Sets the field directly, so a tap does not raise SCROLL_STATE_END here.
			scrolling = false;
			return false;
		}

		public boolean isScrolling() {
			return scrolling;
		}

		/**
		 * Every false call notifies the listener, even when scrolling was already false, so END
		 * can arrive several times for one gesture.
		 */
		public void setScrolling(boolean scrolling) {
			this.scrolling = scrolling;
            // We need to null check before using the helper methods:
            if (null != mOnScrollListener && false == scrolling) {
                // Need to notify user that the scrolling has stopped:
                mOnScrollListener.onScrollStateChanged(TimelineView.this, OnScrollListener.SCROLL_STATE_END);
            }
		}
	}

	private static final String VIEW_LOG_TAG = "Timeline";

	/**
	 * Matches a recorded action sequence of one ACTION_DOWN (0), at most 100 ACTION_MOVE (2) and
	 * one ACTION_UP (1). onTouchEvent treats such a short, pinch-free gesture as a tap that
	 * selects the center time.
	 */
	private static final String mImaginaryMovePattern = "^02{0," + 100 + "}1$";

	private static final long MILLIS_PER_DAY = 24L * 60L * 60L * 1000L;

	/**
	 * What codes for mHandler: SEND_SELECT selects the center, and SEND_ENABLE_SCROLL clears the
	 * scrolling flag.
	 */
	private static final int SEND_SELECT = 1;

	private static final int SEND_SELECT_DELAY = 20;

	private static final int SEND_ENABLE_SCROLL = 2;

    /**
     * computeScroll resends this on every fling step, so scrolling is cleared 5 s after the last
     * step even if the end-of-fling branch never ran.
     */
    private static final int SEND_ENABLE_SCROLLDELAY = 5000;

	private static final int AUTO_SCROLL_TIME = 3000;

	/**
	 * Upper limit on the recorded sequence length before the tap candidate is dropped. It matches
	 * the 100 in mImaginaryMovePattern.
	 */
	private static final int MAX_IMG_MOVE = 100;

	private int mViewW;
	private int mViewH;

	/**
	 * Number of day columns in the frame. setDays sets it to dayCount + 1.
	 */
	private int DAY_MAX_COUNT = 60;
	/**
	 * How many day columns on each side of mFocusDayIndex get ticks drawn. reComputeCache sets it
	 * from the zoom.
	 */
	private int DAY_CACHE = 2;

	private static final long MILLIS_PER_HOUR = 60L * 60L * 1000L;

	private static final long MILLIS_PER_MINUTE = 60L * 1000L;

	private static final long MILLIS_PER_SECOND = 1000L;

	private static final int DAY_MARGIN = 1;

	/**
	 * Pixel width of the whole DAY_MAX_COUNT-day range at the current zoom. reset and both
	 * onScaling paths change it together with mScaleFactor.
	 */
	private float mFrameW;

	/**
	 * View x of the frame's left edge, usually negative. Changing it is how the timeline scrolls.
	 */
	private float mFrameX;

	/**
	 * Days added to mLimDate in getCurrentTimestamp.
	 */
	private int mDayIndex;

	private float mDensScaleFactor;

	/**
	 * Zoom is roughly view widths per day: 24 puts one hour across the view, 240 puts 6 minutes
	 * across it.
	 */
	private double SCALE_RANGE_MAX = 240.0;

	private double SCALE_RANGE_MIN = 1.0;

	/**
	 * Padding in density-scaled pixels at both frame ends. Every time-to-pixel mapping subtracts
	 * it at both ends, so any change must be made in all of them alike.
	 */
	private float OFFSET = 0.0f;

	/**
	 * Height in density-scaled pixels of the bottom strip for ticks and labels. Sections, events
	 * and slider lines stop above it.
	 */
	private float SCALE_BOTTOM = 20.0f;

	private int mAlfpha = 255;
	/**
	 * Divisor for each fling step in computeScroll. init multiplies it by scaledDensity, and the
	 * int compound assignment truncates: 6 * 2.75 = 16.5 becomes 16.
	 */
	private int AUTO_SCROLL_STEP = 6;

	/**
	 * init rescales this by the device's maximum fling velocity over 6000, so equal fractions of
	 * the maximum speed scroll equal view widths on all devices.
	 */
	private float VELOCITY_DEFAULT = 1000f;
	private float VELOCITY_THRESHOLD = 200f;

	private int MIN_FLING_VELOCITY = 75;
	private int MAX_FLING_VELOCITY = 6000;

	private ScaleType mScaleType = ScaleType.Hour;

	private short mDisplayFlags = 0;

	/**
	 * Day column nearest the last reported time. drawScaleDays draws ticks only within DAY_CACHE
	 * columns of it.
	 */
	private long mFocusDayIndex = DAY_MAX_COUNT - 1;

	private TimeZone mTimeZone = TimeZone.getDefault();

	/**
	 * Start of day for tick labels and the basis of the drag boundaries. In live mode
	 * setPlayerCurrentTime updates it.
	 */
	private long mCameraTime;

	private GestureDetector mSwipeDetector;

	private Paint mPaintBkg;

	private Paint mPaintSlider;

	private Paint mPaintCenterSlider;

	private Paint mPaintSection;

	private Paint mPaintScratch;

	/**
	 * Evaluates to 24 for the initial Hour type, which matches what reset sets on first layout.
	 */
	private double mScaleFactor = SCALE_RANGE_MIN * (mScaleType == ScaleType.Day ? 1 : 24);

	private SwipeListener mSwipeGestureListener;

	private TimelineActionHandler mActionHandler;

	private ScaleListener mScaleGestureListener;

	private ScaleGestureDetector mScaleDetector;

	/**
	 * Center time at ACTION_DOWN. onSelection compares against it to decide whether the gesture
	 * really moved the selection.
	 */
	private long mPositionWhenOnTouchDown = 0L;

	/**
	 * Map from event type to the paint for its bars. A type with no paint is logged and skipped
	 * when drawing. clear() empties this map, so after it only types re-added through
	 * setEventColor are drawn.
	 */
	private ConcurrentMap<EventInfo.EventType, Paint> mEventPaintMap = new ConcurrentHashMap<EventInfo.EventType, Paint>();

	private List<SectionInfo> mSectionList = new ArrayList<SectionInfo>();

	private List<EventInfo> mEventList = new ArrayList<EventInfo>();

	/**
	 * These lists split mEventList by type again on every draw. They exist so each type group can
	 * be drawn in a fixed order.
	 */
	private List<EventInfo> mObjMotionEventRoster = new ArrayList<EventInfo>();

	private List<EventInfo> mObjSoundEventRoster = new ArrayList<EventInfo>();

	private List<EventInfo> mObjFaceEventRoster = new ArrayList<EventInfo>();

	private List<EventInfo> mObjDeletedEventRoster = new ArrayList<EventInfo>();

	private List<EventInfo> mObjUpdatingEventRoster = new ArrayList<EventInfo>();

	/**
	 * Base calendar for getCurrentTimestamp, built in the view's time zone at construction time.
	 * Its day decides where the whole range ends.
	 */
	private GregorianCalendar mLimDate;

	/**
	 * Digits of the MotionEvent actions seen since touch-down; null when no tap candidate is being
	 * tracked.
	 */
	private StringBuilder mImaginaryMoveSequence;

	private Scroller mScroller;

	/**
	 * Player time that the slider marks.
	 */
	private long mSliderTime;

	/**
	 * Slider x stored after the last interaction. drawSlider uses it while not scrolling.
	 */
	private float mRefPos;

	private boolean bDebug = false;

	private boolean mIsClosed = false;

	private boolean mIsEnabled = true;

	private OnScrollListener mOnScrollListener;

	private boolean mIsExpired = false;

	private boolean bLiveMode = true;

	private boolean bPrepared = false;

    private boolean b24Hour = true;

	/**
	 * The no-argument Handler runs on the looper of the thread that creates the view. Messages
	 * that arrive after close() are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!mIsClosed) {
				switch (msg.what) {
				case SEND_SELECT:
					mActionHandler.onSelection(mViewW / 2, true);
					break;
				case SEND_ENABLE_SCROLL:
					mSwipeGestureListener.setScrolling(false);
					break;
				default:
					break;
				}
			}
		}
	};

	public TimelineView(Context context) {
		super(context);
		init(context);
	}

	public TimelineView(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		init(context);
	}

	/**
	 * index is the zoom position scaled to 0..100 by drawScaleDays. Example: mScaleFactor 24
	 * with the range 1..240 gives 100 * 23 / 239 ≈ 9.6, which lands in the 8..30 band with one
	 * tick per minute.
	 */
	private ScaleParams calcScaleParams(double index) {
		if (bDebug) {
			Log.d(VIEW_LOG_TAG, "drawDayScale d : " + index + " mScaleFactor :" + mScaleFactor);
		}
		// Bands are chosen by index; for example, index 40 falls in 30..75: 120 ticks per hour, a
		// medium tick every 2, a long tick and a label every 10, which is every 5 minutes.
		ScaleParams spec = new ScaleParams();
		if (index >= 0d && index < 0.5d)
		{
			spec.scratchCount = 1;
			spec.labelStep = 2;
			spec.minorStep = 0;
			spec.tickStep = -1;
			spec.minutesPerStep = 240;
			spec.textStep = 4;
		}
		else if (index >= 0.5d && index < 1.5d)
		{
			spec.scratchCount = 2;
			spec.labelStep = 4;
			spec.minorStep = 2;
			spec.tickStep = 0;
			spec.minutesPerStep = 120;
			spec.textStep = 4;
		}
		else if (index >= 1.5d && index < 4.0f)
		{
			spec.scratchCount = 6;
			spec.labelStep = 6;
			spec.minorStep = 3;
			spec.tickStep = 0;
			spec.minutesPerStep = 60;
			spec.textStep = 6;
		}
		else if (index >= 4.0f && index < 8.0f)
		{
			spec.scratchCount = 12;
			spec.labelStep = 6;
			spec.minorStep = 3;
			spec.tickStep = 0;
			spec.minutesPerStep = 30;
			spec.textStep = 6;
		}
		else if (index >= 8.0f && index < 30.0f)
		{
			spec.scratchCount = 60;
			spec.labelStep = 10;
			spec.minorStep = 5;
			spec.tickStep = 0;
			spec.minutesPerStep = 10;
			spec.textStep = 10;
		}
		else if (index >= 30.0f && index < 75.0f)
		{
			spec.scratchCount = 120;
			spec.labelStep = 10;
			spec.minorStep = 2;
			spec.tickStep = 0;
			spec.minutesPerStep = 5;
			spec.textStep = 10;
		}
		else
		{
			spec.scratchCount = 360;
			spec.labelStep = 6;
			spec.minorStep = 3;
			spec.tickStep = 0;
			spec.minutesPerStep = 1;
			spec.textStep = 6;
		}

		return spec;
	}

	/**
	 * Maps a time to its day column by integer division. Example with 60 days: noon of the first
	 * day gives 60 * 0.5 d / 60 d = 0, and noon of the last day gives 60 * 59.5 d / 60 d = 59.
	 */
	private void computerFocusDayIndex(long time)
	{
		long today = getCurrentTimestamp();
		long startTime = DateUtils.getStartOfDay(today) - (DAY_MAX_COUNT - 1) * MILLIS_PER_DAY;
		long endTime = DateUtils.getEndOfDay(today);
		mFocusDayIndex =  DAY_MAX_COUNT * (time - startTime) / (endTime - startTime) ;
		Log.d(VIEW_LOG_TAG, "computerFocusDayIndex : " + mFocusDayIndex);
	}

	private void drawBackground(Canvas canvas) {
		canvas.drawPaint(mPaintBkg);
	}

	/**
	 * Draws the ticks and labels of one day column between left and right, where scaleStep is the
	 * pixel width of one hour. The label clock starts at midnight of mCameraTime's day in
	 * mTimeZone for every column, so a label shows only the time of day, not the date.
	 */
	private void drawDayScale(float left, float right, double scaleStep, ScaleParams scaleParam, Canvas canvas) {
		int tick0 = (int) (12 * mDensScaleFactor);
		int tick1 = (int) (9 * mDensScaleFactor);
		int tick2 = (int) (6 * mDensScaleFactor);

		float yPadding = (int) (2 * mDensScaleFactor);
		float bottomPadding = (int) (SCALE_BOTTOM * mDensScaleFactor);

		// A new calendar on each call, so stepping the label time never touches shared state.
		GregorianCalendar startTimeCalendar = new GregorianCalendar();
		startTimeCalendar.setTimeZone(mTimeZone);
		startTimeCalendar.setTimeInMillis(mCameraTime);
		startTimeCalendar.set(Calendar.HOUR_OF_DAY, 0);
		startTimeCalendar.set(Calendar.MINUTE, 0);
		startTimeCalendar.set(Calendar.SECOND, 0);
		startTimeCalendar.set(Calendar.MILLISECOND, 0);

		canvas.drawLine((float) (left - 0.5 * this.mScaleFactor), this.mViewH - bottomPadding, (float) (right + 0.5 * this.mScaleFactor), this.mViewH - bottomPadding, this.mPaintScratch);

		int i = 0;
		String str = null;
		double startPosition = 0;
		double endPosition = 0;
		double scale = scaleStep / scaleParam.scratchCount;
		startPosition = left + OFFSET * mDensScaleFactor;
		// The small slack keeps floating-point build-up from dropping the tick at the column's
		// right end.
		endPosition = right - OFFSET * mDensScaleFactor + 0.001;
		if (bDebug) {
			Log.d(VIEW_LOG_TAG, "drawDayScale left : " + left + " right : " + right + " step : " + scaleStep + " scaleStep : " + scale);
			Log.d(VIEW_LOG_TAG, "drawDayScale scaledrawingparams sl : " + scaleParam.labelStep + " sM : " + scaleParam.minorStep + " sT : " + scaleParam.textStep + " nScratch : " + scaleParam.scratchCount);
		}
		// The scratch length carries over when no tick rule matches.
		int scratchLevel = 0;
		// i counts ticks from the column's midnight. The tick levels and label steps in
		// ScaleParams are all multiples of it.
		for (double d5 = startPosition; d5 <= endPosition; d5 += scale, i++)
		{
			// Ticks outside the view are not drawn, but the loop still counts them and moves the
			// clock, so visible labels stay right.
			if (0 <= d5 && d5 <= mViewW)
			{
				// Example with labelStep 10, minorStep 5 and tickStep 0: ticks 0, 10 and 20 are
				// long, 5 and 15 are medium, and all others are short.
				if (i == 0 || i % scaleParam.labelStep == 0)
				{
					scratchLevel = tick0;
				}
				else if (scaleParam.minorStep == 0 || i % scaleParam.minorStep == 0)
				{
					scratchLevel = tick1;
				}
				else if (scaleParam.tickStep == 0 || i % scaleParam.tickStep == 0)
				{
					scratchLevel = tick2;
				}
				// Ticks hang down from the baseline by half their level.
				canvas.drawLine((float) d5, this.mViewH - bottomPadding, (float) d5, this.mViewH - bottomPadding + scratchLevel / 2, this.mPaintScratch);

				if (i % scaleParam.textStep == 0) {
					str = DateUtils.getHourMinuteFormat().format(startTimeCalendar.getTime());
					// In 24-hour mode the label whose next tick would pass the column's right edge
					// is forced to "00:00".
					if (d5 + scale > right - OFFSET * mDensScaleFactor && b24Hour == true) {
						str = "00:00";
					}
					// Centers the label text on its tick.
					canvas.drawText(str, (float) d5 - mPaintScratch.measureText(str) / 2.0F, this.mViewH - yPadding, this.mPaintScratch);
				}
			}

			// The clock moves one label step at each label tick, drawn or not.
			if (i % scaleParam.textStep == 0)
				startTimeCalendar.add(Calendar.MINUTE, scaleParam.minutesPerStep);
		}
	}

	/**
	 * Draws one group of events as full-height bars. x = startPosition + (time - startTime) *
	 * factor, where factor is pixels per millisecond. Example: a 1000 px view at zoom 24 over 60
	 * days gives about 1 px per 3.6 s, so a 36 s event is about 10 px wide. Event starts before
	 * the cutoff are moved to the cutoff, and events that end before it are skipped.
	 */
	private void drawEventInfo(Canvas canvas, List<EventInfo> eventList, double startPosition, long startTime, float bottomPadding, double factor) {
		long cutOffTime =  getCutOffTime();
		double d1;
		double d2;
		for (final Iterator iterator = eventList.iterator(); iterator.hasNext();) {
			final EventInfo evtInfo = (EventInfo) iterator.next();
			// If the object is not in the timeline frame, ignore it.
			if(evtInfo == null || evtInfo.getEndTime() < cutOffTime)
				continue;
			final Paint evtPaint = this.mEventPaintMap.get(evtInfo.getEventType());
			if (evtPaint != null)
			{
				d1 = startPosition + ((evtInfo.getStartTime()  < cutOffTime? cutOffTime : evtInfo.getStartTime()) - startTime) * factor;
				d2 = startPosition + (evtInfo.getEndTime() - startTime) * factor;
				// A bar is drawn if its start or end is in the view, or if it covers the whole
				// view.
				if ((0 <= d1 && d1 < mViewW)
						|| (0 < d2 && d2 <= mViewW)
						|| (d1 <= 0 && d2 >= mViewW))
					canvas.drawRect((int) (0.5 + d1), 0, (int) (0.5 + d1) + (int) (d2 - d1), this.mViewH - bottomPadding, evtPaint);
			}
			else {
				Log.d(VIEW_LOG_TAG, String.format("Unsupported event type: %s", evtInfo.getEventType().name()));
			}
		}

	}

	/**
	 * Splits events by type and draws the groups in the order sound, motion, face, deleted,
	 * updating. Later groups paint over earlier ones, and deleted and updating use the background
	 * paint, so they blank out bars under them.
	 */
	private void drawEventRecords(float f1, float f2, Canvas canvas)
	{
		mObjMotionEventRoster.clear();
		mObjFaceEventRoster.clear();
		mObjSoundEventRoster.clear();
		mObjDeletedEventRoster.clear();
		mObjUpdatingEventRoster.clear();

		float bottomPadding = (int) (SCALE_BOTTOM * mDensScaleFactor);

		int iCount = mEventList.size();
		EventInfo objEvent;
		if(iCount > 0){
			long currentTime = getCurrentTimestamp();
			final Long startTime = DateUtils.getStartOfDay(currentTime) - (DAY_MAX_COUNT - 1) * MILLIS_PER_DAY;
			final Long endTime = DateUtils.getEndOfDay(currentTime);
			final double startPos = f1 + OFFSET * mDensScaleFactor;
			// Pixels per millisecond across the whole range, the same scale that
			// drawSectionRecords and the slider use.
			final double factor = (f2 - OFFSET * mDensScaleFactor - startPos) / (endTime - startTime);

			// List the events.
			for(int i = iCount -1 ; i >=0; i--){
				objEvent = mEventList.get(i);
				if(objEvent != null){
				if (objEvent.getEventType() == EventInfo.EventType.Motion)
					mObjMotionEventRoster.add(objEvent);
				else if (objEvent.getEventType() == EventInfo.EventType.Sound)
					mObjSoundEventRoster.add(objEvent);
				else if (objEvent.getEventType() == EventInfo.EventType.Face)
					mObjFaceEventRoster.add(objEvent);
				else if (objEvent.getEventType() == EventInfo.EventType.Deleted)
					mObjDeletedEventRoster.add(objEvent);
				else if (objEvent.getEventType() == EventInfo.EventType.Updating)
					mObjUpdatingEventRoster.add(objEvent);
				}
			}
			drawEventInfo(canvas, mObjSoundEventRoster, startPos, startTime, bottomPadding, factor);
			drawEventInfo(canvas, mObjMotionEventRoster, startPos, startTime, bottomPadding, factor);
			drawEventInfo(canvas, mObjFaceEventRoster, startPos, startTime, bottomPadding, factor);
			drawEventInfo(canvas, mObjDeletedEventRoster, startPos, startTime, bottomPadding, factor);
			drawEventInfo(canvas, mObjUpdatingEventRoster, startPos, startTime, bottomPadding, factor);
		}
	}

	/**
	 * Draws tick columns only near the focus day. The loop runs one column past each end of the
	 * frame, so ticks reach the edges. step is the pixel width of one hour, and index is the zoom
	 * scaled to 0..100.
	 */
	private void drawScaleDays(Canvas canvas) {
		for (int i = -1; i < DAY_MAX_COUNT + 1; i++)
		{
			if (i > mFocusDayIndex + DAY_CACHE || i < mFocusDayIndex - DAY_CACHE)
				continue;
			double step = (mFrameW  / DAY_MAX_COUNT - OFFSET * 2 * mDensScaleFactor)/24;
			double index = 100 * (mScaleFactor - SCALE_RANGE_MIN) / (SCALE_RANGE_MAX - SCALE_RANGE_MIN);
			ScaleParams scaleParams = calcScaleParams(index);
			float left = this.mFrameX + i * (mFrameW / DAY_MAX_COUNT);
			float right = left + (mFrameW / DAY_MAX_COUNT);
			this.drawDayScale(left , right, step, scaleParams, canvas);
        }
	}

	/**
	 * Draws recorded sections with the same time-to-pixel mapping as events, skipping any that end
	 * before the cutoff and starting the rest no earlier than it.
	 */
	private void drawSectionRecords(float frameLeft, float frameRight, Canvas canvas)
	{
		float f3 = (int) (SCALE_BOTTOM * mDensScaleFactor);
		int i = this.mSectionList.size();
		if (i > 0)
		{
			long l1 = getCurrentTimestamp();
			Long rangeStart = Long.valueOf(DateUtils.getStartOfDay(Long.valueOf(l1).longValue()) - (this.DAY_MAX_COUNT - 1) * DAY_MARGIN * MILLIS_PER_DAY);
			Long rangeEnd = Long.valueOf(DateUtils.getEndOfDay(Long.valueOf(l1).longValue()));
			double d1 = frameLeft + OFFSET * mDensScaleFactor;
			double d2 = (frameRight - OFFSET * mDensScaleFactor - d1) / (rangeEnd.longValue() - rangeStart.longValue());
			for (int j = 0; j < i; j++)
			{
				SectionInfo sectionInfo = this.mSectionList.get(j);
				long startTime = getCutOffTime();
				// Check if the object is out of timeline frame, just skip it.
				if(sectionInfo.getEndTime()< startTime)
					continue;
				double d3 = d1 + ((sectionInfo.getStartTime() < startTime? startTime : sectionInfo.getStartTime()) - rangeStart.longValue()) * d2;
				double d4 = d1 + (sectionInfo.getEndTime() - rangeStart.longValue()) * d2;
				if ((0 <= d3 && d3 < this.mViewW) || (0 < d4 && d4 <= this.mViewW) || ((d3 <= 0) && (d4 >= this.mViewW)))
					if (d4 - d3 >= 1) {
						canvas.drawRect((int) d3, 0.0F, (int) (0.5D + d4), this.mViewH - f3, this.mPaintSection);
					} else {
						canvas.drawLine((int) d3, 0.0F, (int) d3, this.mViewH - f3, this.mPaintSection);
					}
			}
		}
	}

	/**
	 * Draws a thin bar at the view center (the selection point) and then the player marker: at the
	 * center when expired, else at the slider time. While not scrolling the marker uses mRefPos,
	 * the x last stored by updateRefPositon or scrollToPlayerTime, which setPlayerCurrentTime does
	 * not refresh.
	 */
	private void drawSlider(float frameLeft, float frameRight, Canvas canvas)
	{
		if (bDebug) {
			Log.d(VIEW_LOG_TAG, "drawSlider paramFloat1 : " + frameLeft + " paramFloat2 : " + frameRight);
		}
		float f1 = (int) (SCALE_BOTTOM * mDensScaleFactor);
		long l1 = getCurrentTimestamp();
		Long rangeStart = Long.valueOf(DateUtils.getStartOfDay(Long.valueOf(l1).longValue()) - (this.DAY_MAX_COUNT - 1) * DAY_MARGIN * MILLIS_PER_DAY);
		Long rangeEnd = Long.valueOf(DateUtils.getEndOfDay(Long.valueOf(l1).longValue()));
		float f2 =  10 * mDensScaleFactor;
		float f3 = 10 * mDensScaleFactor;
		float f4 = 1 * mDensScaleFactor;
		canvas.drawRect(this.mViewW / 2 - f4, 0.0F, this.mViewW / 2 + f4, this.mViewH - f1, this.mPaintSlider);

		if (this.mIsExpired)
		{
			Path path = new Path();
			path.moveTo(this.mViewW / 2 - f3, this.mViewH - f1);
			path.lineTo(this.mViewW / 2 + f3, this.mViewH - f1);
			path.lineTo(this.mViewW / 2, this.mViewH - f1 - f2);
			path.close();
			canvas.drawPath(path, this.mPaintCenterSlider);
			canvas.drawRect(this.mViewW / 2, 0.0F, this.mViewW / 2, this.mViewH - f1, this.mPaintCenterSlider);
		} else {
			// No marker when the player time is outside the range or off screen.
			if ((this.mSliderTime < rangeStart.longValue()) || (this.mSliderTime > rangeEnd.longValue()))
				return;
			double d1 = frameLeft + OFFSET * mDensScaleFactor;
			double d2 = frameRight - OFFSET * mDensScaleFactor;
			double d = d1;
			if ((this.mSwipeGestureListener != null) && (!this.mSwipeGestureListener.isScrolling()))
			{
				// Adjust slider position on playing back
				d = this.mRefPos;
			}
			else{
			d = d1 + (d2 - d1) * ( this.mSliderTime - rangeStart.longValue()) / (rangeEnd.longValue() - rangeStart.longValue());
			}
			if ((d < 0) || (d > this.mViewW))
				return;

			Path path = new Path();
			path.moveTo((float) (d - f2), this.mViewH - f1);
			path.lineTo((float) (d + f2), this.mViewH - f1);
			path.lineTo((float) d, this.mViewH - f1 - f3);
			path.close();
			canvas.drawPath(path, this.mPaintCenterSlider);
			canvas.drawLine((float) d, 0.0F, (float) d, this.mViewH - f1, this.mPaintCenterSlider);
		}
	}

	/**
	 * Uses the device clock, not getCurrentTimestamp: data ending earlier than DAY_MAX_COUNT - 1
	 * days before now is not drawn.
	 */
	private long getCutOffTime() {
		return System.currentTimeMillis() - (DAY_MAX_COUNT - 1) * MILLIS_PER_DAY;

	}

	/**
	 * Returns the player time's x for the given frame without clamping, so it can lie outside the
	 * view.
	 */
	private double getSliderX(float frameLeft, float frameRight)
	{
		long l1 = getCurrentTimestamp();
		Long rangeStart = Long.valueOf(DateUtils.getStartOfDay(Long.valueOf(l1).longValue()) - (this.DAY_MAX_COUNT - 1) * DAY_MARGIN * MILLIS_PER_DAY);
		Long rangeEnd = Long.valueOf(DateUtils.getEndOfDay(Long.valueOf(l1).longValue()));
		double d1 = frameLeft + OFFSET * mDensScaleFactor;
		double d2 = frameRight - OFFSET * mDensScaleFactor;
		return d1 + (d2 - d1) * (this.mSliderTime - rangeStart.longValue()) / (rangeEnd.longValue() - rangeStart.longValue());
	}

	/**
	 * Outside the range the result is clamped to the nearer frame edge, so the boundary checks
	 * always get a usable x.
	 */
	private float getTimeLineX(long time) {
		long l1 = getCurrentTimestamp();
		Long rangeStart = Long.valueOf(DateUtils.getStartOfDay(Long.valueOf(l1).longValue()) - (this.DAY_MAX_COUNT - 1) * DAY_MARGIN * MILLIS_PER_DAY);
		Long rangeEnd = Long.valueOf(DateUtils.getEndOfDay(Long.valueOf(l1).longValue()));
		if (time >= rangeStart.longValue() && time <= rangeEnd.longValue()) {
			float d1 = mFrameX + OFFSET * mDensScaleFactor;
			float d2 = mFrameX + mFrameW -  OFFSET * mDensScaleFactor;
			return d1 + (d2 - d1) * (time - rangeStart.longValue()) / (rangeEnd.longValue() - rangeStart.longValue());
		} else {
			return time < rangeStart.longValue() ? mFrameX : mFrameX + mFrameW;
		}
	}

	/**
	 * Density must be read before initPainters, because the label text size depends on it. The
	 * paints must exist before onSizeChanged, which replaces the background shader.
	 */
	private void init(Context context) {
		Log.d(VIEW_LOG_TAG, "timeline init");

		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		mDensScaleFactor = dm.scaledDensity;

		mLimDate = new GregorianCalendar(mTimeZone);
		mDayIndex = 0;

		mSliderTime = System.currentTimeMillis();
		mCameraTime = System.currentTimeMillis();

		// only ON scale type
		mDisplayFlags = (short) (mDisplayFlags | TYPE_MASK_DAY_SCALE);

		// Example: a scaled maximum of 8000 turns VELOCITY_DEFAULT into 1000 * 8000 / 6000 ≈ 1333.
		MIN_FLING_VELOCITY = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
		MAX_FLING_VELOCITY = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
		VELOCITY_DEFAULT = VELOCITY_DEFAULT * MAX_FLING_VELOCITY / 6000;

		AUTO_SCROLL_STEP *= dm.scaledDensity;

		initPainters();

		mScroller = new Scroller(context);

		mSwipeGestureListener = new SwipeListener();
		mSwipeDetector = new GestureDetector(context, mSwipeGestureListener);

		try {
			mScaleGestureListener = new ScaleListener();
			mScaleDetector = new ScaleGestureDetector(context, mScaleGestureListener);

			mActionHandler = new TimelineActionHandler() {

				public void updateRefPosition() {
					updateRefPositon();
				}

				// Adjust after interaction finished, including dragging(surface move), zooming-in/out, scrolling and so on.
				public void adjustFramePosition() {
					if (mFrameX + mFrameW < mViewW / 2.0f)
					{
						mFrameX = mViewW / 2.0f - mFrameW;
					}
					if (mFrameX > mViewW / 2.0f)
					{
						mFrameX = mViewW / 2.0f;
					}
				}

				@Override
				public void onInteractionFinished() {
					updateRefPositon();
					adjustFramePosition();
					invalidate();
				}

				// Sets an absolute zoom and keeps the time under focusX fixed. d1 is the new width
				// over the old, limited to the range. Example: 24 to 48 with focus 500 and mFrameX
				// -1000 gives d1 2 and mFrameX = 500 - 2 * 1500 = -2500. Asking for 300 from 200
				// gives d1 = 1.5 * 240 / 300 = 1.2, with the zoom held at 240.
				public void onScaling(float focusX, double scaleFactor) {
					double d1 = scaleFactor / (mScaleFactor);
					mScaleFactor = scaleFactor;
					if (mScaleFactor <= SCALE_RANGE_MAX)
					{
						if (mScaleFactor < SCALE_RANGE_MIN)
						{
							d1 = d1 * SCALE_RANGE_MIN / (mScaleFactor);
							mScaleFactor = SCALE_RANGE_MIN;
						}
					}
					else
					{
						d1 = d1 * SCALE_RANGE_MAX / (mScaleFactor);
						mScaleFactor = SCALE_RANGE_MAX;
					}
					reComputeCache();
					mFrameW = (float) (mFrameW * d1);
					mFrameX = (float) (focusX - d1 * (focusX - mFrameX));

					// The clamp runs before the slider x is stored again, because that x depends
					// on the final frame.
					adjustFramePosition();
					updateRefPosition();

					invalidate();
				}

				// Zooms by 1 + (d0 + 1) * distanceX / mViewW, where d0 rises from 0 to 4 across
				// the zoom range, so the same pinch zooms faster when zoomed in. Example: at zoom
				// 24, d0 ≈ 0.385, and a 100 px wider span in a 1000 px view gives a factor of
				// about 1.14, for a zoom of about 27.3. The step is skipped when it would push
				// past the limit it already sits at.
				public void onScaling(float focusX, float distanceX) {
					if (distanceX > 0 || distanceX < 0) {
						if (distanceX > 0 && mScaleFactor < SCALE_RANGE_MAX || distanceX < 0 && mScaleFactor > SCALE_RANGE_MIN) {
							double d0 = 4 * (mScaleFactor - SCALE_RANGE_MIN) / (SCALE_RANGE_MAX - SCALE_RANGE_MIN);
							double minScale = SCALE_RANGE_MIN + (d0 + SCALE_RANGE_MIN) * (distanceX / mViewW);

							double d1 = minScale;
							mScaleFactor *= d1;
							if (mScaleFactor <= SCALE_RANGE_MAX)
							{
								if (mScaleFactor < SCALE_RANGE_MIN)
								{
									d1 = d1 * SCALE_RANGE_MIN / (mScaleFactor);
									mScaleFactor = SCALE_RANGE_MIN;
								}
							}
							else
							{
								d1 = d1 * SCALE_RANGE_MAX / (mScaleFactor);
								mScaleFactor = SCALE_RANGE_MAX;
							}
							reComputeCache();
							mFrameW = (float) (mFrameW * d1);
							mFrameX = (float) (focusX - d1 * (focusX - mFrameX));

							adjustFramePosition();
							updateRefPosition();

							invalidate();
						}
					}
				}

				@Override
				public void onSelection(float pos, boolean forceSync) {
					Log.d(VIEW_LOG_TAG, "onSelection pos : " + pos + " mFrameX : " + mFrameX + " mFrameW : " + mFrameW + " mDensScaleFactor : " + mDensScaleFactor);
					long currentTime = getCurrentTimestamp();
					Long startTime = DateUtils.getStartOfDay(currentTime) - (DAY_MAX_COUNT - 1) * MILLIS_PER_DAY;
					Long endTime = DateUtils.getEndOfDay(currentTime);
					double startPosition = mFrameX + OFFSET * mDensScaleFactor;
					double endPosition = mFrameX + mFrameW - OFFSET * mDensScaleFactor;
					long seletedTime = (long) (startTime + (endTime - startTime) * (pos - startPosition) / (endPosition - startPosition));
					notifyAfterDateChange(seletedTime);

					Log.d(VIEW_LOG_TAG, "timeline onTouchEvent selection:" + seletedTime);

					if ((seletedTime > getCutOffTime())
							&& (Math.abs(seletedTime - mPositionWhenOnTouchDown) > 500)) {
						if (null != mOnScrollListener) {
							mOnScrollListener.onScrollStateChanged(TimelineView.this, OnScrollListener.SCROLL_STATE_COMPLETE);
						}
					}
				}

				@Override
				public void onSwiping(float x) {
					if ((mFrameX + x > mViewW / 2.0f)
							|| (mFrameX + mFrameW + x < mViewW / 2.0f)) {
						return;
					} else {
						boolean timelineOut = false;
						if (x < 0) {
							timelineOut = !scrollToRightBoundary(x);
						} else if (x > 0) {
							timelineOut = !scrollToLeftBoundary(x);
						} else {
							timelineOut = true;
						}
						if (timelineOut) {
							mFrameX += x;
							invalidate();
						}
					}
				}

			};
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initPainters() {
		this.mPaintBkg = new Paint();
		this.mPaintBkg.setAntiAlias(true);
		LinearGradient shader = new LinearGradient(0, 0, 0, this.mViewH, 0xfff8f8f9, 0xffffffff, Shader.TileMode.REPEAT);
		this.mPaintBkg.setShader(shader);
		this.mPaintBkg.setAlpha(this.mAlfpha);

		Paint tmpPaint;

		tmpPaint = new Paint();
		tmpPaint.setColor(0xccfb794b);
		tmpPaint.setStyle(Paint.Style.FILL);
		tmpPaint.setStrokeWidth(0);

		Paint faceEventPaint = new Paint();
		faceEventPaint.setColor(0xccfbd258);
		faceEventPaint.setStyle(Paint.Style.FILL);
		faceEventPaint.setStrokeWidth(0);

		Paint soundEventPaint = new Paint();
		soundEventPaint.setColor(0xcc91d6d9);
		soundEventPaint.setStyle(Paint.Style.FILL);
		soundEventPaint.setStrokeWidth(0);

		this.mEventPaintMap.put(EventInfo.EventType.Motion, tmpPaint);
		this.mEventPaintMap.put(EventInfo.EventType.Face, faceEventPaint);
		this.mEventPaintMap.put(EventInfo.EventType.Sound, soundEventPaint);
		this.mEventPaintMap.put(EventInfo.EventType.Deleted, this.mPaintBkg);
		this.mEventPaintMap.put(EventInfo.EventType.Updating, this.mPaintBkg);

		this.mPaintSection = new Paint();
		this.mPaintSection.setColor(0xffb0b0b0);
		this.mPaintSection.setStyle(Paint.Style.FILL);
		this.mPaintSection.setStrokeWidth(0);

		this.mPaintSlider = new Paint();
		this.mPaintSlider.setColor(0xff3295ff);
		this.mPaintSlider.setStyle(Paint.Style.FILL);
		this.mPaintSlider.setStrokeWidth(0);

		this.mPaintCenterSlider = new Paint();
		this.mPaintCenterSlider.setColor(0xff006ee8);
		this.mPaintCenterSlider.setStyle(Paint.Style.FILL);
		this.mPaintCenterSlider.setStrokeWidth(0);

		this.mPaintScratch = new Paint();
		this.mPaintScratch.setColor(0xff737373);
		this.mPaintScratch.setStyle(Paint.Style.FILL);
		this.mPaintScratch.setAntiAlias(true);
		this.mPaintScratch.setStrokeWidth(2);
		this.mPaintScratch.setTextSize(10 * mDensScaleFactor);
	}

	private void notifyAfterDateChange(long time) {
		if (time != 0L) {
			computerFocusDayIndex(time);
			if (null != this.mOnScrollListener) {
				this.mOnScrollListener.onScroll(this, time);
				return;
			}
		}
	}

	private void onScrollToEnd(boolean toRight) {
	}

	private void reComputeCache() {
		if (mScaleFactor > 100)
			DAY_CACHE = 1;
		else if (mScaleFactor > 24)
			DAY_CACHE = 2;
		else DAY_CACHE = (int) (2 + (24 - mScaleFactor) * DAY_MAX_COUNT / 24);

		Log.d(VIEW_LOG_TAG, "recompute DAY_CACHE : " + DAY_CACHE);
	}

	private void reset(int width, int oldwidth) {
		Log.d(VIEW_LOG_TAG, "timeline reset width : " + width + " oldw : " + oldwidth);
		if (oldwidth == 0) {
			// first time, set position to current date
			if (mScaleType == ScaleType.Hour) {
				long today = getCurrentTimestamp();
				long startTime = DateUtils.getStartOfDay(today) + (-(DAY_MAX_COUNT - 1) * MILLIS_PER_DAY);
				long endTime = DateUtils.getEndOfDay(today);
				mFrameX = (today - startTime - 30 * MILLIS_PER_MINUTE - 5 * MILLIS_PER_MINUTE) * (-1) * (24 * mViewW * DAY_MAX_COUNT) / (endTime - startTime);
				mFrameW = 24 * mViewW * DAY_MAX_COUNT;
				mScaleFactor = 24;
			} else {
				mFrameX = (1 - DAY_MAX_COUNT) * (mViewW);
				mFrameW = mViewW * DAY_MAX_COUNT;
				mScaleFactor = 1;
			}

			mRefPos = mViewW / 2;
		} else {
			mFrameX = mFrameX * width / oldwidth;
			mFrameW = mFrameW * width / oldwidth;
			mRefPos = mRefPos * width / oldwidth;
		}
		reComputeCache();
		mActionHandler.adjustFramePosition();
		invalidate();
	}

	/**
	 * Checks the oldest allowed time, DAY_MAX_COUNT - 1 days before the later of camera time and
	 * now. If the move would carry it to or past the center, the frame is snapped so that time
	 * sits at the center, and any fling stops.
	 */
	private boolean scrollToLeftBoundary(float surfaceMove) {
		float timeLineEndX = getTimeLineX(Math.max(mCameraTime, System.currentTimeMillis()) - (DAY_MAX_COUNT - 1) * MILLIS_PER_DAY);
		if ((int) timeLineEndX >= mViewW / 2 - surfaceMove) {
			mFrameX = mViewW / 2 - timeLineEndX + mFrameX;
			stopScrolling();
			onScrollToEnd(true);
			return true;
		}
		return false;
	}

	/**
	 * Example: mViewW 1000, the latest time at x 520 and a move of -30: 520 <= 530, so mFrameX
	 * moves by only -20 and that time ends at the center.
	 */
	private boolean scrollToRightBoundary(float surfaceMove) {
		float timeLineEndX = getTimeLineX(Math.max(mCameraTime, System.currentTimeMillis()));
		if ((int) timeLineEndX <= mViewW / 2 - surfaceMove) {
			mFrameX = mViewW / 2 - timeLineEndX + mFrameX;
			stopScrolling();
			onScrollToEnd(true);
			return true;
		}
		return false;
	}

	/**
	 * Acts only while a fling animation is running. It then stores the slider x again, clamps,
	 * redraws and clears scrolling (which raises END).
	 */
	private void stopScrolling() {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
			mActionHandler.onInteractionFinished();
			mSwipeGestureListener.setScrolling(false);
		}
	}

	/**
	 * Reports the time at view x pos, without the COMPLETE check that onSelection makes.
	 */
	private void updateDate(float pos) {
		long currentTime = getCurrentTimestamp();
		Long startTime = DateUtils.getStartOfDay(currentTime) - (DAY_MAX_COUNT - 1) * MILLIS_PER_DAY;
		Long endTime = DateUtils.getEndOfDay(currentTime);
		double startPosition = mFrameX + OFFSET * mDensScaleFactor;
		double endPosition = mFrameX + mFrameW - OFFSET * mDensScaleFactor;
		long selectTime = (long) (startTime + (endTime - startTime) * (pos - startPosition) / (endPosition - startPosition));
		Log.d(VIEW_LOG_TAG, "updateDate : current:" + currentTime + " dayStart:" + startTime + " dayEnd:" + endTime);
		Log.d(VIEW_LOG_TAG, "updateDate : left:" + startPosition + " right:" + endPosition + " selectTime:" + selectTime);
		notifyAfterDateChange(selectTime);
	}

    private void updateRefPositon() {
		mRefPos = (float) getSliderX(mFrameX, mFrameX + mFrameW);
	}

	public boolean ZoomInEnabled() {
		return mScaleFactor < SCALE_RANGE_MAX;
	}

	public boolean ZoomOutEnabled() {
		return mScaleFactor > SCALE_RANGE_MIN;
	}

	/**
	 * Appends and does not redraw, so new events show on the next draw. Null or empty input
	 * changes nothing.
	 */
	public void addEventList(List<TimelineEventInfo> events) {
		synchronized (mEventList) {
			if ((events != null) && (events.size() > 0)) {
				mEventList.addAll(events);
			}
		}
	}

	public void addSDCardSectionList(List<SDCardSectionInfo> sectionList) {
		synchronized (this.mSectionList) {
			if ((sectionList != null) && (sectionList.size() > 0)) {
				this.mSectionList.addAll(sectionList);
			}
			return;
		}
	}

	public void addSectionList(List<TimelineSectionInfo> sectionList) {
		synchronized (this.mSectionList) {
			if ((sectionList != null) && (sectionList.size() > 0)) {
				this.mSectionList.addAll(sectionList);
			}
			return;
		}
	}

	// Removing all events and sections.
	public void clear() {
		this.mObjSoundEventRoster.clear();
		this.mObjMotionEventRoster.clear();
		this.mObjFaceEventRoster.clear();
		this.mObjDeletedEventRoster.clear();
		this.mObjUpdatingEventRoster.clear();
		this.mEventList.clear();
		this.mSectionList.clear();
		this.mEventPaintMap.clear();
	}

	/**
	 * After this, mHandler drops queued selection and scroll-reset messages.
	 */
	public void close() {
		this.mIsClosed = true;
		clear();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			mHandler.removeMessages(SEND_ENABLE_SCROLL);
			mHandler.sendEmptyMessageDelayed(SEND_ENABLE_SCROLL, SEND_ENABLE_SCROLLDELAY);
			int scrollX = mScroller.getFinalX() - mScroller.getStartX();
			float surfaceMove = (scrollX - mScroller.getCurrX()) / AUTO_SCROLL_STEP;
			Log.d(VIEW_LOG_TAG, "computeScroll getFinalX() : " + mScroller.getFinalX() + " getStartX() : "
					+ " getCurrX() : " + mScroller.getCurrX() + " totalX : " + scrollX + " swipe : "
					+ surfaceMove);

			// Within 1.1 px of the end the fling is done: the center is selected and scrolling
			// cleared once.
			if (Math.abs(mScroller.getCurrX() - mScroller.getFinalX()) > 1.1) {
				mActionHandler.onSwiping(surfaceMove);
				mSwipeGestureListener.setScrolling(true);
			} else {
				if (mSwipeGestureListener.isScrolling()) {
					mActionHandler.onSelection(mViewW/2, true);
					mActionHandler.onInteractionFinished();
					mSwipeGestureListener.setScrolling(false);
				}
			}
			updateDate(mViewW / 2);
			postInvalidate();
		}
	}

	public long date() {
		return getCurrentTimestamp();
	}

	public long getCameraTime() {
		return this.mCameraTime;
	}

	/**
	 * The time pointer is the mid pos which reference on time line.
	 */
	public long getCurrentPosition() {
		float pos = mViewW / 2;
		Log.d(VIEW_LOG_TAG, "getCenterTime pos : " + pos + " mFrameX : " + mFrameX + " mFrameW : " + mFrameW + " mDensScaleFactor : " + mDensScaleFactor);
		long currentTime = getCurrentTimestamp();
		Long startTime = DateUtils.getStartOfDay(currentTime) - (DAY_MAX_COUNT - 1) * MILLIS_PER_DAY;
		Long endTime = DateUtils.getEndOfDay(currentTime);
		double startPosition = mFrameX + OFFSET * mDensScaleFactor;
		double endPosition = mFrameX + mFrameW - OFFSET * mDensScaleFactor;

		long selectTime = (long) (startTime + ((pos - startPosition) * (endTime - startTime)) / (endPosition - startPosition));
		return selectTime;
	}

	public double getCurrentScale() {
		return this.mScaleFactor;
	}

	/**
	 * Field 5 is Calendar.DATE, so mDayIndex moves whole days. The clone leaves mLimDate itself
	 * unchanged.
	 */
	public long getCurrentTimestamp() {
		Calendar calendar = (Calendar) this.mLimDate.clone();
		calendar.add(5, this.mDayIndex);
		return calendar.getTimeInMillis();
	}

	public double getMaxZoomScale() {
		return this.SCALE_RANGE_MAX;
	}

	public double getMinZoomScale() {
		return this.SCALE_RANGE_MIN;
	}
	public long getPlayerCurrentTime()
	{
		return this.mSliderTime;
	}

	public boolean isPrepared()
	{
		return this.bPrepared;
	}

	public boolean isScrolling() {
		return (this.mSwipeGestureListener != null) && (this.mSwipeGestureListener.isScrolling());
	}

	/**
	 * Drawing order sets the layers: background, then sections, then events over them, then the
	 * slider, then ticks and labels on top.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (bDebug) {
			Log.d(VIEW_LOG_TAG, "onDraw!!!!!!!!!!!!!!!");
		}
		super.onDraw(canvas);

		drawBackground(canvas);

		drawSectionRecords(this.mFrameX, this.mFrameX + this.mFrameW, canvas);
		drawEventRecords(this.mFrameX, this.mFrameX + this.mFrameW, canvas);

		drawSlider(this.mFrameX, this.mFrameX + this.mFrameW, canvas);

		drawScaleDays(canvas);
	}

	/**
	 * Every size change rebuilds the gradient for the new height and lays out the frame again;
	 * oldwidth is 0 on first layout.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldwidth, int oldheight) {
		super.onSizeChanged(w, h, oldwidth, oldheight);
		Log.d(VIEW_LOG_TAG, "timeline size changed width : " + w + " oldwidth : " + oldwidth + " height : " + h);
		this.mViewW = w;
		this.mViewH = h;
		this.mPaintBkg.setShader(new LinearGradient(0, 0, 0, this.mViewH, 0xfff8f8f9, 0xffffffff, Shader.TileMode.REPEAT));
		reset(w, oldwidth);
	}

	/**
	 * Disabled views consume touches and do nothing. Otherwise a tap candidate is tracked across
	 * the action sequence, and the event goes to the swipe detector first. The scale detector sees
	 * it only when the swipe detector returns false, which onFling never does. Exceptions are
	 * swallowed, and the result so far is returned.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mIsEnabled) {
			return true;
		}
		boolean flag = false;
		try {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				/* Save a TL position when touch down */
				mPositionWhenOnTouchDown = getCurrentPosition();
				Log.d(VIEW_LOG_TAG, "timeline onTouchEvent down:" + mPositionWhenOnTouchDown);

				// A touch stops any running fling where it is.
				if (!mScroller.isFinished()) {
					mScroller.abortAnimation();
				}
				if (mImaginaryMoveSequence == null) {
					mImaginaryMoveSequence = new StringBuilder(Integer.toString(event.getAction()));
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				Log.d(VIEW_LOG_TAG, "timeline onTouchEvent up");
				if (mImaginaryMoveSequence != null) {
					mImaginaryMoveSequence.append(event.getAction());
					if (Pattern.matches(mImaginaryMovePattern, mImaginaryMoveSequence.toString())) {
						Log.d(VIEW_LOG_TAG, "timeline ontouchEvent x : " + event.getX());
						this.mImaginaryMoveSequence = null;
						// Message 1 is SEND_SELECT: 20 ms later the center time is selected,
						// unless a fling on this same ACTION_UP removes it first.
						this.mHandler.sendEmptyMessageDelayed(1, SEND_SELECT_DELAY);
						mActionHandler.onInteractionFinished();
					}
				}
				// Both gesture flags are reset on every finger-up, whatever the gesture was.
				mSwipeGestureListener.setScrolling(false);
				mScaleGestureListener.setScaling(false);
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				if (mImaginaryMoveSequence != null) {
					Log.d(VIEW_LOG_TAG, "timeline onTouchEvent move");
					// If image move more than MAX_IMG_MOVE, we don't sync time-line.
					if ((mScaleGestureListener != null && !(mScaleGestureListener.isScaling())) && (mImaginaryMoveSequence.toString().length() <= MAX_IMG_MOVE)) {
						mImaginaryMoveSequence.append(event.getAction());
					} else {
						mImaginaryMoveSequence = null;
					}
				}
			}
			Log.d(VIEW_LOG_TAG, "timeline onTouchEvent flag 11111 : " + flag);
			flag = mSwipeDetector.onTouchEvent(event);
			Log.d(VIEW_LOG_TAG, "onTouchEvent flag 22222 : " + flag);
			if (!flag) {
				flag = mScaleDetector.onTouchEvent(event);
			}
			Log.d(VIEW_LOG_TAG, "onTouchEvent flag 33333 : " + flag);
		} catch (Exception e) {
		}
		return flag;
	}

	/**
	 * Scrolls so time pos lands at the stored slider x, not at the center, but only while neither
	 * dragging nor pinching. Times outside the range leave the frame where it is, and the center
	 * time is reported either way.
	 */
	public void scrollTo(long pos) {
		if (((this.mSwipeGestureListener == null) || (!this.mSwipeGestureListener.isScrolling()))
				&& ((this.mScaleGestureListener == null) || (!this.mScaleGestureListener.isScaling()))) {
			long l1 = getCurrentTimestamp();
			Long rangeStart = Long.valueOf(DateUtils.getStartOfDay(Long.valueOf(l1).longValue()) - (this.DAY_MAX_COUNT - 1) * DAY_MARGIN * MILLIS_PER_DAY);
			Long rangeEnd = Long.valueOf(DateUtils.getEndOfDay(Long.valueOf(l1).longValue()));
			if (pos >= rangeStart.longValue() && pos <= rangeEnd.longValue()) {
				double d1 = mFrameX + OFFSET * this.mDensScaleFactor;
				double d2 = mFrameX + mFrameW - OFFSET * this.mDensScaleFactor;
				double d3 = d1 + (d2 - d1) * (pos - rangeStart.longValue()) / (rangeEnd.longValue() - rangeStart.longValue());
				mActionHandler.onSwiping(mRefPos - (float) d3);
			}
			updateDate(mViewW / 2);
		}
	}

	/**
	 * Stops a fling, puts the slider x at the center and moves the frame so the player time is
	 * under it. The listener gets mSliderTime itself, even if onSwiping clamped the move.
	 */
	public void scrollToPlayerTime()
	{
		stopScrolling();
		mRefPos = mViewW / 2;
		long l1 = getCurrentTimestamp();
		Long rangeStart = Long.valueOf(DateUtils.getStartOfDay(Long.valueOf(l1).longValue()) - (this.DAY_MAX_COUNT - 1) * DAY_MARGIN * MILLIS_PER_DAY);
		Long rangeEnd = Long.valueOf(DateUtils.getEndOfDay(Long.valueOf(l1).longValue()));
		if (this.mSliderTime >= rangeStart.longValue() && this.mSliderTime <= rangeEnd.longValue()) {
			double d1 = mFrameX + OFFSET * this.mDensScaleFactor;
			double d2 = mFrameX + mFrameW - OFFSET * this.mDensScaleFactor;
			double d3 = d1 + (d2 - d1) * (this.mSliderTime - rangeStart.longValue()) / (rangeEnd.longValue() - rangeStart.longValue());
			mActionHandler.onSwiping(mViewW / 2 - (float) d3);
		}
		notifyAfterDateChange(this.mSliderTime);
	}

	/**
	 * Counts today plus dayCount past days; a count of zero or less gives one day. reset with
	 * equal widths keeps mFrameW's pixel width, so each column becomes mFrameW / DAY_MAX_COUNT
	 * wide, and only the cache and clamp are redone.
	 */
	public void setDays(int dayCount) {
		Log.d(VIEW_LOG_TAG, "timeline initScaleDays mViewW : " + mViewW + " days : " + dayCount);
		DAY_MAX_COUNT = (dayCount > 0 ? dayCount : 0) + 1;
		mFocusDayIndex = DAY_MAX_COUNT - 1;
		if (mViewW > 0) {
			reset(mViewW, mViewW);
		}

	}

	/**
	 * Sets only the flag that onTouchEvent and zoomTo check. A running fling keeps going.
	 */
	@Override
	public void setEnabled(boolean isEnabled) {
		this.mIsEnabled = isEnabled;
	}

	/**
	 * Deleted and Updating share the background paint object, so setting either color changes the
	 * background paint too.
	 */
	public void setEventColor(EventInfo.EventType type, int color) {
		Paint paint = mEventPaintMap.get(type);
		if (paint == null) {
			paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0);
			mEventPaintMap.put(type, paint);
		}
		paint.setColor(color);
	}

	/**
	 * Replaces all events; null leaves the list empty. No redraw is requested.
	 */
	public void setEventList(List<TimelineEventInfo> events) {
		synchronized (mEventList) {
			mEventList.clear();
			if (events != null) {
				mEventList.addAll(events);
			}
		}
	}

    public void setIs24Hour(boolean is24Hour){
        b24Hour = is24Hour;
    }

	/**
	 * Lets the host mark a pinch as active, which blocks scrollTo and drops the tap candidate in
	 * onTouchEvent.
	 */
	public void setIsScaling(boolean scaling) {
		if (mScaleGestureListener != null) {
			mScaleGestureListener.setScaling(scaling);
		}
	}

	/**
	 * Only affects setPlayerCurrentTime, deciding whether player time also moves the camera time.
	 */
	public void setLiveMode(boolean liveMode)
	{
		if (this.bLiveMode == liveMode)
			return;
		this.bLiveMode = liveMode;
	}

	public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener doubleTapListener) {
		this.mSwipeDetector.setOnDoubleTapListener(doubleTapListener);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.mOnScrollListener = onScrollListener;
	}

	/**
	 * In live mode a positive time also moves mCameraTime and mLimDate. That shifts the whole
	 * range to end on that time's day, and the view counts as prepared.
	 */
	public void setPlayerCurrentTime(long time)
	{
		this.mSliderTime = time;
		if(this.bLiveMode&&(time > 0))
		{
			this.mCameraTime = time;
			this.mLimDate.setTimeInMillis(this.mCameraTime);
			this.bPrepared = true;
		}
		invalidate();
	}

	public void setSDCardSectionList(List<SDCardSectionInfo> sectionList) {
		synchronized (mSectionList) {
			mSectionList.clear();
			if ((sectionList != null) && (sectionList.size() > 0)) {
				mSectionList.addAll(sectionList);
			}
		}
	}

	public void setSectionColor(int color) {
		mPaintSection.setColor(color);
	}

	public void setSectionList(List<TimelineSectionInfo> sectionList) {
		synchronized (mSectionList) {
			mSectionList.clear();
			if ((sectionList != null) && (sectionList.size() > 0)) {
				mSectionList.addAll(sectionList);
			}
		}
	}

	/**
	 * Only a different zone ID is applied. Tick labels and getCurrentTimestamp's day use it, but
	 * no redraw is requested.
	 */
	public void setTimeZone(TimeZone timeZone) {
		if ((timeZone != null) && (!timeZone.getID().equals(this.mTimeZone.getID()))) {
			this.mTimeZone = timeZone;
			this.mLimDate.setTimeZone(this.mTimeZone);
		}
	}

	/**
	 * Ignored when disabled; otherwise zooms to the absolute scale around the view center.
	 */
	public void zoomTo(double scaleFactor) {
		if (mIsEnabled) {
			float focusX = mViewW / 2.0f;
			mActionHandler.onScaling(focusX, scaleFactor);
		}
	}

}
