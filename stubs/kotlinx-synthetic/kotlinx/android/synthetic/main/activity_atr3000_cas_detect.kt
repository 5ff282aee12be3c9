// Stands in for the properties the Kotlin Android Extensions compiler plugin (kotlin-android-extensions)
// would generate for res/layout/activity_atr3000_cas_detect.xml; kotlin-maven-plugin cannot load that plugin.
// One property per view id that the code uses (ATR3000CasDetectActivity.kt); each looks the view up by its id.
package kotlinx.android.synthetic.main.activity_atr3000_cas_detect

import android.app.Activity
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import com.zentevel.lxm.atp9101.R

/**
 * Unlike the properties kotlin-android-extensions generates, which give null (as a platform type)
 * when the id is not in the activity's current view, each property here throws
 * NullPointerException from !! at the moment it is read, for example before setContentView has
 * run. The plugin also caches a found view in the activity, while each read here calls
 * findViewById again and walks the view tree anew.
 */
val Activity.activity_atr3000_cas_detect__snr_ed: EditText
    get() = findViewById<EditText>(R.id.activity_atr3000_cas_detect__snr_ed)!!

val Activity.activity_atr3000_cas_detect__std_ccd_ed1: EditText
    get() = findViewById<EditText>(R.id.activity_atr3000_cas_detect__std_ccd_ed1)!!

val Activity.activity_atr3000_cas_detect__std_ccd_ed2: EditText
    get() = findViewById<EditText>(R.id.activity_atr3000_cas_detect__std_ccd_ed2)!!

val Activity.activity_atr3000_cas_detect__std_ccd_ed3: EditText
    get() = findViewById<EditText>(R.id.activity_atr3000_cas_detect__std_ccd_ed3)!!

val Activity.activity_atr3000_cas_detect__std_ccd_ed4: EditText
    get() = findViewById<EditText>(R.id.activity_atr3000_cas_detect__std_ccd_ed4)!!

val Activity.activity_atr3000_cas_detect__std_ccd_ed5: EditText
    get() = findViewById<EditText>(R.id.activity_atr3000_cas_detect__std_ccd_ed5)!!

val Activity.activity_atr3000_cas_detect__std_wavenum_ed1: EditText
    get() = findViewById<EditText>(R.id.activity_atr3000_cas_detect__std_wavenum_ed1)!!

val Activity.activity_atr3000_cas_detect__std_wavenum_ed2: EditText
    get() = findViewById<EditText>(R.id.activity_atr3000_cas_detect__std_wavenum_ed2)!!

val Activity.activity_atr3000_cas_detect__std_wavenum_ed3: EditText
    get() = findViewById<EditText>(R.id.activity_atr3000_cas_detect__std_wavenum_ed3)!!

val Activity.activity_atr3000_cas_detect__std_wavenum_ed4: EditText
    get() = findViewById<EditText>(R.id.activity_atr3000_cas_detect__std_wavenum_ed4)!!

val Activity.activity_atr3000_cas_detect__std_wavenum_ed5: EditText
    get() = findViewById<EditText>(R.id.activity_atr3000_cas_detect__std_wavenum_ed5)!!

val Activity.activity_atr3000_cas_detect_add_report_info_button: Button
    get() = findViewById<Button>(R.id.activity_atr3000_cas_detect_add_report_info_button)!!

val Activity.activity_atr3000_cas_detect_addscantolibrary_button: Button
    get() = findViewById<Button>(R.id.activity_atr3000_cas_detect_addscantolibrary_button)!!

val Activity.activity_atr3000_cas_detect_cas_info_recyclerview: RecyclerView
    get() = findViewById<RecyclerView>(R.id.activity_atr3000_cas_detect_cas_info_recyclerview)!!

val Activity.activity_atr3000_cas_detect_chartLegend: LinearLayout
    get() = findViewById<LinearLayout>(R.id.activity_atr3000_cas_detect_chartLegend)!!

val Activity.activity_atr3000_cas_detect_clear_line_bt: Button
    get() = findViewById<Button>(R.id.activity_atr3000_cas_detect_clear_line_bt)!!

val Activity.activity_atr3000_cas_detect_history_decyclerview: RecyclerView
    get() = findViewById<RecyclerView>(R.id.activity_atr3000_cas_detect_history_decyclerview)!!

val Activity.activity_atr3000_cas_detect_look_history_button: Button
    get() = findViewById<Button>(R.id.activity_atr3000_cas_detect_look_history_button)!!

val Activity.activity_atr3000_cas_detect_magic_indicator: TabLayout
    get() = findViewById<TabLayout>(R.id.activity_atr3000_cas_detect_magic_indicator)!!

val Activity.activity_atr3000_cas_detect_number_of_curves_Spinner: Spinner
    get() = findViewById<Spinner>(R.id.activity_atr3000_cas_detect_number_of_curves_Spinner)!!

val Activity.activity_atr3000_cas_detect_progressBar: ProgressBar
    get() = findViewById<ProgressBar>(R.id.activity_atr3000_cas_detect_progressBar)!!

val Activity.activity_atr3000_cas_detect_progressBar_tv: TextView
    get() = findViewById<TextView>(R.id.activity_atr3000_cas_detect_progressBar_tv)!!

val Activity.activity_atr3000_cas_detect_save_snr_bt: Button
    get() = findViewById<Button>(R.id.activity_atr3000_cas_detect_save_snr_bt)!!

val Activity.activity_atr3000_cas_detect_scan_button: Button
    get() = findViewById<Button>(R.id.activity_atr3000_cas_detect_scan_button)!!

val Activity.activity_atr3000_cas_detect_scan_end_button: Button
    get() = findViewById<Button>(R.id.activity_atr3000_cas_detect_scan_end_button)!!

val Activity.activity_atr3000_cas_detect_setparameter_tv: TextView
    get() = findViewById<TextView>(R.id.activity_atr3000_cas_detect_setparameter_tv)!!

val Activity.activity_atr3000_cas_detect_show_key_point_left_tv: TextView
    get() = findViewById<TextView>(R.id.activity_atr3000_cas_detect_show_key_point_left_tv)!!

val Activity.activity_atr3000_cas_detect_show_key_point_right_tv: TextView
    get() = findViewById<TextView>(R.id.activity_atr3000_cas_detect_show_key_point_right_tv)!!

val Activity.activity_atr3000_cas_detect_show_panel_ll: LinearLayout
    get() = findViewById<LinearLayout>(R.id.activity_atr3000_cas_detect_show_panel_ll)!!

val Activity.activity_atr3000_cas_detect_show_pix_ccd_bt: Button
    get() = findViewById<Button>(R.id.activity_atr3000_cas_detect_show_pix_ccd_bt)!!

val Activity.activity_atr3000_cas_detect_top_horizontalScorllview_ll: LinearLayout
    get() = findViewById<LinearLayout>(R.id.activity_atr3000_cas_detect_top_horizontalScorllview_ll)!!

val Activity.activity_atr3000_cas_detect_type_radiogroup: RadioGroup
    get() = findViewById<RadioGroup>(R.id.activity_atr3000_cas_detect_type_radiogroup)!!

val Activity.activity_atr3000_cas_detect_type_substance: RadioButton
    get() = findViewById<RadioButton>(R.id.activity_atr3000_cas_detect_type_substance)!!

val Activity.activity_atr3000_cas_detect_warning_detect_layout_image: ImageView
    get() = findViewById<ImageView>(R.id.activity_atr3000_cas_detect_warning_detect_layout_image)!!

val Activity.activity_atr3000_cas_detect_warning_detect_layout_ll: LinearLayout
    get() = findViewById<LinearLayout>(R.id.activity_atr3000_cas_detect_warning_detect_layout_ll)!!

val Activity.activity_atr3000_cas_detect_wave_number_correction_switch: SwitchCompat
    get() = findViewById<SwitchCompat>(R.id.activity_atr3000_cas_detect_wave_number_correction_switch)!!

val Activity.activity_atr3000_cas_detect_wave_smooth_switch: SwitchCompat
    get() = findViewById<SwitchCompat>(R.id.activity_atr3000_cas_detect_wave_smooth_switch)!!

val Activity.activity_atr3000_cas_detect_x_axis_unit_Spinner: Spinner
    get() = findViewById<Spinner>(R.id.activity_atr3000_cas_detect_x_axis_unit_Spinner)!!

val Activity.include_title_back_ll: RelativeLayout
    get() = findViewById<RelativeLayout>(R.id.include_title_back_ll)!!

val Activity.include_title_tv_secendtitle: TextView
    get() = findViewById<TextView>(R.id.include_title_tv_secendtitle)!!

val Activity.include_title_tv_title: TextView
    get() = findViewById<TextView>(R.id.include_title_tv_title)!!
