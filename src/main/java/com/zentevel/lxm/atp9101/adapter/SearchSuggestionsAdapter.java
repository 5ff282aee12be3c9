/*
 * Base for search-bar suggestion lists. Subclasses fill allItems and say how an item gives its
 * title and subtitle and whether it matches. The filter from getFilter runs matches() over
 * allItems with the trimmed, lower-case text, and publishResults replaces suggestions, which
 * onBindViewHolder reads by position. Click and long-click handlers are attached once per holder
 * in onCreateViewHolder, and they forward the holder's position at the time of the click.
 */
package com.zentevel.lxm.atp9101.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.mancj.materialsearchbar.adapter.SuggestionsAdapter;
import com.zentevel.lxm.atp9101.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Search suggestions shown as a title and a subtitle: the items of allItems that match the typed
 * text (lower case) are shown; taps and long presses go to the click listener with their position
 * in the suggestions shown.
 */
public abstract class SearchSuggestionsAdapter<T> extends SuggestionsAdapter<T, BaseViewHolder> {

    /**
     * The full set the filter searches; it starts empty, so filtering before a subclass fills it
     * shows nothing.
     */
    protected List<T> allItems = new ArrayList<>();
    private CasMaterialItemAdapter.ItemClickListener clickListener;

    SearchSuggestionsAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    abstract String title(T item);

    abstract String subtitle(T item);

    abstract boolean matches(T item, String lowerCaseText);

    public void setClickListener(CasMaterialItemAdapter.ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final BaseViewHolder holder = new BaseViewHolder(getLayoutInflater().inflate(R.layout.item_search_suggestion, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The position is read when the click happens, not when the holder is created,
                    // because holders are reused for other positions; it indexes suggestions, not
                    // allItems.
                    clickListener.onItemClick(holder.getAdapterPosition(), v);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemLongClick(holder.getAdapterPosition(), v);
                }
                // Returning true consumes the long press, so the click listener does not fire
                // after it as well.
                return true;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        T item = suggestions.get(position);
        holder.setText(R.id.item_search_suggestion_title, title(item))
                .setText(R.id.item_search_suggestion_subtitle, subtitle(item));
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null constraint counts as empty text; with contains(), empty text matches any
                // non-null value, so clearing the search shows every such item.
                String text = constraint == null ? "" : constraint.toString().trim().toLowerCase();
                List<T> found = new ArrayList<>();
                // The loop runs over a copy because performFiltering runs on a worker thread,
                // while allItems can be replaced or refilled on the UI thread.
                for (T item : new ArrayList<>(allItems)) {
                    if (matches(item, text)) {
                        found.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                suggestions = (List<T>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Only value is lower-cased, so the caller's text must already be lower case, as
     * performFiltering makes it; a null value never matches.
     */
    static boolean contains(String value, String lowerCaseText) {
        return value != null && value.toLowerCase().contains(lowerCaseText);
    }
}
