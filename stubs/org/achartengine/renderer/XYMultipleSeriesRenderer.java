// Stands in for achartengine's org.achartengine.renderer.XYMultipleSeriesRenderer (library not served here):
// the chart-wide settings and the renderers of its series; only the members the app calls.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {
    private final List<XYSeriesRenderer> renderers = new ArrayList<>();
    private final TreeMap<Double, String> xTextLabels = new TreeMap<>();
    private int xLabels = 5;
    /**
     * Pan, zoom, grid, xLabels, margins colour, title, legend and Y-label settings are only
     * stored. The GraphicalView in these stubs reads none of them, where achartengine's chart uses
     * them.
     */
    private boolean zoomButtonsVisible, panX = true, panY = true, zoomX = true, zoomY = true;
    private boolean applyBackgroundColor, showGrid;
    private int backgroundColor = Color.BLACK, marginsColor, xLabelsColor = Color.LTGRAY, yLabelsColor = Color.LTGRAY;
    private int xAxisColor = Color.LTGRAY, yAxisColor = Color.LTGRAY;
    private float axisTitleTextSize = 12, chartTitleTextSize = 15, labelsTextSize = 10, legendTextSize = 12, yLabelsAngle;
    private int[] margins = {20, 30, 10, 20};
    private double yAxisMin = Double.NaN, yAxisMax = Double.NaN;

    public void addSeriesRenderer(XYSeriesRenderer renderer) { renderers.add(renderer); }
    public int getSeriesRendererCount() { return renderers.size(); }
    public XYSeriesRenderer getSeriesRendererAt(int index) { return renderers.get(index); }

    public void addXTextLabel(double x, String text) { xTextLabels.put(x, text); }
    public TreeMap<Double, String> getXTextLabels() { return xTextLabels; }
    public int getXLabels() { return xLabels; }
    public void setXLabels(int xLabels) { this.xLabels = xLabels; }

    public boolean isZoomButtonsVisible() { return zoomButtonsVisible; }
    public void setZoomButtonsVisible(boolean visible) { zoomButtonsVisible = visible; }
    public boolean isPanEnabled() { return panX || panY; }
    public void setPanEnabled(boolean x, boolean y) { panX = x; panY = y; }
    public boolean isZoomEnabled() { return zoomX || zoomY; }
    public void setZoomEnabled(boolean x, boolean y) { zoomX = x; zoomY = y; }

    public boolean isApplyBackgroundColor() { return applyBackgroundColor; }
    public void setApplyBackgroundColor(boolean apply) { applyBackgroundColor = apply; }
    public int getBackgroundColor() { return backgroundColor; }
    public void setBackgroundColor(int color) { backgroundColor = color; }
    public int getMarginsColor() { return marginsColor; }
    public void setMarginsColor(int color) { marginsColor = color; }
    public int[] getMargins() { return margins; }
    public void setMargins(int[] margins) { this.margins = margins; }
    public boolean isShowGrid() { return showGrid; }
    public void setShowGrid(boolean showGrid) { this.showGrid = showGrid; }

    public float getAxisTitleTextSize() { return axisTitleTextSize; }
    public void setAxisTitleTextSize(float size) { axisTitleTextSize = size; }
    public float getChartTitleTextSize() { return chartTitleTextSize; }
    public void setChartTitleTextSize(float size) { chartTitleTextSize = size; }
    public float getLabelsTextSize() { return labelsTextSize; }
    public void setLabelsTextSize(float size) { labelsTextSize = size; }
    public float getLegendTextSize() { return legendTextSize; }
    public void setLegendTextSize(float size) { legendTextSize = size; }

    public int getXLabelsColor() { return xLabelsColor; }
    public void setXLabelsColor(int color) { xLabelsColor = color; }
    /**
     * The scale argument is ignored and one colour serves every Y scale, where achartengine keeps
     * a colour per scale.
     */
    public int getYLabelsColor(int scale) { return yLabelsColor; }
    public void setYLabelsColor(int scale, int color) { yLabelsColor = color; }
    public int getXAxisColor() { return xAxisColor; }
    public void setXAxisColor(int color) { xAxisColor = color; }
    public int getYAxisColor() { return yAxisColor; }
    public void setYAxisColor(int color) { yAxisColor = color; }
    public float getYLabelsAngle() { return yLabelsAngle; }
    public void setYLabelsAngle(float angle) { yLabelsAngle = angle; }

    public double getYAxisMin() { return yAxisMin; }
    public void setYAxisMin(double min) { yAxisMin = min; }
    public double getYAxisMax() { return yAxisMax; }
    public void setYAxisMax(double max) { yAxisMax = max; }
}
