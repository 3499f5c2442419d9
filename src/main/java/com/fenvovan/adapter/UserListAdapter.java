/*
 * Shows ItemState entries in a ListView, one row per entry with an image loaded by Glide, a name,
 * an ID line and one of two layouts chosen by isEnabled. getView uses the view-holder pattern: the
 * child views found on first inflation are stored in the row's tag, so recycled rows skip
 * findViewById. setUsers copies entries into the adapter's own list.
 */
package com.fenvovan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvovan.R;
import com.fenvovan.model.ItemState;

import java.util.ArrayList;
import java.util.List;

public class UserListAdapter extends BaseAdapter {

	private List<ItemState> users;
	private LayoutInflater inflater;
	private Activity activity;

	public UserListAdapter(Activity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		users = new ArrayList<>();
	}

	/**
	 * The passed list is copied, so later changes to it are not shown until setUsers is called
	 * again.
	 */
	public void setUsers(List<ItemState> users) {
		this.users.clear();
		this.users.addAll(users);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int flag) {
		return users.get(flag);
	}

	@Override
	public long getItemId(int flag) {
		return flag;
	}

	@Override
	public View getView(int flag, View convertView, ViewGroup parent) {
		ItemState info = users.get(flag);
		UserViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_find_pwd, parent, false);
			holder = new UserViewHolder();
			holder.header = (ImageView) convertView.findViewById(R.id.header);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.uid = (TextView) convertView.findViewById(R.id.uid);
			holder.haveSetLayout = (LinearLayout) convertView.findViewById(R.id.have_set);
			holder.noSetLayout = (LinearLayout) convertView.findViewById(R.id.no_set);
			convertView.setTag(holder);
		} else {
			holder = (UserViewHolder) convertView.getTag();
		}
		// getLabel supplies the image source for the header.
		Glide.with(activity).load(info.getLabel()).into(holder.header);
		holder.name.setText(info.getName());
		// E.g. index 42 shows as "ID:42".
		holder.uid.setText("ID:" + info.getIndex());
		// Enabled entries show have_set and hide no_set, and disabled ones the reverse; both are
		// set every time because the row may be recycled.
		if (info.isEnabled()) {
			holder.haveSetLayout.setVisibility(View.VISIBLE);
			holder.noSetLayout.setVisibility(View.GONE);
		} else {
			holder.haveSetLayout.setVisibility(View.GONE);
			holder.noSetLayout.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class UserViewHolder {
		ImageView header;
		TextView name, uid;
		LinearLayout haveSetLayout, noSetLayout;
	}

}
