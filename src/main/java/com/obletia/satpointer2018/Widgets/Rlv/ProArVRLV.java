/*
 * Draws a vertical ruler on the right edge that slides with the elevation. setElevation stores the
 * value and asks for a redraw. drawScale draws one tick per degree for 180 degrees either side of
 * the rounded elevation, with higher degrees lower on the screen and longer labelled ticks every
 * tenth degree. The selected satellite's elevation from SatelliteState is matched to a tick and
 * marked with a green line, held at the bottom edge when it falls below the view. A red line at
 * mid-height marks the current reading.
 */
package com.obletia.satpointer2018.Widgets.Rlv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.obletia.satpointer2018.Utils.SatelliteState;

/**
 * Vertical range of the scale
 */
public class ProArVRLV extends View {

    Canvas canvas;
    float elevation;

    private float centerY;

    float pixelsPerDegree = 10;

    float labelInset;
    float tickHalfHeight;
    float minorTickLength;
    float labelBaselineOffset;
    float targetY;

    float majorTickLength;

    float density;

    private final Paint scalePaint;
    private final Paint markerPaint;

    @SuppressLint("WrongConstant")
    public ProArVRLV(Context context, AttributeSet attrs) {
        super(context, attrs);
        scalePaint =
                new Paint();
        density = getContext().getResources().getDisplayMetrics().density;
        // A raw pixel width that is not multiplied by density.
        scalePaint.setStrokeWidth(5);
        scalePaint.setColor(Color.WHITE);
        scalePaint.setTextSize(20 * density);
        density = getContext().getResources().getDisplayMetrics().density;

        markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markerPaint.setColor(Color.RED);
        markerPaint.setStyle(Paint.Style.FILL);
        markerPaint.setAntiAlias(true);
        markerPaint.setStrokeCap(Paint.Cap.ROUND);

        // labelInset is how far left of the right edge the labels start; labelBaselineOffset drops
        // their baseline below the tick.
        labelInset = 45 * density;
        labelBaselineOffset = 6 * density;
        minorTickLength = 9 * density;
        tickHalfHeight = 1f * density;
        majorTickLength = 15 * density;
    }

    public void setElevation(float elevation){
        this.elevation = elevation;
        invalidate();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        this.canvas = canvas;
        float width = getMeasuredWidth();
        float height = getMeasuredHeight();
        centerY = height / 2;
        markerPaint.setStrokeWidth(3.9f);
        drawScale(this.canvas,(int) width,(int) height,(int) centerY);
    }

    protected void drawScale(Canvas canvas,int width,int height,int centerY) {
        int a = Math.round(elevation);

        float target = SatelliteState.getInstance().selectedSatellite.getElevation();
        int t = Math.round(target);

        float elevationCalb = elevation - a;

        float targetCalb = target - t;

        // i is the absolute degree and val its offset from the centre, both stepping by one.
        for (int i = a-180, val = -180; i <= a+180; i++) {
            float ticklen = minorTickLength;
            boolean drawText = false;
            int virtualVal = i;
            if (i % 10 == 0) {
                ticklen = majorTickLength;
                drawText = true;
            }
            // Higher degrees sit lower because y grows downward. Elevation 30.3 with val −10 gives
            // y = centerY − 103·density.
            float lineStart = centerY + (val - elevationCalb) * pixelsPerDegree * density;

            // Zero and negatives wrap by 360 for the target match, so an i of 0 compares as 360;
            // a target rounded to 0 or below matches the same way.
            if (i>0){
                virtualVal = i;
            }else {
                virtualVal = i+360;
            }
            // With t = 30 the match is i = 30. With t = −5 it is i = −5, since 355 − (−5) = 360.
            if ((virtualVal - t) % 360 == 0){
                targetY = centerY + (val + targetCalb - elevationCalb) * pixelsPerDegree * density;
            }
            // A tick of ticklen pointing left from the right edge, 2·tickHalfHeight tall.
            canvas.drawRect(width - ticklen, lineStart - tickHalfHeight, width,
                    lineStart + tickHalfHeight, scalePaint);
            drawTargetLine(width, height, ticklen, canvas);
            // Receives the raw i, not the wrapped value, so negative degrees keep their sign.
            drawLabel(canvas, width, drawText, i, lineStart);
            val = val + 1;
        }
        drawCenterLine(canvas, width, height);
    }

    private void drawTargetLine(int width, int height, float ticklen, Canvas canvas) {
        scalePaint.setColor(Color.GREEN);
        // If targetY lies lower than half a major tick above the bottom edge, the line is held at
        // the bottom edge.
        if (targetY > (height - (majorTickLength / 2))) {
            canvas.drawLine(width - majorTickLength,
                    height,
                    width ,
                    height,
                    scalePaint);
        } else {
            canvas.drawLine(width - majorTickLength,
                    targetY,
                    width ,
                    targetY,
                    scalePaint);
        }
    }

    private void drawLabel(Canvas canvas, int width, boolean drawText, int i, float lineStart) {
        scalePaint.setColor(Color.WHITE);
        if (drawText) {
            // Values of 180 and above print 180 less, so 190 reads 10. Values below 180, negatives
            // included, print as they are.
            canvas.drawText(String.valueOf((i >= 180) ? (i-180) : i),
                    width - labelInset, lineStart + labelBaselineOffset, scalePaint);
        }
    }

    private void drawCenterLine(Canvas canvas, int width, int height) {
        scalePaint.setColor(Color.RED);
        // Fixed red tick at mid-height, level with the current elevation.
        canvas.drawLine(width - majorTickLength,
                height / 2,
                width,
                height / 2,
                scalePaint);
    }
}
