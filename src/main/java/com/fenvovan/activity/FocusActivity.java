/*
 * Shows the users the current user follows in a refreshing list, and the title carries the follow
 * count once the user's own info is loaded. getRequestParam supplies the list command, and
 * initAdapter sets up a card adapter and its listeners. Row updates arrive two ways: EventBus
 * messages for follow (1039) and unfollow (1040) results, and ApiClient callbacks for the
 * "user.changeUserDynamicShow" request. Each update finds the row by uid, changes its UserInfo in
 * place and rebinds the row only when it is visible in recyclerView. Both registrations made in
 * initContent are released in releaseResources.
 */
package com.fenvovan.activity;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.http.HttpJsonResponse;
import com.http.request.ApiRequest;
import com.http.request.HttpError;
import com.fenvovan.R;
import com.fenvovan.adapter.ContactListAdapter;
import com.fenvovan.adapter.FriendCardAdapter;
import com.fenvovan.api.ApiClient;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.event.EventMessage;
import com.fenvovan.im.fragments.AttenDialogFragment;
import com.fenvovan.model.UserInfo;
import com.fenvovan.model.UserSortItem;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.DownloadStateListener;
import com.fenvovan.util.ErrorMessages;
import com.fenvovan.util.ToastUtil;
import com.utils.AppLog;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.json.JSONObject;

public class FocusActivity extends
        BaseRefreshActivity implements ApiClient.DataListener{

	private ApiClient requestDispatcher;
    public static final String TAG = FocusActivity.class.getSimpleName();

	@Override
	protected String getTitleText() {
        // Falls back to the plain title when the user's own info is not loaded.
        UserInfo myUserInfo= UserInfoManager.getInstance().getMyInfo();
        if(myUserInfo!=null){
            return getString(R.string.my_focuses_with_num,myUserInfo.getFocusNum());
        }else{
            return getString(R.string.my_focuses);
        }
	}


    @Override
    protected void initAdapter(){
        adapter=new FriendCardAdapter(this,null);
        adapter.setItemClickListener(new FocusItemClickListener(this));
        adapter.setItemListener(new FocusItemListener(this));
    }

	@Override
	protected void initList() {
		super.initList();

		ImageView imageView = (ImageView) findViewById(R.id.action_menu);
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageResource(R.drawable.im_add_icon);
		// Shows the otherwise hidden menu icon with an add image and gives it a click listener.
		imageView.setOnClickListener(new FocusSearchClickListener(this));
	}

	@Override
	public boolean onSearchAction(TextView textView, Button button) {
		textView.setText(R.string.tips_no_focus);
		button.setText(R.string.action_focus);
		button.setOnClickListener(new SearchFriendsClickListener(this));
		return true;
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		super.initContent(savedInstanceState);

		requestDispatcher = ApiClient.getInstance();
		// Registers this activity for requests with the "user.changeUserDynamicShow" command,
		// whose outcomes onData and onError handle.
		ApiRequest request = new ApiRequest("user.changeUserDynamicShow");
		requestDispatcher.registerListener(this,request);
        EventBus.getDefault().register(this);
	}
    @Override
    protected void parseArguments(Bundle args) {
        // The layout is set here, not in initContent.
        setContentView(R.layout.activity_focus);
    }

	public void onEventMainThread(EventMessage msg) {
		Object object = msg.data;
		// Only events carrying ContentValues are handled; uid and the result flags are read from
		// them by key.
		if (object!=null && object instanceof ContentValues) {
			ContentValues values = (ContentValues) object;
			int eventType = msg.type;
			switch (eventType) {
				case 1039:
					boolean focus= values.getAsBoolean("focus");
					// A successful follow marks the row with fanType 1 and rebinds it if visible;
					// a failure only shows a toast and changes no row.
					if(focus){
						updateFocusState(values,1);
						ToastUtil.showShort(R.string.focus_success,Gravity.CENTER);
					}else{
						ToastUtil.showShort(R.string.focus_failed,Gravity.CENTER);
					}
					break;
				case 1040:
                    long bengin = System.currentTimeMillis();
                    AppLog.error(TAG,"bengin:"+bengin);
                    // isCancel false means the unfollow failed, and no row is changed.
                    boolean success=values.getAsBoolean("isCancel");
                    if(!success){
                        //取消关注失败
                        ToastUtil.showShort(R.string.cancel_focus_failed,Gravity.CENTER);
                        return;
                    }
					int uid = values.getAsInteger("uid");
					int itemCount = adapter.getItemCount();
					for (int i = 0; i < itemCount; i++) {
						UserInfo userInfo = adapter.getItem(i).userInfo;
						// Stops at the first row with this uid; setFan(false) and fanType 0
						// together mark it as no longer followed.
						if (userInfo.getUid()==uid){
                            userInfo.setFan(false);
							userInfo.fanType = 0;
							if( DownloadStateListener.isVisible(recyclerView, i)){
								RecyclerView.ViewHolder holder = DownloadStateListener.getViewHolderAt(recyclerView, i);
								if(holder!=null && holder instanceof ContactListAdapter.ContactViewHolder){
									adapter.onBindViewHolder((ContactListAdapter.ContactViewHolder) holder, i);
								}
							}
							ToastUtil.showShort(R.string.cancel_focus_success,Gravity.CENTER);
                            long usetime = System.currentTimeMillis()-bengin;
                            AppLog.error(TAG,"time:"+usetime);
							// Returning here skips the timing log below, which therefore runs only
							// when no row matches, and in that case no success toast appears.
							return;
                        }
					}
                    long usetime = System.currentTimeMillis()-bengin;
                    AppLog.error(TAG,"time:"+usetime);
					break;
				}

			}
	}

	@Override
	protected void releaseResources() {
		super.releaseResources();
		// The base class releases its resources first, then both listener registrations are
		// removed.
		requestDispatcher.unregisterListener(this);
        EventBus.getDefault().unregister(this);
	}

    @Override
    public String getRequestParam() {
        return "user.getFocusList";
    }

    protected AttenDialogFragment.OnAttenItemClickListener attenListener = new AttenItemClickListener(this);

    private void updateFocusState(ContentValues values,int state) {
        int uid = values.getAsInteger("uid");
        int itemCount = adapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            UserInfo userInfo = adapter.getItem(i).userInfo;
            // Only the first matching row is updated, because of the break.
            if (userInfo.getUid()==uid){
                userInfo.fanType = state;
                if (DownloadStateListener.isVisible(recyclerView, i)) {
                    RecyclerView.ViewHolder holder = DownloadStateListener.getViewHolderAt(recyclerView, i);
                    if (holder != null && holder instanceof ContactListAdapter.ContactViewHolder) {
                        adapter.onBindViewHolder((ContactListAdapter.ContactViewHolder) holder, i);
                    }
                }
                break;
            }
        }
    }

    private void updateShowCircle(int uid,boolean see) {
        int itemCount = adapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            UserSortItem userSortItem = adapter.getItem(i);
            // Unlike updateFocusState, this keeps scanning, so every row with the uid is updated,
            // and visible ones are refreshed through bindExtra rather than a full rebind.
            if (userSortItem.userInfo.getUid() == uid) {
                userSortItem.userInfo.seeDynamic = see;
                if (DownloadStateListener.isVisible(recyclerView, i)) {
                    RecyclerView.ViewHolder holder = DownloadStateListener.getViewHolderAt(recyclerView, i);
                    if (holder != null && holder instanceof ContactListAdapter.ContactViewHolder) {
                        adapter.bindExtra((ContactListAdapter.ContactViewHolder) holder, i, userSortItem, userSortItem.userInfo);
                    }
                }
            }

        }
    }

	@Override
	public void onData(String taskName, Object result) {
		// parseParams recovers the request's parameters from the task name; for this command it
		// yields cmd, focusUid and see.
		Map<String,String> paramsMap=requestDispatcher.parseParams(taskName);
		if (paramsMap.get("cmd").equals("user.changeUserDynamicShow")){
			JSONObject jsonObject = (JSONObject) result;
			HttpJsonResponse jsonResponse = new HttpJsonResponse(jsonObject);
			if(jsonResponse.isSuccess()){
				// Missing or unparsable values become 0, so a bad uid is dropped by the uid > 0
				// check and see reads as false; e.g. see "1" turns the circle on and anything else
				// turns it off.
				int uid = CommonUtils.parseIntOr(paramsMap.get("focusUid"),0);
				boolean see= CommonUtils.parseIntOr(paramsMap.get("see"),0)==1?true:false;
				if(uid>0){
					this.updateShowCircle(uid, see);
                    ToastUtil.showToast(see ? R.string.friend_show_circle : R.string.friend_not_show_circle);
				}
			}
		}
	}

	@Override
	public void onError(String taskName, HttpError error) {
		Map<String,String> paramsMap=requestDispatcher.parseParams(taskName);
		String cmd = paramsMap.get("cmd");
		// Errors for other commands are ignored.
		if ("user.changeUserDynamicShow".equals(cmd)){
			ToastUtil.showLongText(ErrorMessages.getErrorMessage(error.getErrorCode()));
		}
	}
}
