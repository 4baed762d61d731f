/*
 * Robolectric test of the whole purchase flow. It opens the main screen at a city, goes through
 * the settings tab to the purchase screen, and checks that an unpaid store answer leaves premium
 * off with a status message and the screen open. It then checks that a paid answer sets premium
 * and closes the screen. BillingService.setPaidForTest decides the answer, and the reset after
 * each test keeps the paid state from reaching other tests.
 */
package com.obletia.satpointer2018.Activities;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import billing.BillingService;

import com.obletia.satpointer2018.R;
import com.obletia.satpointer2018.Utils.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.obletia.satpointer2018.AppRunner.app;
import static com.obletia.satpointer2018.AppRunner.idle;
import static com.obletia.satpointer2018.AppRunner.mainScreenAt;
import static com.obletia.satpointer2018.AppRunner.nextIntent;
import static com.obletia.satpointer2018.AppRunner.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseActivityTest {

    @After
    public void storeAnswersUnpaidAgain() {
        BillingService.setPaidForTest(false);
    }

    @Test
    public void buyingSetsPremiumOnlyWhenTheStoreAnswersPaid() {
        MainActivity main = mainScreenAt("France", "Paris");
        main.findViewById(R.id.action_settings).performClick();
        // idle lets the tab switch posted by showFragment run before the settings view is clicked.
        idle();
        main.findViewById(R.id.gotopro_layout).performClick();
        Activity purchase = start(nextIntent());
        // Six rows, matching the six title and icon pairs built in setupFeatures.
        assertEquals(6, ((RecyclerView) purchase.findViewById(R.id.features_recycler)).getAdapter().getItemCount());

        purchase.findViewById(R.id.buy_premium).performClick();
        idle();
        assertFalse(new AppPreferences(app()).isPremium());
        TextView status = purchase.findViewById(R.id.purchase_status);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(app().getString(R.string.purchase_not_completed), status.getText().toString());
        assertFalse(purchase.isFinishing());

        BillingService.setPaidForTest(true);
        purchase.findViewById(R.id.buy_premium).performClick();
        idle();
        assertTrue(new AppPreferences(app()).isPremium());
        assertTrue(purchase.isFinishing());

        // Once premium is on, adding a satellite opens a dialog with a decimal position field
        // instead of starting another activity.
        main.findViewById(R.id.action_satellites).performClick();
        idle();
        main.findViewById(R.id.satellite_add).performClick();
        assertNull(nextIntent());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.decimal_satellite_position));
    }
}
