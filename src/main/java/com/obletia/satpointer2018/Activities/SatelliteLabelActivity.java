/*
 * Lets the user choose how satellites are labelled: by name, by position, or both. Tapping a row
 * stores that row's position through AppPreferences.setSatelliteDisplayLabel and redraws the list.
 * All of onCreate runs inside a try block that catches and discards any exception, so a failure
 * leaves the screen with only the steps completed before it.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obletia.satpointer2018.R;
import com.obletia.satpointer2018.Utils.AppPreferences;
import com.obletia.satpointer2018.Utils.RecyclerTouchListener;
import com.obletia.satpointer2018.adapters.SatelliteDisplayAdapter;

public class SatelliteLabelActivity extends AppCompatActivity {

    @BindView(R.id.display_type_recycler) RecyclerView mDisplayTypeRecycler;
    AppPreferences settings;
    String[] labels;
    SatelliteDisplayAdapter adapter;
    LinearLayoutManager layoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_satellite_label);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            }

            ButterKnife.bind(this);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(getResources().getString(R.string.satellite_label));
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            // The preferences must exist before the touch listener below can write the choice.
            settings = new AppPreferences(this);

            layoutManager = new LinearLayoutManager(getApplicationContext());
            mDisplayTypeRecycler.setLayoutManager(layoutManager);

            setupAdapter();

            // The stored value is the tapped row's index: 0 for name, 1 for position, 2 for both,
            // following the labels order in setupAdapter.
            mDisplayTypeRecycler.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), mDisplayTypeRecycler, new RecyclerTouchListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    settings.setSatelliteDisplayLabel(position);
                    // This redraws every row so the list reflects the new choice.
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));

        }
        catch (Exception ex){

        }
    }

    @Override
    public void onStart() {

        super.onStart();

    }

    /**
     * The array order defines the stored values, so reordering these entries changes what each
     * saved index means.
     */
    private void setupAdapter() {

        labels = new String[]{
                getResources().getString(R.string.satellite_name),
                getResources().getString(R.string.satellite_position),
                getResources().getString(R.string.Both) };

        adapter = new SatelliteDisplayAdapter(getApplicationContext(), labels);
        mDisplayTypeRecycler.setAdapter(adapter);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // Up closes the screen directly and reports the item as handled.
                finish();
                return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

}
