package com.zentevel.lxm.atp9101.adapter;

import android.view.View;

/**
 * Holds the row click interface shared by the search suggestion adapters (SpectrumMaterialAdapter,
 * HistorySearchAdapter).
 */
public final class CasMaterialItemAdapter {

    private CasMaterialItemAdapter() {
    }

    public interface ItemClickListener {
        void onItemClick(int position, View view);

        void onItemLongClick(int position, View view);
    }
}
