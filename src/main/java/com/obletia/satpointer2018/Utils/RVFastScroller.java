/*
 * Inflates its own layout, which holds a bubble text and an inner letter list driven by
 * AlphabetAdapter. setRecyclerView hooks a scroll listener onto the target list, and setUpAlphabet
 * hands the letters to the adapter. Both must be called before a letter is tapped, because a tap
 * uses the target's layout manager and the alphabet list. A tap jumps the target to the letter's
 * row and marks that letter active, while user scrolling drives the bubble through updateBubble.
 */
package com.obletia.satpointer2018.Utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletia.satpointer2018.R;
import com.viethoa.models.AlphabetItem;

import java.util.List;

/**
 * Alphabet index beside a list. Tapping a letter scrolls the attached list to the letter's first
 * row; while the list scrolls, a bubble shows the adapter's text for the top visible row. The
 * attached list needs a LinearLayoutManager, and its adapter gives the bubble text through
 * BubbleTextProvider.
 */
public class RVFastScroller extends LinearLayout {

    public interface BubbleTextProvider {
        String getBubbleText(int position);
    }

    private RecyclerView recyclerView;
    private RecyclerView alphabetRecycler;
    private TextView bubble;
    private AlphabetAdapter alphabetAdapter;
    private List<AlphabetItem> alphabet;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            // Idle hides the bubble; dragging or settling shows it at once, before any onScrolled
            // call.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                bubble.setVisibility(View.INVISIBLE);
            } else {
                updateBubble();
            }
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            // A jump from a letter tap also reports a scroll but stays idle; no bubble for it.
            if (view.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                updateBubble();
            }
        }
    };

    public RVFastScroller(Context context) {
        super(context);
        init(context);
    }

    public RVFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        // With attachToRoot true, the inflated views become children of this LinearLayout, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.rv_fast_scroller, this, true);

        bubble = (TextView) findViewById(R.id.fast_scroller_bubble);
        alphabetRecycler = (RecyclerView) findViewById(R.id.fast_scroller_alphabet);

        alphabetRecycler.setLayoutManager(new LinearLayoutManager(context));
        // The adapter accepts a null list, so the index can show before setUpAlphabet.
        alphabetAdapter = new AlphabetAdapter(context, null);
        alphabetAdapter.setListener(new AlphabetAdapter.OnLetterClickListener() {
            @Override
            public void onLetterClick(int id, int position) {
                // id is the list row where the letter starts, position the letter's index.
                scrollToRow(id);
                setActiveLetter(position);
            }
        });
        alphabetRecycler.setAdapter(alphabetAdapter);
    }

    /**
     * Attaches the list this index scrolls.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Each call adds another listener; attaching a second list leaves the first list's
        // listener in place.
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Each item's position is the list row where its letter starts. The list is kept by reference.
     */
    public void setUpAlphabet(List<AlphabetItem> alphabet) {
        // Kept so that setActiveLetter can flip isActive on these same items.
        this.alphabet = alphabet;
        alphabetAdapter.setLetters(alphabet);
    }

    private void scrollToRow(int row) {
        // Offset 0 puts the row at the top of the list instead of just into view.
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(row, 0);
    }

    private void setActiveLetter(int index) {
        // Exactly one item ends up active: with letters A, B and C and index 1, B becomes active
        // and A and C inactive. notifyDataSetChanged then redraws the whole index.
        for (int i = 0; i < alphabet.size(); i++) {
            alphabet.get(i).isActive = (i == index);
        }
        alphabetAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the provider's text for the top visible row, or hides the bubble when there is none.
     */
    private void updateBubble() {
        // NO_POSITION means the list is empty. The cast requires the target's adapter to implement
        // BubbleTextProvider, otherwise it throws ClassCastException.
        int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        String text = (first == RecyclerView.NO_POSITION)
                ? null
                : ((BubbleTextProvider) recyclerView.getAdapter()).getBubbleText(first);
        // A provider may return null for a row, which hides the bubble just as an empty list does.
        if (text == null) {
            bubble.setVisibility(View.INVISIBLE);
        } else {
            bubble.setText(text);
            bubble.setVisibility(View.VISIBLE);
        }
    }
}
