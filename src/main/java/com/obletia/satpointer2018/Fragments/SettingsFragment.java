/*
 * Shows the app's settings screen: it inflates the preference layout, binds its views through
 * ButterKnife, fills the switches and labels from AppPreferences, and writes each switch change
 * straight back to AppPreferences. The location and label rows open other activities, and onResume
 * refreshes their summaries so values changed there show when the user returns. Other rows start
 * outside intents (store listing, email, share chooser, social page) or the in-app purchase
 * screen. The reset row asks for confirmation before clearing the favorite flag on every favorite
 * Satellite in the default Realm. The AppPreferences instance made in onCreateView is shared by
 * the listeners, onResume and updateSatelliteLabel, so onCreateView must run first.
 */
package com.obletia.satpointer2018.Fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obletia.satpointer2018.Activities.InAppPurchaseActivity;
import com.obletia.satpointer2018.Activities.LocationActivity;
import com.obletia.satpointer2018.Activities.SatelliteLabelActivity;
import com.obletia.satpointer2018.R;
import com.obletia.satpointer2018.Utils.AppPreferences;
import com.obletia.satpointer2018.models.Satellite;

import io.realm.Realm;
import io.realm.RealmResults;

public class SettingsFragment extends Fragment {

    /**
     * Created in onCreateView, read by onResume and updateSatelliteLabel, and written by the
     * switch listeners.
     */
    AppPreferences settings;

    @BindView(R.id.appbar)
    AppBarLayout mAppBar;

    @BindView(R.id.preference_layout)
    LinearLayout mLayoutContainer;

    @BindView(R.id.location_layout)
    LinearLayout mLocationLayout;

    @BindView(R.id.location_mode)
    TextView mLocationMode;

    @BindView(R.id.satellite_label_value)
    TextView mSatelliteLabelValue;

    @BindView(R.id.satellite_label_layout)
    RelativeLayout mSatelliteDisplayPrefLayout;

    @BindView(R.id.horizon_display)
    SwitchCompat mHorizonDisplay;

    @BindView(R.id.orbit_display)
    SwitchCompat mOrbitDisplay;

    @BindView(R.id.only_favorites)
    SwitchCompat mOnlyFavoritesDisplay;

    @BindView(R.id.resetdb_layout)
    RelativeLayout mResetDBLayout;

    @BindView(R.id.share_layout)
    RelativeLayout mShareLayout;

    @BindView(R.id.rate_layout)
    RelativeLayout mRateLayout;

    @BindView(R.id.feedback_layout)
    RelativeLayout mFeedBackLayout;

    @BindView(R.id.gotopro_layout)
    RelativeLayout mGoToProLayout;

    @BindView(R.id.facebook_layout)
    RelativeLayout mFacebookLayout;

    @BindView(R.id.display_layout)
    LinearLayout mDisplayLayout;

    /**
     * Taken from Realm.getDefaultInstance on each reset request and used by the confirm button's
     * write transaction.
     */
    Realm realm;
    /**
     * Favorite satellites, queried in resetDatabase before the dialog appears; the confirm handler
     * walks this result.
     */
    RealmResults<Satellite> favorites;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Wired to the location row by the generated binding, not by a listener set in onCreateView;
     * it adds a true extra under the key settings for LocationActivity to read.
     */
    @OnClick(R.id.location_layout)
    public void submit(View view) {

        Intent intent = new Intent(getActivity(), LocationActivity.class);
        intent.putExtra("settings", true);
        startActivity(intent);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.preference, container, false);
        // Binding must come before any use of the view fields below; it fills them and hooks the
        // location row's click to submit.
        ButterKnife.bind(this, rootView);
        settings = new AppPreferences(getActivity());


        // The switches are set before their listeners are attached, so restoring the saved state
        // does not write it back to AppPreferences.
        mHorizonDisplay.setChecked(settings.isHorizonVisible());
        mOrbitDisplay.setChecked(settings.isOrbitVisible());
        mOnlyFavoritesDisplay.setChecked(settings.isOnlyFavorites());
        this.updateSatelliteLabel();

        //hide the display options if no compass is available
        if (!settings.isCompassAvailable()) {
            // Without a compass the horizon, orbit and favorites switches and the display section
            // are hidden, while their listeners are still attached below.
            mHorizonDisplay.setVisibility(View.GONE);
            mOrbitDisplay.setVisibility(View.GONE);
            mDisplayLayout.setVisibility(View.GONE);
            mOnlyFavoritesDisplay.setVisibility(View.GONE);
        }

        // Each switch stores its new state at once, so there is no save step when leaving the
        // screen.
        mHorizonDisplay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    settings.setHorizonVisible(true);
                } else {
                    settings.setHorizonVisible(false);
                }
            }
        });

        // The label mode is chosen in SatelliteLabelActivity; onResume calls updateSatelliteLabel
        // to show the new choice on return.
        mSatelliteDisplayPrefLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SatelliteLabelActivity.class));
            }
        });

        mOrbitDisplay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    settings.setOrbitVisible(true);
                else
                    settings.setOrbitVisible(false);
            }
        });

        mOnlyFavoritesDisplay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    settings.setOnlyFavorites(true);
                else
                    settings.setOnlyFavorites(false);
            }
        });

        mRateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the app's store listing through a market scheme URI.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.obletia.satpointer2018")));
            }
        });

        mFeedBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message/rfc822 type with a chooser narrows the list to apps that handle
                // email, with the address and subject filled in and an empty body.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Satellite Pointer Feedback");
                intent.putExtra(Intent.EXTRA_TEXT, "");
                intent.setType("message/rfc822");
                startActivity(Intent.createChooser(intent, "Choose an Email client :"));
            }
        });

        mFacebookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFacebook();

            }
        });

        mShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
            }
        });

        // Nothing changes here; resetDatabase only shows a confirmation dialog, and the data is
        // touched only if the user confirms.
        mResetDBLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetDatabase();
            }
        });

        mGoToProLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), InAppPurchaseActivity.class));
            }
        });


        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on each resume so a location picked in LocationActivity shows when the user
        // comes back: a manual location reads as city then country, for example Lyon, France, and
        // auto mode shows the Automatic string.
        if (!settings.isAutoLocation()) {
            mLocationMode.setText(settings.getCityName() + ", " + settings.getCountryName());
        } else {
            mLocationMode.setText(getResources().getString(R.string.Automatic));
        }

        updateSatelliteLabel();

    }


    /**
     * getPackageInfo throws when the social app's package is not installed; otherwise the page
     * opens in that app through its own URI scheme. The catch takes any exception, so a failure to
     * start the in-app link also falls back to opening the web page in a browser.
     */
    public void openFacebook() {
        try {
            getActivity().getPackageManager().getPackageInfo("com.facebook.katana", 0);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/1234567890"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.facebook.com/groups/1234567890/?ref=bookmarks")));
        }
    }

    /**
     * Builds a plain-text share intent whose body is the localized message followed by the store
     * link, and lets the user pick the target app from a chooser. Any exception is caught and
     * ignored, so a failure leaves the screen as it was.
     */
    public void shareApp() {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, "Satellite Pointer");
            String shareBodyText = getResources().getString(R.string.satellite_pointer_helped_me_aligning_my_tv_dish_easily_try_it) + "https://play.google.com/store/apps/details?id=com.obletia.satellitepointer";
            share.putExtra(Intent.EXTRA_TEXT, shareBodyText);
            startActivity(Intent.createChooser(share, "Choose One"));
        } catch (Exception e) {
        }
    }

    /**
     * The favorites query runs before the dialog is shown; choosing Yes clears the favorite flag
     * on each result, while No or dismissing the dialog changes nothing.
     */
    public void resetDatabase() {
        realm = Realm.getDefaultInstance();
        favorites = realm.where(Satellite.class).equalTo("isFavorite", true).findAll();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getResources().getString(R.string.are_you_sure_you_want_to_reset_the_database_added_satellites_and_favorites_will_be_erased));
        builder.setPositiveButton(getResources().getString(android.R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Realm objects can only be changed inside a write transaction, so the
                        // flag updates sit between begin and commit.
                        realm.beginTransaction();
                        for (Satellite favoriteSatellite : favorites)
                            favoriteSatellite.setFavorite(false);

                        realm.commitTransaction();
                    }
                })
                .setNegativeButton(getResources().getString(android.R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

        builder.create().show();
    }

    /**
     * Maps the stored label mode to its text: 0 shows the name string, 1 the position string and 2
     * the both string; any other value, for example 5, falls back to the name text like 0.
     */
    public void updateSatelliteLabel() {
        switch (settings.getSatelliteDisplayLabel()) {
            case 0:
                mSatelliteLabelValue.setText(getResources().getString(R.string.satellite_name));
                break;
            case 1:
                mSatelliteLabelValue.setText(getResources().getString(R.string.satellite_position));
                break;
            case 2:
                mSatelliteLabelValue.setText(getResources().getString(R.string.Both));
                break;

            default:
                mSatelliteLabelValue.setText(getResources().getString(R.string.satellite_name));
        }
    }
}
