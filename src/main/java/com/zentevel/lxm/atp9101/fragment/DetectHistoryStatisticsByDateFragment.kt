/*
 * Shows detection records as a red line chart over their insertTime values. onCreateView inflates
 * the layout, onViewCreated then calls initChart to set borders, grid background and an empty
 * dataset, and refreshData later replaces that data with a new set and fixed axis settings. The
 * chart is reached through the synthetic layout property, so both chart methods need the view to
 * exist.
 */
package com.zentevel.lxm.atp9101.fragment

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.zentevel.lxm.atp9101.R
import com.zentevel.lxm.atp9101.bean.DetectionRecordBean
import com.zentevel.lxm.atp9101.utils.LogUtils
import kotlinx.android.synthetic.main.fragment_detect_history_statistics_by_date.*

/**
 * A [Fragment] subclass.
 * Use the [DetectHistoryStatisticsByDateFragment.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
class DetectHistoryStatisticsByDateFragment : Fragment() {

    // Set only in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
    lateinit var rootView: View
    val logTag = "StatisticsByDate"
    var xAxisTextSize = 12f
    var yAxisTextSize = 12f

    // Gives the chart an empty LineData and blank no-data text, so nothing is drawn and no
    // placeholder message appears until refreshData supplies data.
    private fun initChart() {
        fragment_detect_history_statistics_by_date_chart.setDrawBorders(true)
        fragment_detect_history_statistics_by_date_chart
            .setDrawGridBackground(true)

        val description = Description()
        description.isEnabled = false
        fragment_detect_history_statistics_by_date_chart
            .description = description
        fragment_detect_history_statistics_by_date_chart
            .data = LineData()

        fragment_detect_history_statistics_by_date_chart
            .setNoDataText("")
        fragment_detect_history_statistics_by_date_chart
            .fitScreen()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        rootView =
            inflater.inflate(R.layout.fragment_detect_history_statistics_by_date, container, false)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here rather than in onCreateView because the synthetic chart lookup needs the
        // fragment's view, which exists only once onCreateView has returned.
        initChart()
    }

    companion object {
        fun newInstance() = DetectHistoryStatisticsByDateFragment()
    }

    fun bindBeans(bean: List<DetectionRecordBean>) {

    }


    fun refreshData(beans: List<DetectionRecordBean>) {
        // An empty list returns early and leaves the chart as it was; this also protects the
        // get(0) and last() calls below, which would throw on an empty list.
        if (beans.size <= 0) {
            return
        }
        val lineData = LineData()
        // The first bean gives the axis maximum and the last the minimum, so the list is expected
        // newest first: insertTimes 300, 200, 100 make the x axis run from 100 to 300.
        val maxTime = beans.get(0).insertTime.toFloat()
        val minTime = beans.last().insertTime.toFloat()

        val entries = arrayListOf<Entry>()
        val currDataSet = LineDataSet(entries, "")

        currDataSet.setColor(Color.RED)
        currDataSet.setLineWidth(1f)
        currDataSet.setDrawCircles(false)
        currDataSet.mode = LineDataSet.Mode.HORIZONTAL_BEZIER

        lineData.addDataSet(currDataSet)
        lineData.setDrawValues(false)

        //x轴
        val xAxis =
            fragment_detect_history_statistics_by_date_chart
                .xAxis
        xAxis.textSize = xAxisTextSize
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.granularity = 1.0f
        // Asks for about ten labels without forcing the count, while granularity 1 keeps the step
        // between labels at least one unit.
        xAxis.setLabelCount(10, false)
        xAxis.axisMinimum = minTime
        xAxis.axisMaximum = maxTime
        xAxis.setDrawGridLines(false)
        xAxis.labelRotationAngle = 45f


        //y轴
        val leftAxis =
            fragment_detect_history_statistics_by_date_chart
                .axisLeft
        val rightAxis =
            fragment_detect_history_statistics_by_date_chart
                .axisRight
        leftAxis.textSize = yAxisTextSize
        rightAxis.isEnabled = false
        leftAxis.setDrawGridLines(false)
        leftAxis.granularity = 1f
        // The left axis stays fixed at 0 to 1300 whatever the data holds.
        leftAxis.axisMinimum = 0f
        leftAxis.axisMaximum = 1300f

        fragment_detect_history_statistics_by_date_chart.legend.isEnabled =
            false
        val description = Description()
        description.isEnabled = false
        fragment_detect_history_statistics_by_date_chart
            .description = description
        // Assigning new data replaces the initChart placeholder, and animateX then redraws it
        // along the x axis over 1000 milliseconds.
        fragment_detect_history_statistics_by_date_chart
            .data = lineData
        fragment_detect_history_statistics_by_date_chart.animateX(1000)

        LogUtils.logError(logTag, "刷新数据")
    }

}
