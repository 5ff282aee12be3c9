// Stands in for the properties the Kotlin Android Extensions compiler plugin (kotlin-android-extensions)
// would generate for res/layout/activity_atr3000_show_action_data.xml; kotlin-maven-plugin cannot load that plugin.
// One property per view id that the code uses (ATR3000ShowActionDataActivity.kt); each looks the view up by its id.
package kotlinx.android.synthetic.main.activity_atr3000_show_action_data

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zentevel.lxm.atp9101.R

val Activity.activity_show_action_data_endtime_tv: TextView
    get() = findViewById<TextView>(R.id.activity_show_action_data_endtime_tv)!!

val Activity.activity_show_action_data_recycler: RecyclerView
    get() = findViewById<RecyclerView>(R.id.activity_show_action_data_recycler)!!

val Activity.activity_show_action_data_starttime_tv: TextView
    get() = findViewById<TextView>(R.id.activity_show_action_data_starttime_tv)!!

val Activity.include_title_back_ll: RelativeLayout
    get() = findViewById<RelativeLayout>(R.id.include_title_back_ll)!!

val Activity.include_title_tv_title: TextView
    get() = findViewById<TextView>(R.id.include_title_tv_title)!!
