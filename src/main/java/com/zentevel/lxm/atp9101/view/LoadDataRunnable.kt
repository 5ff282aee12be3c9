/*
 * A main-thread step that shows the loading indicator, then starts a LoadDataTask for its stored
 * range on the shared thread pool.
 */
package com.zentevel.lxm.atp9101.view

import android.os.AsyncTask
import com.zentevel.lxm.atp9101.R

internal class LoadDataRunnable(
    val history: ATP9100ActivityHistory,
    val startTime: Long,
    val endTime: Long
) : Runnable {
    override fun run() {
        history.showLoading(history.getString(R.string.desc_load_data))
        LoadDataTask(this).executeOnExecutor(
            AsyncTask.THREAD_POOL_EXECUTOR
        )

    }
}
