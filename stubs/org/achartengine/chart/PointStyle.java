/*
 * Stand-in for the AChartEngine library (org.achartengine), which no registry serves here.
 * Only what Check_result calls, plus what the line chart needs to draw it.
 */
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE
}
