/*
 * Shows the satellites stored in Realm in two lists, one for all satellites (optionally only those
 * above 5 degrees elevation) and one for favorites, with a segmented control to switch between
 * them, a text filter over the main list and a dialog for adding a satellite by hand. onCreateView
 * binds the views, opens a Realm instance that onDestroyView closes, and reads preferences. After
 * a delay it sets up Firestore, the ad, both layout managers, both adapters and the search
 * watcher, and reads a version value from a Firestore document. The shared visible flag picks the
 * query that updateSatelliteList runs. In the add dialog, three input watchers feed three 0/1
 * flags that gate the OK button, and OK computes the satellite's pointing angles and writes it in
 * a Realm transaction.
 */
package com.obletia.satpointer2018.Fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.obletia.satpointer2018.Activities.InAppPurchaseActivity;
import com.obletia.satpointer2018.R;
import com.obletia.satpointer2018.Utils.AppPreferences;
import com.obletia.satpointer2018.Utils.SatelliteState;
import com.obletia.satpointer2018.adapters.SatelliteAdapter;
import com.obletia.satpointer2018.adapters.SatelliteAdapter2;
import com.obletia.satpointer2018.models.Satellite;

import info.hoang8f.android.segmented.SegmentedGroup;

import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class SatelliteFragment extends Fragment {
    @BindView(R.id.segmented_group)
    SegmentedGroup mSegmentedGroup;
    @BindView(R.id.satellites_recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.satellite_visibility)
    ImageView mItemVisibility;
    @BindView(R.id.satellite_add)
    ImageView mSatelliteAdd;
    @BindView(R.id.favorites_satellites_recycler)
    RecyclerView mFavoritesRecyclerView;
    @BindView(R.id.satellite_search)
    EditText mSearchView;
    @BindView(R.id.fragment_satellites_layout)
    RelativeLayout mLayoutContainer;
    @BindView(R.id.adView)
    AdView mAdView;
    @BindView(R.id.circular_progress)
    ProgressBar mCircularProgress;
    @BindView(R.id.satellite_header)
    RelativeLayout mSatelliteHeader;

    /**
     * Each RecyclerView needs its own LayoutManager, because a LayoutManager cannot be attached to
     * two RecyclerViews at once.
     */
    LinearLayoutManager layoutManager;
    LinearLayoutManager favoritesLayoutManager;

    /**
     * Replaced by a new instance on every updateSatelliteList call, and null until the delayed
     * setup has run, which is why onResume checks it.
     */
    SatelliteAdapter2 satelliteAdapter;
    SatelliteAdapter favoritesAdapter;

    Realm realm;
    /**
     * Live Realm query results, readable only while the realm opened in onCreateView is still
     * open.
     */
    RealmResults<Satellite> satelliteResults;
    RealmResults<Satellite> favoritesResults;

    AppPreferences settings;

    Spinner spinner;
    /**
     * Holds the displayed text of the spinner item, and OK compares it with the West string; any
     * other value counts as east.
     */
    String selectedDirection;

    EditText nameInput;
    EditText positionInput;
    EditText decimalInput;

    FirebaseFirestore firestore;
    String remoteVersion;

    /**
     * Each flag is 1 when its dialog field passes its check and 0 otherwise (int fields start at
     * 0). OK is enabled only when all three add up to 3.
     */
    int nameValid, positionValid, decimalValid = 0;

    /**
     * True means the main list shows only satellites with elevation above 5; false shows every
     * stored satellite.
     */
    boolean visible = true;

    /**
     * Kept in a field so ValidationWatcher can reach the dialog's OK button.
     */
    AlertDialog dialog;

    public SatelliteFragment(){}

    public static SatelliteFragment newInstance() {
        return new SatelliteFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View satFragment = inflater.inflate(R.layout.fragment_satellites, container, false);

        ButterKnife.bind(this, satFragment);
        mCircularProgress.setVisibility(View.VISIBLE);
        // Set at once, as the add and visibility buttons use them from the first tap.
        settings = new AppPreferences(getActivity());
        // This instance is closed in onDestroyView, so each view creation opens exactly one realm,
        // and that realm is released when the view is destroyed.
        realm = Realm.getDefaultInstance();

        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // With persistence off, no local cache is kept, so the version read below comes
                // from the server.
                FirebaseFirestoreSettings firestoreSettings = new FirebaseFirestoreSettings.Builder()
                        .setPersistenceEnabled(false)
                        .build();

                firestore = FirebaseFirestore.getInstance();
                // Settings must be applied before the instance is used, so this comes before the
                // collection read below.
                firestore.setFirestoreSettings(firestoreSettings);

                mCircularProgress.getIndeterminateDrawable().setColorFilter(Color.parseColor("#FF1744"), PorterDuff.Mode.SRC_ATOP);

                AdRequest adRequest = new AdRequest.Builder().build();

                mAdView.loadAd(adRequest);


                layoutManager = new LinearLayoutManager(getActivity());
                favoritesLayoutManager = new LinearLayoutManager(getActivity());

                mRecyclerView.setLayoutManager(layoutManager);
                mFavoritesRecyclerView.setLayoutManager(favoritesLayoutManager);

                // updateSatelliteList also hides the progress bar, so the spinner shows only
                // during this delay.
                updateSatelliteList();
                setupFavorites();
                // Runs after updateSatelliteList so that satelliteAdapter, which the search
                // watcher filters, already exists.
                setupSearch();

                firestore.collection("info").document("database").get()
                        .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                            @Override
                            public void onComplete(Task<DocumentSnapshot> task) {
                                if (task.isSuccessful()) {
                                    DocumentSnapshot document = task.getResult();

                                    if (document != null) {
                                        // The "version" field is turned into a string so it can be
                                        // compared with the stored database version string.
                                        remoteVersion = task.getResult().getData().get("version").toString();
                                        if (!settings.getDbVersion().equals(remoteVersion)) {
                                        }
                                    }
                                } else {
                                    // A failed read is only logged, and the lists are already set
                                    // up from local data either way.
                                    Log.i("fireStone", "get failed with ", task.getException());
                                }
                            }
                        });
            }
        };
        // The layout managers and both adapters are assigned only when this runs, 500 ms from now.
        // The listeners below are attached immediately.
        handler.postDelayed(runnable, 500);

        // The search box is shown only with the full list, since the filter acts only on
        // satelliteAdapter and not on the favorites adapter.
        mSegmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.all:
                        mRecyclerView.setVisibility(View.VISIBLE);
                        mFavoritesRecyclerView.setVisibility(View.GONE);
                        mSearchView.setVisibility(View.VISIBLE);
                        break;
                    case R.id.favorites:
                        mFavoritesRecyclerView.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                        mSearchView.setVisibility(View.GONE);
                        break;
                }
            }
        });

        mItemVisibility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flipping the flag and rerunning the query builds a fresh adapter, and the icon
                // changes to match the new state.
                visible = !visible;
                updateSatelliteList();
            }
        });

        mSatelliteAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (settings.isPremium()) {
                    showAddDialog();
                } else {
                    Intent intent = new Intent(getActivity(), InAppPurchaseActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }

        });
        return satFragment;
    }

    /**
     * Both branches sort by longitude in ascending order. When visible is true, the greaterThan
     * test is strict: a satellite at elevation 5.0 is left out, while one at 5.1 is shown.
     */
    void updateSatelliteList() {
        if (!visible) {
            satelliteResults = realm.where(Satellite.class).findAllSorted("longitude", Sort.ASCENDING);
            mItemVisibility.setBackgroundResource(R.drawable.ic_visibility_off);
        } else {
            satelliteResults = realm.where(Satellite.class).greaterThan("elevation", 5f).findAllSorted("longitude", Sort.ASCENDING);
            mItemVisibility.setBackgroundResource(R.drawable.ic_visibility_on);
        }

        satelliteAdapter = new SatelliteAdapter2(getActivity(), satelliteResults);
        mRecyclerView.setAdapter(satelliteAdapter);
        mCircularProgress.setVisibility(View.GONE);
    }

    void setupFavorites() {
        // Only satellites whose isFavorite field is true, sorted by longitude in the same way as
        // the main list.
        favoritesResults = realm.where(Satellite.class).equalTo("isFavorite", true).findAllSorted("longitude", Sort.ASCENDING);
        favoritesAdapter = new SatelliteAdapter(getActivity(), favoritesResults);
        mFavoritesRecyclerView.setAdapter(favoritesAdapter);
    }


    public void setupSearch() {
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence sequence, final int i, final int i1, final int i2) {

            }

            @Override
            public void onTextChanged(final CharSequence sequence, final int i, final int i1, final int i2) {
                // Posting defers the filter call until the current text-change callback has
                // returned to the main thread's loop.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        satelliteAdapter.getFilter().filter(sequence);
                    }
                });
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // While any search text is present, the add and visibility buttons stop taking
                // taps and show greyed icons. The visibility icon keeps the on or off state given
                // by visible.
                if (!editable.toString().isEmpty()) {
                    if (!visible)
                        mItemVisibility.setBackgroundResource(R.drawable.ic_visibility_off_disabled);
                    else
                        mItemVisibility.setBackgroundResource(R.drawable.ic_visibility_on_disabled);

                    mSatelliteAdd.setBackgroundResource(R.drawable.ic_add_disabled);

                    mSatelliteAdd.setClickable(false);
                    mItemVisibility.setClickable(false);
                } else {
                    // When the text is cleared, the icons and taps come back, matching the current
                    // visible state.
                    if (!visible) {
                        mItemVisibility.setBackgroundResource(R.drawable.ic_visibility_off);
                    } else {
                        mItemVisibility.setBackgroundResource(R.drawable.ic_visibility_on);
                    }

                    mSatelliteAdd.setBackgroundResource(R.drawable.ic_add);

                    mSatelliteAdd.setClickable(true);
                    mItemVisibility.setClickable(true);
                }
            }
        });
    }

    void showAddDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        builder.setTitle(getResources().getString(R.string.add_satellite));
        // A null parent is passed because the dialog supplies the container through setView.
        final View dialogView = inflater.inflate(R.layout.add_sat_view, null);
        builder.setView(dialogView);

        List<String> spinnerArray = new ArrayList<>();
        // East is added first, at index 0, so it is the spinner's initial selection.
        spinnerArray.add(getResources().getString(R.string.EAST));
        spinnerArray.add(getResources().getString(R.string.WEST));

        spinner = (Spinner) dialogView.findViewById(R.id.spinner1);

        nameInput = (EditText) dialogView.findViewById(R.id.satellite_name);
        positionInput = (EditText) dialogView.findViewById(R.id.satellite_position);
        decimalInput = (EditText) dialogView.findViewById(R.id.decimal_satellite_position);

        nameInput.addTextChangedListener(new ValidationWatcher(nameInput));
        positionInput.addTextChangedListener(new ValidationWatcher(positionInput));
        decimalInput.addTextChangedListener(new ValidationWatcher(decimalInput));

        ArrayAdapter<String> listAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, spinnerArray);
        listAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(listAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedDirection = spinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        builder.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Satellite satellite;
                // The whole-number and decimal fields are joined as text: "19" and "2" give
                // "19.2", which parses as 19.2f. With West selected, the stored position becomes
                // -19.2.
                float position = Float.parseFloat(positionInput.getText().toString() + "." + decimalInput.getText().toString());

                if (selectedDirection.equals(getResources().getString(R.string.WEST))) {
                    satellite = new Satellite(nameInput.getText().toString(), -position);
                } else {
                    satellite = new Satellite(nameInput.getText().toString(), position);
                }

                // All three angles come from the observer latitude and longitude saved in
                // preferences and from the satellite's signed position.
                satellite.calculateAzimuth(settings.getLatitude(), settings.getLongitude(), satellite.getPosition());
                satellite.calculateElevation(settings.getLatitude(), settings.getLongitude(), satellite.getPosition());
                satellite.calculatePolarisation(settings.getLatitude(), settings.getLongitude(), satellite.getPosition());

                realm.beginTransaction();
                // The new satellite is stored inside the transaction, and the live query results
                // behind both lists pick it up.
                realm.copyToRealm(satellite);
                realm.commitTransaction();

                // The flags are cleared so that the next dialog, whose fields start empty, also
                // starts with OK disabled.
                nameValid = 0;
                positionValid = 0;
                decimalValid = 0;
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                nameValid = 0;
                positionValid = 0;
                decimalValid = 0;
            }
        });

        // An AlertDialog creates its buttons on show, so getButton is used only after show(). With
        // cancelable set to false, only OK or Cancel can close the dialog.
        dialog = builder.create();
        dialog.show();
        dialog.setCancelable(false);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
    }

    // Enables the OK button only once name, position (below 180) and decimal part are all filled in.
    private class ValidationWatcher implements TextWatcher {
        /**
         * The view whose id picks which flag this watcher updates.
         */
        private View view;

        private ValidationWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable editable) {
            String text = editable.toString();

            switch (view.getId()) {
                case R.id.satellite_name:
                    if (!text.isEmpty())
                        nameValid = 1;
                    else
                        nameValid = 0;

                    // Example: name filled (1), position "200" (0) and decimal "5" (1) add up to
                    // 2, so OK stays disabled. Changing the position to "45" makes the sum 3 and
                    // enables OK.
                    if (nameValid + positionValid + decimalValid == 3)
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                    else
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

                    break;
                case R.id.satellite_position:
                    if (!text.isEmpty()) {
                        // The whole-number part must be below 180, so 179 is accepted and 180 is
                        // rejected.
                        if (Integer.parseInt(text) < 180)
                            positionValid = 1;
                        else
                            positionValid = 0;
                    } else {
                        positionValid = 0;
                    }

                    if (nameValid + positionValid + decimalValid == 3)
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                    else
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

                    break;
                case R.id.decimal_satellite_position:
                    if (!text.isEmpty())
                        decimalValid = 1;
                    else
                        decimalValid = 0;

                    if (nameValid + positionValid + decimalValid == 3)
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                    else
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The list is refreshed only when the shared SatelliteState reports tab 2 as the one
        // shown. The null check covers a resume that happens before the delayed setup has created
        // the adapter.
        if (SatelliteState.getInstance().shownTab == 2) {
            if(satelliteAdapter != null) {
                satelliteAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with Realm.getDefaultInstance in onCreateView, and any RealmResults taken
        // from this realm are no longer readable after it.
        realm.close();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }
}
