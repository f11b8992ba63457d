// Stands in for achartengine's org.achartengine.renderer.XYSeriesRenderer (library not served here): how one series is drawn.
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
    private int color = Color.BLUE;
    /**
     * Point style and fill are only stored, and this stub's chart draws every point as a circle.
     */
    private PointStyle pointStyle = PointStyle.POINT;
    private boolean fillPoints;
    private float lineWidth = 1;
    private float annotationsTextSize = 10;
    private boolean displayChartValues;

    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public PointStyle getPointStyle() { return pointStyle; }
    public void setPointStyle(PointStyle pointStyle) { this.pointStyle = pointStyle; }
    public boolean isFillPoints() { return fillPoints; }
    public void setFillPoints(boolean fillPoints) { this.fillPoints = fillPoints; }
    public float getLineWidth() { return lineWidth; }
    public void setLineWidth(float lineWidth) { this.lineWidth = lineWidth; }
    public float getAnnotationsTextSize() { return annotationsTextSize; }
    public void setAnnotationsTextSize(float size) { this.annotationsTextSize = size; }
    public boolean isDisplayChartValues() { return displayChartValues; }
    public void setDisplayChartValues(boolean display) { this.displayChartValues = display; }
}
