/*
 * Reuses MyWorksActivity's list screen for the user's favorites. It requests collect.list through
 * requestManager, uses item layout 9, shows praise and hides the right action. Paging continues
 * from the start offset of the last result, and each non-empty result's size is saved in
 * AppSettings.
 */
package com.fenvovan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.http.request.ApiRequest;
import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.model.FavoriteList;

public class FavoriteActivity extends MyWorksActivity {
	private FavoriteList favoriteList;
	@Override
	public String getTitleText() {
		return getResources().getString(R.string.my_favorite);
	}

    @Override
    protected void initContent() {
        super.initContent();
        actionRightView.setVisibility(View.GONE);
        adapter.setShowPraise(true);
    }

    @Override
	protected void requestSongList() {
		requestManager.registerListener(this, new ApiRequest("collect.list"));
	}

	@Override
	protected void cancelRequest() {
		requestManager.cancel(this);
	}

    @Override
    protected void setEmptyViewTips(TextView groupView, TextView buttonView) {
        groupView.setText(R.string.tips_no_favorites);
        groupView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tip_no_msg_pic),
                null, null);
        buttonView.setVisibility(View.GONE);
    }

    @Override
    protected int getItemLayout() {
        return 9;
    }
    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
    }

    @Override
    public void requestPage(int pageNumber){
        int mStart = 0;
        // Only later pages continue from the start offset of the previous result
        if (favoriteList != null && pageNumber != 0) {
            mStart = favoriteList.start;
        }

        // For example, if the last result reported start 30, a page-1 request asks for 15 items
        // from offset 30.
        requestManager.requestPage(mStart, 15, pageNumber);
    }

    @Override
    public void onDataReady(Object object, int pageIndex, String apiStatus) {
        super.onDataReady(object, pageIndex, apiStatus);
        // Each result, even a null one, replaces the stored list; after a null result the next
        // page starts again at offset 0.
        favoriteList  = (FavoriteList) object;
        if (favoriteList != null && favoriteList.size() > 0){
            // The count is saved only for a non-empty result, so an empty result keeps the
            // previous stored value.
            AppSettings.getInstance().setFavoritesKey(favoriteList.size());
        }
    }
}
