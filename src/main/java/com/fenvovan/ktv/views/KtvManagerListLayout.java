/*
 * Shows a titled grid of room managers: the owner first, then the other admin uids, and in editing
 * mode a trailing minus cell that toggles delete icons on each cell. initList must run before the
 * methods that use the adapter; it builds ManagerAdapter, which asks UserInfoFetcher for user
 * info. UserInfoCallback fills userInfos and posts a type-8 TypedEvent, which this view,
 * registered on EventBus while attached, turns into a rebind. Deletions go through an optional
 * OnItemDeleteListener, and removed uids collect in deletedIds for getDelData.
 */
package com.fenvovan.ktv.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.adapter.GenericListAdapter;
import com.fenvovan.component.AvatarView;
import com.fenvovan.ktv.UserInfoFetcher;
import com.fenvovan.ktv.beans.SimpleUserInfo;
import com.fenvovan.ktv.beans.TypedEvent;
import com.utils.ViewInjector;
import com.utils.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class KtvManagerListLayout extends LinearLayout {

	private static final String logTag = "KtvManagerListLayout";
	@ViewInject(id = R.id.title)
	private TextView mTitle;

	@ViewInject(id = R.id.admin_gridview)
	private GridView mGridView;

	private ManagerAdapter adapter;

	/**
	 * Nickname cache keyed by uid; it is package-visible so UserInfoCallback can write into it,
	 * and it is cleared on detach.
	 */
	SparseArray<SimpleUserInfo> userInfos;

	private OnItemDeleteListener deleteListener;

	/**
	 * Gets the uid of each tapped delete icon appended, regardless of the listener's answer.
	 */
	private ArrayList<Integer> deletedIds;

	public KtvManagerListLayout(Context context) {
		this(context, null);
	}

	public List<Integer> getDelData() {
		// Returns the live list rather than a copy, and it is emptied on detach.
		return deletedIds;
	}

	@Override
	public boolean isEnabled() {
		// Enabled state mirrors the adapter's editing flag and is false before initList.
		if (adapter == null)
			return false;
		return adapter.isEditing();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// On detach the view drops cached names and recorded deletions, stops receiving events,
		// and asks the fetcher to drop tasks under this view's tag.
		userInfos.clear();
		deletedIds.clear();
		EventBus.getDefault().unregister(this);
		UserInfoFetcher.getInstance().removeTask(logTag);
	}

	public void onEventMainThread(TypedEvent e) {
		// Only type 8 is handled; UserInfoCallback posts it after filling userInfos, so the rebind
		// shows nicknames.
		if (e.getType() == 8) {
			adapter.notifyDataSetChanged();
		}

	}

	public void setEditable(boolean showdel) {
		// Needs initList first, because adapter is null until then.
		adapter.setShowDelete(showdel);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Ignored until initList creates the adapter.
		if (adapter != null)
			adapter.setEditing(enabled);
	}

	public void setOnItemDeleteListener(OnItemDeleteListener deleteListener) {
		this.deleteListener = deleteListener;
	}

	public KtvManagerListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		View v = View.inflate(context, R.layout.layout_ktv_manager_list, this);
		// Inflates into this layout, then fills the @ViewInject fields from it; mTitle and
		// mGridView are null before this line.
		ViewInjector.injectViewsToSuperclass(this, v, null);
		userInfos = new SparseArray<SimpleUserInfo>();
		deletedIds = new ArrayList<Integer>();
	}

	public void initList(int title, int ownerId, List<Integer> admins, boolean isEditable) {
		mTitle.setText(title);
		// Each call builds a new adapter, so repeated calls start a fresh list and a fresh
		// user-info fetch.
		adapter = new ManagerAdapter(getContext(), ownerId, admins);
		adapter.setEditing(isEditable);
		mGridView.setAdapter(adapter);
	}

	public void removeItem(int i) {
		// i is the removed admin's uid; the cell holding that uid goes.
		adapter.removeItem(Integer.valueOf(i));
		adapter.notifyDataSetChanged();
	}

	class ManagerAdapter extends GenericListAdapter<Integer> {
		private int ownerId;
		boolean showDelete;
		private boolean editing = false;

		public ManagerAdapter(Context context, int ownerId, List<Integer> admins) {
			super(context);
			this.ownerId = ownerId;
			// The owner always goes first and is skipped in the admin loop, so an owner listed
			// among the admins appears once; duplicates among the other admins are kept.
			items.add(ownerId);
			for (Integer s : admins) {
				if (s != ownerId)
					items.add(s);
			}
			// The fetch starts from the constructor over the owner and admins, before any minus
			// cell can be added.
			loadUserInfo(items);
		}

		public void setEditing(boolean editing) {
			// The guard keeps a single minus cell: setting the same flag again adds or removes
			// nothing.
			if (this.editing != editing) {

				this.editing = editing;
				// -100 是末尾的“减号”按钮条目
				if (this.editing) {
					items.add(-100);
				} else {
					items.remove(Integer.valueOf(-100));
				}
				notifyDataSetChanged();
			}

		}

		@Override
		protected ItemHolder createHolder(View v, int pos) {
			ItemHolder holder = new ManagerViewHolder();
			ViewInjector.injectViewsToSuperclass(holder, v, null);
			return holder;
		}

		public void setShowDelete(boolean showDelete) {
			this.showDelete = showDelete;
			this.notifyDataSetChanged();
		}

		public boolean isEditing() {
			return editing;
		}

		private class ManagerViewHolder extends ItemHolder {

			@ViewInject(id = R.id.headImage)
			public AvatarView headImage;

			@ViewInject(id = R.id.name)
			public TextView name;

			@ViewInject(id = R.id.icon_delete)
			public View icon_delete;

			@ViewInject(id = R.id.room_owner_view)
			public View room_owner_view;
		}

		@Override
		protected void bindItem(Integer item, int i, View reUseableView, ViewGroup viewGroup,
				ItemHolder me) {
			ManagerViewHolder holder = (ManagerViewHolder) me;
			// The minus cell shows the minus image with no owner badge or delete icon; its click
			// toggles showDelete through HeadClickListener.
			if (item == -100) {
				holder.headImage.setImageResource(R.drawable.btn_minus);
				holder.icon_delete.setVisibility(View.GONE);
				holder.room_owner_view.setVisibility(View.GONE);
			} else {
				// The owner cell gets the owner badge and never a delete icon; other admins show
				// the icon only while showDelete is set.
				if (item == ownerId) {
					holder.icon_delete.setVisibility(View.GONE);
					holder.room_owner_view.setVisibility(View.VISIBLE);
				} else {
					holder.icon_delete.setVisibility(showDelete ? View.VISIBLE : View.GONE);
					holder.room_owner_view.setVisibility(View.GONE);
				}
			}
			SimpleUserInfo info;
			if (item != -100) {
				holder.headImage.loadUser(item);
				// AvatarView acts as its own click listener, replacing any HeadClickListener left
				// on a recycled minus cell.
				holder.headImage.setOnClickListener(holder.headImage);
				info = userInfos.get(item);
				// Until the fetch result arrives, the uid itself is shown as the name.
				if (info == null)
					holder.name.setText(String.valueOf(item));
				else {
					holder.name.setText(info.getNickname());
				}

				// The listener captures the position at bind time; a fresh one on each bind keeps
				// it current after removals rebind the grid.
				holder.icon_delete.setOnClickListener(new DeleteClickListener(i, item));

			} else {
				holder.headImage.setOnClickListener(new HeadClickListener(this));
				// Cleared so a recycled cell does not keep a delete listener from a user row.
				holder.icon_delete.setOnClickListener(null);
				holder.name.setText("");
			}
		}

		private class DeleteClickListener implements OnClickListener {
			private int position;
			private Integer userId;

			public DeleteClickListener(int i, Integer item) {
				this.position = i;
				userId = item;
			}

			@Override
			public void onClick(View v) {
				// With a listener, the row is removed only if it returns true; without one,
				// removal is immediate.
				if (deleteListener != null) {
					if (deleteListener.onItemDelete(position, userId)) {
						adapter.removeItem(position);
						adapter.notifyDataSetChanged();
					}
				} else {
					adapter.removeItem(position);
					adapter.notifyDataSetChanged();
				}
				deletedIds.add(userId);
			}
		}

		@Override
		public View createView(Context context, int pos) {
			View root = View.inflate(context, R.layout.item_ktv_manager_list_info, null);
			return root;

		}
	}

	public interface OnItemDeleteListener {
		/**
		 * 删除一个用户
		 * 
		 * @param position
		 * @param deletedId
		 *            将要删除的用户的ID
		 * @return 若返回true，则删除列表对应条目的数据,否则仍旧保留.
		 */
		boolean onItemDelete(int position, int deletedId);
	}

	/**
	 * An empty list skips the fetch; the constructor always adds the owner, so from there the list
	 * is never empty.
	 */
	private void loadUserInfo(List<Integer> items) {
		if (items.size() == 0)
			return;
		// The tag logTag is the same one removeTask uses in onDetachedFromWindow; the callback
		// holds this layout to write results back.
		UserInfoFetcher.getInstance().fetchUsersInfo(logTag, items, new UserInfoCallback(this));
	}
}
