/*
 * Lists satellites from a Realm collection in a RecyclerView, one row per item showing the name,
 * the longitude as east or west, a favorite star and a red or green visibility bar chosen by
 * elevation. Tapping the star flips the favorite flag inside a Realm transaction and mirrors the
 * id into AppPreferences. Tapping the row puts the satellite in the SatelliteState singleton and
 * starts SatelliteDetailsActivity with its values as extras. Name filtering goes through
 * SatelliteFilter, which hands the text to filterByName; that method re-queries the adapter's
 * Realm and swaps the data, so satellites and the base adapter's data stay the same collection.
 */
package com.obletia.satpointer2018.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletia.satpointer2018.Activities.SatelliteDetailsActivity;
import com.obletia.satpointer2018.R;
import com.obletia.satpointer2018.Utils.AppPreferences;
import com.obletia.satpointer2018.Utils.SatelliteState;
import com.obletia.satpointer2018.models.Satellite;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;
import io.realm.Sort;
import io.realm.Case;
import io.realm.Realm;

import java.util.List;

public class SatelliteAdapter2 extends RealmRecyclerViewAdapter implements Filterable {

    /**
     * The rows are read from this list: it starts as the constructor's collection and is replaced
     * by filterByName; getItemCount and bind both read it.
     */
    private List<Satellite> satellites;
    private Context context;
    /**
     * Rewritten by every bind call, so it holds only the value for the row bound last: -1 for low
     * elevation, 1 otherwise.
     */
    int visibilityState;
    AppPreferences favorites;
    /**
     * Default Realm instance opened in the constructor; both the favorite transactions and the
     * filter queries use it.
     */
    Realm realm;

    public SatelliteAdapter2(Activity context, OrderedRealmCollection<Satellite> data) {

        // The second argument turns on auto-update, so the base adapter refreshes when the Realm
        // collection changes.
        super(data, true);
        this.satellites = data;
        this.context = context;
        // A Realm instance is tied to the thread that opens it, so the queries and transactions
        // below must run on this same thread.
        realm = Realm.getDefaultInstance();
        favorites = new AppPreferences(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bind((SatelliteViewHolder) holder, position);
    }

    public SatelliteViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_satellites, parent, false);
        return new SatelliteViewHolder(view);
    }

    /**
     * position indexes satellites directly, so it must be below getItemCount; the click listeners
     * capture both the satellite and the position.
     */
    public void bind(final SatelliteViewHolder viewholder, final int position) {
        final Satellite satellite = satellites.get(position);
        float elevation = satellite.getElevation();

        // isFavorite runs a Realm query rather than reading a field, so the star shows whatever
        // the stored flag says when the row is bound.
        if(satellite.isFavorite()) {
            viewholder.favoriteIcon.setBackgroundResource(R.drawable.ic_star_yellow_500_24dp);
        }
        else {
            viewholder.favoriteIcon.setBackgroundResource(R.drawable.ic_favorite);
        }

        viewholder.nameView.setText(satellite.getName());

        // A negative longitude is shown west with its sign removed, for example -5.0 becomes "5.0°
        // W"; zero and positive values are shown east.
        if(satellite.getPosition() < 0) {
            viewholder.positionView.setText((satellite.getPosition() * -1) + "\u00B0 W");
        } else {
            viewholder.positionView.setText(satellite.getPosition() + "\u00B0 E");
        }

        viewholder.favoriteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite(satellite, viewholder);
            }
        });


        // The cutoff is 5 degrees: an elevation of 4.9 gives a red bar and 5.0 gives the green
        // color.
        if(elevation < 5){
            viewholder.visibilityView.setBackgroundColor(Color.RED);
            visibilityState = -1;
        } else {
            viewholder.visibilityView.setBackgroundColor(context.getResources().getColor(R.color.greenColor));
            visibilityState = 1;
        }

        viewholder.satelliteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SatelliteDetailsActivity.class);
                // The satellite object goes into the singleton and its plain values go into the
                // extras, so the details screen can use either one.
                SatelliteState.getInstance().selectedSatellite = satellites.get(position);
                intent.putExtra("satelliteId", satellite.getId());
                intent.putExtra("satelliteName", satellite.getName());
                intent.putExtra("satellitePosition", satellite.getPosition());
                intent.putExtra("satelliteAzimuth", satellite.getAzimuth());
                intent.putExtra("satelliteElevation", satellite.getElevation());
                intent.putExtra("satellitePolarisation", satellite.getPolarisation());
                intent.putExtra("satelliteFav", satellite.isFavorite());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

    }

    /**
     * Runs on the main thread when the star is tapped. It reads the current state, writes the
     * opposite flag, swaps the icon straight away and updates the id in AppPreferences.
     */
    void toggleFavorite(Satellite satellite, SatelliteViewHolder viewHolder) {

        // The satellite write must stay between realm.beginTransaction() and realm.commitTransaction().
        realm.beginTransaction();

        // This checks for any stored favorite with the same name, so satellites that share a name
        // also share this result.
        if(satellite.isFavorite()) {
            satellite.setFavorite(false);
            viewHolder.favoriteIcon.setBackgroundResource(R.drawable.ic_favorite);
            favorites.removeFavorite(satellite.getId());
        }
        else {
            satellite.setFavorite(true);
            viewHolder.favoriteIcon.setBackgroundResource(R.drawable.ic_star_yellow_500_24dp);
            favorites.addFavorite(satellite.getId());
        }

        realm.commitTransaction();
    }


    @Override
    public int getItemCount() {
        return satellites.size();
    }

    /**
     * Lowercases and trims the query. For example, "  Astra " becomes "astra" and matches "ASTRA
     * 1KR" through the case-insensitive contains.
     */
    public void filterByName(String query) {
        if (query != null) {
            query = query.toLowerCase().trim();
        }

        // Null, empty or all-blank input brings back every satellite. Both branches sort by the
        // stored longitude, west to east.
        if (query == null || "".equals(query)) {
            satellites = realm.where(Satellite.class).findAllSorted("longitude", Sort.ASCENDING);
        } else {
            satellites = realm.where(Satellite.class).contains("name", query, Case.INSENSITIVE).findAllSorted("longitude", Sort.ASCENDING);
        }

        // refresh the list with the new results, which the auto-update now follows
        updateData((OrderedRealmCollection<Satellite>) satellites);

    }

    /**
     * Each call creates a new filter bound to this adapter.
     */
    public Filter getFilter() {
        return new SatelliteFilter(this);
    }

    /**
     * Looks up the row's child views once by id, so bind can set them without searching again.
     */
    public class SatelliteViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView favoriteIcon;
        private TextView positionView;
        private View visibilityView;
        private RelativeLayout satelliteItem;

        public SatelliteViewHolder(View view) {
            super(view);
            visibilityView = view.findViewById(R.id.visibility_view);
            satelliteItem = (RelativeLayout) view.findViewById(R.id.satellite_item);
            nameView = (TextView) view.findViewById(R.id.satellite_name);
            positionView = (TextView) view.findViewById(R.id.satellite_position);
            favoriteIcon = (ImageView) view.findViewById(R.id.add_favorite);
        }
    }

    /**
     * performFiltering runs on a worker thread and returns empty results. The real work happens in
     * publishResults, which Filter calls on the main thread, so the Realm query runs on the thread
     * that owns the adapter's instance.
     */
    public class SatelliteFilter extends Filter {

        private final SatelliteAdapter2 adapter;

        private SatelliteFilter(SatelliteAdapter2 adapter) {
            super();
            this.adapter = adapter;
        }

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            return new FilterResults();
        }

        /**
         * The constraint string goes straight to filterByName, which does the trimming and
         * lowercasing.
         */
        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            adapter.filterByName(constraint.toString());
        }
    }

}
