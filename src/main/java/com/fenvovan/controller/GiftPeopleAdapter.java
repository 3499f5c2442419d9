/*
 * Supplies the avatar row with each gift giver's uid as the avatar id and their cost, formatted by
 * CommonUtils.formatCount, as the displayed name.
 */
package com.fenvovan.controller;

import com.fenvovan.model.gson.GiftPeopleInfo;
import com.fenvovan.util.CommonUtils;
import com.utils.AvatarNameItemLayout;

class GiftPeopleAdapter extends AvatarNameItemLayout.NullUrlProvider<GiftPeopleInfo> {
    final SongDetailPresenter owner;

    GiftPeopleAdapter(SongDetailPresenter owner) {
        this.owner = owner;
    }

    @Override
    public String getName(GiftPeopleInfo item) {
        return CommonUtils.formatCount(item.cost);
    }

    @Override
    public int getAvatarId(GiftPeopleInfo item) {
        return item.uid;
    }
}
