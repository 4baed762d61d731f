/*
 * Draws an inclination ruler between two vertical rails at three quarters and five quarters of the
 * centre x. A red triangle pointer sits left of the ruler and the elevation value is printed at
 * the far left. setElevation stores the value and asks for a redraw. onDraw fixes the reference
 * height above a 100dp bottom strip, draws the pointer and text, runs drawScale, and then draws
 * the rails. drawScale puts one tick per degree on both rails, facing inward, with labels every
 * tenth degree to the right. It also draws the selected satellite's elevation as a green line
 * across the ruler.
 */
package com.obletia.satpointer2018.Widgets.Rlv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.obletia.satpointer2018.Utils.CoordinateUtils;
import com.obletia.satpointer2018.Utils.SatelliteState;

/**
 * Ruler view for inclination measurement
 */
public class ProInclinationRLV extends View {

    Canvas canvas;
    float elevation;

    /**
     * Kept between frames. It changes only on the pass whose tick matches the target.
     */
    float targetY;
    private float centerY;
    private float centerX;

    float pixelsPerDegree = 10;

    float minorTickLength;
    float tickHalfWidth;
    float majorTickLength;
    float density;

    private final Paint linePaint;
    private final Paint markerPaint;
    private Paint textPaint;
    private int markerX;

    @SuppressLint("WrongConstant")
    public ProInclinationRLV(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint =
                new Paint();
        textPaint = new Paint();
        linePaint.setStrokeWidth(5);
        linePaint.setColor(Color.WHITE);
        density = getContext().getResources().getDisplayMetrics().density;
        textPaint.setColor(Color.WHITE);
        linePaint.setTextSize(15 * density);
        textPaint.setTextSize(25 * density);

        markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markerPaint.setColor(Color.RED);
        markerPaint.setStyle(Paint.Style.FILL);
        markerPaint.setAntiAlias(true);
        markerPaint.setStrokeCap(Paint.Cap.ROUND);

        minorTickLength = 9 * density;
        majorTickLength = 15 * density;
        tickHalfWidth = 1f * density;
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
        centerX = width / 2;
        // Halves the height less 100dp, so the reference sits above the bottom strip. For a height
        // of 1000 with 100dp as 300 px, centerY is 350.
        centerY = (height - (CoordinateUtils.dpToPx(getContext(),100))) / 2;

        markerPaint.setStrokeWidth(3.9f);

        // 10dp left of the left rail at three quarters of centerX, so the pointer's tip stops just
        // short of the ruler.
        markerX = (int) (centerX - (centerX/4) - (10*density));
        // The base corners sit 15dp further left, 10dp above and below the centre line. point3 is
        // the tip at markerX, so the triangle points right.
        Point point1= new Point((int) (markerX - 15*density),(int) (centerY - 10*density));
        Point point2= new Point((int) (markerX - 15*density),(int) (centerY + 10*density));
        Point point3= new Point((int) (centerX - (centerX/4) - (10*density)),(int) centerY);

        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(markerX - 15*density,(int) centerY - 10*density);
        path.lineTo(point2.x,point2.y);
        path.lineTo(point3.x,point3.y);
        path.lineTo(point1.x,point1.y);
        path.close();

        canvas.drawPath(path,markerPaint);

        // Elevation text starts 16dp from the left, with its baseline 8dp below the reference
        // line.
        canvas.drawText(CoordinateUtils.formatDecimal(elevation)+"\u00B0",
                16*density,
                (int) (centerY + 8 * density),
                textPaint);

        // The rails are drawn after drawScale, so they lie over the inner ends of the ticks.
        drawScale(this.canvas,(int) width,(int) height, centerY);

        canvas.drawLine(centerX+(centerX/4),0,centerX+(centerX/4),height,linePaint);
        canvas.drawLine(centerX-(centerX/4),0,centerX-(centerX/4),height,linePaint);
    }

    protected void drawScale(Canvas canvas,int width,int height,float centerY) {
        int a = Math.round(elevation);

        float target = SatelliteState.getInstance().selectedSatellite.getElevation();
        int t = Math.round(target);

        float elevationCalb = elevation - a;

        float targetCalb = target - t;

        for (int i = a-180, val = -180; i <= a+180; i++) {
            float ticklen = minorTickLength;
            boolean drawText = false;
            int virtualVal = i;
            if (i % 10 == 0) {
                ticklen = majorTickLength;
                drawText = true;
            }
            /*
            Value at scale
             */
            float lineStart = centerY + (val - elevationCalb) * pixelsPerDegree * density;

            if (i>0){
                virtualVal = i;
            }else {
                virtualVal = i+360;
            }
            // Zero and negatives wrap by 360, for the ticks as for a target rounded to 0 or below.
            if ((virtualVal - t) % 360 == 0){
                targetY = centerY + (val + targetCalb - elevationCalb) * pixelsPerDegree * density;
            }

            // Left-rail ticks grow rightward from the rail; right-rail ticks grow leftward, so
            // both face the middle.
            canvas.drawRect(centerX-(centerX/4), lineStart - tickHalfWidth, centerX-(centerX/4)+ ticklen,
                    lineStart + tickHalfWidth, linePaint);

            canvas.drawRect(centerX+(centerX/4)- ticklen, lineStart - tickHalfWidth, centerX+(centerX/4),
                    lineStart + tickHalfWidth, linePaint);

            // linePaint keeps this width after drawScale, so the rails below and all later ticks
            // use 2·tickHalfWidth rather than the constructor's 5 px.
            linePaint.setStrokeWidth(tickHalfWidth*2);
            linePaint.setColor(Color.GREEN);
            // Below the strip's top edge, the green line is held just above the 100dp strip.
            if (targetY>height-(CoordinateUtils.dpToPx(getContext(),100))){
                canvas.drawLine(centerX-(centerX/4),
                        height-(CoordinateUtils.dpToPx(getContext(),100))-tickHalfWidth*2,
                        centerX+(centerX/4) ,
                        height-(CoordinateUtils.dpToPx(getContext(),100))-tickHalfWidth*2,
                        linePaint);
            }else {
                canvas.drawLine(centerX-(centerX/4),
                        targetY,
                        centerX+(centerX/4) ,
                        targetY,
                        linePaint);
            }

            // Set back to white before the label and before the next pass's ticks, because they
            // share linePaint.
            linePaint.setColor(Color.WHITE);
            if (drawText) {
                // The label is placed 10dp right of the right rail, 15 px below its tick. Values
                // of 180 and above print 180 less.
                canvas.drawText(String.valueOf((i >= 180) ? (i-180) : i),
                        centerX+(centerX/4)+(25*density)-(15*density), 15 + lineStart, linePaint);
            }
            val = val + 1;
        }
    }
}
