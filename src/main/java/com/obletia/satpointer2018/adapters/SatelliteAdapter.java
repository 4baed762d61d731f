/*
 * Shows satellites from a Realm collection in a RecyclerView, with name, orbital position, a
 * visibility colour and a favourite star in each row. The base adapter is built with auto-update
 * on, so it follows changes to the Realm collection and a committed write can refresh the rows
 * without a manual notify. Tapping a row stores the satellite in the SatelliteState singleton and
 * opens SatelliteDetailsActivity with its fields as extras. Tapping the star clears its favourite
 * flag in Realm and in AppPreferences.
 */
package com.obletia.satpointer2018.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletia.satpointer2018.Activities.SatelliteDetailsActivity;
import com.obletia.satpointer2018.R;
import com.obletia.satpointer2018.Utils.AppPreferences;
import com.obletia.satpointer2018.Utils.SatelliteState;
import com.obletia.satpointer2018.models.Satellite;

import io.realm.OrderedRealmCollection;
import io.realm.Realm;
import io.realm.RealmRecyclerViewAdapter;

import java.text.NumberFormat;
import java.util.Locale;

public class SatelliteAdapter extends RealmRecyclerViewAdapter {

    private OrderedRealmCollection<Satellite> satellites;
    private Context context;
    /**
     * Opened once in the constructor and used for the write transaction in the star click handler.
     */
    Realm realm;
    AppPreferences settings;
    // formats numbers with two decimals
    private NumberFormat numberFormat;
    int visibilityState;

    public class SatelliteViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView positionView;
        private View visibilityView;
        private ImageView favoriteButton;
        private RelativeLayout itemLayout;
        public SatelliteViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.satellite_item);
            visibilityView = view.findViewById(R.id.visibility_view);
            nameView = view.findViewById(R.id.satellite_name);
            positionView = view.findViewById(R.id.satellite_position);
            favoriteButton = view.findViewById(R.id.add_favorite);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {
        return inflateViewHolder(vg, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSatellite((SatelliteViewHolder)holder, position);
    }

    public SatelliteAdapter(Context context, OrderedRealmCollection<Satellite> satellites) {
        // true turns on auto-update, so the base adapter listens to the collection and notifies
        // RecyclerView when it changes.
        super(satellites, true);
        this.satellites = satellites;
        this.context = context;
        numberFormat = NumberFormat.getInstance(Locale.ENGLISH);
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);
        // Realm.getDefaultInstance needs Realm to have been initialised with a default
        // configuration before this adapter is built.
        realm = Realm.getDefaultInstance();
        settings = new AppPreferences(context);
    }

    public SatelliteViewHolder inflateViewHolder(ViewGroup vg, int viewType) {
        View v = LayoutInflater.from(vg.getContext())
                .inflate(R.layout.item_list_satellites, vg, false);
        return new SatelliteViewHolder(v);
    }

    public void bindSatellite(SatelliteViewHolder vh, int position) {
        // getItem reads from the collection passed to the base constructor, the same one counted
        // by getItemCount.
        final Satellite satellite = (Satellite) getItem(position);
        final float elevation = satellite.getElevation();
        // Both branches set an icon, so a recycled row never keeps the star of the satellite it
        // showed before.
        if (satellite.isFavorite()) {
            vh.favoriteButton.setBackgroundResource(R.drawable.ic_star_yellow_500_24dp);
        } else {
            vh.favoriteButton.setBackgroundResource(R.drawable.ic_favorite);
        }

        vh.nameView.setText(satellite.getName());
        // Negative positions are shown as west and zero or positive ones as east, with the sign
        // dropped: -13 is shown as 13 with ° W, and 19.2 as 19.2 with ° E.
        if (satellite.getPosition() < 0) {
            vh.positionView.setText(satellite.getPosition()*-1 + "° W");
        } else {
            vh.positionView.setText(satellite.getPosition() + "° E");
        }


        // An elevation below 5 shows red, and 5 or more shows green. visibilityState is overwritten
        // on every bind, so it holds the value for the last row bound.
        if (elevation < 5) {
            vh.visibilityView.setBackgroundColor(Color.RED);
            visibilityState = -1;
        } else {
            vh.visibilityView.setBackgroundColor(Color.GREEN);
            visibilityState = 1;
        }

        // The listeners are replaced on each bind, so each one captures the satellite now shown in
        // this row.
        vh.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent satelliteDetail = new Intent(context, SatelliteDetailsActivity.class);
                // The details screen can read the full object from the singleton in addition to
                // the copied extras.
                SatelliteState.getInstance().selectedSatellite = satellite;
                satelliteDetail.putExtra("satelliteId", satellite.getId());
                satelliteDetail.putExtra("satelliteName", satellite.getName());
                satelliteDetail.putExtra("satellitePosition", satellite.getPosition());
                satelliteDetail.putExtra("satelliteAzimuth", satellite.getAzimuth());
                satelliteDetail.putExtra("satelliteElevation", satellite.getElevation());
                satelliteDetail.putExtra("satellitePolarisation", satellite.getPolarisation());
                satelliteDetail.putExtra("satelliteFav", satellite.isFavorite());
                context.startActivity(satelliteDetail);
            }
        });
        // The star only ever clears the favourite flag; it never sets it.
        vh.favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Realm allows changes to a managed object only inside a write transaction, so
                // setFavorite sits between begin and commit.
                realm.beginTransaction();
                satellite.setFavorite(false);
                realm.commitTransaction();
                // After the Realm commit, the id is also removed from the favourites kept in
                // preferences.
                settings.removeFavorite(satellite.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return satellites.size();
    }
}
