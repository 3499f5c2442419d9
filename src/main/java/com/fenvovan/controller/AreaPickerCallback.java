/*
 * Reacts to an area picked in the area dialog by showing it in the profile editor's address view.
 * When the city code differs from the stored area, it saves the new area through the editor. It
 * then records the code in the editor's userInfo in every case, so the next pick compares against
 * the latest choice.
 */
package com.fenvovan.controller;

import com.fenvovan.R;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.fragments.AreaDialogFragment;
import com.fenvovan.model.UserInfo;

/**
 * Listens the area selection and takes some actions accordingly.
 */
class AreaPickerCallback implements AreaDialogFragment.OnAreaSelectedListener {
    final ProfileEditor fragment;

    AreaPickerCallback(ProfileEditor fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAreaSelected(String provinceName, String cityName, String cityCode) {
        // A foreign-area pick shows only the city name. Any other shows a two-character province
        // prefix before the city.
        if (provinceName.equals(fragment.getStringRes(R.string.foreign_area))) {
            fragment.addrView.setText(cityName);
        } else {
            // Only the first two characters of the province name are shown.
            String code1 = provinceName.substring(0, 2);
            fragment.addrView.setText(code1 + " " + cityName);
        }

        if (!cityCode.equals(fragment.userInfo.getAreaId())) {
            // The temporary UserInfo gets only the new area and the current sex before it is
            // passed to saveUserInfo.
            UserInfo tmp = new UserInfo();
            tmp.setArea(cityCode);
            tmp.setSex(fragment.userInfo.getSex());
            UserInfoManager.getInstance().getMyInfo().setArea(cityCode);
            fragment.saveUserInfo(tmp);
        }

        fragment.userInfo.setArea(cityCode);
    }
}
