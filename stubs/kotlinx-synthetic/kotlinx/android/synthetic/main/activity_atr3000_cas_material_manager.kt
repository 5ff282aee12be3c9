// Stands in for the properties the Kotlin Android Extensions compiler plugin (kotlin-android-extensions)
// would generate for res/layout/activity_atr3000_cas_material_manager.xml; kotlin-maven-plugin cannot load that plugin.
// One property per view id that the code uses (ATR3000CasMaterialManagerActivity.kt); each looks the view up by its id.
package kotlinx.android.synthetic.main.activity_atr3000_cas_material_manager

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import com.mancj.materialsearchbar.MaterialSearchBar
import com.zentevel.lxm.atp9101.R

/**
 * A view id that is missing from the current layout makes this stub throw NullPointerException as
 * soon as the property is read, where the plugin's synthetic property would give null. No view is
 * cached either, so every read is a fresh findViewById lookup rather than a look into the plugin's
 * per-activity cache.
 */
val Activity.CasMaterialEditInputMaterialMsgFragment_recyclerview: RecyclerView
    get() = findViewById<RecyclerView>(R.id.CasMaterialEditInputMaterialMsgFragment_recyclerview)!!

val Activity.CasMaterialEditInputMaterialMsgFragment_type_spinner: Spinner
    get() = findViewById<Spinner>(R.id.CasMaterialEditInputMaterialMsgFragment_type_spinner)!!

val Activity.activity_atr3000_cas_material_manager_cas_all: RadioButton
    get() = findViewById<RadioButton>(R.id.activity_atr3000_cas_material_manager_cas_all)!!

val Activity.activity_atr3000_cas_material_manager_cas_isStandardData_change_RadioGroup: RadioGroup
    get() = findViewById<RadioGroup>(R.id.activity_atr3000_cas_material_manager_cas_isStandardData_change_RadioGroup)!!

val Activity.activity_atr3000_cas_material_manager_cas_keypoint: TextView
    get() = findViewById<TextView>(R.id.activity_atr3000_cas_material_manager_cas_keypoint)!!

val Activity.activity_atr3000_cas_material_manager_content_rootview: LinearLayout
    get() = findViewById<LinearLayout>(R.id.activity_atr3000_cas_material_manager_content_rootview)!!

val Activity.activity_atr3000_cas_material_manager_cur_input_dbdata_list_change_bt: Button
    get() = findViewById<Button>(R.id.activity_atr3000_cas_material_manager_cur_input_dbdata_list_change_bt)!!

val Activity.activity_atr3000_cas_material_manager_cur_input_dbdata_list_tv: TextView
    get() = findViewById<TextView>(R.id.activity_atr3000_cas_material_manager_cur_input_dbdata_list_tv)!!

val Activity.activity_atr3000_cas_material_manager_edit_material_bt: Button
    get() = findViewById<Button>(R.id.activity_atr3000_cas_material_manager_edit_material_bt)!!

val Activity.activity_atr3000_cas_material_manager_info_scrollview: ScrollView
    get() = findViewById<ScrollView>(R.id.activity_atr3000_cas_material_manager_info_scrollview)!!

val Activity.activity_atr3000_cas_material_manager_material_cas_et: EditText
    get() = findViewById<EditText>(R.id.activity_atr3000_cas_material_manager_material_cas_et)!!

val Activity.activity_atr3000_cas_material_manager_material_cn_et: EditText
    get() = findViewById<EditText>(R.id.activity_atr3000_cas_material_manager_material_cn_et)!!

val Activity.activity_atr3000_cas_material_manager_recyclerview: RecyclerView
    get() = findViewById<RecyclerView>(R.id.activity_atr3000_cas_material_manager_recyclerview)!!

val Activity.activity_atr3000_cas_material_manager_save_material_bt: Button
    get() = findViewById<Button>(R.id.activity_atr3000_cas_material_manager_save_material_bt)!!

val Activity.activity_atr3000_cas_material_manager_save_material_chinese_ll: LinearLayout
    get() = findViewById<LinearLayout>(R.id.activity_atr3000_cas_material_manager_save_material_chinese_ll)!!

val Activity.activity_atr3000_cas_material_manager_scan_material_bt: Button
    get() = findViewById<Button>(R.id.activity_atr3000_cas_material_manager_scan_material_bt)!!

val Activity.activity_atr3000_cas_material_manager_searchView: MaterialSearchBar
    get() = findViewById<MaterialSearchBar>(R.id.activity_atr3000_cas_material_manager_searchView)!!

val Activity.activity_atr3000_cas_material_title: RelativeLayout
    get() = findViewById<RelativeLayout>(R.id.activity_atr3000_cas_material_title)!!

val Activity.activity_casmaterial_manager_type_List_spinner: Spinner
    get() = findViewById<Spinner>(R.id.activity_casmaterial_manager_type_List_spinner)!!

val Activity.include_title_back_ll: RelativeLayout
    get() = findViewById<RelativeLayout>(R.id.include_title_back_ll)!!

val Activity.include_title_tv_secendtitle: TextView
    get() = findViewById<TextView>(R.id.include_title_tv_secendtitle)!!

val Activity.include_title_tv_title: TextView
    get() = findViewById<TextView>(R.id.include_title_tv_title)!!
