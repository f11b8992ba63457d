/*
 * Wheel rows for a fixed array. The count is the array length, and each row shows String.valueOf
 * of its item, so a null item reads as null.
 */
package com.lornetro.qibladirection.customviews.wheelpicker;

import android.content.Context;

/** The given items as wheel rows. */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return String.valueOf(items[index]);
    }
}
