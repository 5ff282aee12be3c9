/*
 * Binds each DetectionRecordBean to a row that shows its matched substance name and its insert
 * time formatted by DateTimeUtil.
 */
package com.zentevel.lxm.atp9101.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zentevel.lxm.atp9101.R;
import com.zentevel.lxm.atp9101.bean.DetectionRecordBean;
import com.zentevel.lxm.atp9101.utils.DateTimeUtil;

import java.util.List;

/**
 * Recent detections under the detect screen (activity_atr3000_cas_detect_history_detect_data_item_layout).
 */
public class HistoryAdapter extends BaseQuickAdapter<DetectionRecordBean, BaseViewHolder> {

    public HistoryAdapter(int layoutResId, List<DetectionRecordBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DetectionRecordBean item) {
        // Unlike HistoryDetectDataAdapter, only casName is shown here, with no fallback to
        // photoUrl.
        helper.setText(R.id.activity_atr3000_cas_detect_history_detect_data_item_name_tv, item.getCasName())
                .setText(R.id.activity_atr3000_cas_detect_history_detect_data_item_time_tv, DateTimeUtil.formatDateTime(item.getInsertTime()));
    }
}
