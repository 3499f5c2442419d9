/*
 * Feeds FamilyInfo items to a RankItemLayout: the hot text is values formatted by
 * CommonUtils.formatCount, the avatar URL is pic, and id and name are returned as stored.
 */
package com.fenvovan.component;

import com.fenvovan.family.model.FamilyInfo;
import com.fenvovan.family.utils.RankItemLayout;
import com.fenvovan.util.CommonUtils;

class KRoomFamilyAdapter implements RankItemLayout.ItemDataProvider<FamilyInfo> {
    final DiscoverHeaderView header;

    KRoomFamilyAdapter(DiscoverHeaderView header){this.header=header;}

    @Override
	public String getHotText(FamilyInfo item) {
		return CommonUtils.formatCount(item.values);
	}

	@Override
	public int getId(FamilyInfo item) {
		return item.id;
	}

	@Override
	public String getName(FamilyInfo item) {
		return item.name;
	}

	@Override
	public String getAvatarUrl(FamilyInfo item) {
		return item.pic;
	}
}
