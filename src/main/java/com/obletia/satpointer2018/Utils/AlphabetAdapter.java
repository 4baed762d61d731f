/*
 * Binds a list of AlphabetItem entries to RecyclerView rows, each row showing the item's word in a
 * TextView that is bold and white when the item is active. onCreateViewHolder inflates a row
 * through inflateItemView, and onBindViewHolder passes the item at that position to the holder's
 * populate through bindLetter. A tap on a row reports both the item's own position field and the
 * row's adapter position to the listener. setLetters replaces the whole list and redraws every
 * row.
 */
package com.obletia.satpointer2018.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.viethoa.models.AlphabetItem;
import com.obletia.satpointer2018.R;

import java.util.List;

/**
 * Adapter for a list of AlphabetItem items. Clicks go to the listener set through setListener, which may be
 * left null.
 */
public class AlphabetAdapter extends RecyclerView.Adapter<AlphabetAdapter.LetterViewHolder> {

    private List<AlphabetItem> letters;

    private OnLetterClickListener listener;

    private Context context;


    public AlphabetAdapter(Context context, List<AlphabetItem> letters) {
        this.context = context;
        this.letters = letters;
    }

    public void setListener(OnLetterClickListener listener) {
        this.listener = listener;
    }

    public void setLetters(List<AlphabetItem> letters) {
        this.letters = letters;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any data is available.
        return letters == null ? 0 : letters.size();
    }

    @Override
    public AlphabetAdapter.LetterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(AlphabetAdapter.LetterViewHolder holder, int position) {
        bindLetter(holder, position);
    }

    public class LetterViewHolder extends RecyclerView.ViewHolder {

        TextView wordView;

        public LetterViewHolder(View itemView) {
            super(itemView);
            wordView = (TextView) itemView.findViewById(R.id.tv_word);
        }


        /**
         * Skips binding when letter or its word is null, so a recycled view keeps the text and click
         * handler it showed before.
         */
        public void populate(final AlphabetItem letter, final int position) {
            if (letter == null || letter.word == null) {
                return;
            }
            wordView.setText(letter.word);
            // active letters are shown bold and white
            wordView.setTypeface(null, (letter.isActive) ? Typeface.BOLD : Typeface.NORMAL);
            wordView.setTextColor((letter.isActive) ? context.getResources().getColor(android.R.color.white) : context.getResources().getColor(R.color.alphabet_text_color));
            // A new click handler is set on each bind so that it captures this row's current
            // letter and position, replacing the handler left from the view's earlier use.
            wordView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read at click time, so a listener set after the rows were
                    // bound still receives the clicks.
                    if (listener != null)
                        listener.onLetterClick(letter.position, position);
                }
            });
        }
    }

    public interface OnLetterClickListener {
        /**
         * id receives the AlphabetItem's position field and position receives the row index in the
         * adapter.
         */
        void onLetterClick(int id, int position);
    }


    public LetterViewHolder inflateItemView(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alphabet_layout, parent, false);
        return new LetterViewHolder(itemView);
    }

    public void bindLetter(LetterViewHolder holder, int position) {
        // RecyclerView only asks for positions below getItemCount, so letters is non-null whenever
        // this runs.
        holder.populate(letters.get(position), position);
    }
}
