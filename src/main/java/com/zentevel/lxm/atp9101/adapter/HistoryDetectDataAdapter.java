package com.zentevel.lxm.atp9101.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zentevel.lxm.atp9101.R;
import com.zentevel.lxm.atp9101.bean.DetectionRecordBean;
import com.zentevel.lxm.atp9101.utils.DateTimeUtil;
import com.zentevel.lxm.atp9101.utils.StringUtils;

import java.util.List;

/**
 * Rows of the detection history lists (activity_history_detect_data_item_layout).
 */
public class HistoryDetectDataAdapter extends BaseQuickAdapter<DetectionRecordBean, BaseViewHolder> {

    public HistoryDetectDataAdapter(int layoutResId, List<DetectionRecordBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DetectionRecordBean item) {
        // ATP9100 records carry the name typed at save time in photoUrl; ATR3000 records carry
        // the matched substance in casName.
        String name = StringUtils.isBlank(item.getPhotoUrl()) ? item.getCasName() : item.getPhotoUrl();
        helper.setText(R.id.activity_history_detect_data_item_name_tv, name)
                .setText(R.id.activity_history_detect_data_item_time_tv, DateTimeUtil.formatDateTime(item.getInsertTime()))
                .setText(R.id.activity_history_detect_data_item_type_tv, item.getTimeLabel())
                .setText(R.id.activity_history_detect_data_item_operator_tv, item.getOperator());
    }
}
