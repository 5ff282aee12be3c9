package com.zentevel.lxm.atp9101.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zentevel.lxm.atp9101.R;
import com.zentevel.lxm.atp9101.bean.CasMaterialEditShowDetailsItemBean;

import java.util.List;

/**
 * Editable title/content rows (activity_edit_spectrum_recyclerview_edit_item); a row can be typed
 * into only while its bean is enabled.
 */
public class SpectrumEditAdapter extends BaseQuickAdapter<CasMaterialEditShowDetailsItemBean, BaseViewHolder> {

    public SpectrumEditAdapter(int layoutResId, List<CasMaterialEditShowDetailsItemBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CasMaterialEditShowDetailsItemBean item) {
        helper.setText(R.id.activity_edit_spectrum_recyclerview_edit_item_title, item.getTitle());
        EditText edit = helper.getView(R.id.activity_edit_spectrum_recyclerview_edit_item_edit);
        // One watcher per row view keeps the typed text in the bean the row currently shows, so
        // rebinding (enable/disable) does not bring back the old text.
        ContentWatcher watcher = (ContentWatcher) edit.getTag();
        if (watcher == null) {
            watcher = new ContentWatcher();
            edit.setTag(watcher);
            edit.addTextChangedListener(watcher);
        }
        watcher.item = null;
        edit.setText(item.getContent());
        watcher.item = item;
        edit.setEnabled(item.isEnable());
    }

    private static class ContentWatcher implements TextWatcher {
        CasMaterialEditShowDetailsItemBean item;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (item != null) {
                item.setContent(s.toString());
            }
        }
    }
}
