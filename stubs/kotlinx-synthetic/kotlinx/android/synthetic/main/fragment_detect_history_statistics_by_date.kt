// Stands in for the properties the Kotlin Android Extensions compiler plugin (kotlin-android-extensions)
// would generate for res/layout/fragment_detect_history_statistics_by_date.xml; kotlin-maven-plugin cannot load that plugin.
// One property per view id that the code uses (DetectHistoryStatisticsByDateFragment.kt); each looks the view up by its id.
package kotlinx.android.synthetic.main.fragment_detect_history_statistics_by_date

import android.support.v4.app.Fragment
import com.github.mikephil.charting.charts.LineChart
import com.zentevel.lxm.atp9101.R

val Fragment.fragment_detect_history_statistics_by_date_chart: LineChart
    get() = view!!.findViewById<LineChart>(R.id.fragment_detect_history_statistics_by_date_chart)!!
