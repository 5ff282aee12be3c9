/*
 * Fills each cell of the user grid with the bean's username and with the text
 * GenerateConstantUtils.getRoleName returns for the bean's role code; cells follow the list given
 * to the constructor.
 */
package com.zentevel.lxm.atp9101.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zentevel.lxm.atp9101.R;
import com.zentevel.lxm.atp9101.bean.UserBean;
import com.zentevel.lxm.atp9101.utils.GenerateConstantUtils;

import java.util.List;

/**
 * Cells of the user grid (activity_atr3000_user_manager_user_item): name and role.
 */
public class UserListAdapter extends BaseQuickAdapter<UserBean, BaseViewHolder> {

    public UserListAdapter(int layoutResId, List<UserBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserBean item) {
        helper.setText(R.id.activity_atr3000_user_manager_user_item_name_tv, item.getUsername())
                .setText(R.id.activity_atr3000_user_manager_user_item_role_tv, GenerateConstantUtils.getRoleName(item.getRole()));
    }
}
