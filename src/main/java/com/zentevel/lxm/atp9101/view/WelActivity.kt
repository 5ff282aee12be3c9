/*
 * Launch screen that shows full screen and gates startup on four permissions: storage read and
 * write, camera and coarse location. If all are held, it sets up storage and config, makes sure
 * the default support user exists, loads that user's config, and after a delay opens
 * ATP9100Activity and finishes. Otherwise it asks through EasyPermissions. The system result is
 * routed back into the granted or denied callbacks. Denial ends in a dialog that exits the app.
 */
package com.zentevel.lxm.atp9101.view

import android.Manifest
import android.os.Bundle

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.zentevel.lxm.atp9101.R
import com.zentevel.lxm.atp9101.base.AppContext
import com.zentevel.lxm.atp9101.base.BaseActivity
import com.zentevel.lxm.atp9101.bean.UserBean
import com.zentevel.lxm.atp9101.dao.SystemConfigBeanDao
import com.zentevel.lxm.atp9101.dao.UserBeanDao
import com.zentevel.lxm.atp9101.utils.AppManager
import com.zentevel.lxm.atp9101.utils.GsonUtils
import com.zentevel.lxm.atp9101.utils.LogUtils

import java.util.Timer
import java.util.TimerTask

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

class WelActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {
    override fun initViews(savedInstanceState: Bundle?) {
        setFullScreenUi()
        if (!hasPermissions()) {
            LogUtils.logError(tag, "用户没有权限")
            EasyPermissions.requestPermissions(this, getString(R.string.WelActivity_no_permission), requestCode, *permissions)
        } else {
            LogUtils.logError(tag, "用户已经有权限")
            // Already have permission, do the thing
            startMainAfterDelay()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_wel
    }

    /**
     * Checked as a set: hasPermissions is true only when every entry is granted.
     */
    val permissions = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION
    );

    private fun hasPermissions(): Boolean {
        return EasyPermissions.hasPermissions(this, *permissions)
    }


    private fun startMainAfterDelay() {
        // Storage and config setup happens before the default user is created and its config is
        // loaded.
        AppContext.initStorageAndConfig()
        initDefaultUser();
        // The task runs once, 2000 ms later, on the Timer's own thread, not the main thread. The
        // Timer is not kept in a field.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                openActivity(ATP9100Activity::class.java)
                finish()
            }
        }, 2000)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        LogUtils.logError(tag, "请求成功：" + GsonUtils.toJson(perms))
        // Some permissions have been granted
        if (hasPermissions()) {
            startMainAfterDelay()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the raw result to EasyPermissions, which calls onPermissionsGranted and
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        LogUtils.logError(tag, "请求失败：${requestCode}")
        LogUtils.logError(tag, "请求失败：${GsonUtils.toJson(permissions)}")
        // Some permissions have been denied
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            //权限被永久拒绝，引导用户前往系统设置
            showConfirmDialog(getString(R.string.desc_no_permission_err1), object : MaterialDialog.SingleButtonCallback {
                override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                    AppSettingsDialog.Builder(this@WelActivity).build()
                            .show()
                    AppManager.getInstance().exitApp(this@WelActivity)
                }
            });
        } else {
            showConfirmDialog(getString(R.string.desc_err_permissiondenied), object : MaterialDialog.SingleButtonCallback {
                override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                    AppManager.getInstance().exitApp(this@WelActivity)
                }
            });
        }
    }

    companion object {
        /**
         * Looks up the user named supportAdmin and creates and saves it only when no such user
         * exists, so repeated launches keep a single record. Its config is then loaded.
         */
        @JvmStatic
        fun initDefaultUser(){
            //创建默认的用户
            val supportAdminName="supportAdmin"
            var supportAdminBean=UserBeanDao.findUserByName(supportAdminName);
            if (supportAdminBean==null){
                supportAdminBean= UserBean(supportAdminName, "123456", 2)
                UserBeanDao.saveUser(supportAdminBean!!)
            }
            //载入用户配置
            loadUserConfig(supportAdminName);
        }
        //载入用户的系统配置
        fun loadUserConfig(userName:String){
            // Sets the global config and current user, then saves the config back. When called
            // from initDefaultUser, the user was found or saved just before.
            val systemConfig = SystemConfigBeanDao.loadConfig(userName)
            AppContext.systemConfig = systemConfig
            AppContext.currentUser = UserBeanDao.findUserByName(userName)
            //载入完成后保存一下配置
            SystemConfigBeanDao.saveConfig(systemConfig)
        }

        /**
         * The only request code used. The granted and denied callbacks do not check it.
         */
        private var requestCode = 10001;
    }
}
