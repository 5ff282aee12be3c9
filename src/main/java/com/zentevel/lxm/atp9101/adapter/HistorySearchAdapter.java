package com.zentevel.lxm.atp9101.adapter;

import android.view.LayoutInflater;

import com.zentevel.lxm.atp9101.bean.DetectionRecordHistorySearchBean;
import com.zentevel.lxm.atp9101.utils.DateTimeUtil;

import java.util.List;

/**
 * Search suggestions of the history screens: records whose name (held in operator) or CAS
 * (keyword) contains the typed text. Positions given to the click listener index getData().
 */
public class HistorySearchAdapter extends SearchSuggestionsAdapter<DetectionRecordHistorySearchBean> {

    public HistorySearchAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    /** The list is kept (not copied): the screen refills it when it reloads its records. */
    public void setSearchBeans(List<DetectionRecordHistorySearchBean> searchBeans) {
        allItems = searchBeans;
        setSuggestions(searchBeans);
    }

    /** The suggestions shown now. */
    public List<DetectionRecordHistorySearchBean> getSearchBeans() {
        return suggestions;
    }

    public List<DetectionRecordHistorySearchBean> getData() {
        return suggestions;
    }

    @Override
    String title(DetectionRecordHistorySearchBean bean) {
        return bean.getOperator();
    }

    @Override
    String subtitle(DetectionRecordHistorySearchBean bean) {
        return DateTimeUtil.formatDateTime(bean.getTimestamp());
    }

    @Override
    boolean matches(DetectionRecordHistorySearchBean bean, String lowerCaseText) {
        return contains(bean.getOperator(), lowerCaseText) || contains(bean.getKeyword(), lowerCaseText);
    }
}
