/*
 * Draws a horizontal ruler along the bottom edge that slides with the azimuth. setAzimuth stores
 * the value in degrees and asks for a redraw. drawScale draws one tick per degree for 180 degrees
 * either side of the rounded azimuth, shifted by the fractional part so the scale moves smoothly.
 * Every tenth degree gets a longer tick and a label wrapped into 0–360. The selected satellite's
 * azimuth from SatelliteState is found among the ticks and marked in green, held near an edge when
 * it falls outside the view. A red line at the centre marks the current reading.
 */
package com.obletia.satpointer2018.Widgets.Rlv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.obletia.satpointer2018.Utils.CoordinateUtils;
import com.obletia.satpointer2018.Utils.SatelliteState;

/**
 * Horizontal range of the scale
 */
public class ProArHRLV extends View {

    Canvas canvas;
    float azimuth;

    float targetX;
    private float centerX;
    private float scaleTop;

    /**
     * Spacing in dp per degree; drawScale multiplies it by density.
     */
    float pixelsPerDegree = 10;
    /**
     * Edge margin for the target line. Integer halving makes it 7 px.
     */
    int indicatorRange = 15;

    float majorTickLength;
    float labelOffsetX;
    float minorTickLength;
    float tickHalfWidth;

    float labelOffsetY;
    float density;

    private final Paint scalePaint;
    private final Paint markerPaint;


    @SuppressLint("WrongConstant") public ProArHRLV(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getContext().getResources().getDisplayMetrics().density;
        scalePaint = new Paint();
        scalePaint.setStrokeWidth((float) (2.2 * density));
        scalePaint.setColor(Color.WHITE);
        scalePaint.setTextSize(20 * density);

        markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markerPaint.setColor(Color.RED);
        markerPaint.setStyle(Paint.Style.FILL);
        markerPaint.setAntiAlias(true);
        markerPaint.setStrokeCap(Paint.Cap.ROUND);

        labelOffsetX = 18 * density;
        labelOffsetY = 25 * density;
        tickHalfWidth = 1f * density;
        minorTickLength = 11 * density;
        majorTickLength = 17 * density;
    }

    public void setAzimuth(float azimuth){
        this.azimuth = azimuth;
        invalidate();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        this.canvas = canvas;
        float width = getMeasuredWidth();
        float height = getMeasuredHeight();
        centerX = width / 2;
        scaleTop = (height - CoordinateUtils.dpToPx(getContext(),98)) / 2;
        markerPaint.setStrokeWidth(3.9f * density);
        drawScale(this.canvas,(int) width,(int)height,(int) centerX);
    }

    protected void drawScale(Canvas canvas,int width,int height,int centerX) {
        int a = Math.round(azimuth);

        // Read from the shared SatelliteState on every draw, so a satellite must be selected
        // before the view draws.
        float target = SatelliteState.getInstance().selectedSatellite.getAzimuth();
        int t = Math.round(target);

        // A fraction of at most half a degree either way. Subtracting it from every tick makes the
        // scale slide between whole degrees: 123.4 rounds to 123 and everything shifts 0.4 degrees
        // left.
        float azimuthCalb = azimuth - a;

        // The signed distance from the rounded target, -0.5 to 0.5.
        float targetCalb = target - t;

        // i is the absolute degree, running from a−180 to a+180, while val is its offset from the
        // centre, so a tick sits val degrees from centerX.
        for (int i = a-180, val = -180; i <= a+180; i++) {
            float ticklen = minorTickLength;
            boolean drawText = false;
            int virtualVal = 0;
            // Java's % keeps the sign, so negative multiples of ten such as −20 also match.
            if (i % 10 == 0) {
                ticklen = majorTickLength;
                /*
                If value is negative
                 */
                if (i<0){
                    // Brings the label into 0–360: −20 becomes 340 and 370 becomes 10, while 0 and
                    // 360 keep their own text.
                    virtualVal = i+360;
                }else {
                    virtualVal = i;
                }
                if (virtualVal>360){
                    virtualVal = virtualVal - 360;
                }

                drawText = true;
            }
            // For example, val 5 with azimuthCalb 0.4 and density 2 lands 4.6 · 10 · 2 = 92 px
            // right of centre.
            float lineStart = centerX + (val - azimuthCalb) * pixelsPerDegree * density;
            // targetX is a field, so if no tick matches t this frame it keeps its last value (0
            // before any match). Ticks wrap like the labels: an i of 0 compares as 360, 361 as 1,
            // and a target rounded to 0 matches 360.
            if (((i > 360 ? i - 360 : i > 0 ? i : i + 360) - t) % 360 == 0){
                // Adds the target's own fraction, so the green line falls between ticks exactly as
                // the target does.
                targetX = centerX + (val + targetCalb - azimuthCalb) * pixelsPerDegree * density;
            }
            // A bar 2·tickHalfWidth wide rising ticklen from the bottom edge.
            canvas.drawRect(lineStart - tickHalfWidth,height - ticklen,
                    lineStart + tickHalfWidth, height, scalePaint);
            // Called on every pass, using whatever targetX holds at that point.
            drawTargetLine(width,height,ticklen,canvas);
            drawLabel(canvas, height, drawText, virtualVal, lineStart);
            val = val + 1;
        }
        drawCenterLine(canvas, width, height);
    }

    private void drawLabel(Canvas canvas, int height, boolean drawText, int currVal, float lineStart) {
        scalePaint.setColor(Color.WHITE);
        if (drawText) {
            // Drawn labelOffsetX to the left of its tick and labelOffsetY above the bottom edge.
            canvas.drawText(String.valueOf(currVal), lineStart -
                    labelOffsetX, height - labelOffsetY, scalePaint);
        }
    }

    private void drawTargetLine(int width,int height,float ticklen,Canvas canvas) {
        scalePaint.setColor(Color.GREEN);
        // Past the right margin the line is held 4 px from the right edge, and past the left
        // margin it is held 4 px from the left edge.
        if (targetX > (width - (indicatorRange / 2))) {
            canvas.drawLine(width - 4,
                    height,
                    width - 4,
                    height - majorTickLength,
                    scalePaint);
        } else if (targetX < (-(indicatorRange / 2))) {
            canvas.drawLine(4,
                    height,
                    4,
                    height - majorTickLength,
                    scalePaint);
        } else {
            canvas.drawLine(targetX,
                    height - majorTickLength,
                    targetX,
                    height,
                    scalePaint);
        }
    }

    private void drawCenterLine(Canvas canvas, int width, int height) {
        scalePaint.setColor(Color.RED);
        // Fixed red tick at the horizontal centre, where the current azimuth sits.
        canvas.drawLine(width / 2, height, width / 2, height - majorTickLength, scalePaint);
    }
}
