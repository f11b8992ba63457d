/*
 * Wheel items counting up from minValue: item index shows minValue plus index.
 */
package com.lornetro.qibladirection.customviews.wheelpicker;

import android.content.Context;

/** The numbers minValue..maxValue as wheel items. */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        // The range includes both ends, so 1 to 12 gives 12 items. A maxValue below minValue gives
        // a count of zero or less.
        return maxValue - minValue + 1;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return Integer.toString(minValue + index);
    }
}
