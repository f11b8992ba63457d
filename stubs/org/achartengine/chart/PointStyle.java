// Stands in for achartengine's org.achartengine.chart.PointStyle (library not served here).
package org.achartengine.chart;

public enum PointStyle {
    X, CIRCLE, TRIANGLE, SQUARE, DIAMOND, POINT
}
