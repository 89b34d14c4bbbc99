/*
 * Turns touches into an ordered list of distinct cells on a grid that splits the view into equal
 * thirds, reports each step to one listener, and paints the joined path with a button and
 * indicator per cell. onTouchEvent sends every batched and current point of a gesture to
 * detectAndAddHit, which keeps mPattern and mPatternDrawLookup in step, and onDraw reads both. A
 * listener must be set before any touch, because it is called without a null check.
 */
package com.telderix.lockpattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telderix.sales.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 pad on which a pattern is drawn by touching and dragging through its cells.
 */
public class LockPatternView extends View {
    private static final int PATH_COLOR = 0x8000AA00;
    private static final int WRONG_PATH_COLOR = 0x80FF0000;
    private static final float HIT_FACTOR = 0.7f; // share of a cell that a touch must hit

    public static class Cell {
        public final int row;
        public final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * Cells in hit order; none repeats, because mPatternDrawLookup blocks a second hit.
     */
    private final List<Cell> mPattern = new ArrayList<Cell>();
    /**
     * [row][column] flags for the cells in mPattern; clearPattern swaps in a fresh array.
     */
    private boolean[][] mPatternDrawLookup = new boolean[3][3];
    private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable mBtnDefault;
    private final Drawable mBtnTouched;
    private final Drawable mCircleDefault;
    private final Drawable mCircleGreen;
    private final Drawable mCircleRed;
    private OnPatternListener mOnPatternListener;
    private DisplayMode mPatternDisplayMode = DisplayMode.Correct;
    /**
     * Nothing in this class sets it back to true after disableInput.
     */
    private boolean mInputEnabled = true;
    /**
     * True from ACTION_DOWN to ACTION_UP; moves outside a gesture are refused.
     */
    private boolean mPatternInProgress = false;
    private float mInProgressX;
    private float mInProgressY;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBtnDefault = context.getDrawable(R.drawable.btn_code_lock_default_holo);
        mBtnTouched = context.getDrawable(R.drawable.btn_code_lock_touched_holo);
        mCircleDefault = context.getDrawable(R.drawable.indicator_code_lock_point_area_default_holo);
        mCircleGreen = context.getDrawable(R.drawable.indicator_code_lock_point_area_green_holo);
        mCircleRed = context.getDrawable(R.drawable.indicator_code_lock_point_area_red_holo);
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        mOnPatternListener = onPatternListener;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        mPatternDisplayMode = displayMode;
        invalidate();
    }

    public void clearPattern() {
        mPattern.clear();
        mPatternDrawLookup = new boolean[3][3];
        mPatternDisplayMode = DisplayMode.Correct;
        invalidate();
    }

    public void disableInput() {
        mInputEnabled = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Returning false to ACTION_DOWN means the rest of that gesture is not delivered here.
        if (!mInputEnabled || !isEnabled()) {
            return false;
        } else if (action == MotionEvent.ACTION_DOWN) {
            // Every gesture starts empty and in Correct mode, so a Wrong display lasts only until
            // the next touch.
            clearPattern();
            announce(R.string.lockscreen_access_pattern_cleared);
            mOnPatternListener.onPatternCleared();
            mPatternInProgress = true;
            announce(R.string.lockscreen_access_pattern_start);
            mOnPatternListener.onPatternStart();
        } else if (!mPatternInProgress) {
            return false;
        }
        // Batched points go first and in order, so a fast drag adds each cell it crossed in
        // sequence.
        for (int i = 0; i < event.getHistorySize(); i++) {
            detectAndAddHit(event.getHistoricalX(i), event.getHistoricalY(i));
        }
        mInProgressX = event.getX();
        mInProgressY = event.getY();
        detectAndAddHit(mInProgressX, mInProgressY);
        if (action == MotionEvent.ACTION_UP) {
            mPatternInProgress = false;
            // A gesture that hit no cell ends without onPatternDetected.
            if (!mPattern.isEmpty()) {
                announce(R.string.lockscreen_access_pattern_detected);
                mOnPatternListener.onPatternDetected(mPattern);
            }
        }
        invalidate();
        return true;
    }

    private void announce(int resId) {
        announceForAccessibility(getContext().getString(resId));
    }

    private void detectAndAddHit(float x, float y) {
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        int column = (int) Math.floor(x / cellWidth);
        int row = (int) Math.floor(y / cellHeight);
        // Floor keeps points left of or above the view negative, so the range test rejects them.
        // On a 300-pixel-wide view a cell is 100 wide and the hit box 70, so x = 140 is column 1,
        // 10 from its centre and inside 35, while x = 110 is 40 away and misses.
        if (row < 0 || row > 2 || column < 0 || column > 2 || mPatternDrawLookup[row][column]
                || Math.abs(x - (column + 0.5f) * cellWidth) > cellWidth * HIT_FACTOR / 2
                || Math.abs(y - (row + 0.5f) * cellHeight) > cellHeight * HIT_FACTOR / 2) {
            return;
        }
        mPatternDrawLookup[row][column] = true;
        mPattern.add(new Cell(row, column));
        announce(R.string.lockscreen_access_pattern_cell_added);
        // The live list is passed, so later hits and clearPattern change what the listener holds.
        mOnPatternListener.onPatternCellAdded(mPattern);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        boolean wrong = mPatternDisplayMode == DisplayMode.Wrong;
        if (!mPattern.isEmpty()) {
            Path path = new Path();
            for (Cell cell : mPattern) {
                float x = (cell.column + 0.5f) * cellWidth;
                float y = (cell.row + 0.5f) * cellHeight;
                if (path.isEmpty()) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            // While the finger is down, a last segment trails from the newest cell to it.
            if (mPatternInProgress) {
                path.lineTo(mInProgressX, mInProgressY);
            }
            mPathPaint.setColor(wrong ? WRONG_PATH_COLOR : PATH_COLOR);
            // Width tracks cell size: 100-pixel cells give a 10-pixel line.
            mPathPaint.setStrokeWidth(cellWidth / 10);
            canvas.drawPath(path, mPathPaint);
        }
        // Cells are drawn after the path, so they paint over its ends.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean chosen = mPatternDrawLookup[row][column];
                drawIn(canvas, chosen ? mBtnTouched : mBtnDefault, row, column);
                // Chosen indicators turn red in Wrong mode, green otherwise.
                drawIn(canvas, !chosen ? mCircleDefault : wrong ? mCircleRed : mCircleGreen, row, column);
            }
        }
    }

    private void drawIn(Canvas canvas, Drawable drawable, int row, int column) {
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        // One cell's truncated right and bottom edges equal the next cell's left and top, so cells
        // meet without gaps.
        drawable.setBounds((int) (column * cellWidth), (int) (row * cellHeight),
                (int) ((column + 1) * cellWidth), (int) ((row + 1) * cellHeight));
        drawable.draw(canvas);
    }
}
