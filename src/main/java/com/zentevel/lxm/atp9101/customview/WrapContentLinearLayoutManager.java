package com.zentevel.lxm.atp9101.customview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 谱图库列表的 LinearLayoutManager
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }
}
