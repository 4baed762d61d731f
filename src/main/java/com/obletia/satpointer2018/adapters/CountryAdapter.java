/*
 * Lists TleData entries by their first line in a RecyclerView and opens CitiesActivity for the
 * tapped entry. Rows are created by inflateViewHolder and filled by bindCountry, which also
 * attaches the tap handler. getBubbleText gives RVFastScroller the first letter of the same text
 * for its bubble. The list is held by reference, so every method reads its current contents.
 */
package com.obletia.satpointer2018.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletia.satpointer2018.Activities.CitiesActivity;
import com.obletia.satpointer2018.R;
import com.obletia.satpointer2018.Utils.RVFastScroller;
import com.obletia.satpointer2018.models.TleData;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class CountryAdapter extends RecyclerView.Adapter implements RVFastScroller.BubbleTextProvider {

    private List<TleData> countries;
    private Context context;
    // formats numbers with two decimals
    private NumberFormat numberFormat;
    public class CountryViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        RelativeLayout itemLayout;
        public CountryViewHolder(View view) {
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
        bindCountry((CountryViewHolder)holder, position);
    }

    public CountryAdapter(Context context, List<TleData> countries) {
        this.countries = countries;
        this.context = context;
        numberFormat = NumberFormat.getInstance(Locale.ENGLISH);
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);
    }

    public CountryViewHolder inflateViewHolder(ViewGroup vg, int viewType) {
        View v = LayoutInflater.from(vg.getContext())
                .inflate(R.layout.item_list_countries, vg, false);
        return new CountryViewHolder(v);

    }

    /**
     * position is final so the click listener can capture it; the listener looks the entry up
     * again at click time, so it uses whatever is at that index then.
     */
    public void bindCountry(CountryViewHolder vh, final int position) {
        final TleData country = countries.get(position);
        vh.nameView.setText(country.getLine1());
        vh.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent countryIntent = new Intent(context, CitiesActivity.class);
                // CitiesActivity receives the same text shown in the row, under the key "country".
                countryIntent.putExtra("country", countries.get(position).getLine1());
                // startActivity needs a new task when context is not an Activity, so the flag lets
                // this work from any context.
                countryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(countryIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    @Override
    public String getBubbleText(int position) {
        String letter = null;
        if (position >= 0 && position < countries.size()) {
            String name = countries.get(position).getLine1();
            if (name != null && name.length() >= 1)
                letter = name.substring(0, 1);
        }
        return letter;
    }
}
