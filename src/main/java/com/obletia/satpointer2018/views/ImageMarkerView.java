/*
 * A LabelView that draws a bitmap instead of a dot and text. It uses LabelView's single-argument
 * constructor, so only markerPaint is set up here, and icon must be assigned before the first
 * draw.
 */
package com.obletia.satpointer2018.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.obletia.satpointer2018.Utils.CoordinateUtils;

public class ImageMarkerView extends LabelView {
    /**
     * Static, so every marker shares this angle in degrees.
     */
    public static int rotationOffset = -60;
    public Bitmap icon;
    Canvas canvas2;
    public String label;
    public int size;

    public ImageMarkerView(Context context) {
        super(context);
        // Converts 12dp to pixels, rounded to the nearest whole pixel, for example 36 at density
        // 3.
        size = (int) ((12 * context.getResources().getDisplayMetrics().density) + 0.5f);
        markerPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        canvas2 = canvas;
        // The icon is centred horizontally on the view's left edge. Vertically it is centred on
        // the top edge, then raised a further 49dp, half of 98dp, converted to pixels.
        canvas2.drawBitmap(icon, (getLeft() - icon.getWidth()/2), ( getTop() - icon.getHeight()/2) - CoordinateUtils.dpToPx(getContext(), 98) /2  , markerPaint);

        //rotation
        canvas2.save();
        canvas2.rotate(rotationOffset, getLeft(), getTop());
        canvas2.restore();


    }

}
