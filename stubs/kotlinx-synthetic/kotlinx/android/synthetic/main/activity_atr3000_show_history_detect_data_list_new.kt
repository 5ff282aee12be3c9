// Stands in for the properties the Kotlin Android Extensions compiler plugin (kotlin-android-extensions)
// would generate for res/layout/activity_atr3000_show_history_detect_data_list_new.xml; kotlin-maven-plugin cannot load that plugin.
// One property per view id that the code uses (ATR3000ShowHistoryDetectDataListNewActivity.kt); each looks the view up by its id.
package kotlinx.android.synthetic.main.activity_atr3000_show_history_detect_data_list_new

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.mancj.materialsearchbar.MaterialSearchBar
import com.zentevel.lxm.atp9101.R

/**
 * Each getter calls findViewById on every access and throws at once if the id is not in the
 * current layout. The code the plugin generates instead caches each view it finds in the activity,
 * so repeat reads do not search the view tree again.
 */
val Activity.activity_atr3000_show_history_detect_data_list_new_endtime_tv: TextView
    get() = findViewById<TextView>(R.id.activity_atr3000_show_history_detect_data_list_new_endtime_tv)!!

val Activity.activity_atr3000_show_history_detect_data_list_new_root_view: LinearLayout
    get() = findViewById<LinearLayout>(R.id.activity_atr3000_show_history_detect_data_list_new_root_view)!!

val Activity.activity_atr3000_show_history_detect_data_list_new_starttime_tv: TextView
    get() = findViewById<TextView>(R.id.activity_atr3000_show_history_detect_data_list_new_starttime_tv)!!

val Activity.activity_history_list_data_recyclerview: RecyclerView
    get() = findViewById<RecyclerView>(R.id.activity_history_list_data_recyclerview)!!

val Activity.atr3000_cas_cas_detect_item_info_bt: Button
    get() = findViewById<Button>(R.id.atr3000_cas_cas_detect_item_info_bt)!!

val Activity.ctivity_history_list_data_all_history_detect_integer_tv: TextView
    get() = findViewById<TextView>(R.id.ctivity_history_list_data_all_history_detect_integer_tv)!!

val Activity.ctivity_history_list_data_all_history_detect_name_tv: TextView
    get() = findViewById<TextView>(R.id.ctivity_history_list_data_all_history_detect_name_tv)!!

val Activity.ctivity_history_list_data_all_history_detect_power_tv: TextView
    get() = findViewById<TextView>(R.id.ctivity_history_list_data_all_history_detect_power_tv)!!

val Activity.ctivity_history_list_data_all_history_detect_time_tv: TextView
    get() = findViewById<TextView>(R.id.ctivity_history_list_data_all_history_detect_time_tv)!!

val Activity.ctivity_history_list_data_all_history_detect_type_tv: TextView
    get() = findViewById<TextView>(R.id.ctivity_history_list_data_all_history_detect_type_tv)!!

val Activity.ctivity_history_list_data_all_history_detect_user_tv: TextView
    get() = findViewById<TextView>(R.id.ctivity_history_list_data_all_history_detect_user_tv)!!

val Activity.ctivity_history_list_data_all_history_tv: TextView
    get() = findViewById<TextView>(R.id.ctivity_history_list_data_all_history_tv)!!

val Activity.ctivity_history_list_data_detel_all_bt: Button
    get() = findViewById<Button>(R.id.ctivity_history_list_data_detel_all_bt)!!

val Activity.ctivity_history_list_data_export_all_bt: Button
    get() = findViewById<Button>(R.id.ctivity_history_list_data_export_all_bt)!!

val Activity.ctivity_history_list_data_searchView: MaterialSearchBar
    get() = findViewById<MaterialSearchBar>(R.id.ctivity_history_list_data_searchView)!!

val Activity.include_title_back_ll: RelativeLayout
    get() = findViewById<RelativeLayout>(R.id.include_title_back_ll)!!

val Activity.include_title_tv_title: TextView
    get() = findViewById<TextView>(R.id.include_title_tv_title)!!
