/*
 * Stand-in for the AChartEngine library (org.achartengine), which no registry serves here.
 * Only what Check_result calls, plus what the line chart needs to draw it.
 */
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

/** How one series is drawn: line colour and point style. */
public class XYSeriesRenderer {
	private int color = Color.BLUE;
	private PointStyle pointStyle;
	private float pointStrokeWidth = 1;
	private boolean fillPoints;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setPointStyle(PointStyle style) {
		pointStyle = style;
	}

	public PointStyle getPointStyle() {
		return pointStyle;
	}

	public void setPointStrokeWidth(float width) {
		pointStrokeWidth = width;
	}

	public float getPointStrokeWidth() {
		return pointStrokeWidth;
	}

	public void setFillPoints(boolean fill) {
		fillPoints = fill;
	}

	public boolean isFillPoints() {
		return fillPoints;
	}
}
