/*
 * Positions a marker and a guiding arrow within a window 29 degrees wide and 19 degrees tall,
 * centred on the current azimuth and elevation. updateArrow builds that window and maps the target
 * into pixels with toPixelX and toPixelY. It hides the arrow when the target falls on screen and
 * otherwise turns the arrow to point at it, then places the first marker. onDraw paints every
 * selected marker. viewWidth and viewHeight are static and shared, and must be set before the
 * pixel conversions give useful values.
 */
package com.obletia.satpointer2018.ar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import com.obletia.satpointer2018.R;
import com.obletia.satpointer2018.Utils.CoordinateUtils;
import com.obletia.satpointer2018.views.LabelView;

import java.util.Enumeration;
import java.util.Vector;

@SuppressLint({"InlinedApi", "DrawAllocation"})
public class ArrowView extends View {

    double rotationRadians;
    float offsetX;
    float offsetY;
    // Static, so every instance and both static conversion methods share the same size.
    public static float viewWidth;
    public static float viewHeight;

    int screenWidth = CoordinateUtils.getScreenWidth();
    int screenHeight = CoordinateUtils.getScreenHeight();
    double fieldOfView = 62 - 3;



    volatile Vector<LabelView> markers = new Vector<>();
    public boolean enabled = false;

    public ArrowView(Context context, float horizontalOffset, float verticalOffset) {

        super(context);
        offsetX = horizontalOffset;
        offsetY = verticalOffset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Enumeration<LabelView> entire = markers.elements();
        while (entire.hasMoreElements()) {
            LabelView label = entire.nextElement();
            if (label.selected) {
                label.draw(canvas);
            }
        }
        super.onDraw(canvas);
    }

    public void addMarker(LabelView marker) {
        markers.add(marker);
    }

    // Maps an azimuth to a pixel offset from the window's left bound over 29 degrees. When the
    // window wraps past 0, min is above max and a target at or below max counts on from 360: min
    // 350.5, max 19.5 and target 10 give (360 - 350.5 + 10) / 29, that is 19.5 / 29 of viewWidth.
    public static float toPixelX(float min, float max, float azimuth) {

        float returnAzimuth;
        // the azimuth range wraps around 360 degrees
        if (min > max) {
            if (azimuth >= min) {
                returnAzimuth = azimuth - min;
            }
            if (azimuth <= max) {
                returnAzimuth = 360 - min + azimuth;
            } else {
                returnAzimuth = azimuth - min;
            }
        } else {
            returnAzimuth = azimuth - min;
        }

        return (returnAzimuth ) / (29 ) * viewWidth;
    }

    public static float toPixelY(float min, float max, float elevation) {
        // 38 / 2 is the integer 19, the window height in degrees. The formula reduces to
        // viewHeight minus (elevation - (max - 19)) / 19 * viewHeight, so with max at centre +
        // 9.5, the centre maps to viewHeight / 2 and max - 19 maps to viewHeight.
        return viewHeight - (((max - 38 / 2) - elevation) * -1) / (38 / 2) * viewHeight;
    }

    public void updateArrow(ImageView view, float azimuth, float elevation, float targetAzimuth, float targetElevation) {
        // An azimuth of -1 skips all layout; only the redraw is still posted.
        if (azimuth != -1) {

            // ±14.5 degrees gives the 29-degree width that toPixelX divides by; for azimuth 5 the
            // bounds become 350.5 and 19.5 after wrapping.
            float minAzimuth = azimuth - 14.5f;
            float maxAzimuth =  azimuth + 14.5f;

            // Either bound past 0 or 360 wraps into 0..360.
            if (minAzimuth < 0) {
                minAzimuth = 360 + minAzimuth;
            }
            if (maxAzimuth > 360) {
                maxAzimuth = maxAzimuth - 360;
            }

            // ±9.5 degrees gives the 19-degree height that toPixelY divides by.
            float minElevation = elevation- 9.5f;
            float maxElevation = elevation + 9.5f;



            // The target counts as on screen when both pixel coordinates lie strictly inside the
            // screen size; the arrow is then hidden and its rotation reset to 0.
            if (toPixelX(minAzimuth, maxAzimuth, targetAzimuth) < screenWidth && toPixelX(minAzimuth, maxAzimuth, targetAzimuth) > 0
                    && toPixelY(minElevation, maxElevation, targetElevation) > 0 && toPixelY(minElevation, maxElevation, targetElevation) < screenHeight) {
                view.setRotation(0);
                view.setVisibility(View.INVISIBLE);

            } else {
                view.setVisibility(View.VISIBLE);
                view.setBackgroundResource(R.mipmap.ic_arrow);
                // atan2(-1, 0) is -π/2, so 90° is added. A target straight to the right of centre
                // gives a rotation of 90°.
                rotationRadians = Math.atan2(toPixelY(minElevation, maxElevation, targetElevation) - (screenHeight / 2 + view.getHeight() * 0.5),
                        toPixelX(minAzimuth, maxAzimuth, targetAzimuth) - (screenWidth / 2 + view.getHeight() * 0.5)) - Math.atan2(-1.0, 0.0);
                double rotationDegrees = Math.toDegrees(rotationRadians);
                view.setRotation((float) rotationDegrees);

            }
            // At least one marker must have been added through addMarker first. Only the first
            // marker is placed, at the pixels for its anchorX as azimuth and anchorY as elevation,
            // and it is marked selected so onDraw draws it.
            LabelView one = markers.get(0);
            one.selected = true;
            one.layout((int)toPixelX(minAzimuth, maxAzimuth, one.anchorX),(int)toPixelY(minElevation, maxElevation, one.anchorY), one.getRight(), one.getBottom());
        }
        postInvalidate();
    }
}
