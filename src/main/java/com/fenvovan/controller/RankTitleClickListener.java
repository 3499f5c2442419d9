/*
 * Opens a gift ranking screen for the user loaded in UserInfoController, using the two titles
 * given at construction. Nothing happens without a loaded user with a positive uid.
 */
package com.fenvovan.controller;

import android.view.View;

import com.fenvovan.family.model.UserRankTitleInfo;

class RankTitleClickListener implements View.OnClickListener {
    final UserInfoController owner;
    final String popularityTitle, wealthTitle;

    RankTitleClickListener(UserInfoController owner, String popularityTitle, String wealthTitle) {
        this.owner = owner;
        this.popularityTitle = popularityTitle;
        this.wealthTitle = wealthTitle;
    }

    @Override
    public void onClick(View view) {
        if ((owner.userInfo == null) || (owner.userInfo.getUid() <= 0)) {
            return;
        }

        // Popularity info wins when both are present: it opens rank type 1 with no wealth title
        // and the popularity figure. Otherwise wealth info opens type 0 with the wealth level
        // title and the wealth figure. With neither, the click does nothing. Each branch passes
        // its own fixed label string.
        if (owner.userInfo.popularityInfo != null) {
            owner.startGiftRank(view.getContext(), 1, new UserRankTitleInfo(
                    owner.userInfo.getUid(), owner.userInfo.getHead(),
                    owner.userInfo.popularityInfo.level, owner.userInfo.getNickname(), null,
                    popularityTitle, "(展示送禮給你的用戶)", owner.userInfo.popularityInfo.popularity
            ));
        } else if (owner.userInfo.wealthInfo != null) {
            owner.startGiftRank(view.getContext(), 0, new UserRankTitleInfo(
                    owner.userInfo.getUid(), owner.userInfo.getHead(),
                    owner.userInfo.wealthInfo.level, owner.userInfo.getNickname(), owner.userInfo.wealthInfo.title,
                    wealthTitle, "(展示你送禮的用戶)", owner.userInfo.wealthInfo.wealth
            ));
        }
    }
}
