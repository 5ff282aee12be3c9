/*
 * Manages UserBean rows in the DBFlowDBBase database and checks login credentials. After each
 * change, saveUser and deleteUser write an ActionSaveBean through ActionSaveBeanDao. That entry
 * records the time, the current user name from AppContext.systemConfig and a localized message.
 * checkPassword builds on findUserByName and maps its outcome to ErrorCode values, and the list
 * methods return empty lists rather than null when queries fail.
 */
package com.zentevel.lxm.atp9101.dao;

import com.cybenia.config.FlowManager;
import com.cybenia.query.Delete;
import com.cybenia.query.Select;
import com.zentevel.lxm.atp9101.R;
import com.zentevel.lxm.atp9101.base.AppContext;
import com.zentevel.lxm.atp9101.bean.ActionSaveBean;
import com.zentevel.lxm.atp9101.bean.UserBean;
import com.zentevel.lxm.atp9101.bean.UserBeanAdapter;
import com.zentevel.lxm.atp9101.constants.ErrorCode;
import com.zentevel.lxm.atp9101.dbflow.DBFlowDBBase;

import java.util.ArrayList;
import java.util.List;

public class UserBeanDao {

    public static boolean saveUser(UserBean user) {
        // The save runs first and its exceptions are not caught, so a throwing save skips the log
        // entry; a false result is still logged.
        boolean saved = user.save(FlowManager.getDatabase(DBFlowDBBase.class));
        String name = "";
        try {
            // If reading the current name throws, for example because AppContext.systemConfig is
            // null, a localized string resource is used as the actor name instead.
            name =  AppContext.systemConfig.getCurrentName();
        } catch (Exception e) {
            e.printStackTrace();
            name = AppContext.getInstance().getString(R.string.UserBeanDao_login_insert_userdata);
        }
        ActionSaveBean action = new ActionSaveBean(System.currentTimeMillis(),
                name,
                AppContext.getInstance().getString(R.string.UserBeanDao_save_user) + user.toString());
        ActionSaveBeanDao.save(action);
        return saved;

    }

    public static boolean deleteUser(String userName) {
        try {
            // The log entry is written after the delete inside the same try, so a failure while
            // logging returns false even though the user row is already deleted. Deleting a name
            // with no row still returns true.
            new Delete().from(UserBean.class)
                    .where(UserBeanAdapter.username.eq(userName))
                    .execute(FlowManager.getDatabase(DBFlowDBBase.class));
            ActionSaveBean action = new ActionSaveBean( System.currentTimeMillis(),
                    AppContext.systemConfig.getCurrentName(),
                    AppContext.getInstance().getString(R.string.UserBeanDao_detel_user) + userName);
            ActionSaveBeanDao.save(action);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static UserBean findUserByName(String userName) {
        UserBean user = null;
        try {
             // Unlike most finders here there is no fallback object: a query error leaves user
             // null, and a null result is passed on, so callers must check for null.
             user = new Select()
                    .from(UserBean.class)
                    .where(UserBeanAdapter.username.eq(userName))
                    .querySingle(FlowManager.getDatabase(DBFlowDBBase.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    public static List<String> listUserNames() {
        List<String> list = new ArrayList<>();
        try {
            List<UserBean> users = new Select()
                    .from(UserBean.class)
                    .queryList(FlowManager.getDatabase(DBFlowDBBase.class));
            // If queryList returns null, users.size() throws and the catch yields an empty list;
            // an error partway through keeps the names collected so far.
            for (int i =0; i < users.size(); i ++){
                list.add(users.get(i).getUsername());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     *
     * @param userName
     * @param password
     * @return 验证结果码
     */
    public static int checkPassword(String userName, String password){
        try {
            // An unknown user or a lookup error gives ERROR_50025, a stored password equal to the
            // argument gives ERROR_NONE, and anything else gives ERROR_50026. A null password
            // argument is simply unequal, so it yields ERROR_50026.
            UserBean userFound = findUserByName(userName);

            if (userFound == null){
                // 用户不存在或查询出错
                return ErrorCode.ERROR_50025;
            }else{
                if(userFound.getPassword().equals(password)){
                    return ErrorCode.ERROR_NONE;
                }else {
                    // 密码不匹配
                    return ErrorCode.ERROR_50026;
                }
            }
        }catch (Exception e){
            // This is reached, for example, when the stored password is null and calling equals on
            // it throws; the result is ERROR_50025, the same as for a missing user.
            e.printStackTrace();
            return ErrorCode.ERROR_50025;
        }
    }

    public static List<UserBean> listUsers() {
        List<UserBean> beans = new ArrayList<>();
        try {
            beans = new Select().from(UserBean.class)
                    .queryList(FlowManager.getDatabase(DBFlowDBBase.class));
        }catch (Exception e){
            e.printStackTrace();
        }
        // A null from queryList is replaced so callers always get a list.
        if (beans == null ){
            beans = new ArrayList<>();
        }
        return beans;
    }
}
