/*
 * Shows a list of features, each with a title and an icon, in a RecyclerView. titles and icons are
 * parallel arrays: index i of each fills row i. The row count comes from titles alone, so icons
 * needs at least as many entries as titles. RecyclerView creates rows through inflateViewHolder
 * and fills them through bindFeature.
 */
package com.obletia.satpointer2018.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

public class InAppPurchaseAdapter extends RecyclerView.Adapter  {
    Drawable[] icons;
    private String[] titles;
    private Context context;
    AppPreferences settings;

    // formats numbers with two decimals
    private NumberFormat numberFormat;

    /**
     * Holds the title text, logo image, outer layout and divider of one row, looked up once at
     * inflation.
     */
    public class FeatureViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        RelativeLayout itemLayout;
        ImageView logoView;
        View separator;
        public FeatureViewHolder(View view) {
            super(view);
            separator = view.findViewById(R.id.separator);
            itemLayout = view.findViewById(R.id.item_lay);
            logoView = view.findViewById(R.id.logo);
            nameView = view.findViewById(R.id.feature_name);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {
        return inflateViewHolder(vg, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFeature((FeatureViewHolder)holder, position);
    }

    public InAppPurchaseAdapter(Context context, String[] titles, Drawable[] icons) {
        this.icons = icons;
        this.titles = titles;
        this.context = context;
        numberFormat = NumberFormat.getInstance(Locale.ENGLISH);
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);
        settings = new AppPreferences(context);
    }

    public FeatureViewHolder inflateViewHolder(ViewGroup vg, int viewType) {
        View v = LayoutInflater.from(vg.getContext())
                .inflate(R.layout.item_list_inapppurchase, vg, false);
        return new FeatureViewHolder(v);
    }

    public void bindFeature(FeatureViewHolder vh, int position) {
        final String feature = titles[position];
        vh.nameView.setText(feature);

        // The drawable is set as the image view's background rather than as its image source.
        vh.logoView.setBackground(icons[position]);
        // The divider of the first row is hidden, so no line is drawn at the top of the list.
        if (position == 0) {
            vh.separator.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

}
