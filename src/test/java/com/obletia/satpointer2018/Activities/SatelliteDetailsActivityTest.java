/*
 * Tests the satellite details screen reached by tapping a row on the main list. It checks the
 * values shown for a satellite above the horizon, and a star that toggles the favourite in both
 * the Realm store and the "fav" shared preferences. The align button leads to a dialog, the
 * purchase screen or the pointing screens depending on the stored compass and premium flags.
 * Deletion must be confirmed and clears the store and the favourites. Once the main screen shows
 * all satellites, one below the horizon says so and can't be aligned.
 */
package com.obletia.satpointer2018.Activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.obletia.satpointer2018.R;
import com.obletia.satpointer2018.Utils.AppPreferences;
import com.obletia.satpointer2018.Utils.CoordinateUtils;
import com.obletia.satpointer2018.models.Satellite;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.obletia.satpointer2018.AppRunner.app;
import static com.obletia.satpointer2018.AppRunner.idle;
import static com.obletia.satpointer2018.AppRunner.mainScreenAt;
import static com.obletia.satpointer2018.AppRunner.nextIntent;
import static com.obletia.satpointer2018.AppRunner.rowOf;
import static com.obletia.satpointer2018.AppRunner.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SatelliteDetailsActivityTest {

    /** Taps the satellite's row on the main screen's list and opens the details screen it starts. */
    private static SatelliteDetailsActivity open(Activity main, String name) {
        RecyclerView list = main.findViewById(R.id.satellites_recycler);
        // The click goes to the satellite_item view inside the row, not to the row's root view.
        list.findViewHolderForAdapterPosition(rowOf(list, R.id.satellite_name, name))
                .itemView.findViewById(R.id.satellite_item).performClick();
        return (SatelliteDetailsActivity) start(nextIntent());
    }

    /** The menu on the screen's toolbar, where the star and the bin show. */
    private static Menu menu(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Satellite stored(String name) {
        // Queries by name, so findFirst gives null once the satellite has been deleted.
        return Realm.getDefaultInstance().where(Satellite.class).equalTo("name", name).findFirst();
    }

    @Test
    public void showsTheValuesTogglesTheFavouriteAlignsAndDeletes() {
        MainActivity main = mainScreenAt("France", "Paris");
        // Read from the store before opening, so the shown values can be compared against its
        // computed ones.
        Satellite astra = stored("Astra 1KR/1L/1M/1N");
        SatelliteDetailsActivity details = open(main, astra.getName());

        assertEquals("Astra 1KR/1L/1M/1N", text(details, R.id.satellite_name));
        assertEquals("19.2° E", text(details, R.id.satellite_logitude));
        // Expected strings are built with CoordinateUtils.formatDecimal, so only the label, the "
        // : " joiner and the degree sign are fixed here.
        assertEquals(app().getString(R.string.Azimuth) + " : " + CoordinateUtils.formatDecimal(astra.getAzimuth()) + "°", text(details, R.id.azimuth_value));
        assertEquals(app().getString(R.string.Elevation) + " : " + CoordinateUtils.formatDecimal(astra.getElevation()) + "°", text(details, R.id.elevation_value));
        assertEquals(app().getString(R.string.Polarization) + " : " + CoordinateUtils.formatDecimal(astra.getPolarisation()) + "°", text(details, R.id.polarisation_value));
        // A satellite above the horizon is labelled Reachable and its align button is enabled.
        assertEquals(app().getString(R.string.Reachable), text(details, R.id.satellite_attenuation));
        assertTrue(details.findViewById(R.id.satellite_align_btn).isEnabled());

        // the star marks it as a favourite in the store and the "fav" file, and fills its icon
        MenuItem star = menu(details).findItem(R.id.action_favorite);
        // getCreatedFromResId identifies which drawable resource the icon came from: an empty star
        // before the first tap.
        assertEquals(R.drawable.ic_star_border_24dp, shadowOf(star.getIcon()).getCreatedFromResId());
        details.onOptionsItemSelected(star);
        assertTrue(stored(astra.getName()).isFavorite());
        // The "fav" file stores the satellite's id under its own id as the key.
        assertEquals(astra.getId(), app().getSharedPreferences("fav", 0).getString(astra.getId(), null));
        assertEquals(R.drawable.ic_star_24dp, shadowOf(star.getIcon()).getCreatedFromResId());
        details.onOptionsItemSelected(star);
        assertFalse(stored(astra.getName()).isFavorite());
        assertFalse(app().getSharedPreferences("fav", 0).contains(astra.getId()));
        assertEquals(R.drawable.ic_star_border_24dp, shadowOf(star.getIcon()).getCreatedFromResId());

        // align: no compass -> popup; compass without premium -> purchase; both -> pointing screens
        AppPreferences preferences = new AppPreferences(app());
        // No magnetometer was added in this test, so the compass flag is false: the tap shows a
        // dialog and starts nothing.
        details.findViewById(R.id.satellite_align_btn).performClick();
        assertNull(nextIntent());
        assertEquals(app().getString(R.string.compass_unavailable),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.info_header_text)).getText().toString());
        preferences.setCompassAvailable(true);
        details.findViewById(R.id.satellite_align_btn).performClick();
        assertEquals(InAppPurchaseActivity.class.getName(), nextIntent().getComponent().getClassName());
        preferences.setPremium(true);
        details.findViewById(R.id.satellite_align_btn).performClick();
        assertEquals(ProActivity.class.getName(), nextIntent().getComponent().getClassName());

        // delete asks first; the positive button removes it from the store and the favourites
        details.onOptionsItemSelected(star);
        assertTrue(app().getSharedPreferences("fav", 0).contains(astra.getId()));
        details.onOptionsItemSelected(menu(details).findItem(R.id.action_delete));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Let the work started by the positive button run before the store is checked.
        idle();
        assertNull(stored(astra.getName()));
        assertFalse(app().getSharedPreferences("fav", 0).contains(astra.getId()));
        assertTrue(details.isFinishing());

        // with all satellites shown, one below the horizon says so and cannot be aligned
        main.findViewById(R.id.satellite_visibility).performClick();
        idle();
        SatelliteDetailsActivity below = open(main, "Intelsat 18");
        // At 180° E the satellite is far around the globe from Paris, where LocationActivityTest
        // found an elevation near -47°.
        assertEquals("180.0° E", text(below, R.id.satellite_logitude));
        assertEquals(app().getString(R.string.below_horizon), text(below, R.id.satellite_attenuation));
        assertFalse(below.findViewById(R.id.satellite_align_btn).isEnabled());
    }
}
