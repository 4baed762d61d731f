/*
 * Rows are read through whichever collection was set last; the listener is added once here, and
 * updateData never moves it.
 */
package io.realm;

import android.support.v7.widget.RecyclerView;

/**
 * Stands in for the realm-android-adapters base adapter (the real Realm cannot run here, see
 * Realm). With autoUpdate it redraws every row after each commit, so a change made in one list
 * (a favourite starred, say) shows in the others.
 */
public abstract class RealmRecyclerViewAdapter<T extends RealmModel, S extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<S> {

    private OrderedRealmCollection<T> adapterData;
    // held here: the store keeps only a weak reference to it
    private final Runnable onChange = new Runnable() {
        @Override
        public void run() {
            notifyDataSetChanged();
        }
    };

    public RealmRecyclerViewAdapter(OrderedRealmCollection<T> data, boolean autoUpdate) {
        this.adapterData = data;
        if (autoUpdate) {
            Realm.addChangeListener(onChange);
        }
    }

    public void updateData(OrderedRealmCollection<T> data) {
        this.adapterData = data;
        notifyDataSetChanged();
    }

    public T getItem(int index) {
        return adapterData.get(index);
    }

    @Override
    public int getItemCount() {
        return adapterData == null ? 0 : adapterData.size();
    }
}
