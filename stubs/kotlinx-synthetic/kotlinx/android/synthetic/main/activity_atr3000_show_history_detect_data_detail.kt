// Stands in for the properties the Kotlin Android Extensions compiler plugin (kotlin-android-extensions)
// would generate for res/layout/activity_atr3000_show_history_detect_data_detail.xml; kotlin-maven-plugin cannot load that plugin.
// One property per view id that the code uses (ATR3000ShowHistoryDetectDataDetailActivity.kt); each looks the view up by its id.
package kotlinx.android.synthetic.main.activity_atr3000_show_history_detect_data_detail

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.zentevel.lxm.atp9101.R

val Activity.activity_show_history_detect_data_detail_btn_showdetail: Button
    get() = findViewById<Button>(R.id.activity_show_history_detect_data_detail_btn_showdetail)!!

val Activity.activity_show_history_detect_data_detail_framelayout: FrameLayout
    get() = findViewById<FrameLayout>(R.id.activity_show_history_detect_data_detail_framelayout)!!

val Activity.activity_show_history_detect_data_detail_recyclerview: RecyclerView
    get() = findViewById<RecyclerView>(R.id.activity_show_history_detect_data_detail_recyclerview)!!

val Activity.activity_show_history_detect_export_data_btn: Button
    get() = findViewById<Button>(R.id.activity_show_history_detect_export_data_btn)!!

val Activity.activity_show_history_detect_export_time_data_tv: TextView
    get() = findViewById<TextView>(R.id.activity_show_history_detect_export_time_data_tv)!!

val Activity.include_title_back_ll: RelativeLayout
    get() = findViewById<RelativeLayout>(R.id.include_title_back_ll)!!

val Activity.include_title_tv_title: TextView
    get() = findViewById<TextView>(R.id.include_title_tv_title)!!
