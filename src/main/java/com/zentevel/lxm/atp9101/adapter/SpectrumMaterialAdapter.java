package com.zentevel.lxm.atp9101.adapter;

import android.view.LayoutInflater;

import com.zentevel.lxm.atp9101.bean.CasMaterialManagerItemBean;

import java.util.List;

/**
 * Search suggestions of the spectrum library: entries whose name (held in materialType) or CAS
 * contains the typed text. Positions given to the click listener index getItems().
 */
public class SpectrumMaterialAdapter extends SearchSuggestionsAdapter<CasMaterialManagerItemBean> {

    public SpectrumMaterialAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    /** The list is kept (not copied): the screen refills it when the library is reloaded. */
    @Override
    public void setSuggestions(List<CasMaterialManagerItemBean> suggestions) {
        allItems = suggestions;
        super.setSuggestions(suggestions);
    }

    /** The suggestions shown now. */
    public List<CasMaterialManagerItemBean> getItems() {
        return suggestions;
    }

    @Override
    String title(CasMaterialManagerItemBean item) {
        return item.getMaterialType();
    }

    @Override
    String subtitle(CasMaterialManagerItemBean item) {
        return item.getCas();
    }

    @Override
    boolean matches(CasMaterialManagerItemBean item, String lowerCaseText) {
        return contains(item.getMaterialType(), lowerCaseText) || contains(item.getCas(), lowerCaseText);
    }
}
