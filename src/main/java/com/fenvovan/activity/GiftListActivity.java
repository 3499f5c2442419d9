/*
 * Shows a user's received gifts in a four-column grid. The grid RecyclerView is the header view,
 * and the user id comes from the "user_id" extra. loadData registers this activity with
 * UserInfoManager and fills the list at once if user info is returned; later onUserInfoUpdated
 * calls create or refresh the adapter. Either path ends in showContent or empty. The retry button
 * shows loading and requests the info again, and releaseResources removes the listener.
 */
package com.fenvovan.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvovan.R;
import com.fenvovan.adapter.GiftListAdapter;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.model.UserInfo;
import com.fenvovan.util.CommonUtils;
import com.utils.AppLog;
import com.utils.RecyclerHelper;

public class GiftListActivity extends LoadingListActivity implements UserInfoManager.UserInfoListener {

    /**
     * Used as the grid spacing in dp when the grid is set up in loadData.
     */
    public static int pageSize = 8;
    private final int columnCount = 4;

    private GiftListAdapter giftAdapter;

    private RecyclerView giftList;

    @Override
    protected String getTitleText() {
        return getString(R.string.my_gift_history);
    }

    @Override
    protected View createHeaderView() {
        giftList = new RecyclerView(getActivityContext());
        return giftList;
    }

    @Override
    protected void loadData() {
        // The grid is set up here, after createHeaderView has created the RecyclerView.
        RecyclerHelper.setupGridWithSpacing(giftList,columnCount, CommonUtils.dpToPx(getActivityContext(), pageSize));
        // Registered before the request below, so an update caused by it reaches
        // onUserInfoUpdated.
        UserInfoManager.getInstance().addListener(this);

        int contactId = getIntent().getIntExtra("user_id", -1);
        // Ids of 0 or below, including the missing-extra default -1, load nothing.
        if(contactId > 0) {
            UserInfo contactInfo = UserInfoManager.getInstance().getUserInfo(contactId, true, true, 3600);
            if (contactInfo != null) {
                giftAdapter = new GiftListAdapter(contactInfo.giftInfo);
                giftList.setAdapter(giftAdapter);
                if(giftAdapter.getItemCount()>0){
                    showContent();
                }else {
                    empty();
                }

            }
        }
    }

    @Override
    public void onUserInfoUpdated(int uid, UserInfo info, boolean error) {
        AppLog.error("Chat", "Uid : " + uid + "  " + error);
        // Updates are handled only when there is no error and the uid is 0 or below or matches
        // this screen's user.
        if(!error && (uid <= 0 || uid == getIntent().getIntExtra("user_id", -1))){
            if(info!=null && info.getUid()>0){
                // The first valid info creates the adapter; later ones replace its gifts.
                if(giftAdapter ==null){
                    giftAdapter  = new GiftListAdapter(info.giftInfo);
                    giftList.setAdapter(giftAdapter);
                }else {
                    giftAdapter.setGifts(info.giftInfo);
                }
                if(giftAdapter.getItemCount()>0){
                    showContent();
                }else {
                    empty();
                }
            }else{
                if(uid>0) {
                    // Info that is null or has no positive uid falls back to the cached entry for
                    // that uid.
                    info = UserInfoManager.getInstance().getCachedUserInfo(uid);
                    if(info!=null && info.getUid()>0){
                        if(giftAdapter ==null){
                            giftAdapter  = new GiftListAdapter(info.giftInfo);
                            giftList.setAdapter(giftAdapter);
                        }else {
                            giftAdapter.setGifts(info.giftInfo);
                        }
                        if(giftAdapter.getItemCount()>0){
                            showContent();
                        }else {
                            empty();
                        }
                    }else{
                        // With no usable info, control passes to checkUserState.
                        checkUserState();
                    }
                }else{
                    checkUserState();
                }
            }
        }
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        UserInfoManager.getInstance().removeListener(this);
    }

    @Override
    protected void onTipButtonClicked(View v) {
        // Retry uses the same request as loadData; its return value is ignored, so the list
        // updates through onUserInfoUpdated.
        int contactId = getIntent().getIntExtra("user_id", -1);
        if(contactId > 0) {
            showLoading();
            UserInfoManager.getInstance().getUserInfo(contactId, true, true, 3600);
        }
    }

    /**
     * Starts this screen for the given user id.
     */
    public static void launch(Activity activity, int userId) {
        Intent intent = new Intent(activity, GiftListActivity.class);
        intent.putExtra("user_id", userId);
        activity.startActivity(intent);
    }
}
