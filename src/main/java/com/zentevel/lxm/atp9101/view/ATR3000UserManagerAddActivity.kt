/*
 * Screen for adding a new user or editing an existing one, chosen by whether the launching intent
 * carries a user name that UserBeanDao can find. initViews first wires the return, save, delete
 * and role radio listeners, then loadUser fills the form and sets editMode, and updateViewState
 * adjusts the delete button, old password row and name field from that mode. The role radio
 * listeners write userRole, which the save handler copies into the UserBean it stores. When the
 * signed-in user edits their own entry, oldPasswordRequired makes saving depend on the old
 * password, and the saved bean replaces AppContext.currentUser.
 */
package com.zentevel.lxm.atp9101.view

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.AppCompatRadioButton
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.zentevel.lxm.atp9101.R
import com.zentevel.lxm.atp9101.base.AppContext
import com.zentevel.lxm.atp9101.base.BaseActivity
import com.zentevel.lxm.atp9101.bean.UserBean
import com.zentevel.lxm.atp9101.constants.ValueConstant
import com.zentevel.lxm.atp9101.customview.FButton
import com.zentevel.lxm.atp9101.dao.UserBeanDao
import com.zentevel.lxm.atp9101.utils.DeviceUtils
import com.zentevel.lxm.atp9101.utils.StringUtils
import com.zentevel.lxm.atp9101.utils.ToastUtils

class ATR3000UserManagerAddActivity : BaseActivity() {
    var userRole: Int = 0 // 角色 0 普通 1 管理员 2 支持管理员
    /**
     * Set only by loadUser; updateViewState and the save handler both read it, so it must be
     * settled before they run.
     */
    var editMode = false // 是否修改模式false为增加模式
    /**
     * Becomes true only in edit mode when the loaded name equals the current user's, and nothing
     * here sets it back to false.
     */
    var oldPasswordRequired = false // 是否需要旧密码

    /**
     * In add mode this stays an empty bean; the delete handler reads its username, so it names a
     * stored user only after loadUser finds one.
     */
    var user: UserBean = UserBean()  // 选择的用户

    override fun getLayoutId(): Int {
        return R.layout.activity_atp9100_user_manager_add
    }

    /**
     * Resets the delete button to hidden, shows it only in edit mode for a current role of 2 or
     * more (101 included), then hides it again when editing one's own account.
     */
    private fun updateViewState() {
        // This overrides the VISIBLE that loadUser set, which is why this method has to run after
        // loadUser.
        findViewById<FButton>(R.id.activity_user_manager_add_user_detect_button).visibility =
            View.GONE
        if (AppContext.currentUser.role >= 2) {// 支持 员以上才有删除选项
            if (editMode) {
                findViewById<FButton>(R.id.activity_user_manager_add_user_detect_button).visibility =
                    View.VISIBLE
            }
        }
        if (editMode) { // 判断是否是修改自己信息模式
            // Editing one's own entry: the old password row is shown and its text is checked when
            // saving.
            if(AppContext.currentUser.username.equals(user.username)){
                oldPasswordRequired = true
                findViewById<LinearLayout>(R.id.activity_user_manager_add_old_password_ll).visibility = View.VISIBLE
            }
        }
        // The save builds a fresh bean from this field's text, so locking it keeps the loaded
        // user's name.
        if (editMode) {
            findViewById<EditText>(R.id.activity_user_manager_add_name_ed).isEnabled = false
        }
        if (oldPasswordRequired) {
            findViewById<FButton>(R.id.activity_user_manager_add_user_detect_button).visibility= View.GONE
        }
    }


    private fun loadUser() {
        editMode = false
        // The role choices offered follow the signed-in user's role, not the role of the user
        // being edited.
        updateRoleVisibility(AppContext.currentUser.role)//更改角色权限
        val userName = intent.getStringExtra("EXTRAS_USERMANAGERACTIVITY_PUT_USER")
        // A missing or blank extra leaves the screen in add mode.
        if (!StringUtils.isBlank(userName)) {
            user = UserBeanDao.findUserByName(userName)
            // A lookup with a blank username counts as not found, so the screen stays in add mode
            // with that bean held in user.
            if (user != null && !StringUtils.isBlank(user.username)) {
                editMode = true
                findViewById<TextView>(R.id.atp9100_user_title).text = getString(R.string.desc_change_user)
                findViewById<FButton>(R.id.activity_user_manager_add_user_detect_button).visibility =
                    View.VISIBLE
                findViewById<EditText>(R.id.activity_user_manager_add_name_ed).setText(user.username)
                // Both password fields get the stored password, so saving without typing keeps it
                // and passes the match check.
                findViewById<EditText>(R.id.activity_user_manager_add_password_ed).setText(user.password)
                findViewById<EditText>(R.id.activity_user_manager_add_re_password_ed).setText(user.password)
                // Role 101 checks the support admin button, the same one as role 2.
                when (user.role) {
                    0 -> findViewById<AppCompatRadioButton>(R.id.activity_user_manager_add_user_role_type_radio_commom).isChecked =
                        true
                    1 -> findViewById<AppCompatRadioButton>(R.id.activity_user_manager_add_user_role_type_radio_admin).isChecked =
                        true
                    2 -> findViewById<AppCompatRadioButton>(R.id.activity_user_manager_add_user_role_type_radio_support_admin).isChecked =
                        true
                    101 -> findViewById<AppCompatRadioButton>(R.id.activity_user_manager_add_user_role_type_radio_support_admin).isChecked =
                        true
                }
                // Checking a radio runs its listener, which maps 101 to 2: the stored role stays
                // until another is picked.
                userRole = user.role
            }
        }
    }

    /**
     * 更新角色选择!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
     */
    fun updateRoleVisibility(role: Int) {
        // Each level sees roles up to its own: 0 shows only common, 1 adds admin, and 2 shows all
        // three; any other value, such as 101, matches no branch and leaves the layout's
        // visibility unchanged.
        when (role) {
            0 -> {
                findViewById<AppCompatRadioButton>(R.id.activity_user_manager_add_user_role_type_radio_commom).visibility = View.VISIBLE
                findViewById<AppCompatRadioButton>(R.id.activity_user_manager_add_user_role_type_radio_admin).visibility =
                    View.GONE
                findViewById<AppCompatRadioButton>(R.id.activity_user_manager_add_user_role_type_radio_support_admin).visibility =
                    View.GONE
            }
            1 -> {
                findViewById<AppCompatRadioButton>(R.id.activity_user_manager_add_user_role_type_radio_commom).visibility =
                    View.VISIBLE
                findViewById<AppCompatRadioButton>(R.id.activity_user_manager_add_user_role_type_radio_admin).visibility =
                    View.VISIBLE
                findViewById<AppCompatRadioButton>(R.id.activity_user_manager_add_user_role_type_radio_support_admin).visibility =
                    View.GONE
            }
            2 -> {
                findViewById<AppCompatRadioButton>(R.id.activity_user_manager_add_user_role_type_radio_commom).visibility =
                    View.VISIBLE
                findViewById<AppCompatRadioButton>(R.id.activity_user_manager_add_user_role_type_radio_admin).visibility =
                    View.VISIBLE
                findViewById<AppCompatRadioButton>(R.id.activity_user_manager_add_user_role_type_radio_support_admin).visibility =
                    View.VISIBLE
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Activity.onTouchEvent receives only touches that no view consumed, so tapping empty
        // space closes the keyboard.
        DeviceUtils.hideSoftInput(this)
        return super.onTouchEvent(event)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setFullScreenUi()
        findViewById<TextView>(R.id.atp9100_user_add_return).setOnClickListener { finish() }
        // 添加用户
        findViewById<FButton>(R.id.activity_user_manager_add_user_add_bt).setOnClickListener {
            // Checks run in this order and stop at the first failure with a toast: empty name,
            // name too long, wrong old password, empty password, empty confirmation, mismatch.
            if (findViewById<EditText>(R.id.activity_user_manager_add_name_ed).text.length <= 0) {
                ToastUtils.show(context, getString(R.string.activity_user_manager_add_err_no_input_name))
                return@setOnClickListener
            }
            if (findViewById<EditText>(R.id.activity_user_manager_add_name_ed).text.length > ValueConstant.MAX_USER_NAME_LENGTH) {
                // The limit is passed as a string format argument for the message.
                ToastUtils.show(context, getString(R.string.activity_user_manager_add_err_more_input_name, "" + ValueConstant.MAX_USER_NAME_LENGTH))
                return@setOnClickListener
            }
            if (oldPasswordRequired) {
                // Exact comparison with the password loaded from UserBeanDao in loadUser.
                if (!findViewById<EditText>(R.id.activity_user_manager_add_old_password_ed).text.toString().equals(user.password)) {
                    ToastUtils.show(context, getString(R.string.activity_user_manager_add_err_old_password))
                    return@setOnClickListener
                }
            }
            if (findViewById<EditText>(R.id.activity_user_manager_add_password_ed).text.length <= 0) {
                ToastUtils.show(context, getString(R.string.activity_user_manager_add_err_no_password))
                return@setOnClickListener
            }
            if (findViewById<EditText>(R.id.activity_user_manager_add_re_password_ed).text.length <= 0) {
                ToastUtils.show(context, getString(R.string.activity_user_manager_add_err_no_sure_pasword))
                return@setOnClickListener
            }
            // For example, password abc with confirmation abd stops here; when both match, the
            // confirmation text is what gets saved below.
            if (!findViewById<EditText>(R.id.activity_user_manager_add_re_password_ed).text.toString().equals(findViewById<EditText>(R.id.activity_user_manager_add_password_ed).text.toString())) {
                ToastUtils.show(context, getString(R.string.activity_user_manager_add_err_no_same_password))
                return@setOnClickListener
            }



            if (editMode) {
                // A new bean is built instead of changing user, so any UserBean field not set here
                // keeps its default.
                val newUser = UserBean()
                newUser.role = userRole
                newUser.username = findViewById<EditText>(R.id.activity_user_manager_add_name_ed).text.toString()
                newUser.password = findViewById<EditText>(R.id.activity_user_manager_add_re_password_ed).text.toString()
                UserBeanDao.saveUser(newUser)
                // Keeps the session in step when the signed-in user changed their own password or
                // role.
                if (oldPasswordRequired) AppContext.currentUser = newUser
                ToastUtils.show(context, getString(R.string.activity_user_manager_add_change_user_success))
                // The screen closes only from the dialog's button callback.
                showDialogWithCallback("" + getString(R.string.desc_prompt),
                    "" + getString(R.string.activity_user_manager_add_change_user_success),
                    object : MaterialDialog.SingleButtonCallback {
                        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                            finish()
                        }
                    })

                return@setOnClickListener
            } else {
                // Add mode refuses a name that already exists, using the same blank-username test
                // as loadUser.
                val user = UserBeanDao.findUserByName(findViewById<EditText>(R.id.activity_user_manager_add_name_ed).text.toString());
                if (user != null && !TextUtils.isEmpty(user.username)) {
                    ToastUtils.show(context, getString(R.string.activity_user_manager_add_err_user_already))
                    return@setOnClickListener
                }
                val newUser = UserBean()
                newUser.role = userRole
                newUser.username = findViewById<EditText>(R.id.activity_user_manager_add_name_ed).text.toString()
                newUser.password = findViewById<EditText>(R.id.activity_user_manager_add_re_password_ed).text.toString()
                UserBeanDao.saveUser(newUser)
                ToastUtils.show(context, getString(R.string.activity_user_manager_add_add_user_cuccess))

                // Finishing on dismiss closes the screen however the dialog goes away.
                MaterialDialog.Builder(this).title("" + getString(R.string.desc_prompt))
                    .content(getString(R.string.activity_user_manager_add_add_user_cuccess_return))
                    .dismissListener(DialogInterface.OnDismissListener { activity.finish() })
                    .show()
            }

        }

        // 删除用户
        findViewById<FButton>(R.id.activity_user_manager_add_user_detect_button).setOnClickListener {
            // Deletion waits for the positive button; the negative button's callback does nothing.
            MaterialDialog.Builder(this).title("" + getString(R.string.desc_Warning))
                .content(getString(R.string.activity_user_manager_add_detel_user_content))
                .positiveText("" + getString(R.string.desc_sure))
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        // Deletes by the name of the user that loadUser found.
                        UserBeanDao.deleteUser(user.username)
                        finish()
                    }
                }).negativeText("" + getString(R.string.desc_cancel))
                .onNegative(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {

                    }
                })
                .show()
        }

        // 角色选择
        findViewById<AppCompatRadioButton>(R.id.activity_user_manager_add_user_role_type_radio_commom).isChecked =
            true
        // The common button is checked above, before any listener exists, so userRole keeps its
        // initial 0; each listener sets the role only when its own button becomes checked.
        findViewById<AppCompatRadioButton>(R.id.activity_user_manager_add_user_role_type_radio_commom).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked)
                userRole = 0
        }
        findViewById<AppCompatRadioButton>(R.id.activity_user_manager_add_user_role_type_radio_admin).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked)
                userRole = 1
        }
        findViewById<AppCompatRadioButton>(R.id.activity_user_manager_add_user_role_type_radio_support_admin).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked)
                userRole = 2
        }

        // loadUser must come after the listeners are set and before updateViewState, which relies
        // on editMode and re-hides the delete button that loadUser showed.
        loadUser()
        updateViewState()
    }

}
