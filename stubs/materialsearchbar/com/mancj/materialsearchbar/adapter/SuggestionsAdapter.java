// Stand-in for MaterialSearchBar's suggestions adapter (com.mancj.materialsearchbar.adapter.SuggestionsAdapter),
// which is not served on Maven Central. Written from this app's callers: the app's search adapters
// extend it, fill it through setSuggestions and filter it themselves (Filterable).
package com.mancj.materialsearchbar.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

public abstract class SuggestionsAdapter<S, V extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<V> implements Filterable {

    private final LayoutInflater inflater;
    protected List<S> suggestions = new ArrayList<>();

    public SuggestionsAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public LayoutInflater getLayoutInflater() {
        return inflater;
    }

    public void setSuggestions(List<S> suggestions) {
        this.suggestions = suggestions == null ? new ArrayList<S>() : suggestions;
        notifyDataSetChanged();
    }

    public List<S> getSuggestions() {
        return suggestions;
    }

    @Override
    public int getItemCount() {
        return suggestions.size();
    }
}
