/*
 * Drives the premium pointing screens. A satellite's details are opened on a phone given an
 * accelerometer and a magnetometer, and ProActivity is started from there. Tests check the tabs,
 * their help dialogs, closing and reopening, and sensor registration across pause and resume. They
 * then feed synthetic sensor readings and read the fragments' private view fields by reflection to
 * check computed angles and where marks are drawn. faceAt builds the gravity and field vectors for
 * an upright phone aimed at an azimuth and elevation, feed delivers them as a steady stream, and
 * draw runs a view's drawing code so positions such as targetX and targetY get set.
 */
package com.obletia.satpointer2018.Activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obletia.satpointer2018.Fragments.ProArFragment;
import com.obletia.satpointer2018.Fragments.ProAzimuthFragment;
import com.obletia.satpointer2018.Fragments.ProInclinationFragment;
import com.obletia.satpointer2018.Fragments.ProLNBFragment;
import com.obletia.satpointer2018.R;
import com.obletia.satpointer2018.Utils.AppPreferences;
import com.obletia.satpointer2018.Utils.SatelliteState;
import com.obletia.satpointer2018.models.Satellite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.lang.reflect.Field;

import static com.obletia.satpointer2018.AppRunner.app;
import static com.obletia.satpointer2018.AppRunner.idle;
import static com.obletia.satpointer2018.AppRunner.mainScreenAt;
import static com.obletia.satpointer2018.AppRunner.nextIntent;
import static com.obletia.satpointer2018.AppRunner.rowOf;
import static com.obletia.satpointer2018.AppRunner.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProActivityTest {

    private static ShadowSensorManager sensors() {
        return shadowOf((SensorManager) app().getSystemService(SensorManager.class));
    }

    /** A premium user with a compass phone opens the satellite's details from the list. */
    private static Activity detailsOf(String country, String city, String name) {
        // Both sensors are added before the main screen starts, because MainActivityTest shows the
        // compass flag is stored at launch; premium is set afterwards, before the row tap.
        sensors().addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        sensors().addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        MainActivity main = mainScreenAt(country, city);
        new AppPreferences(app()).setPremium(true);
        RecyclerView list = main.findViewById(R.id.satellites_recycler);
        list.findViewHolderForAdapterPosition(rowOf(list, R.id.satellite_name, name))
                .itemView.findViewById(R.id.satellite_item).performClick();
        return start(nextIntent());
    }

    private static ProActivity align(Activity details) {
        details.findViewById(R.id.satellite_align_btn).performClick();
        return (ProActivity) start(nextIntent());
    }

    /** Holds the phone still: the framework reports the accuracy, then a stream of equal readings. */
    private static void feed(int type, double... reading) {
        // Readings are written as doubles for the trigonometry, but sensor events carry floats.
        float[] values = new float[reading.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = (float) reading[i];
        }
        Sensor sensor = ((SensorManager) app().getSystemService(SensorManager.class)).getDefaultSensor(type);
        for (SensorEventListener listener : sensors().getListeners()) {
            // Only listeners registered for this very sensor get the accuracy callback.
            if (sensors().hasListener(listener, sensor)) {
                listener.onAccuracyChanged(sensor, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
            }
        }
        // A long run of equal readings, with increasing timestamps, leaves any filtering of the
        // stream settled on exactly these values.
        for (int i = 0; i < 500; i++) {
            sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                    .setValues(values).setTimestamp(i).build(), sensor);
        }
    }

    /** Upright phone whose camera looks at azimuth a, raised by e degrees; field 20 µT north, 43 down. */
    private static void faceAt(double a, double e) {
        // Device axes: x to the right, y up the screen, z out of the screen, with the camera
        // looking along -z. Raising the camera by e tips gravity's reaction from y toward -z, so e
        // = 0 gives (0, 9.81, 0).
        double sa = Math.sin(Math.toRadians(a)), ca = Math.cos(Math.toRadians(a));
        double se = Math.sin(Math.toRadians(e)), ce = Math.cos(Math.toRadians(e));
        feed(Sensor.TYPE_ACCELEROMETER, 0, 9.81 * ce, -9.81 * se);
        // World field: 20 toward north and 43 downward. At a = 0, e = 0 the reading is (0, -43,
        // -20), with z pointing south. At a = 90 the x axis points south, so x reads -20.
        feed(Sensor.TYPE_MAGNETIC_FIELD, -20 * sa, -20 * ca * se - 43 * ce, -20 * ca * ce + 43 * se);
    }

    private static float number(Object owner, String name) {
        return ((Number) field(owner, name)).floatValue();
    }

    private static Object field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the runtime class itself, not its superclasses. A
            // missing name fails the test as an AssertionError.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static float density() {
        return app().getResources().getDisplayMetrics().density;
    }

    private static void draw(View view) {
        // Drawing onto a bitmap the size of the view runs its drawing code and sets fields such as
        // targetX and targetY. The view must already be laid out, because createBitmap rejects a
        // zero width or height.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static Fragment shown(ProActivity pro) {
        Fragment visible = null;
        for (Fragment f : pro.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                // At most one fragment may be visible; a second visible one fails here.
                assertSame(null, visible);
                visible = f;
            }
        }
        return visible;
    }

    private static Fragment tab(ProActivity pro, int item) {
        pro.findViewById(item).performClick();
        idle();
        return shown(pro);
    }

    private static String help(ProActivity pro) {
        pro.findViewById(R.id.info).performClick();
        // The help text is read from the header of the most recent dialog, which the info tap is
        // expected to have opened.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.info_header_text)).getText().toString();
    }

    @Test
    public void showsTheSatelliteSwitchesTabsWithTheirHelpAndCloses() {
        Activity details = detailsOf("France", "Paris", "Astra 1KR/1L/1M/1N");
        ProActivity pro = align(details);
        assertEquals("Astra 1KR/1L/1M/1N", ((TextView) pro.findViewById(R.id.satellite_name)).getText().toString());
        assertEquals("19.2° E", ((TextView) pro.findViewById(R.id.satellite_position)).getText().toString());
        assertTrue(shown(pro) instanceof ProArFragment);

        int[] items = {R.id.action_azimuth, R.id.action_elevation, R.id.action_lnb, R.id.action_ar};
        Class<?>[] screens = {ProAzimuthFragment.class, ProInclinationFragment.class, ProLNBFragment.class, ProArFragment.class};
        int[] helps = {R.string.adjust_azimuth, R.string.adjust_elevation, R.string.adjust_polarization, R.string.locate_the_satellite};
        for (int i = 0; i < items.length; i++) {
            // Each bottom item must show exactly one fragment of the expected class, and its help
            // must match that tab.
            assertEquals(screens[i], tab(pro, items[i]).getClass());
            assertEquals(app().getString(helps[i]), help(pro));
        }

        // closed on the LNB tab, the screen opens again on AR with AR's help
        tab(pro, R.id.action_lnb);
        pro.findViewById(R.id.close).performClick();
        assertTrue(pro.isFinishing());
        details.findViewById(R.id.satellite_align_btn).performClick();
        // A new ProActivity is built from the intent the second align tap fired. It opens on AR
        // even though the last one closed on LNB.
        ActivityController<ProActivity> reopened = Robolectric.buildActivity(ProActivity.class, nextIntent()).setup();
        idle();
        ProActivity again = reopened.get();
        assertTrue(shown(again) instanceof ProArFragment);
        assertEquals(app().getString(R.string.locate_the_satellite), help(again));

        // the compass rests while the screen is in the background
        Fragment compass = tab(again, R.id.action_azimuth);
        // The azimuth fragment is itself the registered listener. Pausing unregisters it, and
        // resuming registers it again.
        assertTrue(sensors().getListeners().contains(compass));
        reopened.pause();
        assertFalse(sensors().getListeners().contains(compass));
        reopened.resume();
        assertTrue(sensors().getListeners().contains(compass));
    }

    /** Drawn natively, so that the canvas knows where its rotations put each mark. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachPointingScreenFollowsTheSensors() {
        ProActivity pro = align(detailsOf("France", "Paris", "Astra 1KR/1L/1M/1N"));
        // The shared state holds the satellite opened for alignment, so its computed azimuth and
        // elevation serve as the targets.
        Satellite astra = SatelliteState.getInstance().selectedSatellite;

        // AR: facing the satellite the rulers read its azimuth and elevation and the arrow hides;
        // facing south, 10° up, the arrow turns up and left toward it (158°, 31.6°)
        Fragment ar = shown(pro);
        View arrow = (View) field(ar, "cursor_arrow");
        // Aimed straight at the satellite, both rulers must read its own values and the direction
        // arrow must hide.
        faceAt(astra.getAzimuth(), astra.getElevation());
        View vertical = (View) field(ar, "mRullerView");
        assertEquals(astra.getElevation(), number(vertical, "elevation"), 0.1);
        assertEquals(astra.getAzimuth(), number(field(ar, "mHorizontalRullerView"), "azimuth"), 0.1);
        assertEquals(View.INVISIBLE, arrow.getVisibility());
        // its elevation, 31.6°, rounds up: the target line still marks the middle of the ruler
        draw(vertical);
        // When the phone's elevation equals the satellite's, the target line sits at the ruler's
        // vertical middle, within 2 dp.
        assertEquals(vertical.getHeight() / 2f, number(vertical, "targetY"), 2 * density());
        faceAt(180, 10);
        assertEquals(180, number(field(ar, "mHorizontalRullerView"), "azimuth"), 0.1);
        assertEquals(View.VISIBLE, arrow.getVisibility());
        // A rotation between -5° and -85° points the arrow up and to the left: the satellite at
        // 158° lies left of 180°, and at 31.6° it lies above 10°.
        assertTrue(arrow.getRotation() < -5 && arrow.getRotation() > -85);
        // raised almost straight up
        faceAt(180, 80);
        assertEquals(80, number(vertical, "elevation"), 0.1);

        // azimuth: lying flat with its top toward 120.5°, against the satellite's 158°
        View compass = (View) field(tab(pro, R.id.action_azimuth), "mCompass");
        // Lying flat, gravity's reaction is all on z. The field then has horizontal parts (-20 sin
        // 120.5°, 20 cos 120.5°), and z reads -43 because the field points down.
        feed(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81);
        feed(Sensor.TYPE_MAGNETIC_FIELD, -20 * Math.sin(Math.toRadians(120.5)), 20 * Math.cos(Math.toRadians(120.5)), -43);
        // The heading is stored in radians with the sign flipped, 120.5° is shown as bearing 120,
        // and the satellite's azimuth as target 158.
        assertEquals(-Math.toRadians(120.5), number(compass, "heading"), 0.002);
        assertEquals(120, number(compass, "bearing"), 0);
        assertEquals(158, number(compass, "target"), 0);
        // the green target mark stands 158° - 120.5° clockwise of the dial's top
        float[] mark = new float[1];
        // This canvas catches green lines and maps their start point through the current matrix
        // into bitmap pixels. atan2(dx, -dy) from the bitmap's centre then gives the angle
        // clockwise from the top, which should be 158 - 120.5 = 37.5.
        compass.draw(new Canvas(Bitmap.createBitmap(compass.getWidth(), compass.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float x, float y, float toX, float toY, Paint paint) {
                if (paint.getColor() == Color.GREEN) {
                    float[] end = {x, y};
                    getMatrix().mapPoints(end);
                    mark[0] = (float) Math.toDegrees(Math.atan2(end[0] - compass.getWidth() / 2f, compass.getHeight() / 2f - end[1]));
                }
                super.drawLine(x, y, toX, toY, paint);
            }
        });
        assertEquals(37.5, mark[0], 0.2);

        // elevation: upright reads 90° plus the accelerometer's 2°; tilted back 30°, 60° + 2°
        View ruler = (View) field(tab(pro, R.id.action_elevation), "mProInclinationRLV");
        // Upright puts gravity's reaction on y alone, which reads 90° plus 2°. Tilting back 30°
        // moves part of it to +z and reads 60° + 2° = 62°.
        feed(Sensor.TYPE_ACCELEROMETER, 0, 9.81, 0);
        assertEquals(92, number(ruler, "elevation"), 0.01);
        feed(Sensor.TYPE_ACCELEROMETER, 0, 9.81 * Math.cos(Math.toRadians(30)), 9.81 * Math.sin(Math.toRadians(30)));
        assertEquals(62, number(ruler, "elevation"), 0.01);
        // 10 dp a degree from the middle of the area above the 100 dp band
        draw(ruler);
        // The middle of the area above the 100 dp band; (int) drops the fraction of the band's
        // pixels.
        float middle = (ruler.getHeight() - (int) (100 * density())) / 2f;
        // With Astra at about 31.6° and the phone reading 62°, the target sits about 30.4 × 10 dp
        // above that middle.
        assertEquals(middle + (astra.getElevation() - 62) * 10 * density(), number(ruler, "targetY"), 2 * density());

        // LNB: turned 30.5° clockwise in its plane, the dial reads -31° against the -14.2° skew
        Object dial = field(tab(pro, R.id.action_lnb), "mCompass");
        // Gravity's reaction is split between x and y for a phone turned 30.5° in its own plane.
        // The dial shows -31°, a heading of 31° in radians, and the -14.2° skew as target -14.
        feed(Sensor.TYPE_ACCELEROMETER, 9.81 * Math.sin(Math.toRadians(30.5)), 9.81 * Math.cos(Math.toRadians(30.5)), 0);
        assertEquals("-31°", field(dial, "bottomLabel"));
        assertEquals(Math.toRadians(31), number(dial, "heading"), 0.0001);
        assertEquals(-14, number(dial, "target"), 0);
    }

    /** Faced from the given degrees west of the satellite, the ruler marks it as far right of its centre. */
    private static void markedRightOfTheCentre(String country, String city, String name, double azimuth, float degrees) {
        // Facing the satellite's azimuth less the given degrees plus 360 gives, for Sydney, 8.55 -
        // 12 + 360 = 356.55°. The phone then faces across north from the satellite, which tests
        // that the difference is wrapped.
        ProActivity pro = align(detailsOf(country, city, name));
        Satellite satellite = SatelliteState.getInstance().selectedSatellite;
        assertEquals(azimuth, satellite.getAzimuth(), 0.05);
        Fragment ar = shown(pro);

        // Adding 360 changes none of faceAt's sines or cosines; it only keeps the argument written
        // in 0 to 360.
        faceAt(satellite.getAzimuth() - degrees + 360, satellite.getElevation());
        // The satellite is still on the ruler, so the direction arrow stays hidden.
        assertEquals(View.INVISIBLE, ((View) field(ar, "cursor_arrow")).getVisibility());
        View ruler = (View) field(ar, "mHorizontalRullerView");
        draw(ruler);
        // 10 dp a degree
        assertEquals(ruler.getWidth() / 2f + degrees * 10 * density(), number(ruler, "targetX"), 2 * density());
    }

    /** 8.55° rounds up to 9, faced from across north. */
    @Test
    public void aSatelliteJustPastNorthIsOnScreenWhenFacedFromItsWest() {
        markedRightOfTheCentre("Australia", "Sydney", "Optus D3", 8.55, 12);
    }

    @Test
    public void aSatelliteWhoseAzimuthRoundsToNorthIsMarkedOnTheRuler() {
        // Perth's 0.26° minus 6 gives 354.26°, so the phone faces just west of north and the mark
        // must land 60 dp right of the centre.
        markedRightOfTheCentre("Australia", "Perth", "Koreasat 6", 0.26, 6);
    }
}
