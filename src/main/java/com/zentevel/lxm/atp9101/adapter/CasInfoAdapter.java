package com.zentevel.lxm.atp9101.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zentevel.lxm.atp9101.R;
import com.zentevel.lxm.atp9101.bean.CasMaterialInfo;
import com.zentevel.lxm.atp9101.bean.TitleValueBean;
import com.zentevel.lxm.atp9101.constants.ValueConstant;
import com.zentevel.lxm.atp9101.dao.CasMaterialInfoDao;
import com.zentevel.lxm.atp9101.utils.GenerateConstantUtils;
import com.zentevel.lxm.atp9101.utils.StringUtils;

import java.util.List;

/**
 * One card per CAS match (fragment_show_detect_info), shown as ShowDetectInfoFragment shows one:
 * substance name, match percentage and its stored details. The title is the CAS, the value the
 * match rate (0..1). The placeholder keys of the detect screen show the waiting text (after a
 * reset) or the no-match text.
 */
public class CasInfoAdapter extends BaseQuickAdapter<TitleValueBean, BaseViewHolder> {

    public CasInfoAdapter(int layoutResId, List<TitleValueBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TitleValueBean item) {
        TextView nameTv = helper.getView(R.id.fragment_show_detect_info_desc_info);
        TextView matchTv = helper.getView(R.id.fragment_show_detect_info_desc_match_info);
        RecyclerView detailsView = helper.getView(R.id.fragment_show_detect_info_show_info_recyclerview);
        CasMaterialInfo info = CasMaterialInfoDao.getCasMaterialInfoByCas(item.getTitle());
        if (StringUtils.isBlank(info.getCas())) {
            detailsView.setVisibility(View.INVISIBLE);
            nameTv.setText(ValueConstant.SHOW_DETECT_INFO_FRAGMENT_INIT.equals(item.getTitle())
                    ? R.string.desc_wait_detect : R.string.desc_no_matching_substance);
            matchTv.setText("");
            return;
        }
        detailsView.setVisibility(View.VISIBLE);
        nameTv.setText(info.getName() + "");
        matchTv.setText(helper.itemView.getContext().getString(R.string.desc_match_number) + (int) (item.getValue() * 100) + "%");
        detailsView.setLayoutManager(new LinearLayoutManager(helper.itemView.getContext()));
        detailsView.setAdapter(new CharListAdapter(R.layout.fragment_dialog_show_material_details_custom_view_item,
                GenerateConstantUtils.buildDetailsDialogItems(info)));
    }
}
