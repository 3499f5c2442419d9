/*
 * Gson TypeToken that captures List<BlackListInfo>, so the generic element type is still known at
 * runtime.
 */
package com.fenvovan.controller;

import com.google.gson.reflect.TypeToken;
import com.fenvovan.model.gson.BlackListInfo;

import java.util.List;

class BlackListTypeToken extends TypeToken<List<BlackListInfo>> {
  final RoomBlacklistPresenter parent;

  BlackListTypeToken(RoomBlacklistPresenter parent) {
    this.parent = parent;
  }
}
