/*
 * Draws a translucent black circle with a 20dp radius and a white label centred on it. The whole
 * drawing is rotated by the tilt set through setTilt, about the view's own position. azimuth,
 * elevation and selected are public fields for callers to set; onDraw does not read them.
 */
package com.obletia.satpointer2018.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

public class CircleLabelView extends View {

    Paint circlePaint, textPaint;
    int radius;
    public String label;
    float textHeight, textSize, density, tilt;
    /**
     * Public state for callers to set; elevation starts at -1.
     */
    public float azimuth;
    public float elevation = -1;
    public boolean selected = false;
    Canvas canvas;

    public CircleLabelView(Context context) {

        super(context);
        textSize = 15 * context.getResources().getDisplayMetrics().density;
        circlePaint = new Paint();
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        circlePaint.setColor(0x73000000);
        circlePaint.setFlags(0);
        // Converts 20dp to whole pixels, for example 60 px at density 3.
        radius = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        20, context.getResources().getDisplayMetrics());

        density = context.getResources().getDisplayMetrics().density;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Full line height from ascent to descent. onDraw adds a quarter of it to y so the text
        // sits roughly centred on the circle.
        textHeight = (fm.descent - fm.ascent);

    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        this.canvas = canvas;

        // The view's own x and y in its parent are used as both the pivot and the circle centre,
        // so the rotation spins the drawing in place.
        this.canvas.rotate(getTilt(), getX(), getY());

        this.canvas.drawCircle(getX(), getY(), radius, circlePaint);
        // label must be set before the first draw; the text is centred horizontally by subtracting
        // half of its measured width.
        this.canvas.drawText(label, getX() - textPaint.measureText(label) / 2, getY() + textHeight / 4, textPaint);
    }

    public void setTilt(float tilt) {
        this.tilt = tilt;
    }

    float getTilt() {
        return tilt;
    }

}
