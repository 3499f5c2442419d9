/*
 * Grid adapter for KTV room cards, built on HeaderFooterAdapter, which asks it for the data count,
 * item holders and item binding. setRooms stores the room list, passes it to KtvRoomManager and
 * refreshes the grid. Each RoomViewHolder then reads its room from that same list by position and
 * sizes itself to half the screen width, with margins that mirror for even and odd positions.
 */
package com.fenvovan.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.ktv.beans.KtvRoomInfo;
import com.fenvovan.ktv.KtvRoomManager;
import com.fenvovan.util.BaseViewHolder;
import com.fenvovan.util.CommonUtils;

import java.util.List;

public class KtvRoomAdapter extends HeaderFooterAdapter {

    private List<KtvRoomInfo> rooms;

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        // The cast holds for holders made by createItemViewHolder, which are all RoomViewHolders.
        BaseViewHolder holder2 = (BaseViewHolder) holder;
        holder2.bind(position);
    }

    /**
     * Stores the list and hands the same reference to the KtvRoomManager instance from
     * getInstanceIfCreated, then rebinds every row; holders read this field at bind time.
     */
    public void setRooms(List<KtvRoomInfo> rooms) {
        this.rooms = rooms;
        KtvRoomManager ktvRoomManager = KtvRoomManager.getInstanceIfCreated();
        ktvRoomManager.setRoomList(rooms);
        notifyDataSetChanged();
    }

    @Override
    public int getDataCount() {
        return rooms == null ? 0 : rooms.size();
    }

    public KtvRoomInfo getItem(int position) {
        // Returns null while no list is set; positions outside the list reach List.get and throw
        // IndexOutOfBoundsException.
        return rooms == null ? null : rooms.get(position);
    }


    /**
     * With attachParent true, inflate adds the view to parent and returns the parent. With false,
     * the view has no parent and its root layout params are dropped, which is why the holder sets
     * its own.
     */
    private View inflateItem(ViewGroup parent, int resId, boolean attachParent) {
        return attachParent ? LayoutInflater.from(parent.getContext()).inflate(resId, parent) : LayoutInflater.from(parent.getContext()).inflate(resId, null);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new RoomViewHolder(this.inflateItem(parent, R.layout.item_ktv_room_info, false));
    }

    public class RoomViewHolder extends BaseViewHolder {

        public ImageView coverView;
        public TextView roomIdView;
        public TextView nameView;
        public TextView ownerView;
        public TextView peopleCountView;
        public ImageView ownerIconView;
        public ImageView lockView;

        /**
         * Card height in pixels, set to half the screen width, for example 540 on a
         * 1080-pixel-wide screen.
         */
        private int itemHeight;
        /**
         * Edge margin of 10 dp; the gap between neighbouring cards takes half of it from each
         * side.
         */
        private int margin;

        public RoomViewHolder(View v) {
            super(v);
            coverView = (ImageView) v.findViewById(R.id.roomCover);
            roomIdView = (TextView) v.findViewById(R.id.roomId);
            nameView = (TextView) v.findViewById(R.id.roomName);
            ownerView = (TextView) v.findViewById(R.id.roomOwner);
            peopleCountView = (TextView) v.findViewById(R.id.peopleCount);
            ownerIconView = (ImageView) v.findViewById(R.id.img_owner);
            lockView = (ImageView) v.findViewById(R.id.lock_iv);

            int screenWidth = ActivityStackManager.getInstance().getTopBaseActivity().getScreenWidth();
            CommonUtils.dpToPx(AppApplication.getInstance(), 10.0F);
            CommonUtils.dpToPx(AppApplication.getInstance(), 10.0F);
            margin = CommonUtils.dpToPx(AppApplication.getInstance(), 10);

            itemHeight = screenWidth / 2;
            // Fresh GridLayoutManager params replace the ones dropped by the null-root inflate, so
            // bind's instanceof check passes and it can set the height and margins.
            GridLayoutManager.LayoutParams params = new GridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(params);
        }

        @Override
        public void bind(int position) {
            // position indexes rooms directly, so it must be a data position inside the list.
            KtvRoomInfo roomInfo = rooms.get(position);

            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            if (null != lp && lp instanceof GridLayoutManager.LayoutParams) {
                GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) lp;
                params.height = itemHeight;
                // Even and odd positions get mirrored margins. With margin 30, even positions get
                // left 30 and right 15, odd positions get left 15 and right 30, and the bottom is
                // 0.
                switch (position % 2) {
                    case 0:
                        params.setMargins(margin, margin, margin / 2, 0);
                        break;
                    case 1:
                        params.setMargins(margin / 2, margin, margin, 0);
                        break;
                }
            }

            // The cover is requested at 300 by 300 pixels and center-cropped, with the placeholder
            // shown until it loads; RESULT caches the transformed image on disk.
            DrawableTypeRequest<String> request = Glide.with(getContext()).load(roomInfo.getCoverUrl());
            request.placeholder(R.drawable.default_song_cover);
            request.diskCacheStrategy(DiskCacheStrategy.RESULT);
            request.override(300, 300);
            request.centerCrop();
            request.into(coverView);
            // Both branches set visibility because holders are recycled and would otherwise keep
            // the previous room's state; the lock icon below follows the same rule.
            if (roomInfo.hasPackets()) {
                DrawableTypeRequest<Integer> request2 = Glide.with(getContext()).load(Integer.valueOf(R.drawable.icon_red_envelopes));
                request2.centerCrop();
                request2.into(ownerIconView);
                ownerIconView.setVisibility(View.VISIBLE);
            } else {
                ownerIconView.setVisibility(View.GONE);
            }

            // For id 42 this shows ID:42.
            roomIdView.setText(String.format("ID:%d", roomInfo.getId()));
            roomIdView.setVisibility(View.VISIBLE);
            nameView.setText(roomInfo.getName());
            ownerView.setText(String.format(getString(R.string.landlord), roomInfo.getOwnerName()));
            int onlinePeopleCount = roomInfo.getOnlinePeopleCount();
            int maxPeopleCount = roomInfo.getMaxPeopleCount();
            // Above capacity, the over-limit string is formatted with the online count, for
            // example 12 online with a maximum of 10. Otherwise it shows online/max, such as 8/10.
            if (onlinePeopleCount > maxPeopleCount) {
                peopleCountView.setText(getFormattedString(R.string.room_people_over_limit, onlinePeopleCount));
            } else {
                peopleCountView.setText(roomInfo.getOnlinePeopleCount() + "/" + roomInfo.getMaxPeopleCount());
            }

            if (roomInfo.needPassword) {
                lockView.setVisibility(View.VISIBLE);
            } else {
                lockView.setVisibility(View.GONE);
            }
        }
    }
}
