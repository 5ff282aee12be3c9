package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.mancj.materialsearchbar.adapter.SuggestionsAdapter;
import com.zentevel.lxm.atp9101.R;
import com.zentevel.lxm.atp9101.bean.DetectionRecordHistorySearchBean;
import com.zentevel.lxm.atp9101.utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Search suggestions of the history screens: records whose name (held in operator) or CAS
 * (keyword) contains the typed text. Positions given to the click listener index getData().
 */
public class HistorySearchAdapter extends SuggestionsAdapter<DetectionRecordHistorySearchBean, BaseViewHolder> {

    private List<DetectionRecordHistorySearchBean> allBeans = new ArrayList<>();
    private CasMaterialItemAdapter.ItemClickListener clickListener;

    public HistorySearchAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    /** The list is kept (not copied): the screen refills it when it reloads its records. */
    public void setSearchBeans(List<DetectionRecordHistorySearchBean> searchBeans) {
        allBeans = searchBeans;
        setSuggestions(searchBeans);
    }

    /** The suggestions shown now. */
    public List<DetectionRecordHistorySearchBean> getSearchBeans() {
        return suggestions;
    }

    public List<DetectionRecordHistorySearchBean> getData() {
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
        DetectionRecordHistorySearchBean bean = suggestions.get(position);
        holder.setText(R.id.item_search_suggestion_title, bean.getOperator())
                .setText(R.id.item_search_suggestion_subtitle, DateTimeUtil.formatDateTime(bean.getTimestamp()));
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String text = constraint == null ? "" : constraint.toString().trim().toLowerCase();
                List<DetectionRecordHistorySearchBean> found = new ArrayList<>();
                for (DetectionRecordHistorySearchBean bean : new ArrayList<>(allBeans)) {
                    if (contains(bean.getOperator(), text) || contains(bean.getKeyword(), text)) {
                        found.add(bean);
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
                suggestions = (List<DetectionRecordHistorySearchBean>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    static boolean contains(String value, String lowerCaseText) {
        return value != null && value.toLowerCase().contains(lowerCaseText);
    }
}
