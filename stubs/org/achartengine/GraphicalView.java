// Stands in for achartengine's org.achartengine.GraphicalView (library not served here): a plain line chart
// of the dataset's series, drawn with the renderer's colours, Y range and X text labels.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Map;

public class GraphicalView extends View {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public XYMultipleSeriesDataset getDataset() {
        return dataset;
    }

    public XYMultipleSeriesRenderer getRenderer() {
        return renderer;
    }

    /**
     * Only the background, the two axes, the X text labels and the series lines are drawn, with no
     * grid, legend, titles or Y labels, unlike achartengine.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (renderer.isApplyBackgroundColor()) canvas.drawColor(renderer.getBackgroundColor());
        int[] m = renderer.getMargins();
        float left = m[1], top = m[0], right = getWidth() - m[3], bottom = getHeight() - m[2];
        // X always runs from 0 to the largest X value or label, and at least to 1. An unset Y
        // range becomes 0 to 1. Achartengine instead fits both axes to the data.
        double minX = 0, maxX = 1, minY = renderer.getYAxisMin(), maxY = renderer.getYAxisMax();
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) maxX = Math.max(maxX, series.getX(i));
        }
        for (Double x : renderer.getXTextLabels().keySet()) maxX = Math.max(maxX, x);
        if (Double.isNaN(minY)) minY = 0;
        if (Double.isNaN(maxY) || maxY <= minY) maxY = minY + 1;
        paint.setStrokeWidth(1);
        paint.setColor(renderer.getXAxisColor());
        canvas.drawLine(left, bottom, right, bottom, paint);
        paint.setColor(renderer.getYAxisColor());
        canvas.drawLine(left, top, left, bottom, paint);
        paint.setTextSize(renderer.getLabelsTextSize());
        paint.setColor(renderer.getXLabelsColor());
        for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
            float x = (float) (left + (right - left) * (label.getKey() - minX) / (maxX - minX));
            canvas.drawText(label.getValue(), x, bottom + renderer.getLabelsTextSize(), paint);
        }
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer r = renderer.getSeriesRendererAt(s);
            paint.setColor(r.getColor());
            paint.setStrokeWidth(r.getLineWidth());
            float px = 0, py = 0;
            for (int i = 0; i < series.getItemCount(); i++) {
                float x = (float) (left + (right - left) * (series.getX(i) - minX) / (maxX - minX));
                float y = (float) (bottom - (bottom - top) * (series.getY(i) - minY) / (maxY - minY));
                if (i > 0) canvas.drawLine(px, py, x, y, paint);
                canvas.drawCircle(x, y, r.getLineWidth() * 2, paint);
                if (r.isDisplayChartValues()) {
                    paint.setTextSize(r.getAnnotationsTextSize());
                    canvas.drawText(String.valueOf((long) series.getY(i)), x, y - r.getAnnotationsTextSize() / 2, paint);
                }
                px = x;
                py = y;
            }
        }
    }
}
