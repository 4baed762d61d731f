package com.obletia.satpointer2018.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.obletia.satpointer2018.Utils.CoordinateUtils;

public class HorizonLineView extends View {

    Canvas canvas;
    Paint paint = new Paint();
    float tilt;
    double halfLength;

    public HorizonLineView(Context context) {
        super(context);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(5);
        // The screen diagonal, for example about 2203 px for a 1080×1920 screen. Using it for each
        // half means the line crosses the whole screen at any rotation.
        halfLength = Math.sqrt(CoordinateUtils.getScreenWidth() * CoordinateUtils.getScreenWidth() + CoordinateUtils.getScreenHeight() * CoordinateUtils.getScreenHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        this.canvas = canvas;

        this.canvas.rotate(getTilt(), getX(), getY());
        // The line runs from -halfLength to +halfLength at the same y, and the rotation above
        // tilts it.
        this.canvas.drawLine((float) -halfLength, getY(), (float) halfLength, getY(), paint);
    }

    public void setTilt(float tilt) {
        this.tilt = tilt;
    }

    float getTilt() {
        return tilt;
    }


}
