/*
 * A vertical wheel that draws rows of text around a centre slot and lets the user drag or fling
 * it. The scroll is kept as a pixel offset, totalScrollY, measured from initPosition. A drag
 * changes that offset directly, while fling and correctPosition hand it to Timer tasks. setList
 * and setCurrentItem reset the offset to zero and move initPosition instead. In loop mode indexes
 * wrap around the list; otherwise they are clamped, and dragging stops at either end.
 */
package cn.lanmeto.assistant.view.timepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 滚轮选择控件. The selected item is initPosition moved by totalScrollY / item height; the
 * timer tasks of this package move totalScrollY and talk back through handler
 * (1000 redraw, 2000 correct position, 3000 end of scroll).
 */
public class LoopView extends View {

	/**
	 * onMeasure makes the view exactly this many rows tall, and onDraw paints one extra row above
	 * and below so rows entering at the edges are drawn.
	 */
	private static final int ITEMS_VISIBLE = 5;

	/**
	 * These fields are package-private so the timer, handler and gesture classes of this package
	 * can read and move the scroll state.
	 */
	LoopListener loopListener;
	Handler handler;
	Timer timer;
	List<String> items = new ArrayList<>();
	int totalScrollY;
	int initPosition;
	boolean isLoop = true;
	float lineSpacingMultiplier = 2.0F;
	int maxTextHeight;
	int itemHeight;
	/**
	 * Read here only by correctPosition, where it scales the row height used for snapping.
	 */
	float scale = 1.0F;

	/**
	 * When false, an item whose first '年' is its fifth character is shown without its first five
	 * characters.
	 */
	private boolean isViewYear = true;
	private GestureDetector gestureDetector;
	private Paint paintOuter;
	private Paint paintCenter;
	private Paint paintLine;
	private float lastY;

	public LoopView(Context context) {
		super(context);
		init(context);
	}

	public LoopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		handler = new MessageHandler(this);
		gestureDetector = new GestureDetector(context, new LoopViewGestureListener(this));
		gestureDetector.setIsLongpressEnabled(false);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				context.getResources().getDisplayMetrics());
		paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintOuter.setColor(0xffafafaf);
		paintOuter.setTextSize(textSize);
		paintOuter.setTextAlign(Paint.Align.CENTER);
		paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintCenter.setColor(0xff313131);
		paintCenter.setTextSize(textSize);
		paintCenter.setTextAlign(Paint.Align.CENTER);
		paintLine = new Paint();
		paintLine.setColor(0xffd5d5d5);
		Paint.FontMetrics fm = paintCenter.getFontMetrics();
		// Row text height is the font's ascent-to-descent span, but never less than the text size
		// in pixels.
		maxTextHeight = Math.max((int) Math.ceil(fm.descent - fm.ascent), (int) textSize);
		// Each row gets twice the text height; for example, a 40 px text gives 80 px rows.
		itemHeight = (int) (lineSpacingMultiplier * maxTextHeight);
		setBackgroundColor(Color.WHITE);
	}

	static int getSelectedIndex(LoopView loopView) {
		int size = loopView.items.size();
		if (size == 0) {
			return 0;
		}
		float h = loopView.lineSpacingMultiplier * loopView.maxTextHeight;
		// The scroll is rounded to whole rows. With 80 px rows, initPosition 2 and totalScrollY
		// 130, 130 / 80 = 1.625 rounds to 2, giving index 4.
		int index = loopView.initPosition + Math.round(loopView.totalScrollY / h);
		if (loopView.isLoop) {
			// Java's % keeps the sign of the left operand, so -1 in a five-item list stays -1
			// until the next line lifts it to 4.
			index %= size;
			if (index < 0) {
				index += size;
			}
		} else {
			index = Math.max(0, Math.min(size - 1, index));
		}
		return index;
	}

	/** Snaps to the nearest item after a fling or drag (MTimer ends with 3000). */
	static void correctPosition(LoopView loopView) {
		// Any running fling or snap task is cancelled first, so only the new task moves
		// totalScrollY.
		loopView.stopTimer();
		// MTimer works off the part of a row the scroll is past. With 80 px rows and a scroll of
		// 130 this is 50, and a negative scroll gives a negative remainder.
		int offset = (int) (loopView.totalScrollY % (loopView.itemHeight * loopView.scale));
		loopView.timer = new Timer();
		loopView.timer.schedule(new MTimer(loopView, offset, loopView.timer), 0L, 10L);
	}

	final void fling(float velocityY) {
		stopTimer();
		timer = new Timer();
		timer.schedule(new LoopTimerTask(this, velocityY, timer), 0L, 20L);
	}

	/** Ends a scroll: stops the timer and reports the selected item. */
	public void cancelScroll() {
		stopTimer();
		if (loopListener != null) {
			// The report is posted through handler rather than made here, so the listener runs
			// after this call returns.
			handler.post(new LoopRunnable(this));
		}
	}

	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public void setIsViewYear(boolean isViewYear) {
		this.isViewYear = isViewYear;
		invalidate();
	}

	/** New items keep the selected index where it still exists. */
	public void setList(List<String> list) {
		// The index must be read before the items change, because getSelectedIndex clamps or wraps
		// it by the old list's size.
		int selected = getSelectedIndex(this);
		stopTimer();
		items = list == null ? new ArrayList<String>() : list;
		totalScrollY = 0;
		// The selection moves into initPosition while the offset drops to zero; an old index 5
		// becomes 2 when the new list has three items.
		initPosition = clamp(selected);
		invalidate();
	}

	public void setNotLoop() {
		isLoop = false;
	}

	public void setCyclic(boolean cyclic) {
		isLoop = cyclic;
	}

	/** An index outside the items selects the nearest end. */
	public void setCurrentItem(int position) {
		stopTimer();
		totalScrollY = 0;
		initPosition = clamp(position);
		invalidate();
	}

	/** The listener hears the current item at once, then each item a scroll stops on. */
	public void setListener(LoopListener listener) {
		loopListener = listener;
		// With no items, nothing is posted yet; the listener's first report then comes only when a
		// scroll is cancelled.
		if (listener != null && !items.isEmpty()) {
			handler.post(new LoopRunnable(this));
		}
	}

	private int clamp(int position) {
		if (items.isEmpty()) {
			return 0;
		}
		return Math.max(0, Math.min(items.size() - 1, position));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// The height spec is ignored, so the view is always five rows tall.
		setMeasuredDimension(width, itemHeight * ITEMS_VISIBLE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int size = items.size();
		float centerY = getHeight() / 2f;
		float top = centerY - itemHeight / 2f;
		// The two dividers frame the centre row and are drawn even when there are no items.
		canvas.drawLine(0, top, getWidth(), top, paintLine);
		canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, paintLine);
		if (size == 0) {
			return;
		}
		float h = lineSpacingMultiplier * maxTextHeight;
		// floor rather than an int cast keeps negative scrolls correct: -30 px with 80 px rows
		// gives change -1 and offset 50, not change 0 and offset -30.
		int change = (int) Math.floor(totalScrollY / h);
		float offset = totalScrollY - change * h;
		int half = ITEMS_VISIBLE / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = initPosition + change + i;
			if (isLoop) {
				// Adding size before the second modulo maps any negative index into 0..size-1.
				index = ((index % size) + size) % size;
			} else if (index < 0 || index >= size) {
				continue;
			}
			float y = centerY + i * h - offset;
			// Only a row within half a row of the centre uses the dark centre paint.
			Paint paint = Math.abs(y - centerY) < h / 2 ? paintCenter : paintOuter;
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Subtracting half of ascent plus descent centres the glyphs vertically on y.
			canvas.drawText(getShowText(items.get(index)), getWidth() / 2f,
					y - (fm.ascent + fm.descent) / 2, paint);
		}
	}

	private String getShowText(String item) {
		if (!isViewYear && item != null && item.indexOf('年') == 4) {
			return item.substring(5);
		}
		return item == null ? "" : item;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event goes to the detector first; a true result on ACTION_UP means it took the
		// gesture, and the snap below is skipped.
		boolean flung = gestureDetector.onTouchEvent(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = lastY - event.getRawY();
				lastY = event.getRawY();
				// Moving the finger up makes dy positive, raising the scroll and bringing later
				// items to the centre; fractions of a pixel are dropped on each move.
				totalScrollY += (int) dy;
				if (!isLoop) {
					float h = lineSpacingMultiplier * maxTextHeight;
					// The limits stop the first and last items at the centre. For example, with
					// initPosition 2, five items and 80 px rows, the scroll stays between -160 and
					// 160.
					int min = (int) (-initPosition * h);
					int max = (int) ((items.size() - 1 - initPosition) * h);
					totalScrollY = Math.max(min, Math.min(max, totalScrollY));
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!flung) {
					correctPosition(this);
				}
				break;
		}
		// Returns true for every event, so this view keeps receiving the whole gesture.
		return true;
	}
}
