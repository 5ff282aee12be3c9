/*
 * Binds each ShowDetailsDialogItemBean to a title/content row; CasInfoAdapter uses it for the
 * details list of a matched substance.
 */
package com.zentevel.lxm.atp9101.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zentevel.lxm.atp9101.R;
import com.zentevel.lxm.atp9101.bean.ShowDetailsDialogItemBean;

import java.util.List;

/**
 * Title/content rows (fragment_dialog_show_material_details_custom_view_item).
 */
public class CharListAdapter extends BaseQuickAdapter<ShowDetailsDialogItemBean, BaseViewHolder> {

    public CharListAdapter(int layoutResId, List<ShowDetailsDialogItemBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShowDetailsDialogItemBean item) {
        // Title and content go unchanged into their two text views.
        helper.setText(R.id.fragment_dialog_show_material_details_custom_view_item_title, item.getTitle())
                .setText(R.id.fragment_dialog_show_material_details_custom_view_item_content, item.getContent());
    }
}
