/*
 * Draws an augmented-reality overlay of satellite labels, a horizon line, direction arrows and a
 * centred viewfinder bitmap. The layout methods take a 4x4 matrix and project each label's azimuth
 * and elevation, or the arrow and horizon directions, from a unit sphere to screen pixels,
 * recording which items are visible through their selected flag. setOrientation stores the current
 * tilt and angles and schedules onDraw, which draws only selected items at the positions set by
 * the last layout call.
 */
package com.obletia.satpointer2018.ar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.Matrix;
import android.util.Log;
import android.view.View;

import com.obletia.satpointer2018.R;
import com.obletia.satpointer2018.Utils.AppPreferences;
import com.obletia.satpointer2018.Utils.CoordinateUtils;
import com.obletia.satpointer2018.Utils.SatelliteState;
import com.obletia.satpointer2018.views.CircleLabelView;
import com.obletia.satpointer2018.views.HorizonLineView;
import com.obletia.satpointer2018.views.LabelView;

import java.util.Vector;

@SuppressLint({"InlinedApi", "DrawAllocation"})
public class ArLayoutView extends View {

    Paint paint;
    // Decoded once in the constructor and drawn centred over everything else at the end of each
    // onDraw.
    public Bitmap viewFinder;
    float azimuth;
    float elevation;
    volatile HorizonLineView pointer;


    // Scratch vectors reused by every layout call, so no arrays are allocated per label; each call
    // overwrites them.
    float[] projectedMarker = new float[4];
    float[] projectedArrow = new float[4];
    float[] projectedPointer = new float[4];

    float[] markerVector = new float[4];
    float[] arrowVector = new float[4];
    float[] pointerVector = new float[4];

    float tilt = 0;

    float screenWidth = CoordinateUtils.getScreenWidth();
    // The projection height excludes the status bar, so projected y values span the area below it.
    float screenHeight = CoordinateUtils.getScreenHeight() - CoordinateUtils.getStatusBarHeight();
    double fieldOfView = 62 - 3;

    volatile Vector<LabelView> markers = new Vector<>();
    volatile Vector<CircleLabelView> arrows = new Vector<>();

    AppPreferences settings;


    public ArLayoutView(Context mContext) {

        super(mContext);
        settings = new AppPreferences(mContext);
        try {
            viewFinder = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_view_finder);
        } catch (Exception e) {
        }
        paint = new Paint();
    }

    // postInvalidate lets this be called off the UI thread.
    public void setOrientation(float tilt, float azimuth, float elevation) {
        this.tilt = tilt;
        this.azimuth = azimuth;
        this.elevation = elevation;
        postInvalidate();
    }

    public void addSatellite(LabelView marker) {
        this.markers.add(marker);
    }

    public void addArrow(CircleLabelView arrow) {
        this.arrows.add(arrow);
    }

    public void setPointer(HorizonLineView pointer) {
        this.pointer = pointer;
    }

    public void reset() {
        markers.removeAllElements();
        arrows.removeAllElements();
        pointer = null;
        // A latitude above zero gives -1, and zero or below gives 1; for example 48.2 gives -1 and
        // -33.9 gives 1.
        SatelliteState.getInstance().hemisphereSign = settings.getLatitude() > 0 ?  -1 : 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing order is labels, then the horizon line if enabled in settings, then arrows, then
        // the viewfinder, so later items paint over earlier ones.
        if (markers != null) {
            try {
                for (LabelView label : markers) {
                    if (label != null && label.selected) {
                        // Each label gets the newest tilt, azimuth and elevation before it draws,
                        // so it renders with the orientation from the last setOrientation call.
                        label.setState(tilt, azimuth, elevation);
                        // save and restore undo any transform or clip that a child's draw leaves
                        // on the shared canvas before the next item draws.
                        canvas.save();
                        label.draw(canvas);
                        canvas.restore();
                    }
                }
            } catch (Exception e) {

            }
        }
        if (settings.isHorizonVisible()) {
            if (pointer != null) {
                try {
                    pointer.setTilt(tilt);
                    canvas.save();
                    pointer.draw(canvas);
                    canvas.restore();
                } catch (Exception e) {

                }
            }
        }
        if (markers != null) {
            try {
                for (CircleLabelView arrow : arrows) {
                    if (arrow != null && arrow.selected) {
                        arrow.setTilt(tilt);
                        canvas.save();
                        arrow.draw(canvas);
                        canvas.restore();
                    }
                }
            } catch (Exception e) {

            }
        }

        // x centres the bitmap horizontally. y reduces to (screenHeight - statusBarHeight) / 2
        // minus half the bitmap height, which centres it below the status bar: a screen of 1920
        // and a bar of 60 give 930 minus half the bitmap height.
        canvas.drawBitmap(viewFinder, CoordinateUtils.getScreenWidth() / 2 - viewFinder.getWidth() / 2, (CoordinateUtils.getScreenHeight() + CoordinateUtils.getStatusBarHeight()) / 2 - viewFinder.getHeight() / 2
                - CoordinateUtils.getStatusBarHeight(), paint);
    }


    public void layoutMarkers(float[] modelViewMatrix) {
        if (markers.size() != 0) {
            for (LabelView label : markers) {
                try {
                    // anchorX is used as azimuth and anchorY as elevation, both in degrees, to
                    // build a point on the unit sphere: elevation 0 and azimuth 90 give x = 0, y =
                    // 1, z = 0.
                    float marker_x = (float) (Math.cos(Math.toRadians(label.anchorY)) * Math.cos(Math.toRadians(label.anchorX)));
                    float marker_y = (float) (Math.cos(Math.toRadians(label.anchorY)) * Math.sin(Math.toRadians(label.anchorX)));
                    float marker_z = (float) (Math.sin(Math.toRadians(label.anchorY)));

                    // The sine component goes into slot 0 and the cosine into slot 1, so azimuth 0
                    // lies along the matrix's y axis and azimuth 90 along its x axis; w = 1 makes
                    // this a point.
                    markerVector[0] = marker_y;
                    markerVector[1] = marker_x;
                    markerVector[2] = marker_z;
                    markerVector[3] = 1f;

                    Matrix.multiplyMV(projectedMarker, 0, modelViewMatrix, 0, markerVector, 0);

                    // Maps projected coordinates from -1..1 to pixels and flips y: a projected (0,
                    // 0) lands at (screenWidth / 2, screenHeight / 2), and x = 1 lands at the
                    // right edge.
                    float x = (float) ((projectedMarker[0] / projectedMarker[3] + 1.0f) * 0.5 * screenWidth);
                    float y = (float) (screenHeight - screenHeight * ((projectedMarker[1] / projectedMarker[3] + 1.0f) * 0.5));

                    // A projected z of -0.5 or less marks the label unselected so onDraw skips it;
                    // otherwise the label moves to the new pixel position.
                    if (projectedMarker[2] <= -0.5f) {
                        label.selected = false;
                    } else {
                        label.setX(x);
                        label.setY(y);
                        label.selected = true;
                    }

                } catch (Exception e) {
                    Log.e("ArLayout", e.getMessage());
                }
            }
        }
    }

    public void layoutPointer(float[] modelViewMatrix, float tilt) {
        // direction vector on the horizon for the given angle
        float marker_x = (float) (1.0 * Math.cos(0) * Math.cos(tilt));
        // tilt goes straight into cos and sin, so it is taken in radians, unlike the degree
        // anchors of labels and arrows; cos(0) fixes the elevation at zero.
        float marker_y = (float) (1.0 * Math.cos(0) * Math.sin(tilt));
        pointerVector[0] = marker_y;
        pointerVector[1] = marker_x;
        // With z and w both 0, the matrix's fourth column has no effect on the result.
        pointerVector[2] = 0;
        pointerVector[3] = 0;

        Matrix.multiplyMV(projectedPointer, 0, modelViewMatrix, 0, pointerVector, 0);

        float x = (float) ((projectedPointer[0] / projectedPointer[3] + 1.0f) * 0.5 * screenWidth);
        float y = (float) (screenHeight - screenHeight * ((projectedPointer[1] / projectedPointer[3] + 1.0f) * 0.5));
        // The projection runs even when no pointer is set; only the position update is skipped.
        if (pointer != null) {
            pointer.setX(x);
            pointer.setY(y);
        }
    }

    public void layoutArrows(float[] modelViewMatrix) {
        if (arrows.size() != 0) {
            for (CircleLabelView arrow : arrows) {
                try {
                    // Both in degrees. With z and w both 0, elevation only shortens the horizontal
                    // direction.
                    float marker_x = (float) (Math.cos(Math.toRadians(arrow.elevation)) * Math.cos(Math.toRadians(arrow.azimuth)));
                    float marker_y = (float) (Math.cos(Math.toRadians(arrow.elevation)) * Math.sin(Math.toRadians(arrow.azimuth)));

                    arrowVector[0] = marker_y;
                    arrowVector[1] = marker_x;
                    arrowVector[2] = 0;
                    arrowVector[3] = 0;

                    Matrix.multiplyMV(projectedArrow, 0, modelViewMatrix, 0, arrowVector, 0);

                    float x = (float) ((projectedArrow[0] / projectedArrow[3] + 1.0f) * 0.5 * screenWidth);
                    float y = (float) (screenHeight - screenHeight * ((projectedArrow[1] / projectedArrow[3] + 1.0f) * 0.5));



                    // As for labels, a projected z of -0.5 or less marks the arrow unselected so
                    // onDraw skips it.
                    if (projectedArrow[2] <= -0.5f) {
                        arrow.selected = false;
                    } else {
                        arrow.setX(x);
                        arrow.setY(y);
                        arrow.selected = true;
                    }
                } catch (Exception e) {
                    Log.e("ArLayout", e.getMessage());
                }
            }
        }
    }
}
