/*
 * Shows three text rows from an adapter, with the middle row shaded as the selection, and turns
 * vertical drags into changes of the current index. setViewAdapter and setCurrentItem keep the
 * index within the adapter's range and rebuild the rows through refresh. refresh asks the adapter
 * for the current item and its two neighbours, reusing the child views already present. A press
 * records the finger's position and the item; each move then sets the item from the distance
 * dragged, counted in whole row heights.
 */
package com.lornetro.qibladirection.customviews.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker showing the current item between its neighbours. Dragging up or down by one
 * row height moves the current item by one; scrolling listeners hear when a drag starts and ends.
 */
public class WheelView extends LinearLayout {
    private static final int VISIBLE_ITEMS = 3;
    private static final int SELECTED_BACKGROUND = 0x22000000;

    private AbstractWheelTextAdapter viewAdapter;
    private int currentItem;
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private float startY;
    private int startItem;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        viewAdapter = adapter;
        // With an empty adapter, count minus one is -1, and max keeps the index at 0.
        currentItem = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
        refresh();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) return;
        currentItem = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
        refresh();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void refresh() {
        if (viewAdapter == null) return;
        for (int i = 0; i < VISIBLE_ITEMS; i++) {
            View cached = i < getChildCount() ? getChildAt(i) : null;
            // Row i shows item currentItem - 1 + i. At item 0 the top row asks for index -1, which
            // the adapter shows as empty text.
            View row = viewAdapter.getItem(currentItem - VISIBLE_ITEMS / 2 + i, cached, this);
            row.setBackgroundColor(i == VISIBLE_ITEMS / 2 ? SELECTED_BACKGROUND : 0);
            // A different view means the adapter did not reuse the child, so it replaces that
            // slot.
            if (row != cached) {
                if (cached != null) removeViewAt(i);
                addView(row, i, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (viewAdapter == null) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                startItem = currentItem;
                for (OnWheelScrollListener l : scrollingListeners) l.onScrollingStarted(this);
                break;
            case MotionEvent.ACTION_MOVE:
                int rowHeight = Math.max(1, getHeight() / VISIBLE_ITEMS);
                // Dragging up makes startY minus y positive and moves to later items. The cast
                // truncates, so with 100 px rows a 250 px drag moves two items.
                setCurrentItem(startItem + (int) ((startY - event.getY()) / rowHeight));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                for (OnWheelScrollListener l : scrollingListeners) l.onScrollingFinished(this);
                break;
        }
        return true;
    }
}
