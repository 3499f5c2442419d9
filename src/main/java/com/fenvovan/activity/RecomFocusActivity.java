/*
 * Recommended-follow screen shown to users. checkUserState builds a RecyclerView of suggested
 * users, adds a "next step" action and asks SongApi to load the recommendations, with results
 * handled by a listener registered under 4065. Tapping next sends all listed uids to
 * "user.addFocusByUids" through a HttpJsonTask, then leaves via interceptBack. Type-1039 EventBus
 * messages mark a single followed user in the list. releaseResources unregisters both the bus and
 * the 4065 listener.
 */
package com.fenvovan.activity;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.adapter.BaseRecyclerAdapter;
import com.fenvovan.api.NewUserStats;
import com.fenvovan.api.SongApi;
import com.fenvovan.component.AvatarView;
import com.fenvovan.component.DividerItemDecoration;
import com.fenvovan.component.LinearLayoutManagerEx;
import com.fenvovan.event.EventMessage;
import com.fenvovan.model.RcFriendInfo;
import com.fenvovan.net.UrlParams;
import com.fenvovan.util.ToastUtil;
import com.fenvovan.util.ViewFinder;

import app.task.HttpJsonTask;
import app.task.TaskManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class RecomFocusActivity extends BaseActivity{
	FocusFriendAdapter friendAdapter;
	
	/**
	 * Despite its name, this sets up the list, the title, the right-hand action button and the
	 * recommendation request.
	 */
	private void checkUserState() {
		friendAdapter=new FocusFriendAdapter();
		RecyclerView friendListView=(RecyclerView) findViewById(R.id.recv_list);
		friendListView.setLayoutManager(new LinearLayoutManagerEx(this));
		friendListView.setAdapter(friendAdapter);
		friendListView.addItemDecoration(new DividerItemDecoration(this, R.drawable.divider_line_drawable));
		findTextView(R.id.action_title).setText(R.string.recom_focus);
		TextView actionRightButton=findTextView(R.id.action_right);
		actionRightButton.setVisibility(View.VISIBLE);
		actionRightButton.setText(R.string.next_step);
		actionRightButton.setOnClickListener(new RecomFocusNextClickListener(this));
		SongApi apiInstance=SongApi.getInstance();
		// The listener is registered before loadRecommendFocus, so a result is never missed. Id
		// 4065 must match the removeListener call in releaseResources.
		apiInstance.registerListener(new RecomFocusLoadListener(this), 4065);
		apiInstance.loadRecommendFocus();
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		super.initContent(savedInstanceState);
		setContentView(R.layout.act_recom_focus);
		EventBus.getDefault().register(this);
		NewUserStats.trackEventWithLabel("用户推荐页面", "来到用户推荐页面");
		checkUserState();
	}
	
	public void onClick(View v) {
		// Every listed friend's uid is sent, not only the unfollowed ones. An empty list yields
		// null, and no request is made.
		JSONArray uidArray=friendAdapter.getFocusUids();
		if (uidArray!=null) {
			NewUserStats.trackEventWithLabel("用户推荐页面", "点击关注按钮");		
			UrlParams param=new UrlParams("user.addFocusByUids");
			param.put("focusUids", uidArray.toString());
			String url=param.build(true, true);
			HttpJsonTask task=new HttpJsonTask(4083, url);
			task.setCallback(new RecomFocusResponseListener(this));
			TaskManager.getInstance().addTask(task);
		}
		// Runs whether or not a request was sent, so next always leaves the screen.
		this.interceptBack();
	}
	
	public void onEventMainThread(EventMessage msg) {
		if (1039==msg.type) {
			// The event carries ContentValues with a "focus" boolean and a "uid" integer. Only a
			// true "focus" changes the list.
			ContentValues cv=(ContentValues) msg.data;
			if (cv.getAsBoolean("focus")) {
				int uid=cv.getAsInteger("uid");
				friendAdapter.markFocused(uid);
				// The whole list is rebound, because markFocused can change any number of rows.
				friendAdapter.notifyDataSetChanged();
				ToastUtil.showShort(R.string.focus_success, Gravity.CENTER);
			}else {
				ToastUtil.showShort(R.string.focus_failed, Gravity.CENTER);
			}
			
		}
	}
	
	@Override
	protected void releaseResources() {
		EventBus.getDefault().unregister(this);
		SongApi.getInstance().removeListener(4065);
		super.releaseResources();
	}

	public class FocusFriendAdapter extends BaseRecyclerAdapter<FocusFriendAdapter.FriendViewHolder> {
		
		List<RcFriendInfo> friends=new ArrayList<>();
		
		/**
		 * A null argument is ignored, so friends is never null and getItemCount stays valid.
		 */
		public void setFriends(List<RcFriendInfo> friends) {
			if (friends!=null) {
				this.friends=friends;
			}			
		}

		/**
		 * For friends with uids 7, 8 and 9 this returns [7,8,9]. For an empty list it returns
		 * null.
		 */
		public JSONArray getFocusUids() {
			if (friends == null || friends.size() == 0) {
				return null;
			}
			JSONArray uidArray=new JSONArray();
			for(RcFriendInfo f:friends){
				uidArray.put(f.uid);
			}
			return uidArray;
		}

		public void markFocused(int uid) {
			// Every entry with the uid is marked, so a user listed twice is marked twice.
			for (int i = 0; i < friends.size(); i++) {
				if (friends.get(i).uid == uid) {
					friends.get(i).markAsFan();
				}
			}
		}

		@Override
		public int getItemCount() {
			return friends.size();
		}

		@Override
		public void onBindViewHolder(FriendViewHolder holder, int pos) {
			RcFriendInfo friend=friends.get(pos);
			ImageLoader.getInstance().displayImage(friend.faceUrl, holder.avatar,
					AppApplication.getInstance().getAvatarOptions());
			holder.avatar.setUid(friend.uid);
			holder.avatar.setName(friend.platformNick);

			holder.nameView.setText(friend.platformNick);
			holder.descView.setText(friend.type);
			holder.fansView.setText(getString(R.string.fans_num, friend.fansCount));
			// Views are recycled, so the enabled state and both visibilities are reset on every
			// bind.
			holder.addButton.setEnabled(true);
			if (friend.isFan()) {
				holder.addButton.setVisibility(View.GONE);
				holder.focusedView.setVisibility(View.VISIBLE);
			} else {
				holder.addButton.setVisibility(View.VISIBLE);
				holder.focusedView.setVisibility(View.GONE);
			}
			// The row position is stored in the tag so that the shared click listener can tell
			// which friend was tapped.
			holder.addButton.setTag(pos);
			holder.addButton.setOnClickListener(new RecomFocusFollowClickListener(this));
		}

		@Override
		public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			return new FriendViewHolder(inflater.inflate(R.layout.item_recom_focous, parent, false));
		}

		/**
		 * Holds the row's child views, looked up once when the holder is created.
		 */
		public class FriendViewHolder extends RecyclerView.ViewHolder {

			public AvatarView avatar;
			public TextView nameView;
			public TextView descView;
			public TextView fansView;
			public Button addButton;
			public TextView focusedView;

			public FriendViewHolder(View itemView) {
				super(itemView);
				avatar = (AvatarView) ViewFinder.findView(itemView, R.id.icon);
				nameView = (TextView) ViewFinder.findView(itemView, R.id.tv_name);
				descView = (TextView) ViewFinder.findView(itemView, R.id.tv_desc);
				fansView = (TextView) ViewFinder.findView(itemView, R.id.tv_fans_num);
				addButton = (Button) ViewFinder.findView(itemView, R.id.btn_add_focus);
				focusedView = (TextView) ViewFinder.findView(itemView, R.id.tv_focused);
			}
		}
	}
}
