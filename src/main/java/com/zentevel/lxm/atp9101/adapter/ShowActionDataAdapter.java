/*
 * Fills each row of the operation-log list from an ActionSaveBean: its insert time formatted by
 * DateTimeUtil.formatDateTime, then the operator and the action message, set in one chain on the
 * holder. Rows follow the order of the list given to the constructor.
 */
package com.zentevel.lxm.atp9101.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zentevel.lxm.atp9101.R;
import com.zentevel.lxm.atp9101.bean.ActionSaveBean;
import com.zentevel.lxm.atp9101.utils.DateTimeUtil;

import java.util.List;

/**
 * Cells of the operation log (activity_atr3000_show_action_data_item): time, operator, action.
 */
public class ShowActionDataAdapter extends BaseQuickAdapter<ActionSaveBean, BaseViewHolder> {

    public ShowActionDataAdapter(int layoutResId, List<ActionSaveBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ActionSaveBean item) {
        helper.setText(R.id.activity_atr3000_show_action_data_item_time_tv, DateTimeUtil.formatDateTime(item.getInsertTimeLong()))
                .setText(R.id.activity_atr3000_show_action_data_item_operator_tv, item.getOperator())
                .setText(R.id.activity_atr3000_show_action_data_item_message_tv, item.getActionMessage());
    }
}
