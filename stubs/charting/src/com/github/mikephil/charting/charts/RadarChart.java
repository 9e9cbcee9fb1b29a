// Stand-in for MPAndroidChart (not served): minimal radar chart written for this app's calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

/**
 * Radar ("spider web") chart. Spoke i sits at rotationAngle + i * 360 / n degrees, clockwise
 * from the top. Values are scaled from the Y axis minimum (centre) to its maximum (outer ring);
 * without a fixed range the data range is used. Text sizes, offsets and line widths are in dp.
 */
public class RadarChart extends View {
    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis yAxis = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private RadarData data;
    private float webLineWidth = 1.5f, webLineWidthInner = 0.75f;
    private int webColor = Color.rgb(122, 122, 122), webColorInner = Color.rgb(122, 122, 122);
    private int webAlpha = 150;
    /**
     * Here 0 puts spoke 0 at the top. MPAndroidChart measures the angle from the 3 o'clock
     * position and defaults it to 270, which also points up. So the same number passed to
     * setRotationAngle turns this web 90 degrees away from where the library would place it.
     */
    private float rotationAngle = 0f;
    private boolean rotationEnabled = true;

    public RadarChart(Context context) { super(context); }

    public RadarChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public Description getDescription() { return description; }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getYAxis() { return yAxis; }
    public Legend getLegend() { return legend; }

    /**
     * This stub redraws right after storing the data. MPAndroidChart's setData only recalculates
     * the range and layout, and callers must call invalidate() themselves to show the new data.
     */
    public void setData(RadarData data) { this.data = data; invalidate(); }
    public RadarData getData() { return data; }

    public void setWebLineWidth(float width) { this.webLineWidth = width; invalidate(); }
    public void setWebColor(int color) { this.webColor = color; invalidate(); }
    public void setWebLineWidthInner(float width) { this.webLineWidthInner = width; invalidate(); }
    public void setWebColorInner(int color) { this.webColorInner = color; invalidate(); }
    public void setWebAlpha(int alpha) { this.webAlpha = alpha; invalidate(); }
    public void setRotationAngle(float degrees) { this.rotationAngle = degrees; invalidate(); }
    /** Stored only: this stand-in has no touch rotation. */
    public void setRotationEnabled(boolean enabled) { this.rotationEnabled = enabled; }

    /** No animation in this stand-in: the chart is simply redrawn in its final state. */
    public void animateXY(int durationX, int durationY, Easing.EasingOption easingX, Easing.EasingOption easingY) {
        invalidate();
    }

    private float dp(float v) { return v * getResources().getDisplayMetrics().density; }

    private void textStyle(ComponentBase c) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(c.getTypeface());
        paint.setTextSize(dp(c.getTextSize()));
        paint.setColor(c.getTextColor());
    }

    private String xLabel(int i) {
        IAxisValueFormatter f = xAxis.getValueFormatter();
        return f != null ? f.getFormattedValue(i, xAxis) : String.valueOf(i);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) return;
        int n = data.getMaxEntryCount();
        if (n == 0) return;
        List<IRadarDataSet> sets = data.getDataSets();
        float left = getPaddingLeft(), top = getPaddingTop();
        float w = getWidth() - left - getPaddingRight(), h = getHeight() - top - getPaddingBottom();

        // Room for the legend row (bottom or top) and for the spoke labels around the web.
        boolean drawLegend = legend.isEnabled() && !sets.isEmpty();
        textStyle(legend);
        float legendH = drawLegend ? paint.getTextSize() * 1.6f + dp(legend.getYEntrySpace()) : 0f;
        boolean drawX = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        float labelW = 0f, labelH = 0f;
        if (drawX) {
            textStyle(xAxis);
            for (int i = 0; i < n; i++) labelW = Math.max(labelW, paint.measureText(xLabel(i)));
            labelW = Math.min(labelW, w / 4f);
            labelH = paint.getTextSize();
        }
        float chartTop = top + (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP ? legendH : 0f);
        float chartH = h - legendH;
        float cx = left + w / 2f, cy = chartTop + chartH / 2f;
        float radius = Math.min(w / 2f - labelW - dp(4), chartH / 2f - labelH - dp(4));
        if (radius <= 0) return;

        // Y range.
        float dataMin = Float.MAX_VALUE, dataMax = -Float.MAX_VALUE;
        for (IRadarDataSet s : sets)
            for (int i = 0; i < s.getEntryCount(); i++) {
                float v = s.getEntryForIndex(i).getValue();
                dataMin = Math.min(dataMin, v);
                dataMax = Math.max(dataMax, v);
            }
        float min = yAxis.isAxisMinCustom() ? yAxis.getAxisMinimum() : Math.min(0f, dataMin);
        float max = yAxis.isAxisMaxCustom() ? yAxis.getAxisMaximum() : dataMax;
        if (max <= min) max = min + 1f;

        float[] cos = new float[n], sin = new float[n];
        for (int i = 0; i < n; i++) {
            double a = Math.toRadians(rotationAngle + i * 360.0 / n - 90.0);
            cos[i] = (float) Math.cos(a);
            sin[i] = (float) Math.sin(a);
        }

        // Web: spokes, then rings (one per Y label, 1..10; otherwise 5).
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(webLineWidth));
        paint.setColor(webColor);
        paint.setAlpha(webAlpha);
        for (int i = 0; i < n; i++)
            canvas.drawLine(cx, cy, cx + radius * cos[i], cy + radius * sin[i], paint);
        int rings = yAxis.getLabelCount();
        if (rings < 1 || rings > 10) rings = 5;
        paint.setStrokeWidth(dp(webLineWidthInner));
        paint.setColor(webColorInner);
        paint.setAlpha(webAlpha);
        for (int r = 1; r <= rings; r++) {
            float rr = radius * r / rings;
            path.reset();
            for (int i = 0; i < n; i++) {
                if (i == 0) path.moveTo(cx + rr * cos[i], cy + rr * sin[i]);
                else path.lineTo(cx + rr * cos[i], cy + rr * sin[i]);
            }
            path.close();
            canvas.drawPath(path, paint);
        }

        // Data sets: filled polygon, then outline.
        for (IRadarDataSet s : sets) {
            int count = s.getEntryCount();
            if (count == 0) continue;
            path.reset();
            for (int i = 0; i < count; i++) {
                float f = (s.getEntryForIndex(i).getValue() - min) / (max - min);
                float rr = radius * Math.max(0f, Math.min(1f, f));
                if (i == 0) path.moveTo(cx + rr * cos[i], cy + rr * sin[i]);
                else path.lineTo(cx + rr * cos[i], cy + rr * sin[i]);
            }
            path.close();
            if (s.isDrawFilledEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(s.getFillColor());
                paint.setAlpha(s.getFillAlpha());
                canvas.drawPath(path, paint);
            }
            if (s.getLineWidth() > 0f) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dp(s.getLineWidth()));
                paint.setColor(s.getColor());
                canvas.drawPath(path, paint);
            }
        }

        // Spoke labels just outside the outer ring.
        if (drawX) {
            textStyle(xAxis);
            paint.setTextAlign(Paint.Align.CENTER);
            float gap = dp(4) + labelW / 2f;
            for (int i = 0; i < n; i++) {
                float x = cx + (radius + gap * Math.abs(cos[i]) + dp(4)) * cos[i] + dp(xAxis.getXOffset());
                float y = cy + (radius + labelH / 2f + dp(4)) * sin[i] + labelH / 3f + dp(xAxis.getYOffset());
                canvas.drawText(xLabel(i), x, y, paint);
            }
            paint.setTextAlign(Paint.Align.LEFT);
        }

        // Nothing else is drawn. Unlike MPAndroidChart, this stub paints no entry values, Y-axis
        // labels or description text, whatever the drawValues and enabled settings of those
        // components say.
        if (drawLegend) drawLegend(canvas, sets, left, top, w, h);
    }

    /** One row of entries (colour box + label), or a column when the orientation is VERTICAL. */
    private void drawLegend(Canvas canvas, List<IRadarDataSet> sets, float left, float top, float w, float h) {
        textStyle(legend);
        float ts = paint.getTextSize(), box = ts * 0.8f, space = dp(legend.getXEntrySpace());
        boolean vertical = legend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        float rowW = 0f, widest = 0f;
        for (IRadarDataSet s : sets) {
            float ew = box + dp(4) + paint.measureText(s.getLabel() == null ? "" : s.getLabel());
            rowW += ew + space;
            widest = Math.max(widest, ew);
        }
        rowW = vertical ? widest : rowW - space;
        float blockH = vertical ? sets.size() * (ts * 1.2f + dp(legend.getYEntrySpace())) : ts * 1.2f;
        float x;
        switch (legend.getHorizontalAlignment()) {
            case CENTER: x = left + (w - rowW) / 2f; break;
            case RIGHT: x = left + w - rowW; break;
            default: x = left; break;
        }
        float y;
        switch (legend.getVerticalAlignment()) {
            case TOP: y = top; break;
            case CENTER: y = top + (h - blockH) / 2f; break;
            default: y = top + h - blockH; break;
        }
        float startX = x;
        for (IRadarDataSet s : sets) {
            String label = s.getLabel() == null ? "" : s.getLabel();
            paint.setColor(s.getColor());
            canvas.drawRect(x, y + (ts * 1.2f - box) / 2f, x + box, y + (ts * 1.2f + box) / 2f, paint);
            paint.setColor(legend.getTextColor());
            canvas.drawText(label, x + box + dp(4), y + ts, paint);
            if (vertical) { x = startX; y += ts * 1.2f + dp(legend.getYEntrySpace()); }
            else x += box + dp(4) + paint.measureText(label) + space;
        }
    }
}
