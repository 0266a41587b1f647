/*
 * Exercises the custom widgets under Robolectric by giving each fixed bounds and feeding it
 * synthetic MotionEvents, then checks their state and the callbacks they fire. sized measures and
 * lays out a view exactly, so touch coordinates map to known cells or positions. drag sends down,
 * a midpoint move, the end move and up. touch and event build and dispatch single events.
 * Callbacks append to mEvents, and gridCallback builds a JAGridView callback whose
 * onLineWillChange answer decides whether a cordon line may be added.
 */
package com.bravora.commonutils.weight;

import android.content.Context;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Rules of the common widgets that the setting screens build on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommonWidgetsTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    private final List<String> mEvents = new ArrayList<>();

    @Test
    public void switchButtonFlipsBeforeTheClickListenerAndReportsEveryChange() {
        final SwitchButton button = new SwitchButton(mContext);
        button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                mEvents.add("changed:" + isChecked);
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEvents.add("click sees:" + button.isChecked());
            }
        });
        // The click flips the state before the click listener runs, so the change is logged first
        // and the click already sees true.
        button.performClick();
        button.setChecked(true);
        button.toggle(false);
        // One event from the click shows that setChecked(true) on an already checked button
        // reports nothing, while toggle(false) reports the flip to false.
        assertEquals(Arrays.asList("changed:true", "click sees:true", "changed:false"), mEvents);
        assertFalse(button.isChecked());
    }

    @Test
    public void gridDragPaintsCellsWithTheFirstCellsNewStatus() {
        // Splitting 400 by 300 into 4 by 3 gives 100 by 100 cells. A touch at (x, y) lands in
        // column x/100 and row y/100, which is cell row*4+column, so (350, 50) is cell 3.
        JAGridView grid = sized(new JAGridView(mContext), 400, 300);
        grid.setGridNumX(4);
        grid.setGridNumY(3);
        // Cell 1 starts selected, so it stays selected only if the drag paints with cell 0's new
        // status instead of toggling each cell it crosses.
        grid.getGridItem().get(1).setStatus(JAGridView.STATUS_SELECTED);
        grid.setCallback(gridCallback(true));

        // Row 0 from column 0 to 3: cell 0 turns selected, so the drag selects the whole row.
        touch(grid, MotionEvent.ACTION_DOWN, 50, 50);
        touch(grid, MotionEvent.ACTION_MOVE, 150, 50);
        touch(grid, MotionEvent.ACTION_MOVE, 250, 50);
        touch(grid, MotionEvent.ACTION_MOVE, 350, 50);
        touch(grid, MotionEvent.ACTION_UP, 350, 50);
        for (int i = 0; i < 4; i++) {
            assertEquals(JAGridView.STATUS_SELECTED, grid.getGridItem().get(i).getStatus());
        }
        // Cell 4, the first cell of row 1, is untouched by a drag along row 0.
        assertEquals(JAGridView.STATUS_UNSELECTED, grid.getGridItem().get(4).getStatus());
        // The last grid-state callback reports that the grid is not empty.
        assertEquals("state:true", mEvents.get(mEvents.size() - 1));

        grid.reset();
        assertEquals(JAGridView.STATUS_UNSELECTED, grid.getGridItem().get(0).getStatus());
    }

    @Test
    public void cordonLinesAreAddedOnlyWhenAllowedAndTapsAskToDelete() {
        JAGridView grid = sized(new JAGridView(mContext), 400, 300);
        // In cordon mode a drag adds a line rather than painting cells, but only after the
        // callback is asked with the current line count.
        grid.enableCordonMode(true);
        grid.setCallback(gridCallback(false));
        drag(grid, 20, 20, 300, 200);
        // The refused line is not added. The log holds only the will:0 query, with no add.
        assertEquals(0, grid.getLineItem().size());
        assertEquals(Arrays.asList("will:0"), mEvents);

        mEvents.clear();
        grid.setCallback(gridCallback(true));
        drag(grid, 20, 20, 300, 200);
        assertEquals(1, grid.getLineItem().size());
        // The stored line ends where the drag's last move was.
        assertEquals(new PointF(300, 200), grid.getLineItem().get(0).getEndPoint());

        // (160, 110) is the midpoint of the line from (20, 20) to (300, 200). A tap there asks the
        // callback to delete the line and logs no new will query.
        touch(grid, MotionEvent.ACTION_DOWN, 160, 110);
        touch(grid, MotionEvent.ACTION_UP, 160, 110);
        assertEquals(Arrays.asList("will:0", "add", "delete"), mEvents);
    }

    @Test
    public void pickerKeepsItsValueWhenTheRangeChanges() {
        TextPickerView picker = sized(new TextPickerView(mContext), 200, 500);
        // A range of 1 to 31 with 31 selected. Shrinking it to 1 to 30 keeps a value by clamping
        // it to the new maximum, 30.
        picker.setValueItems(1, 31);
        picker.setValue(31);
        assertEquals("31", picker.getSelectText());
        picker.setValueItems(1, 30);
        assertEquals("30", picker.getSelectText());
        // The value shows as two digits, so 7 is handed to the listener as 07 when onPicker
        // reports it.
        picker.setValue(7);
        final List<String> picked = new ArrayList<>();
        picker.setOnPickerChangedListener(new TextPickerView.OnPickerChangedListener() {
            @Override
            public void OnPickerChanged(View view, String text) {
                picked.add(text);
            }
        });
        picker.onPicker();
        assertEquals(Arrays.asList("07"), picked);
        // With a view height of 500 the item height comes out as 100.
        assertEquals(100, picker.getItemHeight());
    }

    @Test
    public void maskRectStaysInsideTheImageAndReportsMovesAndTaps() {
        ShadowRectView rect = sized(new ShadowRectView(mContext), 1000, 1000);
        // The limits describe a 1000 by 562.5 image centred vertically in the 1000 by 1000 view.
        // (1000 - 562.5) / 2 = 218.75 is its top edge, used as the minimum Y offset.
        rect.setMaxWidth(1000);
        rect.setMaxHeight(562.5f);
        rect.setMinWidth(200);
        rect.setMinHeight(84);
        rect.setMinOffsetX(0);
        rect.setMinOffsetY(218.75f);
        rect.resetRect();
        assertEquals(218.75f, rect.getOffsetY(), 0.01f);
        // resetRect leaves the minimum Y offset and the minimum width, so the X scale is 200 /
        // 1000 = 0.2.
        assertEquals(0.2f, rect.getRectScaleX(), 0.001f);
        rect.setListener(new ShadowRectView.OnTouchEventListener() {
            @Override
            public void onRectChange(ShadowRectView changeView) {
                mEvents.add("change");
            }

            @Override
            public void onClickEdit(ShadowRectView view) {
                mEvents.add("click");
            }
        });

        // A drag far to the right and down stops at the image's edges.
        drag(rect, 50, 250, 1500, 1500);
        // X stops at 1000 - 200 = 800 and Y at 218.75 + 562.5 - 84 = 697.25, the image's bottom
        // less the rect's minimum height.
        assertEquals(800f, rect.getOffsetX(), 0.01f);
        assertEquals(218.75f + 562.5f - 84, rect.getOffsetY(), 0.01f);
        // Outside the rect the touch falls through to the views below.
        assertFalse(rect.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10)));
        // In STATUS_FIXED a tap inside the rect reports a click. (900, 700) lies inside the moved
        // rect, which spans x 800 to 1000 and y 697.25 to 781.25.
        rect.switchStatus(ShadowRectView.STATUS_FIXED);
        touch(rect, MotionEvent.ACTION_DOWN, 900, 700);
        touch(rect, MotionEvent.ACTION_UP, 900, 700);
        // The drag yields exactly one change event and the tap one click.
        assertEquals(Arrays.asList("change", "click"), mEvents);
    }

    @Test
    public void cuterReportsScaleFromCodeAsNotFromUser() {
        ImageCuter cuter = new ImageCuter(mContext);
        final List<String> events = mEvents;
        cuter.setTouchListener(new ImageCuter.OnTouchEventListener() {
            @Override
            public void onScale(float scale, boolean fromUser) {
                events.add("scale:" + scale + ":" + fromUser);
            }

            @Override
            public void onScroll(float offsetX, float offsetY) {
            }

            @Override
            public void onDoubleTab() {
            }
        });
        // A scale set from code is reported with fromUser false, and getScale returns exactly the
        // value set.
        cuter.setScale(0.5f);
        assertEquals(Arrays.asList("scale:0.5:false"), mEvents);
        assertEquals(0.5f, cuter.getScale(), 0f);
    }

    /**
     * allowLine is what onLineWillChange returns, so a test can refuse or allow a new cordon line.
     * Every callback except onGridStatusChange logs to mEvents.
     */
    private JAGridView.JAGridViewCallback gridCallback(final boolean allowLine) {
        return new JAGridView.JAGridViewCallback() {
            @Override
            public void onDeleteLine(JAGridView.LineItem item) {
                mEvents.add("delete");
            }

            @Override
            public void onGridStatusChange(JAGridView.GridItem gridItem, boolean isAdd) {
            }

            @Override
            public boolean onLineWillChange(int allLines) {
                mEvents.add("will:" + allLines);
                return allowLine;
            }

            @Override
            public void onAddLine() {
                mEvents.add("add");
            }

            @Override
            public void onGirdStateChange(boolean notEmpty) {
                mEvents.add("state:" + notEmpty);
            }
        };
    }

    /**
     * EXACTLY on both axes fixes the view at w by h. Layout at the origin makes touch coordinates
     * equal view coordinates.
     */
    private static <T extends View> T sized(T view, int w, int h) {
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        return view;
    }

    /**
     * One move at the midpoint comes before the end, so views that track movement see a path
     * rather than a single jump.
     */
    private static void drag(View view, float x1, float y1, float x2, float y2) {
        touch(view, MotionEvent.ACTION_DOWN, x1, y1);
        touch(view, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
        touch(view, MotionEvent.ACTION_MOVE, x2, y2);
        touch(view, MotionEvent.ACTION_UP, x2, y2);
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(event(action, x, y));
    }

    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }
}
