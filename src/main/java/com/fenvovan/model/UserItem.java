package com.fenvovan.model;

/**
 * A row of a user list (fans, follows): the user it shows.
 */
public class UserItem {
    public UserInfo userInfo;

    public UserItem(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
