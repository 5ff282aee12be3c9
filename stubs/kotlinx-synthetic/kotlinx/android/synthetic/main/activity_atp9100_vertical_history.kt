// Stands in for the properties the Kotlin Android Extensions compiler plugin (kotlin-android-extensions)
// would generate for res/layout/activity_atp9100_vertical_history.xml; kotlin-maven-plugin cannot load that plugin.
// One property per view id that the code uses (ATP9100ActivityHistory.kt); each looks the view up by its id.
package kotlinx.android.synthetic.main.activity_atp9100_vertical_history

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.TextView
import com.zentevel.lxm.atp9101.R

val Activity.activity_atp9100_history_list_data_detel_all_bt: Button
    get() = findViewById<Button>(R.id.activity_atp9100_history_list_data_detel_all_bt)!!

val Activity.activity_atp9100_history_list_data_export_all_bt: Button
    get() = findViewById<Button>(R.id.activity_atp9100_history_list_data_export_all_bt)!!

val Activity.activity_atp9100_history_list_data_export_bt: Button
    get() = findViewById<Button>(R.id.activity_atp9100_history_list_data_export_bt)!!

val Activity.activity_atp9100_history_list_data_rename_bt: Button
    get() = findViewById<Button>(R.id.activity_atp9100_history_list_data_rename_bt)!!

val Activity.activity_atr3000_show_history_detect_data_list_new_endtime_tv: TextView
    get() = findViewById<TextView>(R.id.activity_atr3000_show_history_detect_data_list_new_endtime_tv)!!

val Activity.activity_atr3000_show_history_detect_data_list_new_starttime_tv: TextView
    get() = findViewById<TextView>(R.id.activity_atr3000_show_history_detect_data_list_new_starttime_tv)!!

val Activity.activity_history_list_data_recyclerview: RecyclerView
    get() = findViewById<RecyclerView>(R.id.activity_history_list_data_recyclerview)!!

val Activity.atp9100_histroy_return: TextView
    get() = findViewById<TextView>(R.id.atp9100_histroy_return)!!
