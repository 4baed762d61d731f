/*
 * Draws a turning compass dial. setHeading stores a heading, a target angle and a bearing, then
 * asks Android for a redraw. onDraw sizes the dial from the view width and draws the red needle.
 * It then turns the canvas by the heading to draw 360 ticks and the green target tick, restores
 * the canvas, and draws the fixed top marker. Last come the degree ring and the compass letters,
 * placed by trigonometry from the same heading, and two text rows below the dial. drawNeedle
 * leaves a canvas save open that onDraw's restore closes, so the two calls must keep their order.
 */
package com.obletia.satpointer2018.Widgets.Cpv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.obletia.satpointer2018.Utils.SatelliteState;

public class CompassView extends View {

    private final Paint textPaint;
    private final Paint fillPaint;
    private final Paint needlePaint;
    private final Path needlePath;
    float majorTickWidth;
    float minorTickWidth;
    float minorTickLength;
    float pointerWidth;
    /**
     * Stored negated and in radians. Canvas turns convert it back to degrees, and the label
     * methods add it to their own angles.
     */
    private float heading;
    /**
     * Target angle in degrees. The green tick is drawn this far clockwise from the dial's 0 label,
     * and the value is printed below the dial.
     */
    private float target;
    private int bearing;

    private float centerX;
    private float centerY;
    private float dialRadius;
    private float needleRadius;
    private float outerTextRadius;
    private float innerTextRadius;
    private float tickStartX;
    float majorTickLength;
    float markerLength;
    float density;

    Canvas canvas;
    float needleInner;

    float width;
    float height;

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint =
                new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        needlePaint = new
                Paint(Paint.ANTI_ALIAS_FLAG);
        needlePaint.setColor(Color.RED);
        needlePaint.setStyle(Paint.Style.FILL);
        needlePaint.setAntiAlias(true);
        needlePaint.setStrokeCap(Paint.Cap.ROUND);
        needlePath = new Path();
        density = getContext().getResources().getDisplayMetrics().density;
        // Lengths and widths are given in dp and multiplied by the screen density to get pixels.
        minorTickLength = 17 * density;
        majorTickLength = 18 * density;
        markerLength = 28 * density;
        majorTickWidth = 2.2f * density;
        minorTickWidth = 0.6f * density;
        pointerWidth = 12 * density;
    }

    /**
     * Places a letter on the inner ring at angleDeg plus the heading, measured clockwise from the
     * right because y grows downward, so 270 is the top when the heading is 0. Bounds are taken
     * from the first character only, which covers the one-letter labels passed in. Subtracting the
     * middle of top and bottom centres the glyph vertically on the point.
     */
    private void drawCardinalLabel(Canvas canvas, int angleDeg,
                                   String label) {
        Rect bounds = new Rect();
        textPaint.getTextBounds(label, 0, 1, bounds);
        double theta = heading + Math.toRadians(angleDeg);
        float x = centerX + (float) Math.cos(theta) * innerTextRadius;
        float y = centerY + (float) Math.sin(theta) * innerTextRadius;
        canvas.drawText(label, x, y - (bounds.top + bounds.bottom) / 2.0f, textPaint);
    }

    /**
     * Uses the same placement on the outer ring and measures the whole label. The centring offset
     * here uses integer arithmetic, so it is rounded toward zero.
     */
    private void drawDegreeLabel(Canvas
                                         canvas, int angleDeg, String label) {
        Rect bounds = new Rect();
        textPaint.getTextBounds(label, 0, label.length(), bounds);
        float theta = heading + (float) Math.toRadians(angleDeg);
        float x = centerX + (float) Math.cos(theta) * outerTextRadius;
        float y = centerY + (float) Math.sin(theta) * outerTextRadius;

        canvas.drawText(label, x, y - (bounds.top + bounds.bottom) / 2, textPaint);
    }

    /**
     * Turns the canvas by angleDeg about the centre and leaves it turned, then draws a green
     * stroke outward from the top of the dial. The restore in onDraw undoes the turn. fillPaint is
     * left green, and drawBearingMarker draws in that colour.
     */
    private void drawTargetMarker(Canvas canvas, int angleDeg, int pos, String label) {
        fillPaint.setStrokeWidth(majorTickWidth);
        canvas.rotate(angleDeg,centerX,centerY);
        fillPaint.setColor(Color.GREEN);
        canvas.drawLine(centerX,centerY-dialRadius,
                centerX,centerY-dialRadius - majorTickLength,fillPaint);
    }

    /**
     * Drawn after the restore, so it stays fixed at the top as the reference the dial turns under.
     * It is a bar majorTickWidth wide that rises markerLength above the dial edge.
     */
    private void drawBearingMarker(Canvas canvas){
        canvas.drawRect(new RectF(centerX-majorTickWidth/2,centerY-(dialRadius+markerLength),
                centerX+majorTickWidth/2,centerY-dialRadius),fillPaint);
    }

    public void setHeading(float heading, float target, int bearing, String satellite) {
        this.target = target;
        // The negation turns the dial against the heading so that the heading's own label comes to
        // rest under the top marker. With heading 90 the dial turns 90° anticlockwise and the "90"
        // label reaches the top.
        this.heading = -(float) Math.toRadians(heading);
        this.bearing = bearing;
        // Only schedules a redraw; onDraw reads the stored fields.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        this.canvas = canvas;
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // Works out to a third of the width: for a 900 px view, 450 − 150 = 300.
        dialRadius = -(width / 2 / 3) + (width / 2);
        centerX = width / 2;
        centerY = height / 2;
        drawNeedle(canvas);
        tickStartX = centerX - dialRadius;
        canvas.rotate((float)Math.toDegrees(heading), centerX, centerY);
        fillPaint.setColor(Color.WHITE);
        // Each tick is a horizontal stroke leftward from the dial's left edge, after which the
        // canvas turns 1°. The 360 turns make a full circle, so drawTargetMarker starts from the
        // heading alone.
        for (int i = 0; i < 360; i++) {
            if (i % 30 == 0) {
                fillPaint.setStrokeWidth(majorTickWidth);
                canvas.drawLine(tickStartX, centerY, tickStartX -
                        majorTickLength, centerY, fillPaint);
            } else {
                fillPaint.setStrokeWidth(minorTickWidth);
                canvas.drawLine(tickStartX, centerY, tickStartX - minorTickLength, centerY, fillPaint);
            }
            canvas.rotate(1, centerX, centerY);
        }

        // The target is cut to whole degrees here, so 45.7 is drawn at 45.
        drawTargetMarker(canvas, (int) target,
                convertAngle((int) SatelliteState.getInstance().scale),
                (int) SatelliteState.getInstance().scale+"");
        // Pops the save left by drawNeedle, dropping the heading and target turns before the fixed
        // parts are drawn.
        canvas.restore();

        drawBearingMarker(canvas);

        textPaint.setTextSize(20*density);
        // Sits two thirds of the way from the dial edge to the side of the view: 300 + 150 / 1.5 =
        // 400 in the 900 px example.
        outerTextRadius =  dialRadius + (centerX - dialRadius)/1.5f;

        drawDegreeLabel(canvas, 30, "120");
        drawDegreeLabel(canvas, 60, "150");
        drawDegreeLabel(canvas, 90, "180");
        drawDegreeLabel(canvas, 120, "210");
        drawDegreeLabel(canvas, 150, "240");
        drawDegreeLabel(canvas, 180, "270");
        drawDegreeLabel(canvas, 210, "300");
        drawDegreeLabel(canvas, 240, "330");
        // Angle 270 is the top, so 0 starts there and each 30° clockwise adds 30. Angle 360 wraps
        // to the right, where 90 sits.
        drawDegreeLabel(canvas, 270, "0");
        drawDegreeLabel(canvas, 300, "30");
        drawDegreeLabel(canvas, 330, "60");
        drawDegreeLabel(canvas, 360, "90");

        textPaint.setTextSize(30*density);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        // Five sixths of the dial radius, 250 px in the example, which puts the letters inside the
        // ticks.
        innerTextRadius = dialRadius - dialRadius/6 ;
        drawCardinalLabel(canvas, 0, "E");
        drawCardinalLabel(canvas, 90, "S");
        drawCardinalLabel(canvas, 180, "W");
        drawCardinalLabel(canvas, 270, "N");

        // The two text rows sit 1.83 and 2.17 dial radii below the centre, 550 and 650 px in the
        // example.
        canvas.drawText(bearing+"\u00B0", centerX, centerY + (dialRadius + (dialRadius/3)*2.5f), textPaint);
        canvas.drawText("Target : "+target, centerX, centerY + (dialRadius + (dialRadius/3)*3.5f), textPaint);
    }

    private void drawNeedle(Canvas canvas) {
        // The triangle's base is pointerWidth wide at needleRadius above the centre, and its tip
        // is at needleInner, a quarter radius outside the dial.
        needleRadius = dialRadius + ( 21 * density);
        needleInner = dialRadius + (dialRadius / 4);
        needlePath.reset();
        needlePath.moveTo(centerX - pointerWidth / 2, centerY -
                needleRadius);
        needlePath.lineTo(centerX + pointerWidth / 2, centerY -
                needleRadius);
        needlePath.lineTo(centerX, centerY - needleInner);
        needlePath.close();
        canvas.save();
        canvas.rotate((float) Math.toDegrees(heading), centerX, centerY);
        canvas.drawPath(needlePath, needlePaint);
        canvas.restore();
        canvas.save();
    }

    // Maps a compass bearing to the dial's drawing angle
    int convertAngle(int angle){
        // Subtracts 90 and wraps into 0–360 so the result matches the label angles: 0 gives 270,
        // 45 gives 315 and 180 gives 90.
        if (angle<=90){
            return 360-Math.abs(angle-90);
        }else {
            return (Math.abs(angle-90)%360);
        }
    }
}
