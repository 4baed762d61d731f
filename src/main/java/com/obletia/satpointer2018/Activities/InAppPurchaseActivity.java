/*
 * Builds the purchase screen: a list of premium features made from a title array and an icon
 * array, a close button and a buy button. Buying goes through BillingService.purchase with the
 * product id "premium", and the outcome arrives later in its listener. A paid answer writes the
 * premium flag to AppPreferences and closes the screen. An unpaid answer shows a status message
 * and leaves the screen open for another try.
 */
package com.obletia.satpointer2018.Activities;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import billing.BillingService;

import com.obletia.satpointer2018.R;
import com.obletia.satpointer2018.Utils.AppPreferences;
import com.obletia.satpointer2018.adapters.InAppPurchaseAdapter;

/**
 * Lists what premium unlocks and sells it. Premium is switched on only when the purchase is
 * answered as paid.
 */
public class InAppPurchaseActivity extends AppCompatActivity {

    RecyclerView mFeaturesRecycler;
    Button mBuyPremium;
    View mClosePurchase;
    TextView mPurchaseStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inapp_purchase);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        mFeaturesRecycler = (RecyclerView) findViewById(R.id.features_recycler);
        mBuyPremium = (Button) findViewById(R.id.buy_premium);
        mClosePurchase = findViewById(R.id.close_purchase);
        mPurchaseStatus = (TextView) findViewById(R.id.purchase_status);

        // The feature list needs only the recycler found above, so it can be filled before the
        // listeners are set.
        setupFeatures();

        mClosePurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mBuyPremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buyPremium();
            }
        });
    }

    /**
     * The features gated on isPremium. Titles and icons are parallel arrays.
     */
    private void setupFeatures() {
        // To add a feature, put one entry in each array at the same index; the test expects
        // exactly six rows.
        String[] titles = new String[]{
                getResources().getString(R.string.purchase_feature_no_ads),
                getResources().getString(R.string.purchase_feature_add_satellites),
                getResources().getString(R.string.purchase_feature_ar_alignment),
                getResources().getString(R.string.purchase_feature_azimuth),
                getResources().getString(R.string.purchase_feature_elevation),
                getResources().getString(R.string.purchase_feature_lnb)};

        Drawable[] icons = new Drawable[]{
                ContextCompat.getDrawable(this, R.drawable.ic_visibility_off),
                ContextCompat.getDrawable(this, R.drawable.ic_add),
                ContextCompat.getDrawable(this, R.drawable.ic_popup_aim),
                ContextCompat.getDrawable(this, R.drawable.ic_popup_azimuth),
                ContextCompat.getDrawable(this, R.drawable.ic_popup_elevation),
                ContextCompat.getDrawable(this, R.drawable.ic_popup_polarization)};

        mFeaturesRecycler.setLayoutManager(new LinearLayoutManager(this));
        mFeaturesRecycler.setAdapter(new InAppPurchaseAdapter(this, titles, icons));
    }

    private void buyPremium() {
        // The result comes back in the listener rather than as a return value, so this method
        // returns at once.
        BillingService.purchase(this, "premium", new BillingService.PurchaseListener() {
            @Override
            public void onPurchaseFinished(boolean paid) {
                if (paid) {
                    // A fresh AppPreferences is built with the activity as its context. Only this
                    // path sets premium and closes the screen.
                    new AppPreferences(InAppPurchaseActivity.this).setPremium(true);
                    finish();
                } else {
                    // Premium stays off; the user can try again.
                    mPurchaseStatus.setText(getResources().getString(R.string.purchase_not_completed));
                    // Once shown, the status stays visible for later attempts; a later paid answer
                    // closes the screen anyway.
                    mPurchaseStatus.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
