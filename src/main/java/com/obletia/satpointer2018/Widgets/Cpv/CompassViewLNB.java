/*
 * Draws a turning dial whose labels run from 0 at the top to 180 at the bottom, positive clockwise
 * and negative anticlockwise. setHeading stores a heading, a target angle and two strings, then
 * asks for a redraw. onDraw sizes the dial from the width, prints a string above the centre, and
 * draws the red needle and green target tick on a turned canvas. It draws the turning tick ring
 * inside its own save and restore, then the fixed top marker, the ring labels, and the target
 * value in green next to its own label. The save left by drawNeedle is closed by the restore after
 * drawTargetMarker, so those calls stay paired.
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

public class CompassViewLNB extends View {

    private final Paint textPaint;
    private final Paint fillPaint;
    private final Paint needlePaint;
    private final Path needlePath;
    float majorTickWidth;
    float minorTickWidth;
    float minorTickLength;
    float pointerWidth;
    private float heading;
    private float target;

    private float centerX;
    private float centerY;
    private float dialRadius;
    private float needleRadius;
    private float outerTextRadius;
    private Typeface typeface;
    private float innerTextRadius;
    private float tickStartX;
    float majorTickLength;
    float markerLength;
    float density;

    Canvas canvas;
    float needleInner;

    /**
     * Both start as a horizontal-bar character until setHeading replaces them.
     */
    private String topLabel = "\u2015";
    private String bottomLabel = "\u2015";


    public CompassViewLNB(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint =
                new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(typeface);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        needlePaint = new
                Paint(Paint.ANTI_ALIAS_FLAG);
        needlePaint.setColor(Color.RED);
        needlePaint.setStyle(Paint.Style.FILL);
        needlePaint.setAntiAlias(true);
        needlePaint.setStrokeCap(Paint.Cap.ROUND);
        needlePath = new Path();
        density = getContext().getResources().getDisplayMetrics().density;
        minorTickLength = 17 * density;
        majorTickLength = 18 * density;
        markerLength = 28 * density;
        majorTickWidth = 2.2f * density;
        minorTickWidth = 0.6f * density;
        pointerWidth = 12 * density;

    }

    /**
     * Places a label at angleDeg plus the heading, clockwise from the right, on whatever ring
     * innerTextRadius holds at call time. onDraw sets that radius for the scale labels and changes
     * it before the highlighted target.
     */
    private void drawCardinalLabel(Canvas canvas, int angleDeg,
                                   String label) {
        Rect bounds = new Rect();
        textPaint.getTextBounds(label, 0, label.length(), bounds);
        float theta = heading + (float) Math.toRadians(angleDeg) ;
        float x = centerX + (float) Math.cos(theta) * innerTextRadius;
        float y = centerY + (float) Math.sin(theta) * innerTextRadius;
        canvas.drawText(label, x, y - (bounds.top + bounds.bottom) / 2, textPaint);
    }

    /**
     * Adds a turn of angleDeg on top of the heading turn left by drawNeedle and keeps both, then
     * draws a green stroke outward from the top of the dial. The next restore in onDraw removes
     * both turns.
     */
    private void drawTargetMarker(Canvas canvas, int angleDeg) {
        fillPaint.setStrokeWidth(majorTickWidth);
        canvas.rotate(angleDeg,centerX,centerY);
        fillPaint.setColor(Color.GREEN);
        canvas.drawLine(centerX,centerY-dialRadius,
                centerX,centerY-dialRadius - majorTickLength,fillPaint);
    }

    /**
     * Draws the label in green at the given angle on the innerTextRadius ring, then sets textPaint
     * back to white so later text stays white.
     */
    private void drawHighlightedLabel(Canvas canvas, String label,
                                      int angleDeg) {
        Rect bounds = new Rect();
        textPaint.getTextBounds(label, 0, label.length(), bounds);
        float theta = heading + (float) Math.toRadians(angleDeg) ;
        textPaint.setColor(Color.GREEN);
        float x = centerX + (float) Math.cos(theta) * innerTextRadius;
        float y = centerY + (float) Math.sin(theta) * innerTextRadius;
        canvas.drawText(label, x, y - (bounds.top + bounds.bottom) / 2, textPaint);
        textPaint.setColor(Color.WHITE);
    }

    public void setHeading(float heading, float target, String topLabel, String bottomLabel){
        this.target = target;
        // The negation in radians turns the dial against the heading, bringing that heading's
        // label under the fixed top marker.
        this.heading = -(float) Math.toRadians(heading);
        this.topLabel = topLabel;
        this.bottomLabel = bottomLabel;
        invalidate();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        this.canvas = canvas;
        float width = getMeasuredWidth();
        float height = getMeasuredHeight();
        // Four ninths of the width: 450 − 50 = 400 px for a 900 px view.
        dialRadius = -(width / 2 / 9) + (width / 2);
        centerX = width / 2;
        centerY = height / 2;

        // Runs before textPaint is set up below, so it uses the size and typeface left from the
        // previous frame, which is 20dp bold from the second frame on.
        drawTopLabel(canvas);

        drawNeedle(canvas);

        tickStartX = centerX - dialRadius;

        // The target is cut to whole degrees for the turn.
        drawTargetMarker(canvas, (int) target);
        // Pops the save from drawNeedle, undoing the heading and target turns together.
        canvas.restore();

        canvas.save();
        canvas.rotate((float)Math.toDegrees(heading), centerX, centerY);
        fillPaint.setColor(Color.WHITE);
        // Runs 361 times, so the last tick lands on the first. The restore below drops the
        // accumulated turn, so the count does not carry over.
        for (int i = 0; i <= 360; i++) {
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

        canvas.restore();

        drawBearingMarker(canvas);

        textPaint.setTextSize(20*density);
        // Five sixths of the radius, about 333 px for a 400 px dial, which keeps the scale labels
        // inside the ticks.
        innerTextRadius =  dialRadius - (dialRadius/6);

        drawCardinalLabel(canvas, 30, "120");
        drawCardinalLabel(canvas, 60, "150");
        drawCardinalLabel(canvas, 90, "180");
        drawCardinalLabel(canvas, 120, "-150");
        drawCardinalLabel(canvas, 150, "-120");
        drawCardinalLabel(canvas, 180, "-90");
        drawCardinalLabel(canvas, 210, "-60");
        drawCardinalLabel(canvas, 240, "-30");
        // Angle 270 is the top. Labels climb by 30 clockwise to 180 at the bottom and fall by 30
        // anticlockwise, so −30 sits just left of the top.
        drawCardinalLabel(canvas, 270, "0");
        drawCardinalLabel(canvas, 300, "30");
        drawCardinalLabel(canvas, 330, "60");
        drawCardinalLabel(canvas, 360, "90");

        textPaint.setTextSize(20 * density);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        outerTextRadius = dialRadius - dialRadius/6;
        // Moves the ring outside the dial, to 500 px for a 400 px radius, for the highlighted
        // target. The next frame resets it before the scale labels.
        innerTextRadius = dialRadius + dialRadius/4;
        // convertAngle puts the value next to its own scale label: a target of 30 goes to 300 and
        // −30 goes to 240.
        drawHighlightedLabel(canvas, "" + target,
                convertAngle((int) target));
    }

    /**
     * Drawn with no canvas turn, so the bar stays fixed above the top of the dial, majorTickWidth
     * wide and markerLength tall.
     */
    private void drawBearingMarker(Canvas canvas){
        RectF bearingMarker = new RectF(centerX-majorTickWidth/2,centerY-(dialRadius+markerLength),
                centerX+majorTickWidth/2,centerY-dialRadius);
        fillPaint.setColor(Color.GREEN);
        canvas.drawRect(bearingMarker,fillPaint);
    }
    /**
     * Prints bottomLabel centred a third of the radius above the dial centre.
     */
    private void drawTopLabel(Canvas canvas){
        canvas.drawText(bottomLabel,centerX,centerY-(dialRadius/3),textPaint);
    }
    /**
     * Builds the needle triangle with its base pointerWidth wide at needleRadius and its tip at
     * 1.2 radii. It then saves, turns the canvas by the heading and draws the triangle, leaving
     * the turn in place for drawTargetMarker.
     */
    private void drawNeedle(Canvas canvas) {
        needleRadius = dialRadius + ( 21 * density);
        needleInner = dialRadius + (dialRadius / 5);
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
    }
    // Maps a compass bearing to the dial's drawing angle
    int convertAngle(int angle){
        // Gives the bearing minus 90, wrapped: 0 gives 270, 90 gives 360 and 120 gives 30.
        if (angle<=90){
            return 360-Math.abs(angle-90);
        }else {
            return (Math.abs(angle-90)%360);
        }
    }
}
