/*
 * Shows a list of City objects in a RecyclerView, one row per entry, with the city name as the
 * only bound value. RecyclerView calls onCreateViewHolder, which inflates the shared country row
 * layout through inflateViewHolder, then onBindViewHolder, which passes the holder to bindCity to
 * fill in the name for that position. The list is kept by reference, so getItemCount and bindCity
 * read the caller's current contents.
 */
package com.obletia.satpointer2018.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletia.satpointer2018.R;
import com.obletia.satpointer2018.Utils.AppPreferences;
import com.obletia.satpointer2018.models.City;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class CityAdapter extends RecyclerView.Adapter {

    private List<City> cities;
    private Context context;
    AppPreferences settings;

    // formats numbers with two decimals
    private NumberFormat numberFormat;

    /**
     * Looks up the row's views once at inflation, so binding a recycled row needs no further view
     * lookups.
     */
    public class CityViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        RelativeLayout itemLayout;

        public CityViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.item_id);
            nameView = view.findViewById(R.id.county_name);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {
        return inflateViewHolder(vg, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder passed here was created by this adapter's
        // inflateViewHolder.
        bindCity((CityViewHolder)holder, position);
    }

    public CityAdapter(Context context, List<City> cities) {
        this.cities = cities;
        this.context = context;
        numberFormat = NumberFormat.getInstance(Locale.ENGLISH);
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);
        settings = new AppPreferences(context);
    }

    public CityViewHolder inflateViewHolder(ViewGroup vg, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; passing
        // the parent still gives the row its layout parameters.
        View v = LayoutInflater.from(vg.getContext())
                .inflate(R.layout.item_list_countries, vg, false);
        return new CityViewHolder(v);

    }

    public void bindCity(CityViewHolder vh, int position) {
        final City city = cities.get(position);
        vh.nameView.setText(city.getName());
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

}
