/*
 * Adapts FamilyMemberInfo entries to AvatarItemLayout's AvatarSource: each member's uid serves as
 * its avatar id, and no member supplies an avatar URL.
 */
package com.fenvovan.controller;

import com.fenvovan.family.model.FamilyMemberInfo;
import com.utils.AvatarItemLayout;

class FamilyMemberMapper implements AvatarItemLayout.AvatarSource<FamilyMemberInfo> {

    final UserInfoController owner;

    FamilyMemberMapper(UserInfoController owner) {
        this.owner = owner;
    }

    @Override
    public int getAvatarId(FamilyMemberInfo member) {
        return member.uid;
    }

    @Override
    public String getAvatarUrl(FamilyMemberInfo member) {
        return null;
    }

}
