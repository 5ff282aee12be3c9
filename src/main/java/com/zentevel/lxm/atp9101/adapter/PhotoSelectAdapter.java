/*
 * Binds each photo bean into a row: its name as text, the image file at its path loaded by Glide
 * into the image view, and a check box that mirrors the bean's selected flag. Ticking the box
 * writes back into the bean, so the selection is read from the list passed to the constructor.
 */
package com.zentevel.lxm.atp9101.adapter;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zentevel.lxm.atp9101.R;
import com.zentevel.lxm.atp9101.bean.PhotoSelectBean;

import java.io.File;
import java.util.List;

/**
 * Photo rows with a check box (fragment_dialog_show_select_photo_list_item); the box writes the
 * bean's selected flag.
 */
public class PhotoSelectAdapter extends BaseQuickAdapter<PhotoSelectBean, BaseViewHolder> {

    public PhotoSelectAdapter(int layoutResId, List<PhotoSelectBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final PhotoSelectBean item) {
        helper.setText(R.id.fragment_dialog_show_select_photo_list_item_name, item.getName());
        ImageView image = helper.getView(R.id.fragment_dialog_show_select_photo_list_item_image);
        Glide.with(image.getContext()).load(new File(item.getPath())).into(image);
        CheckBox checkBox = helper.getView(R.id.fragment_dialog_show_select_photo_list_item_checkbox);
        // The old listener is removed before setChecked because a recycled row still carries the
        // listener of the bean it showed before. Without this, setting the new state would be
        // written into that old bean.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.isSelected());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.setSelected(isChecked);
            }
        });
    }
}
