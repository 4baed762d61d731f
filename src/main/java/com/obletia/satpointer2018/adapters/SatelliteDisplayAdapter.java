/*
 * Lists a fixed set of display options as strings and marks the one whose index matches the
 * satellite display label stored in AppPreferences. RecyclerView creates rows through
 * inflateViewHolder and fills them through bindValue. bindValue reads the stored choice on every
 * bind, so after that setting changes, notifying the adapter moves the check mark.
 */
package com.obletia.satpointer2018.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletia.satpointer2018.R;
import com.obletia.satpointer2018.Utils.AppPreferences;

import java.text.NumberFormat;
import java.util.Locale;

public class SatelliteDisplayAdapter extends RecyclerView.Adapter  {

    private String[] values;
    private Context context;
    AppPreferences settings;

    // formats numbers with two decimals
    private NumberFormat numberFormat;

    public class DisplayViewHolder extends RecyclerView.ViewHolder {

        private TextView valueView;
        RelativeLayout itemLayout;
        ImageView checkView;
        View separator;
        public DisplayViewHolder(View view) {
            super(view);
            separator = view.findViewById(R.id.separator);
            itemLayout = view.findViewById(R.id.item_lay);
            checkView = view.findViewById(R.id.check_imageview);
            valueView = view.findViewById(R.id.display_value);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {
        return inflateViewHolder(vg, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindValue((DisplayViewHolder)holder, position);
    }

    public SatelliteDisplayAdapter(Context context, String[] values) {
        this.values = values;
        this.context = context;
        numberFormat = NumberFormat.getInstance(Locale.ENGLISH);
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);
        settings = new AppPreferences(context);
    }

    public DisplayViewHolder inflateViewHolder(ViewGroup vg, int viewType) {
        View v = LayoutInflater.from(vg.getContext())
                .inflate(R.layout.item_list_satellite_display, vg, false);
        return new DisplayViewHolder(v);
    }

    public void bindValue(DisplayViewHolder vh, int position) {
        final String value = values[position];
        vh.valueView.setText(value);

        // Both branches set the separator, so a recycled row gets the right state: hidden on the
        // first row and shown on every other row.
        if (position == 0) {
            vh.separator.setVisibility(View.GONE);
        } else {
            vh.separator.setVisibility(View.VISIBLE);
        }

        // The stored label is compared with the row position, so it must be an index into values;
        // a value outside 0 to length - 1 marks no row.
        if (position == settings.getSatelliteDisplayLabel()) {
            vh.checkView.setVisibility(View.VISIBLE);
            // The selected row shows the check mark and its own text colour. The else branch hides
            // the mark and restores the normal colour, so a recycled row loses a stale selection.
            vh.checkView.setBackgroundResource(R.drawable.checkmark);
            vh.valueView.setTextColor(0xffff4444);
        } else {
            vh.checkView.setVisibility(View.GONE);
            vh.valueView.setTextColor(0xffffffff);
        }
    }

    @Override
    public int getItemCount() {
        return values.length;
    }

}
