/*
 * Represents an account as a BaseModel row with a username, a password and an int role. The
 * username is unique, so saving under an existing username replaces that row.
 */
package com.zentevel.lxm.atp9101.bean;

import com.cybenia.annotation.ConflictAction;
import com.cybenia.annotation.Unique;
import com.cybenia.structure.BaseModel;

public class UserBean extends BaseModel {
    @Unique(onUniqueConflict = ConflictAction.REPLACE)
    private String username="";
    private String password="";
    /**
     * role is public and is also reached through getRole and setRole; it defaults to 0.
     */
    public int role;

    public UserBean() {
    }
    public void setPassword(String password) {
        this.password = password;
    }

    public int getRole() {
        return role;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }


    public String getUsername() {
        return username;
    }


    @Override
    public String toString() {
        // Prints all three fields, the password included, in the form username='…', password='…',
        // role=….
        return "UserBean{" +
                "username='" + username + '\'' +
                ", password='" + password + '\'' +
                ", role=" + role +
                '}';
    }



    public void setRole(int role) {
        this.role = role;
    }

    public UserBean(String username, String password, int role) {
        this.username = username;
        this.password = password;
        this.role = role;
    }


}
