/*
 * Gson TypeToken subclass that fixes the type List<BlackListInfo>, so the blacklist reply can be
 * parsed into that list.
 */
package com.fenvovan.controller;

import com.google.gson.reflect.TypeToken;
import com.fenvovan.model.gson.BlackListInfo;

import java.util.List;

class UserBlackListTypeToken extends TypeToken<List<BlackListInfo>> {

    final BlackListPresenterImpl presenter;
    UserBlackListTypeToken(BlackListPresenterImpl presenter){
        this.presenter=presenter;
    }
}
