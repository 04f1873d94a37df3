/*
 * Stand-in for the AChartEngine library (org.achartengine), which no registry serves here.
 * getLineChartView returns a view that plainly draws each series as a line through its points,
 * on the renderer's axis range, with its text labels, titles and colours.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Map;

public class ChartFactory {

	/**
	 * Unlike AChartEngine, which returns a GraphicalView and throws IllegalArgumentException when
	 * the dataset or renderer is null or their series counts differ, this stub returns its own
	 * view without checking. A renderer with fewer series renderers than the dataset then fails
	 * only later, in onDraw at getSeriesRendererAt.
	 */
	public static View getLineChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		return new LineChartView(context, dataset, renderer);
	}

	/** The line chart of one dataset. */
	public static class LineChartView extends View {
		private final XYMultipleSeriesDataset dataset;
		private final XYMultipleSeriesRenderer renderer;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		LineChartView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
			super(context);
			this.dataset = dataset;
			this.renderer = renderer;
		}

		public XYMultipleSeriesDataset getDataset() {
			return dataset;
		}

		@Override
		protected void onMeasure(int widthSpec, int heightSpec) {
			int width = MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED ? 480
					: MeasureSpec.getSize(widthSpec);
			setMeasuredDimension(width, width * 3 / 4);
		}

		/**
		 * Unlike AChartEngine's line chart, this draw never paints a legend, so the renderer's
		 * legend text size has no effect here.
		 */
		@Override
		protected void onDraw(Canvas canvas) {
			int w = getWidth(), h = getHeight();
			int[] m = renderer.getMargins();
			float left = m[1], top = m[0] + renderer.getChartTitleTextSize(), right = w - m[3];
			float bottom = h - m[2] - renderer.getLabelsTextSize() - renderer.getAxisTitleTextSize();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(renderer.getMarginsColor());
			canvas.drawRect(0, 0, w, h, paint);
			if (renderer.isApplyBackgroundColor()) {
				paint.setColor(renderer.getBackgroundColor());
				canvas.drawRect(left, top, right, bottom, paint);
			}
			double xMin = renderer.getXAxisMin(), xMax = Double.NaN;
			double yMin = renderer.getYAxisMin(), yMax = renderer.getYAxisMax();
			double dataXMin = Double.MAX_VALUE, dataXMax = -Double.MAX_VALUE, dataYMin = Double.MAX_VALUE,
					dataYMax = -Double.MAX_VALUE;
			for (int s = 0; s < dataset.getSeriesCount(); s++) {
				XYSeries series = dataset.getSeriesAt(s);
				for (int i = 0; i < series.getItemCount(); i++) {
					dataXMin = Math.min(dataXMin, series.getX(i));
					dataXMax = Math.max(dataXMax, series.getX(i));
					dataYMin = Math.min(dataYMin, series.getY(i));
					dataYMax = Math.max(dataYMax, series.getY(i));
				}
			}
			for (double x : renderer.getXTextLabels().keySet()) {
				dataXMin = Math.min(dataXMin, x);
				dataXMax = Math.max(dataXMax, x);
			}
			if (Double.isNaN(xMin)) xMin = dataXMin;
			if (Double.isNaN(xMax)) xMax = dataXMax;
			if (Double.isNaN(yMin)) yMin = dataYMin;
			if (Double.isNaN(yMax)) yMax = dataYMax;
			if (!(xMax > xMin)) xMax = xMin + 1;
			if (!(yMax > yMin)) yMax = yMin + 1;
			double xScale = (right - left) / (xMax - xMin), yScale = (bottom - top) / (yMax - yMin);

			paint.setColor(renderer.getAxesColor());
			canvas.drawLine(left, bottom, right, bottom, paint);
			canvas.drawLine(left, top, left, bottom, paint);

			paint.setTextSize(renderer.getLabelsTextSize());
			paint.setColor(renderer.getXLabelsColor());
			paint.setTextAlign(Paint.Align.CENTER);
			for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
				float x = (float) (left + (label.getKey() - xMin) * xScale);
				canvas.drawText(label.getValue(), x, bottom + renderer.getLabelsTextSize(), paint);
			}
			paint.setColor(renderer.getYLabelsColor());
			paint.setTextAlign(renderer.getYLabelsAlign());
			for (int i = 0; i <= 4; i++) {
				double value = yMin + (yMax - yMin) * i / 4;
				float y = (float) (bottom - (value - yMin) * yScale);
				canvas.drawText(String.valueOf((float) value), left - 4, y, paint);
			}

			paint.setColor(renderer.getLabelsColor());
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(renderer.getChartTitleTextSize());
			canvas.drawText(renderer.getChartTitle(), w / 2f, m[0] + renderer.getChartTitleTextSize() / 2, paint);
			paint.setTextSize(renderer.getAxisTitleTextSize());
			canvas.drawText(renderer.getXTitle(), (left + right) / 2, h - m[2], paint);
			canvas.save();
			canvas.rotate(-90, renderer.getAxisTitleTextSize(), (top + bottom) / 2);
			canvas.drawText(renderer.getYTitle(), renderer.getAxisTitleTextSize(), (top + bottom) / 2, paint);
			canvas.restore();

			for (int s = 0; s < dataset.getSeriesCount(); s++) {
				XYSeries series = dataset.getSeriesAt(s);
				XYSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(s);
				paint.setColor(seriesRenderer.getColor());
				paint.setStrokeWidth(2);
				float lastX = 0, lastY = 0;
				for (int i = 0; i < series.getItemCount(); i++) {
					float x = (float) (left + (series.getX(i) - xMin) * xScale);
					float y = (float) (bottom - (series.getY(i) - yMin) * yScale);
					if (i > 0) {
						canvas.drawLine(lastX, lastY, x, y, paint);
					}
					if (seriesRenderer.getPointStyle() == PointStyle.CIRCLE) {
						paint.setStyle(seriesRenderer.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
						canvas.drawCircle(x, y, Math.max(seriesRenderer.getPointStrokeWidth() / 6, 3), paint);
						paint.setStyle(Paint.Style.FILL);
					}
					lastX = x;
					lastY = y;
				}
			}
		}
	}
}
