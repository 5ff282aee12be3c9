/*
 * A GridLayoutManager that only passes its constructor arguments on; it adds no layout behavior of
 * its own.
 */
package com.zentevel.lxm.atp9101.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 图片选择网格的 GridLayoutManager
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
