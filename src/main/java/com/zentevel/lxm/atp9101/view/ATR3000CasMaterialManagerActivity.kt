/*
 * Manages the CAS material library on one screen: a paged list filtered by material type and by
 * the standard flag, a form with fields for each type, a spectrum chart, scanning, and importing
 * extra database files. Records flow from allCasInfo to typeFilteredInfo (type spinner), then to
 * standardFilteredInfo (radio group), then to listItems (first page, extended by load-more) and
 * searchItems (search suggestions). Picking a row fills the form and chart through fillCasDetail,
 * while a scan or a wave passed in the intent fills chartBean for a new entry. saveCasInfo stores
 * the form and chartBean's data, and uses editingCas to tell an edit from a new entry. Scanning,
 * list building and import run off the main thread and hand their UI changes back through
 * uiHandler.
 */
package com.zentevel.lxm.atp9101.view

import android.os.AsyncTask
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mancj.materialsearchbar.MaterialSearchBar
import com.zentevel.lxm.atp9101.R
import com.zentevel.lxm.atp9101.base.AppContext
import com.zentevel.lxm.atp9101.base.BaseActivity
import com.zentevel.lxm.atp9101.bean.ActionSaveBean
import com.zentevel.lxm.atp9101.bean.CasMaterialEditShowDetailsItemBean
import com.zentevel.lxm.atp9101.bean.CasMaterialInfo
import com.zentevel.lxm.atp9101.bean.CasMaterialManagerItemBean
import com.zentevel.lxm.atp9101.bean.DetectResultData
import com.zentevel.lxm.atp9101.bean.TestCurveData
import com.zentevel.lxm.atp9101.constants.ValueConstant
import com.zentevel.lxm.atp9101.customview.WrapContentLinearLayoutManager
import com.zentevel.lxm.atp9101.dao.ActionSaveBeanDao
import com.zentevel.lxm.atp9101.dao.CasMaterialInfoColumnsDao
import com.zentevel.lxm.atp9101.dao.CasMaterialInfoDao
import com.zentevel.lxm.atp9101.dao.CasMaterialWaveDataDao
import com.zentevel.lxm.atp9101.dao.Spcomm
import com.zentevel.lxm.atp9101.event.RefreshChartsListShowFragmentBean
import com.zentevel.lxm.atp9101.event.RefreshChartsListShowFragmentBeanEvent
import com.zentevel.lxm.atp9101.fragment.CharListShowFragment
import com.zentevel.lxm.atp9101.utils.AlgorithmUtils
import com.zentevel.lxm.atp9101.utils.ConfigUtils
import com.zentevel.lxm.atp9101.utils.DBUtils
import com.zentevel.lxm.atp9101.utils.DeviceUtils
import com.zentevel.lxm.atp9101.utils.FileUtils
import com.zentevel.lxm.atp9101.utils.GenerateConstantUtils
import com.zentevel.lxm.atp9101.utils.GsonUtils
import com.zentevel.lxm.atp9101.utils.IntegerUtils
import com.zentevel.lxm.atp9101.utils.ObjectToJsonStringUtils
import com.zentevel.lxm.atp9101.utils.StringUtils
import com.zentevel.lxm.atp9101.utils.ToastUtils
import com.zentevel.lxm.atp9101.utils.ThreadUtils

import java.io.File

import kotlinx.android.synthetic.main.activity_atr3000_cas_material_manager.*

import com.zentevel.lxm.atp9101.adapter.CasMaterialAdapter
import com.zentevel.lxm.atp9101.adapter.CasMaterialItemAdapter
import com.zentevel.lxm.atp9101.adapter.SpectrumEditAdapter
import com.zentevel.lxm.atp9101.adapter.SpectrumMaterialAdapter

class ATR3000CasMaterialManagerActivity : BaseActivity()
{
    /**
     * Created in initChartFragment. Every spectrum display goes through its
     * receiveRefreshChartsListShowFragmentEvent with a one-element list holding a chart bean, so
     * nothing may draw before initChartFragment has run.
     */
    lateinit var chartFragment: CharListShowFragment
    /**
     * Every record from CasMaterialInfoDao, reloaded by loadCasData; the type spinner's counts and
     * changeDataByCasTypeList both read from it.
     */
    var allCasInfo = ArrayList<CasMaterialInfo>()

    override fun getLayoutId(): Int {
        return R.layout.activity_atr3000_cas_material_manager
    }

    /**
     * Records whose type matches the type spinner's label; loadCasData resets it to all records.
     */
    var typeFilteredInfo = ArrayList<CasMaterialInfo>()
    /**
     * typeFilteredInfo narrowed by the radio group's standard flag. The recycler view pages
     * through this list: buildListItems and the load-more listener both index into it.
     */
    var standardFilteredInfo = ArrayList<CasMaterialInfo>()

    /**
     * Type chosen in the form's type spinner. It picks the field rows in showEditItems, becomes
     * materialType in saveCasInfo, and is passed to getDisplayName to resolve field keys.
     */
    var selectedCasType: String? = null

    /**
     * Spectrum on the chart. A scan, onResume, fillCasDetail and clearCasInput fill or replace it,
     * and saveCasInfo stores its scanData and wavenumList with the record.
     */
    var chartBean = RefreshChartsListShowFragmentBean()
    /**当前选中的item项*/
    var selectedItem = CasMaterialManagerItemBean()
    /**CAS of the entry opened with the edit button; null while a new entry is entered*/
    var editingCas: String? = null
    /**每一页的数量*/
    var pageSize = 10
    /**显示的列表*/
    val listItems = ArrayList<CasMaterialManagerItemBean>()
    /**
     * Suggestion data for the search bar; refreshListAsync refills it with one item for every
     * entry in the current filter, not just the first page.
     */
    val searchItems = ArrayList<CasMaterialManagerItemBean>()
    var editItems = ArrayList<CasMaterialEditShowDetailsItemBean>()
    /**所有已知物质Cas列表的ItemAdapter实例*/
    private var casAdapter: CasMaterialAdapter? = null
    /**
     * Adapter of the form's field rows. showEditItems, clearCasInput and fillCasDetail each
     * replace it, and disableEditCasMaterial and enableEditCasMaterial dereference it, so it must
     * be set before either of those runs.
     */
    var editItemAdapter: SpectrumEditAdapter? = null
    /**
     * Suggestion adapter of the search bar, built in initSearchBar over searchItems.
     */
    private var searchAdapter: SpectrumMaterialAdapter? = null

    /**筛选框的适配器*/
    private var filterSpinnerAdapter: ArrayAdapter<String>? = null
    /**
     * Labels of the type filter spinner, each a name followed by its count in brackets; with three
     * records of type X the label reads X(3). Position 0 holds the all label.
     */
    private var spinnerItems: ArrayList<String>? = null

    /**
     * Display names checked in the import dialog; replaced by a new list each time the dialog
     * opens.
     */
    private var selectedDbFiles: ArrayList<String>? = null
    /**
     * Type names offered by the form's type spinner, indexed by the spinner's positions.
     */
    private var casTypeNames: ArrayList<String>? = null
    private var typeSpinnerAdapter: ArrayAdapter<String>? = null

    /**
     * The order matters: initView installs listeners and the first editItemAdapter, loadCasData
     * reads the records, then the chart, list, type filter and search bar are built.
     * disableEditCasMaterial comes last because it needs editItemAdapter.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        initView()

        loadCasData()

        initChartFragment()
        initRecyclerView()
        initTypeSpinner()
        initSearchBar()
        updateKeypointVisibility()
        disableEditCasMaterial()
    }

    /**
     * Hides the soft keyboard on every touch before normal dispatch, including touches that then
     * land in a text field.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        DeviceUtils.hideSoftInput(this)
        return super.dispatchTouchEvent(ev)
    }

    /**更新关键点数据显示状态*/
    private fun updateKeypointVisibility() {
        // The key-point text view is shown only when AppContext.isDebug is set; the click handlers
        // fill it under the same check.
        if (AppContext.isDebug) {
            activity_atr3000_cas_material_manager_cas_keypoint.visibility = View.VISIBLE
        } else {
            activity_atr3000_cas_material_manager_cas_keypoint.visibility = View.GONE
        }
    }

    /**
     * Shows the toast for rows whose sortOrder is not 1, then fills the form just as showCasDetail
     * does.
     */
    private fun warnNonStandardEdit(primaryKey: String) {
        ToastUtils.showToast(this, getString(R.string.activity_atr3000_casmaterialmanager_can_edit_no_instandcasdata))
        fillCasDetail(primaryKey)
    }

    /**
     * Loads the record for primaryKey into the form, the field rows and the chart, with the form
     * locked and only the edit button enabled. List clicks and search-suggestion clicks both end
     * here.
     */
    private fun fillCasDetail(primaryKey: String) {
        disableEditCasMaterial()
        activity_atr3000_cas_material_manager_edit_material_bt.isEnabled = true

        // The name goes through StringUtils.decodeAscii before display; the CAS is shown as read.
        val casMaterialInfo = CasMaterialInfoDao.getCasMaterialInfoByCas(primaryKey)
        val cnName = StringUtils.decodeAscii(casMaterialInfo.name)

        activity_atr3000_cas_material_manager_material_cn_et.setText("" + cnName)
        activity_atr3000_cas_material_manager_material_cas_et.setText("" + casMaterialInfo.cas)

        //定位到数据类型
        if (casTypeNames != null && casTypeNames!!.size > 0) {
            // indexOf gives -1 for a type not in casTypeNames; both -1 and 0 select the first
            // entry.
            var selectIndex = casTypeNames!!.indexOf(casMaterialInfo.materialType)
            if (selectIndex <= 0) {
                selectIndex = 0
            }
            CasMaterialEditInputMaterialMsgFragment_type_spinner!!.setSelection(selectIndex)
        }

        // Posted 100 ms later. The setSelection above can make the type listener run
        // showEditItems, which installs empty column rows; this block then installs rows built
        // from the record and scrolls the form to the top.
        uiHandler.postDelayed({
            val detailItems = GenerateConstantUtils.buildDetailItems(casMaterialInfo)
            editItemAdapter = SpectrumEditAdapter(R.layout.activity_edit_spectrum_recyclerview_edit_item, detailItems)
            CasMaterialEditInputMaterialMsgFragment_recyclerview.setHasFixedSize(true)
            CasMaterialEditInputMaterialMsgFragment_recyclerview.setLayoutManager(LinearLayoutManager(this))
            CasMaterialEditInputMaterialMsgFragment_recyclerview.setAdapter(editItemAdapter)
            logInfo("更新了adapter")
            activity_atr3000_cas_material_manager_info_scrollview.fullScroll(ScrollView.FOCUS_UP)
        }, 100)

        // When there is no wave data or the unit string fails to parse, the signal stays an empty
        // array and the chart draws nothing.
        val waveData = CasMaterialWaveDataDao.getWaveDataByCas(primaryKey)
        var scaledSignalBuffer = FloatArray(0)
        var keyPoints = DoubleArray(0)
        try {
            if (waveData != null) {
                scaledSignalBuffer = GsonUtils.parseFloatArray(waveData.unit)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Key points are read only for user records (standardData 0); standard records are drawn
        // without them.
        if(casMaterialInfo.standardData==0){
            keyPoints = GsonUtils.parseDoubleArray(waveData.keyPointJson)
        }
        // This bean becomes chartBean, so a later save would store this signal and these key
        // points.
        chartBean = RefreshChartsListShowFragmentBean(ValueConstant.START_OFFSET, AlgorithmUtils.SAMPLE_COUNT - 1, AlgorithmUtils.value_buffer, AlgorithmUtils.valueIndexMap, scaledSignalBuffer, IntegerUtils.toArrayList(keyPoints), ValueConstant.COLOR_RED)
        val refreshChartsListShowFragmentBeanEvent = RefreshChartsListShowFragmentBeanEvent()
        val refreshChartsListShowFragmentBeanList = ArrayList<RefreshChartsListShowFragmentBean>()
        refreshChartsListShowFragmentBeanList.add(chartBean)
        refreshChartsListShowFragmentBeanEvent.refreshChartsListShowFragmentBeanList = refreshChartsListShowFragmentBeanList
        chartFragment.receiveRefreshChartsListShowFragmentEvent(refreshChartsListShowFragmentBeanEvent)

        // Rebuilds listItems from the first page of standardFilteredInfo, dropping any pages that
        // load-more had added.
        buildListItems()
        // The list is back to its first page, so paging must be able to start again.
        casAdapter!!.loadMoreComplete()
        casAdapter!!.notifyDataSetChanged()
    }

    /**
     * 初始化RecyclerViewCasMaterialItems
     */
    private fun buildListItems() {
        logInfo("initCurRecyclerViewCasMaterialList")

        listItems.clear()
        // size is the last valid index; an empty filter gives -1 and listItems stays empty.
        val size = standardFilteredInfo.size - 1
        if (size >= 0) {
            // Stops after pageSize rows or at the last entry, whichever comes first: with 3
            // entries (size 2) rows 0 to 2 are added, and with 25 entries rows 0 to 9.
            for (i in 0 until pageSize) {
                val casMaterialManagerItemBean = CasMaterialManagerItemBean()
                // The row's materialType holds the record's name, specificInfo and remark hold its
                // materialType, and sortOrder holds its standardData flag; the click handlers test
                // sortOrder == 1.
                casMaterialManagerItemBean.materialType = standardFilteredInfo[i].name
                casMaterialManagerItemBean.specificInfo = standardFilteredInfo.get(i).materialType
                casMaterialManagerItemBean.sortOrder = standardFilteredInfo.get(i).standardData
                casMaterialManagerItemBean.cas = standardFilteredInfo.get(i).cas
                casMaterialManagerItemBean.remark = standardFilteredInfo.get(i).materialType
                listItems.add(casMaterialManagerItemBean)
                if (i == size) {
                    break
                }
            }
        }
    }

    /**
     * Rereads all records and resets the type filter to everything, but leaves
     * standardFilteredInfo as it was. The list built here therefore shows the previous standard
     * filter's entries until a caller such as refreshAllData runs changeDataByStandardList.
     */
    private fun loadCasData() {
        logInfo("initData")
        val casMaterialInfos: List<CasMaterialInfo> = CasMaterialInfoDao.getAllCasMaterialInfos()

        logInfo("defaultSpectrumBeanData size:" + casMaterialInfos.size)

        allCasInfo.clear()
        allCasInfo.addAll(casMaterialInfos)
        typeFilteredInfo.clear()
        typeFilteredInfo.addAll(casMaterialInfos)

        buildListItems()
    }

    /**
     * Entry point for standard rows (sortOrder 1); it adds nothing to fillCasDetail.
     */
    private fun showCasDetail(primaryKey: String) {
        fillCasDetail(primaryKey)
    }

    /**初始化顶部标题及各按钮*/
    private fun initView() {
        include_title_tv_title.text = "" + getString(R.string.activity_main_drawer_layout_drawer_casmanager)
        // The second title ends up visible; tapping it opens the search bar.
        include_title_tv_secendtitle.visibility = View.GONE
        include_title_tv_secendtitle.text = "" + getString(R.string.search_menu_title)
        include_title_tv_secendtitle.visibility = View.VISIBLE
        // The search bar stays hidden until the second title is tapped.
        activity_atr3000_cas_material_manager_searchView.visibility = View.GONE

        // Opening search hides the title bar and the main content; onSearchStateChanged shows them
        // again when the search closes.
        include_title_tv_secendtitle.setOnClickListener {
            activity_atr3000_cas_material_manager_searchView.visibility = View.VISIBLE
            activity_atr3000_cas_material_manager_searchView.visibility = View.VISIBLE
            activity_atr3000_cas_material_title.visibility = View.GONE
            activity_atr3000_cas_material_manager_content_rootview.visibility = View.GONE
            activity_atr3000_cas_material_manager_searchView.enableSearch()
        }

        activity_atr3000_cas_material_manager_save_material_chinese_ll.visibility = View.VISIBLE
        // Edit and save stay disabled until a row is picked (fillCasDetail) or a spectrum is
        // loaded (scan or onResume).
        activity_atr3000_cas_material_manager_edit_material_bt.isEnabled = false
        activity_atr3000_cas_material_manager_save_material_bt.isEnabled = false

        // Shows which database files are loaded now, from the list ConfigUtils keeps.
        showDbFileList()

        include_title_back_ll.setOnClickListener {
            finish()
        }

        // clearCasInput sets editingCas to null and empties the form and chart first, so a
        // successful scan starts a new entry.
        activity_atr3000_cas_material_manager_scan_material_bt.setOnClickListener {
            clearCasInput()
            startScanDetect()
        }

        activity_atr3000_cas_material_manager_edit_material_bt.setOnClickListener {
            //只有用户自己编辑的数据才能有修改权限
            if (selectedItem.sortOrder == 1) {
                ToastUtils.showToast(context, "" + getString(R.string.desc_no_edit_standard_cas))
                return@setOnClickListener
            }

            // fillCasDetail is the only place that enables this button, so selectedItem holds the
            // picked row by now.
            CasMaterialEditInputMaterialMsgFragment_type_spinner.setEnabled(true)
            // Makes saveCasInfo treat the form as an edit of this record rather than a new entry.
            editingCas = selectedItem.cas

            activity_atr3000_cas_material_manager_save_material_bt.setEnabled(true)

            enableEditCasMaterial()
        }

        activity_atr3000_cas_material_manager_save_material_bt.setOnClickListener {

            // saveCasInfo shows its own dialogs on failure; the form stays editable and filled so
            // it can be corrected.
            val saveEditCasMeterialInfoRet = saveCasInfo()
            logInfo("saveEditCasMeterialInfoRet:" + saveEditCasMeterialInfoRet)

            if (saveEditCasMeterialInfoRet) {
                activity_atr3000_cas_material_manager_edit_material_bt.text = "" + getString(R.string.desc_edit)
                logInfo("点击保存的结果:" + saveEditCasMeterialInfoRet)

                // Clearing resets editingCas and the chart, so the next save starts a fresh entry.
                clearCasInput()
                disableEditCasMaterial()
            }
        }

        //选择要加载的数据库文件
        activity_atr3000_cas_material_manager_cur_input_dbdata_list_change_bt.setOnClickListener {
            // Loading database files requires role 2 or higher.
            if (AppContext.currentUser.role < 2) {
                ToastUtils.showToast(this@ATR3000CasMaterialManagerActivity, getString(R.string.desc_need_support_admin_authority))
                return@setOnClickListener
            }
            // Files are taken from this fixed directory, and only names ending in .db become
            // choices.
            val currentDbFile = File("/storage/emulated/0/ATP9101/inputdata/")
            if (currentDbFile.exists() && currentDbFile.list().size > 0) {
                val filenames = currentDbFile.list { _, name -> name.endsWith(".db") }

                var loadedPaths: List<String>? = null
                try {
                    loadedPaths = ConfigUtils.getAddSpectrogramPaths()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Pre-checking compares whole names: with files a.db and b.db and a saved list
                // holding b.db, index 1 is checked.
                val checkIndexList = ArrayList<Int>()
                if (loadedPaths != null && loadedPaths.size > 0) {
                    //将列表中已加载的文件设置为默认勾选
                    for (i in filenames.indices) {
                        for (item in loadedPaths) {
                            if (item == filenames[i]) {
                                checkIndexList.add(i)
                                logInfo("复选择：" + item)
                            }
                        }
                    }
                }
                // The dialog takes the checked indices as an array of boxed Integers.
                val checkIndexArr = arrayOfNulls<Int>(checkIndexList.size)
                for (i in 0 until checkIndexList.size) {
                    checkIndexArr[i] = checkIndexList[i]
                }

                // Display names come from FileUtils.getFileName; these, not the raw directory
                // names, are the texts the selection callback puts into selectedDbFiles.
                val nameOnly = arrayOfNulls<String>(filenames.size)
                for (i in filenames.indices) {
                    nameOnly[i] = FileUtils.getFileName(filenames[i])
                }
                // A fresh list each time the dialog opens, so choices from an earlier dialog are
                // not carried over.
                selectedDbFiles = ArrayList<String>()

                val materialDialog = MaterialDialog.Builder(this@ATR3000CasMaterialManagerActivity)
                        .title(getString(R.string.desc_change_load_cas_manager_title))
                        .content(getString(R.string.desc_change_load_cas_manager_content))
                        .items(*nameOnly)
                        .positiveText("" + getString(R.string.desc_sure))
                        .positiveColor(android.graphics.Color.RED)
                        .itemsCallbackMultiChoice(checkIndexArr, object : MaterialDialog.ListCallbackMultiChoice
                        {
                            override fun onSelection(
                                    dialog: MaterialDialog?,
                                    which: Array<Int>?,
                                    text: Array<CharSequence?>?): Boolean
                            {
                                // selectedDbFiles is rebuilt from the texts of the checked items when
                                // the positive button has run onPositive. Those texts are the names from
                                // FileUtils.getFileName, and they are what importDatabase
                                // receives. Returning true accepts the selection.
                                if (text != null) {
                                    selectedDbFiles?.clear()
                                    for (item in text) {
                                        selectedDbFiles?.add(item as String)
                                    }
                                }
                                return true
                            }

                        }).onPositive(object : MaterialDialog.SingleButtonCallback {
                            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                                dialog.dismiss()
                                // The toast shows how many items were checked when the button was
                                // pressed.
                                Toast.makeText(this@ATR3000CasMaterialManagerActivity,
                                        "choose " + dialog.selectedIndices!!.size,
                                        Toast.LENGTH_LONG)
                                        .show()
                                // Posted: the dialog fills selectedDbFiles only after onPositive returns.
                                uiHandler.post { importDatabase(selectedDbFiles!!) }
                            }
                        }).build()
                // Centers the dialog window before it is shown; the same pattern is used for the
                // delete dialog.
                val window = materialDialog.window
                window!!.setGravity(Gravity.CENTER)
                window.setAttributes(window.getAttributes())
                materialDialog.show()
                return@setOnClickListener
            }
            // Reached when the directory is missing or holds no files.
            showDialog("" + getString(R.string.desc_err), "" + getString(R.string.desc_err_nofile))
        }

        // Maps the three buttons to the states changeDataByStandardList takes: 2 for all, 1 for
        // standard, 0 for user records.
        activity_atr3000_cas_material_manager_cas_isStandardData_change_RadioGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                when (checkedId) {
                    R.id.activity_atr3000_cas_material_manager_cas_all -> changeDataByStandardList(2)
                    R.id.activity_atr3000_cas_material_manager_cas_isStandardData_standardData -> changeDataByStandardList(1)
                    R.id.activity_atr3000_cas_material_manager_cas_noisStandardData -> changeDataByStandardList(0)
                }
            }
        })

        // If this changes the check state, the listener above runs with 2. typeFilteredInfo is
        // still empty at this point because loadCasData runs after initView, so the first real
        // list comes later through the type spinner.
        activity_atr3000_cas_material_manager_cas_all.setChecked(true)

        // Builds the first editItemAdapter, which disableEditCasMaterial at the end of initViews
        // needs.
        showEditItems(ValueConstant.OTHER_VALUE)

        casTypeNames = ArrayList<String>()
        val allNames = CasMaterialInfoColumnsDao.getAllNames()
        // With no stored type names the list starts with OTHER_VALUE, so the spinner has something
        // to select.
        if (allNames.size<=0){
            casTypeNames!!.add(""+ValueConstant.OTHER_VALUE)
        }
        try {
            // getAllNames is read a second time here; if it fails, the error is only logged and
            // the list keeps whatever was already added.
            casTypeNames!!.addAll(CasMaterialInfoColumnsDao.getAllNames())
        }
        catch (e:Exception){
            e.printStackTrace()
        }

        typeSpinnerAdapter = ArrayAdapter<String>(this, R.layout.simple_spinder_dropdown_list_item, casTypeNames!!)
        typeSpinnerAdapter!!.setDropDownViewResource(R.layout.simple_spinder_dropdown_list_item)

        if (casTypeNames != null && casTypeNames!!.size>0){
            // The first type is the default until the spinner reports a selection.
            selectedCasType = casTypeNames!![0]
        }

        CasMaterialEditInputMaterialMsgFragment_type_spinner!!.setAdapter(typeSpinnerAdapter)
        CasMaterialEditInputMaterialMsgFragment_type_spinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener{
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            // A changed selection, whether made by the user or by setSelection in fillCasDetail
            // and clearCasInput, rebuilds the field rows for that type through showEditItems.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                logInfo("选着了：" + casTypeNames!![position])
                selectedCasType = casTypeNames!![position]
                showEditItems(selectedCasType)
            }
        })
    }

    /**
     * 展示文件db列表
     */
    private fun showDbFileList() {
        // Loaded paths are listed one per line; a failed or empty read shows the no-file text
        // instead.
        var loadedPaths: List<String>? = null
        try {
            loadedPaths = ConfigUtils.getAddSpectrogramPaths()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (loadedPaths != null && loadedPaths.size > 0) {
            activity_atr3000_cas_material_manager_cur_input_dbdata_list_tv.text = ""
            for (str in loadedPaths) {
                activity_atr3000_cas_material_manager_cur_input_dbdata_list_tv.append(str + "\r\n")
            }
        } else {
            activity_atr3000_cas_material_manager_cur_input_dbdata_list_tv.text = "" + getString(R.string.desc_no_db_file)
        }
    }

    /**
     * 保存当前cas号对应的所有信息
     */
    private fun saveCasInfo(): Boolean {
        //cas中文名称
        if (StringUtils.isBlank(activity_atr3000_cas_material_manager_material_cn_et.text.toString())) {
            // Both text fields must be non-blank; either failure shows a dialog and returns false
            // before anything is written.
            showMaterialDialog(getString(R.string.desc_err_cas_cn_name_err))
            return false
        }

        //cas编号
        if (StringUtils.isBlank(activity_atr3000_cas_material_manager_material_cas_et.text.toString())) {
            showMaterialDialog(getString(R.string.desc_err_no_cas_err))
            return false
        }

        //检查是否是相同的物质
        val casMaterialInfo = CasMaterialInfoDao.getCasMaterialInfoByCas(activity_atr3000_cas_material_manager_material_cas_et.text.toString())
        // The lookup returns an object rather than null, and a non-empty cas means the number
        // already exists; only the entry being edited may keep its own. When it is new, that same
        // returned object is filled in and saved as the new record, and an edited entry saved
        // under another cas no longer stands under its old one.
        if (!TextUtils.isEmpty(casMaterialInfo.cas) && casMaterialInfo.cas != editingCas) {
            showMaterialDialog(getString(R.string.desc_err_the_same_cas_err))
            return false
        }
        // Editing an entry and changing its CAS deletes the old info record here, before the new
        // one is written; this line does not touch wave data stored under the old CAS.
        if (editingCas != null && editingCas != casMaterialInfo.cas) CasMaterialInfoDao.deleteCasMaterialInfo(editingCas)

        // Every record saved from this form is marked as user data (standardData 0), so it appears
        // under the non-standard filter and can be edited and deleted.
        casMaterialInfo.name = activity_atr3000_cas_material_manager_material_cn_et.text.toString()
        casMaterialInfo.cas = activity_atr3000_cas_material_manager_material_cas_et.text.toString()
        casMaterialInfo.standardData = 0

        // Written once now, before materialType and specificInfo are set;
        // saveCasMaterialInfoAndRecord below writes the complete record.
        CasMaterialInfoDao.saveCasMaterialInfo(casMaterialInfo)
        casMaterialInfo.materialType = selectedCasType

        val map = LinkedHashMap<String, String>()
        // Other and unsupported types have a single free-text row, stored under
        // OTHER_MATERIAL_DESC.
        if (ValueConstant.OTHER_VALUE.equals(selectedCasType) || GenerateConstantUtils.isUnsupportedType(selectedCasType)) {
            // Reads the EditText of the first laid-out row only.
            val contentValue = CasMaterialEditInputMaterialMsgFragment_recyclerview.getChildAt(0)
                    .findViewById<EditText>(R.id.activity_edit_spectrum_recyclerview_edit_item_edit)
            val content = contentValue.text.toString()
            map[ValueConstant.OTHER_MATERIAL_DESC] = content
        } else {
            //先找到相对应的数据类型字段
            val displayChildCount = CasMaterialEditInputMaterialMsgFragment_recyclerview.childCount
            for (i in 0..displayChildCount - 1) {
                //先获取到左边的key
                val titleView = CasMaterialEditInputMaterialMsgFragment_recyclerview.getChildAt(i)
                        .findViewById<TextView>(R.id.activity_edit_spectrum_recyclerview_edit_item_title)
                val key = titleView.text.toString()
                val realKey = CasMaterialInfoColumnsDao.getDisplayName(selectedCasType, key)

                //再获取到右边的内容
                val contentValue = CasMaterialEditInputMaterialMsgFragment_recyclerview.getChildAt(i)
                        .findViewById<EditText>(R.id.activity_edit_spectrum_recyclerview_edit_item_edit)
                val content = contentValue.text.toString()

                // A LinkedHashMap keeps the rows in display order; if two titles resolve to the
                // same key, the later row's content wins.
                map[realKey] = content
            }
        }

        // The map is turned into JSON with fastjson, then passed through StringUtils.encodeAscii
        // before it is stored.
        casMaterialInfo.specificInfo = StringUtils.encodeAscii(JSON.toJSON(map).toString())

        logInfo("保存的内容：" + casMaterialInfo.toString())
        val successSave = CasMaterialInfoDao.saveCasMaterialInfoAndRecord(casMaterialInfo)
        logInfo("saveHashCodeBean:" + successSave)

        //保存当前谱图及关键点
        try {
            // Looked up by the CAS just saved. Any exception in this block ends in the wave error
            // dialog and a false return, even though the info record above is already written.
            val currentWaveData = CasMaterialWaveDataDao.getWaveDataByCas(casMaterialInfo.cas)
            currentWaveData.cas = casMaterialInfo.cas
            currentWaveData.nameCn = casMaterialInfo.name

            // What the chart shows now is what gets stored: the scan or passed-in wave, a loaded
            // record's data, or the empty bean left by clearCasInput.
            currentWaveData.unit = ObjectToJsonStringUtils.toJsonFloatArray(chartBean.scanData)
            currentWaveData.keyPointJson = ObjectToJsonStringUtils.toJsonDoubleArray(IntegerUtils.toDoubleArray(chartBean.wavenumList))

            CasMaterialWaveDataDao.saveWaveData(currentWaveData)

            showMaterialDialog("" + getString(R.string.desc_save_cas_manager_success))

            val statusMessage = getString(R.string.desc_save_success_reflush_data)
            setStatusMessage(statusMessage)
            // After 500 ms the loading dialog is hidden and refreshAllData resets both filters, so
            // the saved record appears under All.
            uiHandler.postDelayed({
                postHideLoading()
                refreshAllData()
            }, 500)
            return true
        } catch (e: Exception) {
            e.printStackTrace()

            showMaterialDialog(getString(R.string.desc_save_wave_err))
            return false
        }
    }

    private fun initTypeSpinner() {
        // Builds the type filter's labels from allCasInfo; importDatabase calls this again after
        // reloading the records so that the counts match.
        val casTypeAllNames = CasMaterialInfoColumnsDao.getAllNames()
        spinnerItems = ArrayList<String>()
        // Label 0 counts all records; with 12 records it reads the all text followed by (12). The
        // selection listener finds it by that text, not by its position.
        spinnerItems!!.add(AppContext.getInstance().getString(R.string.activity_atr3000_cas_material_manager_desc_all_wave) + "(" + allCasInfo.size + ")")

        var otherTypeCount = 0
        for (item in allCasInfo) {
            // The Other count only includes records whose materialType equals OTHER_VALUE exactly.
            if (item.materialType.equals(ValueConstant.OTHER_VALUE)) {
                otherTypeCount++
            }
        }

        spinnerItems!!.add(ValueConstant.OTHER_VALUE + "(" + otherTypeCount + ")")

        // One full pass over allCasInfo per type name, so the counts reflect allCasInfo at the
        // moment this runs.
        for (item in casTypeAllNames) {
            var typeNameCount = 0
            for (currentCasInfo in allCasInfo) {
                if (currentCasInfo.materialType.equals(item)) {
                    typeNameCount++
                }
            }

            spinnerItems!!.add(item + "(" + typeNameCount + ")")
        }

        //生成下拉选项
        filterSpinnerAdapter = ArrayAdapter<String>(this, R.layout.simple_small_spinner_cur_show_item, spinnerItems!!)

        filterSpinnerAdapter!!.setDropDownViewResource(R.layout.simple_small_spinner_cur_show_item)
        activity_casmaterial_manager_type_List_spinner!!.adapter = filterSpinnerAdapter

        activity_casmaterial_manager_type_List_spinner!!.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val selectedTypeLabel = spinnerItems!![position]
                val allText = AppContext.getInstance().getString(R.string.activity_atr3000_cas_material_manager_desc_all_wave)
                // Choosing the all label resets every filter through refreshAllData, which also
                // sets this spinner back to position 0.
                if (selectedTypeLabel.indexOf(allText) != -1) {
                    refreshAllData()
                    return
                }

                // Narrows typeFilteredInfo by type, then reapplies the standard filter with All
                // selected.
                changeDataByCasTypeList(selectedTypeLabel)

                // When All is already checked, setChecked(true) would not fire the radio listener,
                // so the filter is applied directly; otherwise checking it runs the listener with
                // 2.
                if (activity_atr3000_cas_material_manager_cas_all.isChecked) {
                    changeDataByStandardList(2)
                } else {
                    activity_atr3000_cas_material_manager_cas_all.setChecked(true)
                }
            }
        })
    }

    private fun initChartFragment() {
        chartFragment = CharListShowFragment.newInstance()
        // Puts the chart fragment into its container; the fragment is drawn to only through
        // chartFragment.
        supportFragmentManager.beginTransaction().replace(R.id.activity_atr3000_cas_materialManager_detail_charlistfrgament, chartFragment).commit()
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume: while the starting intent carries this extra, each resume
        // parses and redraws the passed wave.
        val loadBundleWaveData = intent.getStringExtra("EXTRAS_PUT_WAVE_DATA_JSON_BUNDLE")
        if (TextUtils.isEmpty(loadBundleWaveData)) {
            return
        }

        val waveData = GsonUtils.parseFloatArray(loadBundleWaveData)
        if (waveData != null && waveData.isNotEmpty()) {
            // The wave is placed in AlgorithmUtils' shared signal buffer, and extract_assembly_gab
            // works on that buffer; on success the chart is filled from AlgorithmUtils' buffers
            // and peak positions.
            AlgorithmUtils.signal_buffer = waveData
            val result = AlgorithmUtils.extract_assembly_gab()
            if (result) {
                chartBean.setStartIndex(ValueConstant.START_OFFSET)
                chartBean.setEndIndex(AlgorithmUtils.SAMPLE_COUNT - 1)
                chartBean.setWavenum(AlgorithmUtils.value_buffer)
                chartBean.setWavenumToPixel(AlgorithmUtils.valueIndexMap)
                chartBean.setScanData(AlgorithmUtils.signal_buffer)
                chartBean.setWavenumList(AlgorithmUtils.result_sorted_peak_position)

                // The chart and buttons are updated 100 ms later, on the main thread.
                uiHandler!!.postDelayed(object : Runnable {
                    override fun run() {
                        val refreshChartsListShowFragmentBeanEvent = RefreshChartsListShowFragmentBeanEvent()
                        val refreshChartsListShowFragmentBeanList = ArrayList<RefreshChartsListShowFragmentBean>()
                        refreshChartsListShowFragmentBeanList.add(chartBean)
                        refreshChartsListShowFragmentBeanEvent.refreshChartsListShowFragmentBeanList = refreshChartsListShowFragmentBeanList
                        chartFragment.receiveRefreshChartsListShowFragmentEvent(refreshChartsListShowFragmentBeanEvent)

                        activity_atr3000_cas_material_manager_edit_material_bt.text = getString(R.string.activity_atr3000_casmaterialmanager_input_casinfo)
                        activity_atr3000_cas_material_manager_save_material_bt.text = getString(R.string.activity_atr3000_casmaterialmanager_save_casinfo)

                        activity_atr3000_cas_material_manager_save_material_bt.isEnabled = true
                        // A passed-in wave is always saved as a new entry, never as an edit.
                        editingCas = null

                        enableEditCasMaterial()
                    }
                }, 100)
            } else {
                showDialog(getString(R.string.desc_Warning), getString(R.string.err1))
            }
        }
    }

    /**
     * 初始化RecyclerView
     */
    private fun initRecyclerView() {
        // Wires the paged list: clicks open a record, long clicks delete user records, and
        // load-more appends pages from standardFilteredInfo.
        logInfo("initRecyclerView  curRecyclerViewCasMaterialList.size:" + listItems.size)

        //展示物质标准信息
        casAdapter = CasMaterialAdapter(R.layout.item_activity_cas_material_manager, listItems)

        activity_atr3000_cas_material_manager_recyclerview.setHasFixedSize(true)
        activity_atr3000_cas_material_manager_recyclerview.setLayoutManager(WrapContentLinearLayoutManager(this))
        activity_atr3000_cas_material_manager_recyclerview.setAdapter(casAdapter)

        casAdapter!!.setOnItemClickListener { _, _, position ->
            val casMaterialItemBean: CasMaterialManagerItemBean = listItems[position]
            logInfo("onclick name:" + casMaterialItemBean.materialType)
            activity_atr3000_cas_material_manager_edit_material_bt.text = getString(R.string.desc_edit)
            activity_atr3000_cas_material_manager_save_material_bt.text = getString(R.string.desc_save_edit)

            selectedItem = casMaterialItemBean
            // sortOrder holds the record's standardData: 1 opens the detail directly, and any
            // other value shows the toast first.
            if (casMaterialItemBean.sortOrder == 1) {
                showCasDetail(casMaterialItemBean.cas)
            } else {
                warnNonStandardEdit(casMaterialItemBean.cas)
            }

            if (AppContext.isDebug) {
                // The raw key-point values from CasMaterialWaveDataDao are shown as JSON, only
                // when AppContext.isDebug is set.
                val keyPoints = CasMaterialWaveDataDao.getKeyPointValuesByCas(casMaterialItemBean.cas)
                if (keyPoints != null) {
                    activity_atr3000_cas_material_manager_cas_keypoint.setText(GsonUtils.toJson(keyPoints))
                }
            }
        }
        casAdapter!!.setOnItemLongClickListener(object : BaseQuickAdapter.OnItemLongClickListener {
            override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int): Boolean {
                logInfo("点击删除按键")
                // The row is read before the dialog opens; the dialog's callback deletes by this
                // row's CAS.
                val casMaterialItemBean: CasMaterialManagerItemBean = listItems[position]
                logInfo("onclick name:" + casMaterialItemBean.materialType)
                if (casMaterialItemBean == null) {
                    return false
                }

                // Standard records (sortOrder 1) cannot be deleted; returning false leaves the
                // long press unconsumed.
                if(casMaterialItemBean.sortOrder==1) {
                    ToastUtils.showToast(this@ATR3000CasMaterialManagerActivity, "不能删除标准谱图数据")
                    return false
                }

                val materialDialog = MaterialDialog.Builder(activity)
                        .title("" + getString(R.string.desc_Warning))
                        .content(getString(R.string.desc_no_detel_standard_cas))
                        .positiveText("" + AppContext.getInstance().getString(R.string.desc_sure))
                        .negativeText("" + AppContext.getInstance().getString(R.string.desc_cancel))
                        .onPositive(object : MaterialDialog.SingleButtonCallback {
                            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                                // The info record and its wave data are deleted together, by CAS.
                                CasMaterialInfoDao.deleteCasMaterialInfo(casMaterialItemBean.cas)
                                CasMaterialWaveDataDao.deleteWaveDataByCas(casMaterialItemBean.cas)

                                // After 500 ms both filters are reset through refreshAllData, so
                                // the deleted row leaves the list.
                                uiHandler.postDelayed({
                                    postHideLoading()
                                    refreshAllData()

                                    casAdapter?.notifyDataSetChanged()
                                }, 500)
                            }
                        })
                        .onNegative { dialog, _ -> dialog.dismiss() }
                        .build()
                val window = materialDialog.window
                window!!.setGravity(Gravity.CENTER)
                window.setAttributes(window.getAttributes())
                materialDialog.show()
                return true
            }
        })

        //分页加载
        casAdapter!!.setOnLoadMoreListener({
            logInfo("setOnLoadMoreListener mCasMaterialManagerItemAdapter.size:" + casAdapter!!.data.size)
            var loadNum = 0
            // New rows start at the adapter's current row count, which is the next index into
            // standardFilteredInfo.
            val addSize = casAdapter!!.data.size
            val casMaterialItemDataList = ArrayList<CasMaterialManagerItemBean>()
            val specSize = standardFilteredInfo.size
            // The range runs one past the last index, which the bound check below skips. With 25
            // entries and 10 shown, rows 10 to 19 are added; the next call adds 20 to 24 and then
            // paging ends.
            for (i in addSize..specSize) {
                if (i <= standardFilteredInfo.size - 1) {
                    // The counter is tested before it is incremented, so at most pageSize rows are
                    // added per call.
                    if (loadNum++ >= pageSize) {
                        break
                    }

                    val casMaterialItemBean = CasMaterialManagerItemBean()
                    casMaterialItemBean.materialType = standardFilteredInfo.get(i).name
                    casMaterialItemBean.specificInfo = standardFilteredInfo.get(i).materialType
                    casMaterialItemBean.sortOrder = standardFilteredInfo.get(i).standardData
                    casMaterialItemBean.cas = standardFilteredInfo.get(i).cas
                    casMaterialItemBean.remark = standardFilteredInfo.get(i).materialType

                    casMaterialItemDataList.add(casMaterialItemBean)
                }
            }
            logInfo("setOnLoadMoreListener add size:" + casMaterialItemDataList.size)
            casAdapter!!.addData(casMaterialItemDataList)
            logInfo("setOnLoadMoreListener mCasMaterialManagerItemAdapter.size:" + casAdapter!!.data.size)
            // Once the adapter holds every filtered entry, loadMoreEnd stops further calls;
            // otherwise paging stays open.
            if (casAdapter!!.data.size >= standardFilteredInfo.size) {
                logInfo("setOnLoadMoreListener loadMoreEnd")
                casAdapter!!.loadMoreEnd()
            } else {
                casAdapter!!.loadMoreComplete()
            }
        }, activity_atr3000_cas_material_manager_recyclerview)
    }

    private fun initSearchBar() {
        // At most two suggestions are shown at a time.
        activity_atr3000_cas_material_manager_searchView.setMaxSuggestionCount(2)

        val inflater: LayoutInflater = this.getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        searchAdapter = SpectrumMaterialAdapter(inflater)
        activity_atr3000_cas_material_manager_searchView.setHint("")

        activity_atr3000_cas_material_manager_searchView.setOnSearchActionListener(object : MaterialSearchBar.OnSearchActionListener {
            override fun onSearchConfirmed(text: CharSequence?) {
                logInfo("CharSequence:" + text)
            }

            // Closing the search hides the bar and brings back the title and content that the
            // second title's click had hidden.
            override fun onSearchStateChanged(enabled: Boolean) {  //搜索功能打开或者退出
                if (enabled) {
                    //开启搜索
                    activity_atr3000_cas_material_manager_content_rootview.visibility = View.GONE
                } else {
                    //关闭搜索
                    activity_atr3000_cas_material_manager_searchView.visibility = View.GONE
                    activity_atr3000_cas_material_manager_content_rootview.visibility = View.VISIBLE
                    activity_atr3000_cas_material_title.visibility = View.VISIBLE
                }
            }

            override fun onButtonClicked(buttonCode: Int) {
                logInfo("buttonCode:" + buttonCode)
            }
        })

        //设置卡片阴影
        activity_atr3000_cas_material_manager_searchView.setCardViewElevation(10)

        // The suggestion adapter gets searchItems here; refreshListAsync refills that list and
        // notifies this adapter.
        searchAdapter?.setSuggestions(searchItems)
        activity_atr3000_cas_material_manager_searchView.setCustomSuggestionAdapter(searchAdapter)
        logInfo("hashcodeSearchList:" + searchItems.size)
        logInfo("lastSuggestions:" + activity_atr3000_cas_material_manager_searchView.lastSuggestions.size)

        activity_atr3000_cas_material_manager_searchView.addTextChangeListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each text change runs the adapter's filter with the bar's full current text.
                searchAdapter!!.filter.filter(activity_atr3000_cas_material_manager_searchView.text)
            }

        })

        searchAdapter!!.setClickListener(object : CasMaterialItemAdapter.ItemClickListener {
            override fun onItemClick(position: Int, view: View?) {
                // Suggestions are handled like list clicks: standard records open directly and
                // others show the toast first; the search then closes.
                val casMaterialItemBean: CasMaterialManagerItemBean = searchAdapter!!.items[position] as CasMaterialManagerItemBean
                logInfo("OnItemViewClickListener:" + position)
                logInfo("OnItemViewClickListener:" + casMaterialItemBean.materialType)
                logInfo("onclick name:" + casMaterialItemBean.materialType)

                selectedItem = casMaterialItemBean
                if (casMaterialItemBean.sortOrder == 1) {
                    showCasDetail(casMaterialItemBean.cas)
                } else {
                    warnNonStandardEdit(casMaterialItemBean.cas)
                }

                activity_atr3000_cas_material_manager_searchView.disableSearch()

                if (AppContext.isDebug) {
                    val keyPoints = CasMaterialWaveDataDao.getKeyPointValuesByCas(casMaterialItemBean.cas)
                    if (keyPoints != null) {
                        activity_atr3000_cas_material_manager_cas_keypoint.setText(GsonUtils.toJson(keyPoints))
                    }
                }
            }

            override fun onItemLongClick(position: Int, view: View?) {
            }

        })
    }

    /**
     * Rebuilds the row beans for the given filtered records off the main thread, then refreshes
     * the list and the search suggestions together under a loading dialog.
     */
    private fun refreshListAsync(newList: ArrayList<CasMaterialInfo>) {
        logInfo("initData :" + newList.size)
        // The copy of newList is made when the posted block runs, so changes to newList made
        // before then are included; changeDataByStandardList passes standardFilteredInfo itself.
        uiHandler.post {
            showLoading(getString(R.string.desc_wait))

            @Suppress("DEPRECATION")
            object : AsyncTask<Boolean, Boolean, Boolean>()
            {
                // Taken on the main thread, which alone changes the lists the adapters show.
                val entries = ArrayList(newList)
                // Filled in the background and read only in onPostExecute.
                val found = ArrayList<CasMaterialManagerItemBean>()

                override fun doInBackground(vararg params: Boolean?): Boolean? {
                    // Runs off the main thread, so it fills found only. listItems is refilled with
                    // the first page and searchItems with every filtered entry in onPostExecute,
                    // on the main thread.
                    for (beanData in entries) {
                        val casMaterialItemBean = CasMaterialManagerItemBean()
                        // Suggestion items carry only name, CAS and standard flag; the click
                        // handlers need no more than that.
                        casMaterialItemBean.materialType = beanData.name
                        casMaterialItemBean.cas = beanData.cas
                        casMaterialItemBean.sortOrder = beanData.standardData
                        found.add(casMaterialItemBean)
                    }
                    return true
                }

                override fun onPostExecute(result: Boolean?) {
                    super.onPostExecute(result)
                    // buildListItems clears and refills listItems itself; loadMoreComplete reopens
                    // paging in case an earlier load had reached the end.
                    listItems.clear()
                    searchItems.clear()
                    searchItems.addAll(found)
                    buildListItems()
                    searchAdapter!!.notifyDataSetChanged()
                    casAdapter!!.loadMoreComplete()
                    casAdapter!!.notifyDataSetChanged()

                    postHideLoading()
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    /**显示编辑的Items对应的字段内容*/
    fun showEditItems(casType: String?) {
        // A null type leaves the current field rows in place.
        if (casType == null) {
            return
        }
        logInfo("initCasInfoRecycleView")

        // Every row comes out editable; callers that need the form locked call
        // disableEditCasMaterial afterwards.
        val editableDetailsItemDataList = GenerateConstantUtils.buildColumnItems(casType)
        for (item in editableDetailsItemDataList) {
            item.setEnable(true)
        }

        editItemAdapter = SpectrumEditAdapter(R.layout.activity_edit_spectrum_recyclerview_edit_item, editableDetailsItemDataList)

        CasMaterialEditInputMaterialMsgFragment_recyclerview.setHasFixedSize(true)
        CasMaterialEditInputMaterialMsgFragment_recyclerview.setLayoutManager(LinearLayoutManager(this))
        CasMaterialEditInputMaterialMsgFragment_recyclerview.setAdapter(editItemAdapter)
    }

    /**
     * 点击扫描按键，延时后开始检测并展示谱图
     */
    fun startScanDetect() {
        // The countdown and detection block, so they run on a background executor; every UI change
        // inside is posted to uiHandler or made through helpers that post.
        ThreadUtils.getBackgroundExecutor().execute(object : Runnable {
            override fun run() {
                val statusMessage = "" + getString(R.string.desc_detect)
                setStatusMessage(statusMessage)

                //业务检测过程中加入延迟
                if (AppContext.systemConfig.delayScanTime > 0) {
                    // Counts down from delayScanTime to 0 inclusive, one second per step. A delay
                    // of 5 shows six ticks (5 to 0) over about six seconds. If the cancelable
                    // loading dialog is dismissed, the loop breaks early and detection starts at
                    // once.
                    for (i in AppContext.systemConfig.delayScanTime downTo 0) {
                        try {
                            val countdown = i
                            uiHandler.post {
                                showCancelableLoading("" + getResources().getString(R.string.desc_delay_scan, "" + countdown.toString())) { }
                            }
                            try {
                                Thread.sleep(1000)
                            } catch (e: InterruptedException) {
                                e.printStackTrace()
                            }

                            if (!loadingDialog.isShowing()) {
                                break
                            }

                        } catch (e1: Exception) {
                            e1.printStackTrace()
                        }

                    }
                }

                val stateTitle = AppContext.getInstance().getString(R.string.Spcomm_start_detect)
                setStatusMessage("" + stateTitle)
                val startTime = System.currentTimeMillis()
                var resultData = DetectResultData()
                // When AppContext.isReady is set, no device is queried: after one second the test
                // curve fills the signal buffer and dataReady is forced to true.
                if (AppContext.isReady) {
                    logInfo("添加模拟数据")

                    Thread.sleep(1000)
                    Spcomm.dataReady = true
                    //获取到模拟信号数据
                    AlgorithmUtils.signal_buffer = TestCurveData.getCurveValues()
                } else {
                    // resultData stays a fresh DetectResultData on the test path; only here can it
                    // carry a name used in the warning below.
                    resultData = Spcomm.getInstance().detect()
                }
                // Hides the countdown or status dialog whatever the outcome.
                postHideLoading()
                logInfo("isNeedStopDetect:" + Spcomm.cancelled)
                // Spcomm.dataReady decides whether a signal is in AlgorithmUtils.signal_buffer;
                // without it the cancel flag or the result's name picks the message.
                if (Spcomm.dataReady) {
                    try {
                        // Baseline removal runs when the switch is 0; if it throws, signal_buffer
                        // keeps its previous value.
                        if (AppContext.systemConfig.baselineCorrectionSwitch == 0) {
                            AlgorithmUtils.signal_buffer = AlgorithmUtils.removeBaseline(AlgorithmUtils.signal_buffer, AlgorithmUtils.signal_buffer.size)
                        }
                    } catch (e: Exception) {
                        e.toString()
                    }

                    // Peak extraction works on the shared buffers; on success, chartBean takes its
                    // range, axis, signal and sorted peak positions.
                    val result = AlgorithmUtils.extract_assembly_gab()
                    if (result) {
                        logInfo("检测花费的时间：" + (System.currentTimeMillis() - startTime))

                        // The peak positions are written to the key-point view as JSON even when
                        // that view is hidden.
                        uiHandler!!.post {
                            activity_atr3000_cas_material_manager_cas_keypoint.setText(GsonUtils.toJson(AlgorithmUtils.result_sorted_peak_position))

                            chartBean.setStartIndex(ValueConstant.START_OFFSET)
                            chartBean.setEndIndex(AlgorithmUtils.SAMPLE_COUNT - 1)
                            chartBean.setWavenum(AlgorithmUtils.value_buffer)
                            chartBean.setWavenumToPixel(AlgorithmUtils.valueIndexMap)
                            chartBean.setScanData(AlgorithmUtils.signal_buffer)
                            chartBean.setWavenumList(AlgorithmUtils.result_sorted_peak_position)
                            val refreshChartsListShowFragmentBeanEvent = RefreshChartsListShowFragmentBeanEvent()
                            val refreshChartsListShowFragmentBeanList = ArrayList<RefreshChartsListShowFragmentBean>()
                            refreshChartsListShowFragmentBeanList.add(chartBean)
                            refreshChartsListShowFragmentBeanEvent.refreshChartsListShowFragmentBeanList = refreshChartsListShowFragmentBeanList
                            chartFragment.receiveRefreshChartsListShowFragmentEvent(refreshChartsListShowFragmentBeanEvent)

                            activity_atr3000_cas_material_manager_edit_material_bt.text = getString(R.string.activity_atr3000_casmaterialmanager_input_casinfo)
                            activity_atr3000_cas_material_manager_save_material_bt.text = getString(R.string.activity_atr3000_casmaterialmanager_save_casinfo)

                            activity_atr3000_cas_material_manager_save_material_bt.isEnabled = true

                            enableEditCasMaterial()
                        }
                    } else {
                        if (Spcomm.cancelled) {
                            showMaterialDialog(getString(R.string.desc_diss_detect))
                        } else {
                            showDialog(getString(R.string.desc_Warning), getString(R.string.err1))
                        }
                    }
                } else {
                    if (Spcomm.cancelled) {
                        showMaterialDialog(getString(R.string.desc_diss_detect))
                    } else {
                        // A non-blank name from detect is shown as the warning text; otherwise the
                        // err3 string is shown.
                        if (!StringUtils.isBlank(resultData.name)) {
                            showDialog(getString(R.string.desc_Warning), resultData.name)
                        } else {
                            showDialog(getString(R.string.desc_Warning), getString(R.string.err3))
                        }
                    }
                }
            }
        })
    }

    fun setStatusMessage(message: String) {
        // Posting lets the scan thread call this; each call shows the loading dialog with the
        // given text.
        uiHandler!!.post {
            showLoading("" + message)
        }
    }

    /**
     * 更新所有数据
     */
    fun refreshAllData() {
        logInfo("refreshAllData")
        // Moving the type spinner to position 0 makes its listener call refreshAllData again if
        // the position changed; on that second call the position is already 0.
        activity_casmaterial_manager_type_List_spinner!!.setSelection(0)
        loadCasData()

        //选项更换为“全部”
        if (activity_atr3000_cas_material_manager_cas_all.isChecked) {
            changeDataByStandardList(2)
        } else {
            activity_atr3000_cas_material_manager_cas_all.setChecked(true)
        }
    }

    /**将当前物料信息设置成不可编辑状态*/
    fun disableEditCasMaterial() {
        logInfo("disableEditCasMaterial")
        // Locks the name and CAS fields, the type spinner, the save button and every field row.
        setEditTextEnabled(activity_atr3000_cas_material_manager_material_cn_et, false)
        setEditTextEnabled(activity_atr3000_cas_material_manager_material_cas_et, false)

        CasMaterialEditInputMaterialMsgFragment_type_spinner.setEnabled(false)

        activity_atr3000_cas_material_manager_save_material_bt.setEnabled(false)
        // The rows' enable flags are changed in place and the adapter is redrawn, so the row list
        // is kept.
        for (i in 0 until editItemAdapter!!.data.size) {
            editItemAdapter!!.data[i].setEnable(false)
        }
        editItemAdapter!!.notifyDataSetChanged()
    }

    /**将当前物料信息设置成可编辑状态*/
    fun enableEditCasMaterial() {
        logInfo("enableEditCasMaterial")
        // Unlocks the same controls as disableEditCasMaterial except the save button, which
        // callers enable themselves.
        setEditTextEnabled(activity_atr3000_cas_material_manager_material_cn_et, true)
        setEditTextEnabled(activity_atr3000_cas_material_manager_material_cas_et, true)
        for (i in 0 until editItemAdapter!!.data.size) {
            editItemAdapter!!.data[i].setEnable(true)
        }
        editItemAdapter!!.notifyDataSetChanged()

        CasMaterialEditInputMaterialMsgFragment_type_spinner.setEnabled(true)
        activity_atr3000_cas_material_manager_info_scrollview.fullScroll(ScrollView.FOCUS_UP)
    }

    fun setEditTextEnabled(edit: EditText, enabled: Boolean) {
        // All four flags are set so a locked field can neither take focus nor show a cursor, and
        // unlocking restores all of them.
        edit.setCursorVisible(enabled)
        edit.isFocusable = enabled
        edit.isFocusableInTouchMode = enabled
        edit.isEnabled = enabled
    }

    /**
     * 清除物质输入信息并重置谱图
     */
    fun clearCasInput() {
        logInfo("clearCassMaterialInfo")
        // Clearing editingCas makes the next save a new entry.
        editingCas = null

        activity_atr3000_cas_material_manager_material_cn_et.setText("")
        activity_atr3000_cas_material_manager_material_cas_et.setText("")

        var selectIndex = 0
        if (casTypeNames != null && casTypeNames!!.size>0){
            // Selects OTHER_VALUE when present; when it is absent (-1) or already first, index 0
            // is used.
            selectIndex = casTypeNames!!.indexOf(ValueConstant.OTHER_VALUE)
            if (selectIndex <= 0) {
                selectIndex = 0
            }
            CasMaterialEditInputMaterialMsgFragment_type_spinner!!.setSelection(selectIndex)
        }

        //初始化物质编辑属性信息
        val editableDetailsItemDataList = GenerateConstantUtils.buildColumnItems(casTypeNames!!.get(selectIndex))

        // Fresh column rows for the selected type, all editable.
        for (i in 0 until editableDetailsItemDataList.size) {
            editableDetailsItemDataList[i].setEnable(true)
        }

        editItemAdapter = SpectrumEditAdapter(R.layout.activity_edit_spectrum_recyclerview_edit_item, editableDetailsItemDataList)

        CasMaterialEditInputMaterialMsgFragment_recyclerview.setHasFixedSize(true)
        CasMaterialEditInputMaterialMsgFragment_recyclerview.setLayoutManager(LinearLayoutManager(this))
        CasMaterialEditInputMaterialMsgFragment_recyclerview.setAdapter(editItemAdapter)

        //重置谱图
        val chartBean = RefreshChartsListShowFragmentBean(ValueConstant.START_OFFSET, AlgorithmUtils.SAMPLE_COUNT - 1, AlgorithmUtils.value_buffer, AlgorithmUtils.valueIndexMap, null, null, ValueConstant.COLOR_RED)
        // Assigning the field means a save after a clear stores this empty bean's data, unless a
        // later scan or onResume fills it.
        this.chartBean = chartBean
        val chartBeanList = ArrayList<RefreshChartsListShowFragmentBean>()
        chartBeanList.add(chartBean)
        val refreshChartsListShowFragmentBeanEvent = RefreshChartsListShowFragmentBeanEvent()
        refreshChartsListShowFragmentBeanEvent.refreshChartsListShowFragmentBeanList = chartBeanList
        chartFragment.receiveRefreshChartsListShowFragmentEvent(refreshChartsListShowFragmentBeanEvent)
        activity_atr3000_cas_material_manager_info_scrollview.fullScroll(ScrollView.FOCUS_UP)
    }

    /**
     * 通过标准信息过滤当前列表数据，2为全部
     */
    private fun changeDataByStandardList(changeState: Int) {
        // Filters typeFilteredInfo by standard flag: 2 keeps everything, and 1 or 0 keeps records
        // whose standardData equals it. With 5 records of which 2 are standard, state 1 keeps 2
        // and state 0 keeps 3.
        logInfo("changeDataByIsStandardList curDataByTypeCasInfoData size:" + typeFilteredInfo.size)
        standardFilteredInfo.clear()
        when (changeState) {
            2 -> {
                standardFilteredInfo.addAll(typeFilteredInfo)
            }
            else -> {
                for (item in typeFilteredInfo) {
                    if (item.standardData == changeState) {
                        standardFilteredInfo.add(item)
                    }
                }
            }
        }
        // The list and suggestions are rebuilt asynchronously from the new standardFilteredInfo.
        refreshListAsync(standardFilteredInfo)
    }

    fun postHideLoading(){
        // Posted so background threads can call it.
        uiHandler!!.post {
            hideLoading()
        }
    }

    /**
     * 根据类型筛选相应的数据
     */
    private fun changeDataByCasTypeList(typeFilterCasName: String) {
        logInfo("changeDataByCasTypeList type:" + typeFilterCasName)
        typeFilteredInfo.clear()

        val allText = AppContext.getInstance().getString(R.string.activity_atr3000_cas_material_manager_desc_all_wave)

        // The all label keeps every record.
        if (typeFilterCasName.indexOf(allText) != -1) {
            typeFilteredInfo.addAll(allCasInfo)
            return
        }
        for (item in allCasInfo) {
            val typeValue = item.materialType
            // A record is kept when its type text appears anywhere in the label, so type X matches
            // the label X(3).
            if (typeFilterCasName.indexOf(typeValue) != -1) {
                typeFilteredInfo.add(item)
            }
        }
    }

    /**
     * Imports the chosen database files on a background thread under a loading dialog, then
     * reports the outcome and reloads the records and the type filter.
     */
    private fun importDatabase(filePathList: ArrayList<String>) {
        //记录开始加载的初始时间
        val startImportTime = System.currentTimeMillis()
        val config = AppContext.systemConfig
        val currentDbName = config.currentName
        // An action record with the start time, the current database name and the chosen list is
        // saved before the import begins, whatever its outcome.
        val actionSaveBean = ActionSaveBean(startImportTime, currentDbName,
                getString(R.string.activity_atr_system_desc_action_message_dbfile_title) + filePathList)
        ActionSaveBeanDao.save(actionSaveBean)
        showLoading(getString(R.string.activity_atr_system_desc_wait_db_build))
        @Suppress("DEPRECATION")
        object : AsyncTask<Void, Void, Boolean>() {
            override fun doInBackground(vararg params: Void?): Boolean? {
                val errorBuilder = StringBuffer()
                try {
                    // Progress messages are posted to uiHandler to update the loading dialog; the
                    // errors collected in errorBuilder are written to the action log when the
                    // import reports failure.
                    val importRet = DBUtils.importOtherDatabases(filePathList, errorBuilder, DBUtils.ProgressListener { _, message ->
                        uiHandler.post {
                            showLoading("" + message)
                        }
                    })

                    if (!importRet) {
                        FileUtils.writeActionLog(AppContext.getInstance(), errorBuilder.toString())
                        return false
                    }
                    FileUtils.writeActionLog(AppContext.getInstance(), "加载谱图库成功")
                    // The chosen names become the loaded list only after a successful import;
                    // showDbFileList and the dialog's pre-checks read that list.
                    ConfigUtils.saveAddSpectrogramPaths(filePathList)
                    val loadStart = System.currentTimeMillis()
                    // The wave cache is filled while still off the main thread, and the time it
                    // took is logged.
                    CasMaterialWaveDataDao.loadAllWaveDataToCache()
                    logInfo("加载波形的时间：" + (System.currentTimeMillis()-loadStart))
                    return true
                } catch (e: Exception) {
                    e.printStackTrace()
                    FileUtils.writeActionLog(AppContext.getInstance(), "数据库错误日志：" + e.toString())
                    return false
                }
            }

            override fun onPostExecute(result: Boolean?) {
                super.onPostExecute(result)
                // result is never null here, since every path in doInBackground returns true or
                // false.
                val message = if (result!!) {
                    getString(R.string.activity_atr_system_desc_dbfile_build_success)
                } else {
                    getString(R.string.activity_atr_system_desc_dbfile_build_err)
                }
                hideLoading()
                showDialog("" + getString(R.string.desc_prompt), "" + message)
                // The loaded-files text is refreshed even after a failure, showing whatever list
                // ConfigUtils now holds.
                showDbFileList()
                // With All already checked, the records and the type filter are rebuilt directly;
                // otherwise checking All runs the standard filter through the radio listener over
                // the current typeFilteredInfo.
                if (activity_atr3000_cas_material_manager_cas_all.isChecked) {
                    loadCasData()
                    initTypeSpinner()
                } else {
                    activity_atr3000_cas_material_manager_cas_all.setChecked(true)
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }
}
