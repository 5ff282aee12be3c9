package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.mancj.materialsearchbar.adapter.SuggestionsAdapter;
import com.zentevel.lxm.atp9101.R;
import com.zentevel.lxm.atp9101.bean.CasMaterialManagerItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Search suggestions of the spectrum library: entries whose name (held in materialType) or CAS
 * contains the typed text. Positions given to the click listener index getItems().
 */
public class SpectrumMaterialAdapter extends SuggestionsAdapter<CasMaterialManagerItemBean, BaseViewHolder> {

    private List<CasMaterialManagerItemBean> allItems = new ArrayList<>();
    private CasMaterialItemAdapter.ItemClickListener clickListener;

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
                return true;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        CasMaterialManagerItemBean item = suggestions.get(position);
        holder.setText(R.id.item_search_suggestion_title, item.getMaterialType())
                .setText(R.id.item_search_suggestion_subtitle, item.getCas());
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String text = constraint == null ? "" : constraint.toString().trim().toLowerCase();
                List<CasMaterialManagerItemBean> found = new ArrayList<>();
                for (CasMaterialManagerItemBean item : new ArrayList<>(allItems)) {
                    if (HistorySearchAdapter.contains(item.getMaterialType(), text)
                            || HistorySearchAdapter.contains(item.getCas(), text)) {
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
                suggestions = (List<CasMaterialManagerItemBean>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
