/*
 * Shows the stored users in a two-column grid and opens the add/edit screen for them, with role
 * checks on each tap. `initViews` loads the list from `UserBeanDao` and builds the adapter over
 * it. `onResume` reloads the list each time the screen returns to the foreground, so changes made
 * on the add screen show up. Both methods share `userList` and the adapter.
 */
package com.zentevel.lxm.atp9101.view

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.zentevel.lxm.atp9101.R
import com.zentevel.lxm.atp9101.base.AppContext
import com.zentevel.lxm.atp9101.base.BaseActivity
import com.zentevel.lxm.atp9101.bean.UserBean
import com.zentevel.lxm.atp9101.dao.UserBeanDao

import com.zentevel.lxm.atp9101.adapter.UserListAdapter

/**
 * User manager activity showing a grid of users.
 */
class ATR3000UserManagerActivity : BaseActivity() {

    /**
     * The adapter wraps this same list object, so it is cleared and refilled in place; assigning a
     * new list would leave the adapter showing old rows.
     */
    val userList: ArrayList<UserBean> = ArrayList()
    /**
     * `onResume` uses `!!` on this, so it assumes `initViews` has already set it.
     */
    var adapter: UserListAdapter? = null

    override fun onResume() {
        super.onResume()
        // Clearing first keeps a reload from appending duplicate rows.
        userList.clear()
        userList.addAll(UserBeanDao.listUsers())
        adapter!!.notifyDataSetChanged()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_atp9100_user
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setFullScreenUi()
        findViewById<TextView>(R.id.atp9100_user_return).setOnClickListener {
            finish()
        }
        userList.clear()
        userList.addAll(UserBeanDao.listUsers())
        adapter = UserListAdapter(R.layout.activity_atr3000_user_manager_user_item, userList)
        findViewById<RecyclerView>(R.id.activity_user_manager_recycler).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.activity_user_manager_recycler).layoutManager = GridLayoutManager(
                this, 2)
        findViewById<RecyclerView>(R.id.activity_user_manager_recycler).adapter = adapter
        // A user may only edit users of a lower role, or themselves within the same role
        adapter!!.setOnItemClickListener { adapter, view, position ->
            if (AppContext.currentUser.role == userList[position].role && userList[position].username != AppContext.currentUser.username) {
                // Example: if the current user has role 2 and taps another user with role 2, this
                // warning appears. A role-3 user hits the next branch, while a role-1 user or the
                // current user opens the editor.
                showDialog("" + getString(R.string.desc_Warning), getString(R.string.activity_user_manager_err_no_change_same_user))
            } else if (AppContext.currentUser.role < userList[position].role) {
                showDialog("" + getString(R.string.desc_Warning), getString(R.string.activity_user_manager_err_no_change_more_user))
            } else {
                val intent = Intent(this, ATR3000UserManagerAddActivity::class.java)
                // The tapped user is passed by username only.
                intent.putExtra("EXTRAS_USERMANAGERACTIVITY_PUT_USER", userList[position].username)
                startActivity(intent)
            }
        }
        findViewById<TextView>(R.id.atp9100_user_add).setOnClickListener{
            // Opens the same screen as an edit, but without the username extra.
            openActivity(ATR3000UserManagerAddActivity::class.java)
        }
        afterInit()
    }


    private fun afterInit() {}
}
