/*
 * Shows a statistics screen made of a title bar and three fragments, one for each of the by-date,
 * by-material and by-person containers in the layout. BaseActivity takes the layout from
 * getLayoutId and calls initViews, which runs three steps in a fixed order: set up the title,
 * attach the fragments, then load data. Data loading must come last because it reads the date
 * fragment field, and reading a lateinit field before it is assigned throws.
 */
package com.zentevel.lxm.atp9101.view

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.zentevel.lxm.atp9101.R
import com.zentevel.lxm.atp9101.base.BaseActivity
import com.zentevel.lxm.atp9101.dao.DetectionRecordBeanDao
import com.zentevel.lxm.atp9101.fragment.DetectHistoryStatisticsByDateFragment
import com.zentevel.lxm.atp9101.fragment.DetectHistoryStatisticsByMaterialFragment
import com.zentevel.lxm.atp9101.fragment.DetectHistoryStatisticsByPersonFragment

class DetectHistoryStatisticsActivity : BaseActivity() {

    private fun initTitleBar() {
        val title = findViewById<TextView>(R.id.include_title_tv_title)
        title.text = "" + getString(R.string.activity_atr3000_show_history_detect_data_list_new_Statistics)
        // The back area in the shared title bar simply finishes this activity.
        findViewById<RelativeLayout>(R.id.include_title_back_ll).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
    }

    lateinit var mDetectHistoryStatisticsByDateFragment: DetectHistoryStatisticsByDateFragment
    lateinit var mDetectHistoryStatisticsByMaterialFragment: DetectHistoryStatisticsByMaterialFragment
    lateinit var mDetectHistoryStatisticsByPersonFragment: DetectHistoryStatisticsByPersonFragment
    /**
     * Each fragment is created and committed in its own transaction into its own container. The
     * three fields must be assigned here before initDao runs.
     */
    private fun initFragments() {
        mDetectHistoryStatisticsByDateFragment = DetectHistoryStatisticsByDateFragment.newInstance()
        supportFragmentManager.beginTransaction()
                .replace(R.id.activity_detecthistory_statistics_by_time, mDetectHistoryStatisticsByDateFragment).commit()
        mDetectHistoryStatisticsByMaterialFragment = DetectHistoryStatisticsByMaterialFragment.newInstance()
        supportFragmentManager.beginTransaction()
                .replace(R.id.activity_detecthistory_statistics_by_material, mDetectHistoryStatisticsByMaterialFragment).commit()
        mDetectHistoryStatisticsByPersonFragment = DetectHistoryStatisticsByPersonFragment.newInstance()
        supportFragmentManager.beginTransaction()
                .replace(R.id.activity_detecthistory_statistics_by_person, mDetectHistoryStatisticsByPersonFragment).commit()
    }

    private fun initDao() {
        // Only the date fragment is given data here: every detection record from queryAll is
        // passed to it inside a runnable posted to uiHandler rather than called directly. The
        // material and person fragments receive nothing from this activity.
        uiHandler.post { mDetectHistoryStatisticsByDateFragment.refreshData(DetectionRecordBeanDao.queryAll()) }
    }

    override fun getLayoutId(): Int {
        return  R.layout.activity_detecthistory_statistics;
    }
    override fun initViews(savedInstanceState: Bundle?) {
        initTitleBar();
        initFragments();
        initDao();
    }
}
