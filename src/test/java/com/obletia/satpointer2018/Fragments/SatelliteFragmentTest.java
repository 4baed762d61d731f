/*
 * Tests the first tab of the main screen after a first start in Paris. Adapter contents are
 * compared with Satellite rows in the default Realm, and rows are found by their name text through
 * rowOf. Each button's state is read as the drawable resource its background was created from,
 * together with its clickability. The add helper fills the dialog one field at a time, checking
 * when OK becomes enabled, and returns the satellite it stored. idleUntil polls because the search
 * result arrives from another thread.
 */
package com.obletia.satpointer2018.Fragments;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.obletia.satpointer2018.Activities.InAppPurchaseActivity;
import com.obletia.satpointer2018.Activities.MainActivity;
import com.obletia.satpointer2018.R;
import com.obletia.satpointer2018.Utils.AppPreferences;
import com.obletia.satpointer2018.models.Satellite;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static com.obletia.satpointer2018.AppRunner.app;
import static com.obletia.satpointer2018.AppRunner.idle;
import static com.obletia.satpointer2018.AppRunner.mainScreenAt;
import static com.obletia.satpointer2018.AppRunner.nextIntent;
import static com.obletia.satpointer2018.AppRunner.rowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's first tab: the satellite lists, the search, the favourites and the add dialog. */
@RunWith(RobolectricTestRunner.class)
public class SatelliteFragmentTest {

    /**
     * Names exactly as stored from the bundled list, used both to find rows and to query Realm by
     * name.
     */
    private static final String ASTRA_19_2_E = "Astra 1KR/1L/1M/1N";
    private static final String HISPASAT_30_W = "Hispasat 30W-5/30W-6";

    @Test
    public void listsSearchesAndKeepsFavouritesInStepAcrossBothLists() {
        MainActivity main = mainScreenAt("France", "Paris");
        RecyclerView list = main.findViewById(R.id.satellites_recycler);
        RecyclerView favourites = main.findViewById(R.id.favorites_satellites_recycler);
        View eye = main.findViewById(R.id.satellite_visibility);
        View add = main.findViewById(R.id.satellite_add);

        // above the horizon, west to east
        List<Satellite> stored = Realm.getDefaultInstance().where(Satellite.class).findAll();
        int above = 0;
        for (Satellite satellite : stored) {
            // Counting strictly above 5° gives the default list length; the bounds check that the
            // cut keeps some satellites and drops others.
            above += satellite.getElevation() > 5 ? 1 : 0;
        }
        assertTrue(above > 10 && above < stored.size());
        assertEquals(above, list.getAdapter().getItemCount());
        // By default only satellites above 5° are listed, ordered by non-decreasing longitude from
        // west (negative) to east.
        assertSortedAndAbove(list, 5);
        assertEquals(R.drawable.ic_visibility_on, background(eye));

        // the eye lists them all, still west to east
        eye.performClick();
        idle();
        assertEquals(stored.size(), list.getAdapter().getItemCount());
        // A floor of -90° lets every elevation pass, so only the west-to-east order is checked.
        assertSortedAndAbove(list, -90);
        assertEquals(R.drawable.ic_visibility_off, background(eye));

        // a search matches names whatever their case, and greys out add and the eye
        final RecyclerView.Adapter<?> all = list.getAdapter();
        EditText search = main.findViewById(R.id.satellite_search);
        search.setText("ASTRA");
        // Typing upper case while the stored names are matched in lower case shows that case is
        // ignored; exactly three stored names contain the text.
        idleUntil(() -> all.getItemCount() < stored.size());
        List<String> astras = new ArrayList<>();
        for (Satellite satellite : stored) {
            if (satellite.getName().toLowerCase().contains("astra")) {
                astras.add(satellite.getName());
            }
        }
        assertEquals(3, astras.size());
        List<String> found = names(list);
        // Matching both ways proves the same set of names, and the size check below rules out a
        // name listed twice.
        assertTrue(found + "", found.containsAll(astras) && astras.containsAll(found));
        assertEquals(astras.size(), found.size());
        assertEquals(R.drawable.ic_add_disabled, background(add));
        assertEquals(R.drawable.ic_visibility_off_disabled, background(eye));
        // While the search field holds text, add and the eye show their disabled drawables and
        // take no clicks; clearing the field restores both.
        assertFalse(add.isClickable());
        assertFalse(eye.isClickable());

        search.setText("");
        idleUntil(() -> all.getItemCount() == stored.size());
        assertEquals(R.drawable.ic_add, background(add));
        // The eye keeps its off drawable, because the list was switched to all before the search.
        assertEquals(R.drawable.ic_visibility_off, background(eye));
        assertTrue(add.isClickable());
        assertTrue(eye.isClickable());

        // starring a row lists it on the favourites tab
        assertEquals(0, favourites.getAdapter().getItemCount());
        assertEquals(R.drawable.ic_favorite, background(row(list, ASTRA_19_2_E).findViewById(R.id.add_favorite)));
        row(list, ASTRA_19_2_E).findViewById(R.id.add_favorite).performClick();
        idle();
        // the list redrew its rows after the commit: the row is looked up again
        assertEquals(R.drawable.ic_star_yellow_500_24dp, background(row(list, ASTRA_19_2_E).findViewById(R.id.add_favorite)));
        main.findViewById(R.id.favorites).performClick();
        idle();
        assertEquals(View.VISIBLE, favourites.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        // The favourites view hides both the full list and the search field.
        assertEquals(View.GONE, search.getVisibility());
        assertEquals(1, favourites.getAdapter().getItemCount());
        View starred = row(favourites, ASTRA_19_2_E);
        assertEquals(R.drawable.ic_star_yellow_500_24dp, background(starred.findViewById(R.id.add_favorite)));

        // its star there takes it off, and the main list shows it unstarred
        starred.findViewById(R.id.add_favorite).performClick();
        idle();
        assertEquals(0, favourites.getAdapter().getItemCount());
        // A child count of zero shows that the removed row's view is gone too, not only the
        // adapter's count.
        assertEquals(0, favourites.getChildCount());
        main.findViewById(R.id.all).performClick();
        idle();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(R.drawable.ic_favorite, background(row(list, ASTRA_19_2_E).findViewById(R.id.add_favorite)));
    }

    /** Also at once on opening, before the lists have loaded. */
    @Test
    public void withoutPremiumAddOpensThePurchaseScreen() {
        MainActivity main = mainScreenAt("France", "Paris");
        // The add button is tapped with no idle after the screen opens; without premium it starts
        // the purchase screen and shows no dialog.
        main.findViewById(R.id.satellite_add).performClick();
        assertEquals(InAppPurchaseActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());

        // A screen built directly and never idled lets add and the eye be tapped before the lists
        // have loaded.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.satellite_add).performClick();
        assertEquals(InAppPurchaseActivity.class.getName(), nextIntent().getComponent().getClassName());
        // the eye tapped as early lists them all once loaded
        main.findViewById(R.id.satellite_visibility).performClick();
        idle();
        RecyclerView list = main.findViewById(R.id.satellites_recycler);
        // The eye tapped before loading must still take effect: once idled, the list holds every
        // stored satellite.
        assertEquals(Realm.getDefaultInstance().where(Satellite.class).findAll().size(), list.getAdapter().getItemCount());
    }

    /** Also: an added satellite is pointed at as the stored one at the same longitude. */
    @Test
    public void withPremiumAddStoresAValidatedSatelliteEastOrWest() {
        MainActivity main = mainScreenAt("France", "Paris");
        // Premium is set after the screen is up; the add button must read it at the moment of the
        // tap.
        new AppPreferences(app()).setPremium(true);

        // 30 whole degrees, 0 decimals and West give -30.0, the same longitude as the stored
        // satellite compared below.
        Satellite added = add(main, "My 30 W", "30", "0", R.string.WEST);
        Satellite hispasat = stored(HISPASAT_30_W);
        assertEquals(-30.0f, hispasat.getPosition(), 0);
        assertEquals(-30.0f, added.getPosition(), 0);
        // At the same longitude and from the same place, azimuth, elevation and polarisation must
        // agree to 1e-4.
        assertEquals(hispasat.getAzimuth(), added.getAzimuth(), 1e-4);
        assertEquals(hispasat.getElevation(), added.getElevation(), 1e-4);
        assertEquals(hispasat.getPolarisation(), added.getPolarisation(), 1e-4);

        // 19 whole degrees and 2 decimals to the East give 19.2.
        Satellite east = add(main, "My 19.2 E", "19", "2", R.string.EAST);
        assertEquals(19.2f, east.getPosition(), 1e-4);
        assertEquals(stored(ASTRA_19_2_E).getAzimuth(), east.getAzimuth(), 1e-4);
        assertEquals(stored(ASTRA_19_2_E).getElevation(), east.getElevation(), 1e-4);
        assertEquals(stored(ASTRA_19_2_E).getPolarisation(), east.getPolarisation(), 1e-4);

        // both are listed at once
        RecyclerView list = main.findViewById(R.id.satellites_recycler);
        assertEquals("30.0° W", ((TextView) row(list, "My 30 W").findViewById(R.id.satellite_position)).getText().toString());
        assertEquals("19.2° E", ((TextView) row(list, "My 19.2 E").findViewById(R.id.satellite_position)).getText().toString());
    }

    @Test
    public void listsTheAssetSatelliteAt19Point2EastWithItsOwnAzimuth() {
        MainActivity main = mainScreenAt("France", "Paris");
        RecyclerView list = main.findViewById(R.id.satellites_recycler);
        View row = row(list, ASTRA_19_2_E);
        assertEquals("19.2° E", ((TextView) row.findViewById(R.id.satellite_position)).getText().toString());
        // from Paris: 158.09° for 19.2° E, 158.34° for 19° E
        assertEquals(158.09, stored(ASTRA_19_2_E).getAzimuth(), 0.02);
    }

    @Test
    public void anUnreachableVersionServerIsLoggedAndTheLocalListsStay() {
        MainActivity main = mainScreenAt("France", "Paris");

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("fireStone");
        // Exactly one entry under this tag, at INFO level and carrying an IOException, is expected
        // after a first start.
        assertEquals(1, logs.size());
        assertEquals(Log.INFO, logs.get(0).type);
        assertTrue(logs.get(0).throwable instanceof IOException);
        // The stored database version stays "1", and the local lists are still shown.
        assertEquals("1", new AppPreferences(app()).getDbVersion());

        RecyclerView list = main.findViewById(R.id.satellites_recycler);
        assertTrue(list.getAdapter().getItemCount() > 10);
        assertNotNull(row(list, ASTRA_19_2_E));
        // A first start has no favourites.
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.favorites_satellites_recycler)).getAdapter().getItemCount());
    }

    // ---- helpers ----

    /**
     * Fills the add dialog; OK stays disabled until name, whole degrees below 180 and decimals
     * are all in. Returns the satellite OK stored.
     */
    private static Satellite add(MainActivity main, String name, String degrees, String decimals, int direction) {
        main.findViewById(R.id.satellite_add).performClick();
        idle();
        // With premium set, tapping add starts no screen and shows the dialog instead.
        assertNull(nextIntent());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // OK starts disabled and is checked again after each edit, because every change of a field
        // re-runs the validation.
        assertFalse(ok.isEnabled());

        ((EditText) dialog.findViewById(R.id.satellite_name)).setText(name);
        assertFalse(ok.isEnabled());
        EditText whole = dialog.findViewById(R.id.satellite_position);
        // 180 is rejected even with a name and decimals present, since whole degrees must be below
        // 180.
        whole.setText("180");
        ((EditText) dialog.findViewById(R.id.decimal_satellite_position)).setText(decimals);
        assertFalse(ok.isEnabled());
        whole.setText(degrees);
        assertTrue(ok.isEnabled());
        ((EditText) dialog.findViewById(R.id.decimal_satellite_position)).setText("");
        // Clearing the decimals disables OK again, so all three fields are required.
        assertFalse(ok.isEnabled());
        ((EditText) dialog.findViewById(R.id.decimal_satellite_position)).setText(decimals);
        assertTrue(ok.isEnabled());

        Spinner spinner = dialog.findViewById(R.id.spinner1);
        String chosen = app().getString(direction);
        // The helper expects East at position 0 and West at position 1; the selected text is
        // checked right after, so a different order fails there.
        spinner.setSelection(chosen.equals(app().getString(R.string.WEST)) ? 1 : 0);
        idle();
        assertEquals(chosen, spinner.getSelectedItem().toString());

        // The count before and after proves that OK stored exactly one new satellite.
        int before = Realm.getDefaultInstance().where(Satellite.class).findAll().size();
        ok.performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(before + 1, Realm.getDefaultInstance().where(Satellite.class).findAll().size());
        return stored(name);
    }

    private static Satellite stored(String name) {
        Satellite satellite = Realm.getDefaultInstance().where(Satellite.class).equalTo("name", name).findFirst();
        assertNotNull(name + " is not stored", satellite);
        return satellite;
    }

    private static void assertSortedAndAbove(RecyclerView list, float elevation) {
        // Starting at -180, the westernmost longitude, lets the first item pass; equal longitudes
        // in a row are allowed.
        float previous = -180;
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // The adapter must be a RealmRecyclerViewAdapter, whose getItem returns the satellite
            // at that position.
            Satellite satellite = (Satellite) ((io.realm.RealmRecyclerViewAdapter<?, ?>) adapter).getItem(i);
            assertTrue(satellite.getElevation() > elevation);
            assertTrue(satellite.getPosition() >= previous);
            previous = satellite.getPosition();
        }
    }

    private static View row(RecyclerView list, String name) {
        return list.findViewHolderForAdapterPosition(rowOf(list, R.id.satellite_name, name)).itemView;
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position is scrolled into view and idled so that its holder exists before its
            // name is read.
            list.scrollToPosition(i);
            idle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            names.add(((TextView) row.findViewById(R.id.satellite_name)).getText().toString());
        }
        return names;
    }

    private static int background(View view) {
        // The shadow records the resource id the background drawable was created from, so button
        // states compare as drawable resource ids.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** The search filter works on a thread of its own, then posts to the main looper. */
    private static void idleUntil(BooleanSupplier done) {
        // Waits up to 5 seconds of wall-clock time, sleeping 10 ms between idles so the filter
        // thread can post its result to the main looper. It fails if the condition still does not
        // hold at the deadline.
        long end = System.currentTimeMillis() + 5000;
        idle();
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        assertTrue("the list did not change in time", done.getAsBoolean());
    }
}
