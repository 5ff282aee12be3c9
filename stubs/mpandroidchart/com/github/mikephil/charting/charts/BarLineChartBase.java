// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.charts.BarLineChartBase), which is not
// served on Maven Central. Written from this app's callers: a View that keeps its data, axes, legend
// and description settings and draws, in onDraw, each data set scaled into the plot between the axes'
// minimum and maximum (the ones set, else the data's): lines as polylines or horizontal-tangent
// curves, scatter sets as circles, with axis labels, grid lines, border and legend as set. It neither
// zooms nor pans: the whole range is always shown.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.utils.Utils;

/**
 * Keeps the data and the axis, legend and border settings, and paints everything in onDraw, with
 * each data set scaled between the axis bounds. MPAndroidChart's chart zooms, pans and highlights
 * values on touch, but this view takes no touch input. It also never draws the description, which
 * the library draws while it is enabled.
 */
public abstract class BarLineChartBase<T extends ChartData<?>> extends View {

    private T data;
    private String noDataText = "No chart data available.";
    private boolean drawBorders;
    private boolean drawGridBackground;
    private float extraBottomOffset;
    private Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    /** Share of each data set drawn, from the left: below 1 while animateX runs. */
    private float phaseX = 1f;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    /** Text drawn in the middle while there is nothing to draw. */
    public void setNoDataText(String text) {
        this.noDataText = text;
    }

    public void setDrawBorders(boolean enabled) {
        this.drawBorders = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    /** Extra space in dp below the plot. */
    public void setExtraBottomOffset(float offset) {
        this.extraBottomOffset = offset;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Description getDescription() {
        return description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    /** This chart neither zooms nor pans, so the whole range is already shown: it only redraws. */
    public void fitScreen() {
        invalidate();
    }

    /** Draws the data sets growing from left to right over durationMillis. */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseX = (float) a.getAnimatedValue();
            invalidate();
        });
        phaseX = 0f;
        animator.start();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) {
            if (noDataText != null && !noDataText.isEmpty()) {
                textPaint.setColor(Color.rgb(247, 189, 51));
                textPaint.setTextSize(dp(12));
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            }
            return;
        }

        // value ranges
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (IDataSet set : data.getDataSets()) {
            if (set.getEntryCount() == 0) {
                continue;
            }
            xMin = Math.min(xMin, set.getXMin());
            xMax = Math.max(xMax, set.getXMax());
            yMin = Math.min(yMin, set.getYMin());
            yMax = Math.max(yMax, set.getYMax());
        }
        if (xAxis.isAxisMinCustom()) xMin = xAxis.getAxisMinimum();
        if (xAxis.isAxisMaxCustom()) xMax = xAxis.getAxisMaximum();
        // Only the left axis's custom bounds are read, and both axes share this range.
        // MPAndroidChart gives the right axis its own range for the sets bound to it. Its YAxis
        // also adds 10% space above and below the data by default, which this range lacks.
        if (axisLeft.isAxisMinCustom()) yMin = axisLeft.getAxisMinimum();
        if (axisLeft.isAxisMaxCustom()) yMax = axisLeft.getAxisMaximum();
        if (xMax <= xMin) xMax = xMin + 1f;
        if (yMax <= yMin) yMax = yMin + 1f;

        // plot area: room for the axis labels and the legend
        float pad = dp(8);
        textPaint.setTextSize(dp(axisLeft.getTextSize()));
        float leftLabelWidth = axisLeft.isEnabled()
                ? Math.max(textPaint.measureText(label(yMin, axisLeft.getGranularity())),
                textPaint.measureText(label(yMax, axisLeft.getGranularity()))) + pad : 0f;
        textPaint.setTextSize(dp(axisRight.getTextSize()));
        float rightLabelWidth = axisRight.isEnabled()
                ? Math.max(textPaint.measureText(label(yMin, axisRight.getGranularity())),
                textPaint.measureText(label(yMax, axisRight.getGranularity()))) + pad : 0f;
        textPaint.setTextSize(dp(xAxis.getTextSize()));
        float xLabelHeight = 0f;
        if (xAxis.isEnabled()) {
            float width = textPaint.measureText(label(xMax, xAxis.getGranularity()));
            double angle = Math.toRadians(xAxis.getLabelRotationAngle());
            xLabelHeight = (float) (Math.abs(width * Math.sin(angle)) + Math.abs(textPaint.getTextSize() * Math.cos(angle))) + pad;
        }
        float legendHeight = legend.isEnabled() ? dp(legend.getTextSize()) + pad : 0f;
        boolean xBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        content.set(getPaddingLeft() + pad + leftLabelWidth,
                getPaddingTop() + pad + (xBottom ? 0f : xLabelHeight),
                getWidth() - getPaddingRight() - pad - rightLabelWidth,
                getHeight() - getPaddingBottom() - pad - dp(extraBottomOffset) - legendHeight - (xBottom ? xLabelHeight : 0f));
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }

        if (drawGridBackground) {
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, fillPaint);
        }

        drawXAxis(canvas, xMin, xMax, xBottom);
        drawYAxis(canvas, axisLeft, yMin, yMax, true);
        drawYAxis(canvas, axisRight, yMin, yMax, false);

        canvas.save();
        canvas.clipRect(content);
        for (IDataSet set : data.getDataSets()) {
            if (set instanceof ILineDataSet) {
                drawLine(canvas, (ILineDataSet) set, xMin, xMax, yMin, yMax);
            } else if (set instanceof IScatterDataSet) {
                drawScatter(canvas, (IScatterDataSet) set, xMin, xMax, yMin, yMax);
            }
        }
        canvas.restore();

        if (drawBorders) {
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(dp(1));
            linePaint.setColor(Color.BLACK);
            canvas.drawRect(content, linePaint);
        }
        if (legend.isEnabled()) {
            drawLegend(canvas);
        }
    }

    private float toPixelX(float x, float xMin, float xMax) {
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    private float toPixelY(float y, float yMin, float yMax) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    /** Number of entries of set drawn at the current animation phase. */
    private int visibleCount(IDataSet set) {
        return Math.min(set.getEntryCount(), (int) Math.ceil(set.getEntryCount() * phaseX));
    }

    private void drawLine(Canvas canvas, ILineDataSet set, float xMin, float xMax, float yMin, float yMax) {
        int count = visibleCount(set);
        if (count == 0) {
            return;
        }
        Path path = new Path();
        float prevX = 0, prevY = 0;
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            float px = toPixelX(e.getX(), xMin, xMax);
            float py = toPixelY(e.getY(), yMin, yMax);
            if (i == 0) {
                path.moveTo(px, py);
            } else if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                float midX = (prevX + px) / 2f;
                path.cubicTo(midX, prevY, midX, py, px, py);
            } else {
                path.lineTo(px, py);
            }
            prevX = px;
            prevY = py;
        }
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(set.getLineWidth()));
        linePaint.setColor(set.getColor());
        canvas.drawPath(path, linePaint);
        if (set.isDrawCirclesEnabled()) {
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(set.getColor());
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                canvas.drawCircle(toPixelX(e.getX(), xMin, xMax), toPixelY(e.getY(), yMin, yMax), dp(4), fillPaint);
            }
        }
        drawValues(canvas, set, count, xMin, xMax, yMin, yMax, dp(4));
    }

    private void drawScatter(Canvas canvas, IScatterDataSet set, float xMin, float xMax, float yMin, float yMax) {
        int count = visibleCount(set);
        // Every scatter set is drawn as filled circles of this radius. The library draws the shape
        // set on the data set, while this stub reads no shape from it.
        float radius = dp(set.getScatterShapeSize()) / 2f;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(set.getColor());
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            // CIRCLE, the only shape asked for
            canvas.drawCircle(toPixelX(e.getX(), xMin, xMax), toPixelY(e.getY(), yMin, yMax), radius, fillPaint);
        }
        drawValues(canvas, set, count, xMin, xMax, yMin, yMax, radius);
    }

    private void drawValues(Canvas canvas, IDataSet set, int count, float xMin, float xMax, float yMin, float yMax,
                            float above) {
        if (!set.isDrawValuesEnabled()) {
            return;
        }
        textPaint.setColor(set.getColor());
        textPaint.setTextSize(dp(set.getValueTextSize()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            // Values always get one decimal here, whereas MPAndroidChart's default formatter picks
            // the number of decimals from the data's values.
            canvas.drawText(Utils.formatNumber(e.getY(), 1, false), toPixelX(e.getX(), xMin, xMax),
                    toPixelY(e.getY(), yMin, yMax) - above - dp(2), textPaint);
        }
    }

    /** Label values from min to max: labelCount of them, steps rounded up to the granularity. */
    private static float[] labelValues(float min, float max, int labelCount, float granularity, boolean force) {
        // Labels start exactly at min with an even step. MPAndroidChart rounds the interval to a
        // round number and places the labels on its multiples, and only divides the range evenly
        // when labels are forced.
        float step = (max - min) / (labelCount - 1);
        if (!force && granularity > 0 && step < granularity) {
            step = granularity;
        }
        int n = force ? labelCount : (int) Math.floor((max - min) / step + 1e-4) + 1;
        n = Math.max(1, Math.min(n, 100));
        float[] values = new float[n];
        for (int i = 0; i < n; i++) {
            values[i] = min + i * step;
        }
        return values;
    }

    /** A value as text, with as many decimals as the granularity asks for (0 to 2). */
    private static String label(float value, float granularity) {
        int digits = granularity >= 1f || granularity <= 0f ? 0 : granularity >= 0.1f ? 1 : 2;
        return Utils.formatNumber(value, digits, false);
    }

    private void drawXAxis(Canvas canvas, float xMin, float xMax, boolean bottom) {
        if (!xAxis.isEnabled()) {
            return;
        }
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(dp(xAxis.getTextSize()));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(1));
        linePaint.setColor(Color.GRAY);
        float axisY = bottom ? content.bottom : content.top;
        canvas.drawLine(content.left, axisY, content.right, axisY, linePaint);
        float angle = xAxis.getLabelRotationAngle();
        textPaint.setTextAlign(angle == 0f ? Paint.Align.CENTER : Paint.Align.RIGHT);
        for (float value : labelValues(xMin, xMax, xAxis.getLabelCount(), xAxis.getGranularity(), xAxis.isForceLabelsEnabled())) {
            float px = toPixelX(value, xMin, xMax);
            if (xAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(px, content.top, px, content.bottom, linePaint);
            }
            float py = bottom ? content.bottom + dp(4) + textPaint.getTextSize() : content.top - dp(4);
            canvas.save();
            canvas.rotate(-angle, px, py);
            canvas.drawText(label(value, xAxis.getGranularity()), px, py, textPaint);
            canvas.restore();
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float yMin, float yMax, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(dp(axis.getTextSize()));
        textPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(1));
        linePaint.setColor(Color.GRAY);
        float axisX = left ? content.left : content.right;
        canvas.drawLine(axisX, content.top, axisX, content.bottom, linePaint);
        for (float value : labelValues(yMin, yMax, axis.getLabelCount(), axis.getGranularity(), axis.isForceLabelsEnabled())) {
            float py = toPixelY(value, yMin, yMax);
            if (axis.isDrawGridLinesEnabled()) {
                canvas.drawLine(content.left, py, content.right, py, linePaint);
            }
            canvas.drawText(label(value, axis.getGranularity()), left ? axisX - dp(4) : axisX + dp(4),
                    py + textPaint.getTextSize() / 3f, textPaint);
        }
    }

    private void drawLegend(Canvas canvas) {
        float size = dp(legend.getTextSize());
        float x = content.left;
        float y = getHeight() - getPaddingBottom() - dp(4);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(size);
        textPaint.setTextAlign(Paint.Align.LEFT);
        fillPaint.setStyle(Paint.Style.FILL);
        for (IDataSet set : data.getDataSets()) {
            String text = set.getLabel() == null ? "" : set.getLabel();
            fillPaint.setColor(set.getColor());
            canvas.drawRect(x, y - size, x + size, y, fillPaint);
            x += size + dp(4);
            canvas.drawText(text, x, y, textPaint);
            x += textPaint.measureText(text) + dp(12);
        }
    }
}
