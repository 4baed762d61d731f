/*
 * Reads the country name from the launching intent, shows it as the toolbar title, loads that
 * country's cities from CityDatabaseHelper and lists them through CityAdapter. The cities field
 * holds the same list that the adapter gets, so a tapped row's position indexes straight into it.
 * A tap writes the city's name, country and coordinates to AppPreferences with auto location off
 * and marks the place as set. It then hands over to LocationActivity.finishLocationSetup, which
 * reads those stored coordinates back, so the writes must come first.
 */
package com.obletia.satpointer2018.Activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obletia.satpointer2018.R;
import com.obletia.satpointer2018.Utils.AppPreferences;
import com.obletia.satpointer2018.Utils.CityDatabaseHelper;
import com.obletia.satpointer2018.Utils.RecyclerTouchListener;
import com.obletia.satpointer2018.adapters.CityAdapter;
import com.obletia.satpointer2018.models.City;

import java.util.List;

/**
 * Lists the cities of the country given in the "country" extra. Tapping one stores it as the
 * user's place and finishes the location setup.
 */
public class CitiesActivity extends AppCompatActivity {

    RecyclerView mCitiesRecycler;
    AppPreferences settings;
    List<City> cities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cities);

        // The same status bar colouring as the other screens; on versions before Lollipop nothing
        // is changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        // This one string both titles the toolbar and selects the cities, so the list shown always
        // belongs to the title.
        String country = getIntent().getStringExtra("country");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(country);
        setSupportActionBar(toolbar);
        // The up arrow arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        settings = new AppPreferences(this);

        cities = new CityDatabaseHelper(this).getCitiesByCountry(country);

        mCitiesRecycler = (RecyclerView) findViewById(R.id.cities_recycler);
        mCitiesRecycler.setLayoutManager(new LinearLayoutManager(this));
        mCitiesRecycler.setAdapter(new CityAdapter(this, cities));

        mCitiesRecycler.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), mCitiesRecycler, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                City city = cities.get(position);
                settings.setCityName(city.name);
                settings.setCountryName(city.country);
                // The coordinates are stored as float, which keeps about seven significant digits;
                // for example, 48.8566135 comes back as roughly 48.856613, which is still far
                // finer than city level.
                settings.setLatitude((float) city.latitude);
                settings.setLongitude((float) city.longitude);
                // False marks the place as picked by hand; storeLocation in LocationActivity
                // stores true for a device fix.
                settings.setAutoLocation(false);
                settings.setLocationSet();

                // finishLocationSetup reads latitude and longitude back from AppPreferences to
                // recompute every satellite, then closes this screen and the country list.
                LocationActivity.finishLocationSetup(CitiesActivity.this);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // Up only closes this screen and returns to the country list; nothing is stored.
                finish();
                return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }
}
