/*
 * Shows a list of BlackListInfo entries as rows with an avatar, name, signature and an action
 * button, and reports taps on that button to OnBlackListActionListener with the row index and
 * entry. bind stores the row position in the button's tag, and onClick reads it back to look up
 * the entry. The list object passed to the constructor is kept by reference, not copied.
 */
package com.fenvovan.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.component.AvatarView;
import com.fenvovan.model.gson.BlackListInfo;
import com.fenvovan.util.BaseViewHolder;
import com.fenvovan.util.BitmapUtil;

import java.util.List;

public class BlackListAdapter extends RecyclerView.Adapter {
    private List<BlackListInfo> blackList;
    private OnBlackListActionListener listener;

    public BlackListAdapter(List<BlackListInfo> blackList, OnBlackListActionListener listener) {
        this.blackList = blackList;
        this.listener = listener;
    }

    /**
     * Linear scan that returns the first index whose uid matches, or -1.
     */
    public int indexOfUid(int uid) {
        final int count = getItemCount();
        for (int i = 0; i < count; i++) {
            BlackListInfo info = blackList.get(i);
            if (info.uid == uid) {
                return i;
            }
        }
        return -1;
    }

    public BlackListInfo getItem(int position) {
        // Returns null only when the list is null; an out-of-range position makes the list throw.
        if (blackList == null) {
            return null;
        } else {
            return blackList.get(position);
        }
    }

    @Override
    public int getItemCount() {
        return blackList == null ? 0 : blackList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder viewHolder = (BaseViewHolder) holder;
        viewHolder.bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root's XML layout params, so the holder
        // constructor sets MATCH_PARENT × WRAP_CONTENT itself.
        return new BlackListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_black_list, null));
    }

    public class BlackListViewHolder extends BaseViewHolder implements View.OnClickListener {
        public AvatarView avatarView;
        public TextView nameView, actionView, signView;

        public BlackListViewHolder(View itemView) {
            super(itemView);
            avatarView = (AvatarView) findItemView(R.id.avatar);
            nameView = (TextView) findItemView(R.id.tv_name);
            actionView = (TextView) findItemView(R.id.tv_handle);
            signView = (TextView) findItemView(R.id.tv_introduction);
            actionView.setOnClickListener(this);
            itemView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        @Override
        public void bind(int position) {
            // The position tag is set even when the entry is null, so onClick can always read an
            // Integer from it.
            actionView.setTag(position);
            BlackListInfo info = blackList == null ? null : blackList.get(position);
            if (info != null) {
                nameView.setText(info.name);
                avatarView.setUid(info.uid);
                avatarView.setAvatarUrl(BitmapUtil.getAvatarUrl(info.uid, true));
                // blackListType 2 gets the to_black_list label; every other value gets
                // remove_from_black_list.
                String action = info.blackListType == 2 ? getString(R.string.to_black_list) : getString(R.string.remove_from_black_list);
                actionView.setText(action);
                // An empty sign clears signView's text.
                if (!TextUtils.isEmpty(info.sign)) {
                    signView.setText(info.sign);
                } else {
                    signView.setText("");
                }
            }
        }

        @Override
        public void onClick(View v) {
            // This is the position stored by the most recent bind, not a fresh lookup.
            final int position = (int) v.getTag();
            BlackListInfo info = blackList.get(position);
            switch (v.getId()) {
                case R.id.tv_handle:
                    if (listener != null) {
                        listener.onActionClick(position, info);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public interface OnBlackListActionListener {
        void onActionClick(int index, BlackListInfo info);
    }
}
