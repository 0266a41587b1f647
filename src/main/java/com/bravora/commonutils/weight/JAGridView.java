/*
 * Keeps two independent models: a flat list of GridItem cells, rebuilt whenever either grid size
 * changes, and a list of LineItem segments. A touch handler routes each event to one of them by
 * the mode flag. Touch points are first clamped into the view, then a down/move/up state machine
 * decides what the gesture does: mPaintStatus for cells, mDrawingLine and mLineRefused for lines.
 * endDrag resets all three on up, on cancel and on a mode switch. JAGridViewCallback hears of
 * every cell flip, gets one summary when a grid touch ends, is asked before each new line, and is
 * told of each added line and each tapped line. The view does not remove a tapped line itself.
 * Cells are drawn only in area mode and lines only in cordon mode.
 */
package com.bravora.commonutils.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay over the video for the motion detection area and the warning lines ("cordon").
 * <ul>
 * <li>Area mode: a grid of gridNumX columns by gridNumY rows. Touching a cell flips it between
 * {@link #STATUS_SELECTED} and {@link #STATUS_UNSELECTED}; dragging on gives every cell passed the
 * status the first cell got. {@link #getGridItem()} lists the cells row by row.</li>
 * <li>Cordon mode ({@link #enableCordonMode(boolean)}): dragging draws a line, if the callback's
 * onLineWillChange allows one more; tapping a line asks the callback to delete it. Line points are
 * in view pixels. {@link #getLineItem()} is the live list.</li>
 * </ul>
 */
public class JAGridView extends View {

    /**
     * Both status values differ from 0, which mPaintStatus uses to mean that no drag is running.
     */
    public static final int STATUS_SELECTED = 11;
    public static final int STATUS_UNSELECTED = 10;

    private static final int COLOR_GRID = 0x80FFFFFF;
    private static final int COLOR_CELL = 0x66E53935;
    private static final int COLOR_LINE = 0xFFFFC107;

    private final List<GridItem> mGridItems = new ArrayList<>();
    private final List<LineItem> mLineItems = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A finger that moves farther than this from its down point starts a line; one that stays
     * within it counts as a tap.
     */
    private final int mTouchSlop;
    /**
     * A tap this close to a line, 16 dp, or closer hits that line.
     */
    private final float mLineHitDistance;
    /**
     * A drag shorter than 24 dp between down and up is not saved as a line.
     */
    private final float mMinLineLength;

    /**
     * Columns and rows; cells exist only while both are positive.
     */
    private int mGridNumX;
    private int mGridNumY;
    private boolean mCordonMode;
    private JAGridViewCallback mCallback;

    /** Status the current drag gives to the cells it passes, 0 when no drag runs. */
    private int mPaintStatus;
    /**
     * mDownPoint is where the line being drawn starts, and mMovePoint is the latest finger
     * position, used for the preview line.
     */
    private final PointF mDownPoint = new PointF();
    private final PointF mMovePoint = new PointF();
    /**
     * mDrawingLine is true once the callback allowed a new line in this gesture; mLineRefused is
     * true once it refused one. A refused gesture then neither draws nor deletes anything.
     */
    private boolean mDrawingLine;
    private boolean mLineRefused;

    public JAGridView(Context context) {
        this(context, null);
    }

    public JAGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLineHitDistance = dp2px(16);
        mMinLineLength = dp2px(24);
    }

    public void setCallback(JAGridViewCallback callback) {
        mCallback = callback;
    }

    /**
     * Each size setter rebuilds the grid from scratch, so every cell goes back to unselected.
     */
    public void setGridNumX(int gridNumX) {
        mGridNumX = gridNumX;
        buildGrid();
    }

    public void setGridNumY(int gridNumY) {
        mGridNumY = gridNumY;
        buildGrid();
    }

    private void buildGrid() {
        mGridItems.clear();
        // Until both sizes are positive the list stays empty, and cellAt then finds no cell.
        if (mGridNumX <= 0 || mGridNumY <= 0) {
            return;
        }
        // Cells are added row-major, so the index is row * gridNumX + col, which cellAt relies on.
        for (int row = 0; row < mGridNumY; row++) {
            for (int col = 0; col < mGridNumX; col++) {
                mGridItems.add(new GridItem(row, col));
            }
        }
        invalidate();
    }

    /**
     * The cells, row by row; empty until both grid sizes are set.
     */
    public List<GridItem> getGridItem() {
        return mGridItems;
    }

    /**
     * The lines; callers may add restored lines to this list directly.
     */
    public List<LineItem> getLineItem() {
        return mLineItems;
    }

    /**
     * @param enable true for cordon (line) mode, false for area mode
     */
    public void enableCordonMode(boolean enable) {
        mCordonMode = enable;
        // Ends any drag in progress so a half-finished gesture from the old mode does not carry on
        // in the new one.
        endDrag();
        invalidate();
    }

    /**
     * Ends a drag still in progress: the cells it passed keep their new status and the next touch
     * starts afresh from the cells as they are now.
     */
    public void syncGridItemStatus() {
        endDrag();
        invalidate();
    }

    /**
     * Unselects every cell.
     */
    public void reset() {
        setAll(STATUS_UNSELECTED);
    }

    /**
     * Selects every cell.
     */
    public void selectAllRect() {
        setAll(STATUS_SELECTED);
    }

    private void setAll(int status) {
        for (GridItem item : mGridItems) {
            item.setStatus(status);
        }
        invalidate();
    }

    /**
     * LineItem does not override equals, so only that same object is removed; an equal-looking
     * copy is not.
     */
    public void deleteLine(LineItem item) {
        mLineItems.remove(item);
        invalidate();
    }

    public void deleteAllLine() {
        mLineItems.clear();
        invalidate();
    }

    private void endDrag() {
        mPaintStatus = 0;
        mDrawingLine = false;
        mLineRefused = false;
    }

    /**
     * Scans all cells and stops at the first selected one; this gives the notEmpty flag for
     * onGirdStateChange.
     */
    private boolean hasSelectedCell() {
        for (GridItem item : mGridItems) {
            if (item.getStatus() == STATUS_SELECTED) {
                return true;
            }
        }
        return false;
    }

    private GridItem cellAt(float x, float y) {
        if (mGridItems.isEmpty() || getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        // Maps a point to a cell by proportion; e.g. x = 250 in a 400 px wide view with 8 columns
        // gives col 5 (250 x 8 / 400 = 5.0).
        int col = (int) (x * mGridNumX / getWidth());
        int row = (int) (y * mGridNumY / getHeight());
        // A point clamped onto the right or bottom edge gives col = gridNumX or row = gridNumY, so
        // it is rejected here.
        if (col < 0 || col >= mGridNumX || row < 0 || row >= mGridNumY) {
            return null;
        }
        return mGridItems.get(row * mGridNumX + col);
    }

    private LineItem lineAt(float x, float y) {
        LineItem nearest = null;
        // The search starts at the hit distance, so only lines within it count, and the closest of
        // those wins. On a tie the later line wins because the test is <=.
        float best = mLineHitDistance;
        for (LineItem line : mLineItems) {
            float d = distanceToSegment(x, y, line.getStartPoint(), line.getEndPoint());
            if (d <= best) {
                best = d;
                nearest = line;
            }
        }
        return nearest;
    }

    /**
     * Projects the point onto the segment, with t clamped to 0..1, and measures to that nearest
     * point. E.g. a = (0,0), b = (10,0), point (15,3): t = 1.5 is clamped to 1, the nearest point
     * is (10,0) and the distance is about 5.83. A zero-length segment measures to a.
     */
    private static float distanceToSegment(float x, float y, PointF a, PointF b) {
        float dx = b.x - a.x;
        float dy = b.y - a.y;
        float len2 = dx * dx + dy * dy;
        float t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((x - a.x) * dx + (y - a.y) * dy) / len2));
        float px = a.x + t * dx - x;
        float py = a.y + t * dy - y;
        return (float) Math.sqrt(px * px + py * py);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Points past the view's edges are pulled onto them, so line ends stay inside the view and
        // cell lookup never sees negative coordinates.
        float x = Math.max(0, Math.min(getWidth(), event.getX()));
        float y = Math.max(0, Math.min(getHeight(), event.getY()));
        if (mCordonMode) {
            onLineTouch(event.getActionMasked(), x, y);
        } else {
            onGridTouch(event.getActionMasked(), x, y);
        }
        // Every event is consumed while the view is enabled, so the move and up events of a
        // gesture always arrive here.
        return true;
    }

    private void onGridTouch(int action, float x, float y) {
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                GridItem cell = cellAt(x, y);
                if (cell == null) {
                    return;
                }
                // The first cell decides the whole drag: if it was selected, the drag unselects;
                // if not, the drag selects. A down outside any cell leaves mPaintStatus at 0.
                mPaintStatus = cell.getStatus() == STATUS_SELECTED ? STATUS_UNSELECTED : STATUS_SELECTED;
                paintCell(cell);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                GridItem cell = cellAt(x, y);
                // mPaintStatus is 0 when the down found no cell, so such a drag paints nothing.
                if (cell != null && mPaintStatus != 0) {
                    paintCell(cell);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The summary is sent only when the touch began on a cell, and that first cell has
                // always flipped by then.
                if (mPaintStatus != 0 && mCallback != null) {
                    mCallback.onGirdStateChange(hasSelectedCell());
                }
                endDrag();
                break;
            default:
                break;
        }
    }

    private void paintCell(GridItem cell) {
        // Cells already in the drag's status are skipped, so moving within one cell or back over
        // painted cells causes neither a redraw nor a callback.
        if (cell.getStatus() == mPaintStatus) {
            return;
        }
        cell.setStatus(mPaintStatus);
        invalidate();
        if (mCallback != null) {
            mCallback.onGridStatusChange(cell, mPaintStatus == STATUS_SELECTED);
        }
    }

    private void onLineTouch(int action, float x, float y) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mDownPoint.set(x, y);
                mMovePoint.set(x, y);
                mDrawingLine = false;
                mLineRefused = false;
                break;
            case MotionEvent.ACTION_MOVE:
                mMovePoint.set(x, y);
                // The callback is asked at most once per gesture, when the finger first passes the
                // touch slop. Its answer holds until the finger lifts.
                if (!mDrawingLine && !mLineRefused && Math.hypot(x - mDownPoint.x, y - mDownPoint.y) > mTouchSlop) {
                    // With no callback set, every new line is allowed.
                    if (mCallback == null || mCallback.onLineWillChange(mLineItems.size())) {
                        mDrawingLine = true;
                    } else {
                        mLineRefused = true;
                    }
                }
                if (mDrawingLine) {
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDrawingLine) {
                    // A line shorter than the minimum length is dropped with no callback; the
                    // preview just disappears.
                    if (Math.hypot(x - mDownPoint.x, y - mDownPoint.y) >= mMinLineLength) {
                        LineItem line = new LineItem();
                        line.setStartPoint(new PointF(mDownPoint.x, mDownPoint.y));
                        line.setEndPoint(new PointF(x, y));
                        mLineItems.add(line);
                        if (mCallback != null) {
                            mCallback.onAddLine();
                        }
                    }
                } else if (!mLineRefused) {
                    LineItem hit = lineAt(x, y);
                    if (hit != null && mCallback != null) {
                        mCallback.onDeleteLine(hit);
                    }
                }
                endDrag();
                invalidate();
                break;
            // A cancelled gesture neither adds nor deletes a line; it only clears the preview.
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                invalidate();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        if (!mCordonMode && mGridNumX > 0 && mGridNumY > 0) {
            // Cell size is the view size divided by the counts; e.g. 400x300 px with 8x6 cells
            // gives 50x50 px cells.
            float cellW = w / mGridNumX;
            float cellH = h / mGridNumY;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(COLOR_CELL);
            for (GridItem item : mGridItems) {
                if (item.getStatus() == STATUS_SELECTED) {
                    // Selected cells are filled before the grid lines are drawn, so the lines show
                    // on top of them.
                    canvas.drawRect(item.col * cellW, item.row * cellH, (item.col + 1) * cellW, (item.row + 1) * cellH, mPaint);
                }
            }
            mPaint.setColor(COLOR_GRID);
            mPaint.setStrokeWidth(1);
            // Drawing count + 1 lines in each direction includes the outer borders on both sides.
            for (int i = 0; i <= mGridNumX; i++) {
                canvas.drawLine(i * cellW, 0, i * cellW, h, mPaint);
            }
            for (int i = 0; i <= mGridNumY; i++) {
                canvas.drawLine(0, i * cellH, w, i * cellH, mPaint);
            }
        }
        if (mCordonMode) {
            mPaint.setColor(COLOR_LINE);
            // Line stroke is 2 dp. Drawn lines use view pixels as stored, so they do not move or
            // scale when the view is resized.
            mPaint.setStrokeWidth(dp2px(2));
            for (LineItem line : mLineItems) {
                drawLine(canvas, line.getStartPoint().x, line.getStartPoint().y, line.getEndPoint().x, line.getEndPoint().y);
            }
            if (mDrawingLine) {
                // Shows the line being dragged, from the down point to the current finger
                // position.
                drawLine(canvas, mDownPoint.x, mDownPoint.y, mMovePoint.x, mMovePoint.y);
            }
        }
    }

    /**
     * Each line gets a 4 dp dot at both ends, in the same paint as the line.
     */
    private void drawLine(Canvas canvas, float x1, float y1, float x2, float y2) {
        canvas.drawLine(x1, y1, x2, y2, mPaint);
        float r = dp2px(4);
        canvas.drawCircle(x1, y1, r, mPaint);
        canvas.drawCircle(x2, y2, r, mPaint);
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * A cell of the area grid.
     */
    public static class GridItem {
        private final int row;
        private final int col;
        /**
         * New cells start unselected, including after every rebuild.
         */
        private int status = STATUS_UNSELECTED;

        /**
         * Package-private, so buildGrid is where cells are made and their row and column are
         * fixed.
         */
        GridItem(int row, int col) {
            this.row = row;
            this.col = col;
        }

        /**
         * @return {@link #STATUS_SELECTED} or {@link #STATUS_UNSELECTED}
         */
        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * A warning line, in view pixels.
     */
    public static class LineItem {
        /**
         * Both points must be set before a line is added to the list, since onDraw and lineAt read
         * them without null checks.
         */
        private PointF startPoint;
        private PointF endPoint;

        public PointF getStartPoint() {
            return startPoint;
        }

        public void setStartPoint(PointF startPoint) {
            this.startPoint = startPoint;
        }

        public PointF getEndPoint() {
            return endPoint;
        }

        public void setEndPoint(PointF endPoint) {
            this.endPoint = endPoint;
        }
    }

    public interface JAGridViewCallback {
        /**
         * A line was tapped; the callback decides whether to delete it (with deleteLine).
         */
        void onDeleteLine(LineItem item);

        /**
         * isAdd is true when the cell became selected and false when it became unselected.
         */
        void onGridStatusChange(GridItem gridItem, boolean isAdd);

        /**
         * Asked before a new line is drawn.
         *
         * @param allLines the number of lines there are now
         * @return false to refuse the line
         */
        boolean onLineWillChange(int allLines);

        /**
         * Called after the new line is already in the list, so getLineItem().size() includes it.
         */
        void onAddLine();

        /**
         * After a touch on the grid ends.
         *
         * @param notEmpty whether any cell is selected
         */
        void onGirdStateChange(boolean notEmpty);
    }
}
