package com.dravaria.gesturepassword;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A 3x3 grid of dots that the user connects by dragging a finger; the drawn pattern goes to an
 * {@link OnPatternListener}. The display mode colours the pattern as it is shown.
 */
public class LockPatternView extends View {

	/** One dot of the grid; each row/column pair has a single instance, so lists compare with equals. */
	public static class Cell {
		/**
		 * Filled once when the class loads. of() hands out only these instances, so == and equals
		 * agree.
		 */
		private static final Cell[][] CELLS = new Cell[3][3];
		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					CELLS[i][j] = new Cell(i, j);
				}
			}
		}

		final int row;
		final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		public static Cell of(int row, int column) {
			return CELLS[row][column];
		}

		@Override
		public String toString() {
			return "(row=" + row + ",clmn=" + column + ")";
		}
	}

	/** How the pattern is shown: as drawn/accepted, animated, or refused. */
	public enum DisplayMode {
		Correct, Animate, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private static final int COLOR_DOT = 0xff9e9e9e;
	private static final int COLOR_CORRECT = 0xff1a98ff;
	private static final int COLOR_WRONG = 0xfffe525c;

	private OnPatternListener mOnPatternListener;
	/**
	 * Holds the cells in drawing order, while mPatternDrawLookup marks the same cells so that none
	 * is added twice. The two must change together.
	 */
	private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
	private final boolean[][] mPatternDrawLookup = new boolean[3][3];
	private DisplayMode mPatternDisplayMode = DisplayMode.Correct;
	private boolean mInputEnabled = true;
	private boolean mPatternInProgress = false;
	private boolean mEnableHapticFeedback = false;
	private float mInProgressX = -1;
	private float mInProgressY = -1;
	private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mCurrentPath = new Path();

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		mPathPaint.setStyle(Paint.Style.STROKE);
		mPathPaint.setStrokeJoin(Paint.Join.ROUND);
		mPathPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnPatternListener(OnPatternListener onPatternListener) {
		mOnPatternListener = onPatternListener;
	}

	public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
		mEnableHapticFeedback = tactileFeedbackEnabled;
	}

	public void setPattern(DisplayMode displayMode, List<Cell> pattern) {
		mPattern.clear();
		// The lookup is rebuilt from the new list so that both stay in step.
		mPattern.addAll(pattern);
		clearPatternDrawLookup();
		for (Cell cell : pattern) {
			mPatternDrawLookup[cell.row][cell.column] = true;
		}
		setDisplayMode(displayMode);
	}

	public void setDisplayMode(DisplayMode displayMode) {
		mPatternDisplayMode = displayMode;
		invalidate();
	}

	public void clearPattern() {
		mPattern.clear();
		clearPatternDrawLookup();
		mPatternDisplayMode = DisplayMode.Correct;
		invalidate();
	}

	private void clearPatternDrawLookup() {
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				mPatternDrawLookup[i][j] = false;
			}
		}
	}

	public void disableInput() {
		mInputEnabled = false;
	}

	public void enableInput() {
		mInputEnabled = true;
	}

	private float cellWidth() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
	}

	private float cellHeight() {
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float centerX(int column) {
		return getPaddingLeft() + column * cellWidth() + cellWidth() / 2f;
	}

	private float centerY(int row) {
		return getPaddingTop() + row * cellHeight() + cellHeight() / 2f;
	}

	/** The cell whose dot (the middle 70% of its square) holds the point, or null. */
	private Cell detectCell(float x, float y) {
		// Truncation toward zero puts a point up to one cell left of the padding into column 0.
		// For example, -0.5 cell widths gives column 0, which the 0.35 check below then refuses.
		int column = (int) ((x - getPaddingLeft()) / cellWidth());
		int row = (int) ((y - getPaddingTop()) / cellHeight());
		if (row < 0 || row > 2 || column < 0 || column > 2) {
			return null;
		}
		// Within 0.35 of a cell's size from the centre on each axis: a 300px-wide cell takes
		// points up to 105px either side.
		if (Math.abs(x - centerX(column)) > cellWidth() * 0.35f || Math.abs(y - centerY(row)) > cellHeight() * 0.35f) {
			return null;
		}
		return Cell.of(row, column);
	}

	private void addCell(Cell cell) {
		if (!mPattern.isEmpty()) {
			// A dot passed over between the last one and this one joins the pattern too.
			Cell last = mPattern.get(mPattern.size() - 1);
			int dRow = cell.row - last.row;
			int dColumn = cell.column - last.column;
			// Only straight jumps of two (across, down or diagonal) pass over a dot. (0,0)→(0,2)
			// adds (0,1), while (0,0)→(1,2) adds nothing.
			if ((Math.abs(dRow) == 2 || dRow == 0) && (Math.abs(dColumn) == 2 || dColumn == 0)) {
				Cell middle = Cell.of(last.row + dRow / 2, last.column + dColumn / 2);
				// A middle dot that is already used is skipped, not repeated.
				if (!mPatternDrawLookup[middle.row][middle.column]) {
					mPatternDrawLookup[middle.row][middle.column] = true;
					mPattern.add(middle);
				}
			}
		}
		mPatternDrawLookup[cell.row][cell.column] = true;
		mPattern.add(cell);
		if (mEnableHapticFeedback) {
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		}
		if (mOnPatternListener != null) {
			// The listener gets an unmodifiable copy, so it can't change the view's pattern.
			mOnPatternListener.onPatternCellAdded(Collections.unmodifiableList(new ArrayList<Cell>(mPattern)));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets the touch go elsewhere; a drag already under way keeps its state.
		if (!mInputEnabled || !isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch always starts from an empty pattern, even while the last one is still
			// shown as Wrong.
			clearPattern();
			if (mOnPatternListener != null) {
				mOnPatternListener.onPatternCleared();
			}
			mPatternInProgress = true;
			if (mOnPatternListener != null) {
				mOnPatternListener.onPatternStart();
			}
			// fall through: the touch-down point may already be on a dot
		case MotionEvent.ACTION_MOVE:
			Cell cell = detectCell(x, y);
			if (cell != null && !mPatternDrawLookup[cell.row][cell.column]) {
				addCell(cell);
			}
			mInProgressX = x;
			mInProgressY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			mPatternInProgress = false;
			// A lift with no dot reached reports nothing. The pattern stays drawn until the next
			// touch or clearPattern.
			if (!mPattern.isEmpty() && mOnPatternListener != null) {
				mOnPatternListener.onPatternDetected(new ArrayList<Cell>(mPattern));
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_CANCEL:
			mPatternInProgress = false;
			clearPattern();
			if (mOnPatternListener != null) {
				mOnPatternListener.onPatternCleared();
			}
			return true;
		default:
			return false;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int color = mPatternDisplayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;
		// Dots scale with the smaller cell side: a 300x240 cell gives radius 28.8 and stroke
		// 17.28.
		float radius = Math.min(cellWidth(), cellHeight()) * 0.12f;
		mPathPaint.setColor(color);
		mPathPaint.setStrokeWidth(radius * 0.6f);
		mCurrentPath.rewind();
		for (int i = 0; i < mPattern.size(); i++) {
			Cell cell = mPattern.get(i);
			if (i == 0) {
				mCurrentPath.moveTo(centerX(cell.column), centerY(cell.row));
			} else {
				mCurrentPath.lineTo(centerX(cell.column), centerY(cell.row));
			}
		}
		// While dragging, the line runs on from the last dot to the finger.
		if (mPatternInProgress && !mPattern.isEmpty()) {
			mCurrentPath.lineTo(mInProgressX, mInProgressY);
		}
		canvas.drawPath(mCurrentPath, mPathPaint);
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				mDotPaint.setColor(mPatternDrawLookup[i][j] ? color : COLOR_DOT);
				canvas.drawCircle(centerX(j), centerY(i), radius, mDotPaint);
			}
		}
	}
}
