/*
 * Draws a red dot at the view's position with a rounded translucent box of text beside it, rotated
 * by an angle fixed at construction plus the tilt given to setState. The constructor builds the
 * text from the mode and reads SatelliteState once for nearestIndex, hemisphereSign and
 * nearestElevation, so those must be set before any label is made. An even index puts the box to
 * the right of the dot and an odd index to the left. When the position passed to setState lies
 * within 1 of the anchor on both axes, the label is scaled up and outlined. The single-argument
 * constructor sets none of the text or paints, so onDraw here needs the full constructor.
 */
package com.obletia.satpointer2018.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;

import com.obletia.satpointer2018.Utils.SatelliteState;

public class LabelView extends View {
    public String text;
    Paint markerPaint, backgroundPaint, outlinePaint;
    TextPaint textPaint;
    Canvas canvas;
    float tilt, posX, posY, angle;
    float rectTop, rectLeft, rectRight, rectBottom;
    RectF rect;

    int radius;
    float density;
    Rect textBounds;
    /**
     * Coordinates given at construction. setState positions are compared against them, and anchorY
     * also scales the rotation angle.
     */
    public float longitude, anchorX, anchorY;
    int mode;
    public int index;
    public boolean flipped = false;
    public boolean selected = false;

    /**
     * Inclusive at both ends, so isBetween(9, 11, 11) is true and isBetween(9, 11.5, 11) is false.
     */
    public static boolean isBetween(float min, float value, float max) {
        return min <= value && value <= max;
    }


    /**
     * Leaves text, the paints, density and angle unset, for subclasses that draw something else.
     */
    public LabelView(Context context) {
        super(context);
    }

    public LabelView(Context context, int index, float x, float y, float longitude, String label, int mode) {
        super(context);
        this.index = index;
        this.anchorX = x;
        this.anchorY = y;
        this.longitude = longitude;
        this.mode = mode;

        // Mode 0 shows the label. Mode 1 shows the longitude, for example -5.0 becomes
        // "5.0° W". Mode 2 shows both, for example "name - 5.0° E". Any other mode shows the
        // label.
        switch (mode) {
            case 0:
                this.text = label;
                break;
            case 1:
                if (longitude < 0) {
                    this.text = (longitude * -1) + "\u00B0 W";
                } else {
                    this.text = longitude + "\u00B0 E";
                }
                break;
            case 2:

                if (longitude < 0) {
                    this.text = label + " - " + (longitude * -1) + "\u00B0 W";
                } else {
                    this.text = label + " - " + longitude + "\u00B0 E";
                }

                break;
            default:
                this.text = label;

        }

        // With nearestIndex 3, labels with index 3 and up are flipped and labels with index 0–2
        // are not.
        if (index >= SatelliteState.getInstance().nearestIndex) {
            flipped = true;
        }

        // Angle = hemisphereSign * 90 * anchorY / nearestElevation. A nearestElevation of 0 gives
        // an infinite or NaN angle.
        angle = (float) ((SatelliteState.getInstance().hemisphereSign * Math.toDegrees(Math.PI / 2) * this.anchorY) / SatelliteState.getInstance().nearestElevation);

        // Converts 4dp to whole pixels for the dot's radius, for example 12 at density 3.
        radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());

        density = getContext().getResources().getDisplayMetrics().density;

        textBounds = new Rect();

        initPaints();

    }


    @Override
    protected void onDraw(Canvas canvas) {
        this.canvas = canvas;

        // Measures the text into textBounds, so text must not be null.
        textPaint.getTextBounds(this.text, 0, this.text.length(), textBounds);

        this.canvas.drawCircle(this.getX(), this.getY(), radius, markerPaint);

        drawLabel();

        // Matches the save in drawLabel and undoes its rotation, scaling and translation before
        // the next draw.
        this.canvas.restore();

    }

    /**
     * Builds a new rectangle on each call and saves the canvas before rotating; onDraw restores
     * it.
     */
    private void drawLabel() {
        rect = new RectF();
        float rounding = 7;

        canvas.save();

        // Example with hemisphereSign 1, anchorY 20 and nearestElevation 40: angle is 45. With
        // tilt 10, getTilt returns -10, so an unflipped label turns by 55 and a flipped one by
        // -35.
        if (flipped) {
            canvas.rotate(-angle - getTilt(), this.getX(), this.getY());
        } else {
            canvas.rotate(angle - getTilt(), this.getX(), this.getY());
        }

        if (index % 2 == 0) {
            // Box to the right, from 12dp past the dot to the text width plus 18dp, and from 7dp
            // above the dot to 8dp below. For example, at density 2 with text 100 px wide, it
            // spans x+24 to x+136 and y-14 to y+16.
            rect.set(this.getX() + (12 * density), this.getY() - (7 * density), this.getX() + ((int) textPaint.measureText(this.text) + (18 * density)), this.getY() + (8 * density));

            // Selected when posX and posY both fall within ±1 of the anchor. The scale is applied
            // about the dot before the outline, so the fill and text drawn after it are enlarged
            // by 1.25 as well.
            if (isBetween(anchorX - 1, posX, anchorX + 1) && isBetween(anchorY - 1, posY, anchorY + 1)) {
                canvas.scale(1.25f, 1.25f, this.getX(), this.getY());
                canvas.drawRoundRect(rect, (rounding), (rounding), outlinePaint);
            }

            canvas.drawRoundRect(rect, (rounding), (rounding), backgroundPaint);
            // Text starts 15dp right of the dot, 3dp inside the box's left edge, with its baseline
            // 5dp below the dot's centre.
            canvas.drawText(this.text, this.getX() + (density * 15), this.getY() + (density * 5), textPaint);
            canvas.translate((this.getX() + (density * 15)), this.getY() - (density * 7));

        } else {

            // Mirror of the right-hand box: it ends 12dp left of the dot and starts the text width
            // plus 18dp left of it.
            rectLeft = this.getX() - (int) textPaint.measureText(this.text) - (18 * density);
            rectTop = this.getY() - (7 * density);
            rectRight = this.getX() - (12 * density);
            rectBottom = this.getY() + (8 * density);
            rect.set(rectLeft, rectTop, rectRight, rectBottom);
            if (isBetween(anchorX - 1, posX, anchorX + 1) && isBetween(anchorY - 1, posY, anchorY + 1)) {
                canvas.scale(1.25f, 1.25f, this.getX(), this.getY());
                canvas.drawRoundRect(rect, (rounding), (rounding), outlinePaint);
            }

            canvas.drawRoundRect(rect, (rounding), (rounding), backgroundPaint);

            // The text starts 15dp left of the dot minus its width, so its right end sits 3dp
            // inside the box's right edge.
            canvas.drawText(this.text, this.getX() - (int) textPaint.measureText(this.text) - (density * 15), this.getY() + (density * 5), textPaint);
            canvas.translate((this.getX() - textPaint.measureText(this.text) - (density * 15)), this.getY() - (7 * density));

        }
    }

    /**
     * Dot in red, box in translucent black, text in white and outline as a white 5 px stroke; text
     * size is 12 scaled by screen density.
     */
    void initPaints() {
        markerPaint = new Paint();
        markerPaint.setColor(Color.RED);
        markerPaint.setFlags(0);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(0x73000000);
        backgroundPaint.setStrokeWidth(10);
        backgroundPaint.setAntiAlias(true);


        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);

        outlinePaint = new Paint();
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStrokeWidth(5);


    }

    /**
     * Returns the stored tilt negated. drawLabel subtracts this value, so a positive tilt adds to
     * the label's rotation.
     */
    float getTilt() {
        return -tilt;
    }

    /**
     * Only stores the tilt and the current position that is compared with the anchor; the new
     * values show on the next draw.
     */
    public void setState(float t, float x, float y) {
        this.tilt = t;
        this.posX = x;
        this.posY = y;
    }



}
