/*
 * Binds each CasMaterialManagerItemBean to one row of the library list by filling the name, CAS,
 * type and remark text views.
 */
package com.zentevel.lxm.atp9101.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zentevel.lxm.atp9101.R;
import com.zentevel.lxm.atp9101.bean.CasMaterialManagerItemBean;

import java.util.List;

/**
 * Rows of the spectrum library (item_activity_cas_material_manager). The screen stores the
 * substance name in materialType and its type in specificInfo.
 */
public class CasMaterialAdapter extends BaseQuickAdapter<CasMaterialManagerItemBean, BaseViewHolder> {

    public CasMaterialAdapter(int layoutResId, List<CasMaterialManagerItemBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CasMaterialManagerItemBean item) {
        // setText returns the holder, so the four views are set in one chain; values are shown as
        // they are, with no fallback for empty fields.
        helper.setText(R.id.item_activity_cas_material_manager_name_tv, item.getMaterialType())
                .setText(R.id.item_activity_cas_material_manager_cas_tv, item.getCas())
                .setText(R.id.item_activity_cas_material_manager_type_tv, item.getSpecificInfo())
                .setText(R.id.item_activity_cas_material_manager_remark_tv, item.getRemark());
    }
}
