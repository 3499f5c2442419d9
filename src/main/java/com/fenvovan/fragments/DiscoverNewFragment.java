/*
 * Shows a two-column grid of rooms fetched page by page through KtvRoomLoader, with
 * pull-to-refresh and load-more driven by PtrPresenterImpl. onCreate reads the "qty" and "type"
 * arguments as page size and room type, creates a PlayerPresenter and subscribes to EventBus.
 * onViewCreated builds the grid, refresh layout, loader and adapter, and fills the adapter from
 * the loader's cache before any load. RoomAdapter implements ListDataView: replaceData replaces
 * the list on a refresh, handing it to KtvRoomManager, and appends otherwise. onDestroyView drops
 * the presenter and subscription and onActivityCreated restores them, while a 2090 event with an
 * in-range index redraws the grid.
 */
package com.fenvovan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvovan.AppApplication;
import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.activity.FeedActivity;
import com.fenvovan.activity.GiftRankActivity;
import com.fenvovan.activity.NearbyPersonActivity;
import com.fenvovan.activity.WorkActivity;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.component.ultraptr.PtrClassicFrameLayout;
import com.fenvovan.component.ultraptr.mvc.ListDataView;
import com.fenvovan.component.ultraptr.mvc.PtrPresenterImpl;
import com.fenvovan.controller.PlayerPresenter;
import com.fenvovan.controller.PlayerView;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.ktv.KtvRoomManager;
import com.fenvovan.ktv.beans.KtvRoomInfo;
import com.fenvovan.model.source.KtvRoomLoader;
import com.fenvovan.util.BaseViewHolder;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.Navigator;
import com.fenvovan.util.RefreshLayoutHelper;
import com.fenvovan.widget.LoadMoreFooter;
import com.fenvovan.widget.LoadStatusView;
import com.utils.RecyclerHelper;

import de.greenrobot.event.EventBus;

import java.util.List;

//发现房间
public class DiscoverNewFragment extends BaseFragment implements PlayerView, View.OnClickListener {

    /**
     * Created in onCreate, recreated in onActivityCreated after onDestroyView cleared it, and
     * replaceable through onResult.
     */
    private PlayerPresenter presenter;
    private KtvRoomLoader roomModel;
    /**
     * Page size for roomModel from the "qty" argument; stays 0 without arguments.
     */
    private int qty;
    /**
     * Room type given to KtvRoomLoader from the "type" argument.
     */
    private int roomType;
    RoomAdapter adapter;

    /**
     * Two columns; RoomViewHolder's cell height and even/odd margins assume this count.
     */
    private final int spanCount = 2;
    private PtrPresenterImpl<List<KtvRoomInfo>> listView;

    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;

    public DiscoverNewFragment() {
        super();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter is created in onCreate. It is destroyed and cleared in onDestroyView, and
        // created again here when the view comes back from the back stack.
        if (presenter == null)
            presenter = new PlayerPresenter(this);
        // The check avoids registering twice when onCreate has already registered, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        if (presenter != null)
            presenter.start();
    }

    @Override
    public void onResult(PlayerPresenter result) {
        // The presenter can hand over a replacement instance through this callback.
        presenter = result;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.music_playing:
                ActivityStackManager.startTopActivityOfClass(WorkActivity.class);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, qty and roomType keep their default of 0.
        if (getArguments() != null) {
            qty = getArguments().getInt("qty");
            roomType = getArguments().getInt("type");
        }
        presenter = new PlayerPresenter(this);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_discover_new, container, false);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered with the view, so events are not handled while only the view is gone;
        // onActivityCreated registers again when it returns.
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
    }

    public void onEventMainThread(EventMessage2 message) {
        switch (message.type) {
            case 2090:
                // The payload is unboxed from an Integer; an index within the list redraws the
                // whole grid, anything else is ignored.
                int roomId = (int) message.data;
                if (adapter != null && roomId >= 0 && roomId < adapter.getItemCount()) {
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        System.out.println("onFragmentViewCreatedonFragmentViewCreatedonFragmentViewCreated2222222222");

        recyclerView = (RecyclerView) findAnyView(R.id.list);
        // FullWidthSpanLookup, built from the fragment, decides how many of the two spans each
        // position takes.
        RecyclerHelper.setupVerticalGrid(recyclerView, spanCount);
        ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanSizeLookup(new FullWidthSpanLookup(this));




        refreshLayout = (PtrClassicFrameLayout) findAnyView(R.id.pull_refresh_view);
        RefreshLayoutHelper.setupRefreshLayout(refreshLayout, getContext(), true);

        // The presenter ties together refresh layout, status view, load-more footer, data source
        // and adapter; RoomListCallback receives its data callbacks.
        listView = new PtrPresenterImpl<>(refreshLayout, new LoadStatusView(), new LoadMoreFooter());
        listView.setDataCallback(new RoomListCallback(this));

        roomModel = new KtvRoomLoader("http://api.karaoke.example", "room._getAllRoom", roomType);
        roomModel.setPageSize(qty);
        listView.setDataSource(roomModel);

        adapter = new RoomAdapter();
        // Cached rooms fill the grid before the first load; a null or empty cache leaves rooms
        // null and the count at 0.
        List<KtvRoomInfo> cacheData = roomModel.loadCache(true);
        if (cacheData != null && !cacheData.isEmpty())
            adapter.setRooms(cacheData);
        listView.setAdapter(adapter);
    }

    /**
     * Holds the room list given to KtvRoomManager and binds each position to a room cell.
     */
    public class RoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ListDataView<List<KtvRoomInfo>> {
        final DiscoverNewFragment fragment = DiscoverNewFragment.this;
        List<KtvRoomInfo> rooms;
        /**
         * getItemViewType returns roomViewType for every position, so each cell created is a
         * RoomViewHolder.
         */
        private final int headerViewType = 1;
        private final int roomViewType = 2;

        public void appendRooms(List<KtvRoomInfo> newRooms) {
            int inserted = rooms != null ? newRooms.size() : 0;
            // rooms must be non-null here; replaceData only calls this after setRooms has given it
            // a list.
            rooms.addAll(newRooms);
            notifyDataSetChanged();
        }

        public void setRooms(List<KtvRoomInfo> rooms) {
            this.rooms = rooms;
            KtvRoomManager.getInstanceIfCreated().setRoomList(rooms);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Null rooms count as zero rows.
            return rooms == null ? 0 : rooms.size();
        }

        @Override
        public int getItemViewType(int position) {
            return roomViewType;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Both holder types extend BaseViewHolder, so binding is a cast plus bind(position).
            BaseViewHolder viewHolder = (BaseViewHolder) holder;
            viewHolder.bind(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder ret;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Any type other than headerViewType builds a room cell.
            if (viewType != headerViewType) {
                ret = new RoomViewHolder(inflater.inflate(R.layout.item_ktv_room_info, parent, false));
            } else {
                ret = new HeaderViewHolder(inflater.inflate(R.layout.item_discover_header, parent, false));
            }
            return ret;
        }

        @Override
        public void replaceData(List<KtvRoomInfo> data, boolean refresh) {
            // A refresh, or any data while nothing is held yet, replaces the list; later pages
            // append. With rooms null and refresh false it still goes to setRooms.
            if (refresh || rooms == null)
                setRooms(data);
            else
                appendRooms(data);
        }


        class HeaderViewHolder extends BaseViewHolder implements View.OnClickListener {
            public ViewPager viewPager;
            public LinearLayout menuLayout;
            public TextView allRoomsText;
            public TextView familyRoomsText;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                viewPager = (ViewPager) itemView.findViewById(R.id.vp_container);
                menuLayout = (LinearLayout) itemView.findViewById(R.id.ll_menu);

                // Each menu child's id is set to its index, 0 up to childCount - 1, so onClick can
                // switch on cases 0 to 3.
                int childCount = menuLayout.getChildCount();
                for (int i = 0; i < childCount; ++i) {
                    View child = menuLayout.getChildAt(i);
                    child.setId(i);
                    child.setClickable(true);
                    child.setOnClickListener(this);
                }

                allRoomsText = (TextView) findItemView(R.id.tv_room_with_all);
                familyRoomsText = (TextView) findItemView(R.id.tv_room_with_family);
                allRoomsText.setOnClickListener(this);
                familyRoomsText.setOnClickListener(this);

            }

            @Override
            public void bind(int position) {

            }

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case 0:
                    /*friend feed*/
                        ActivityStackManager.startTopActivityOfClass(FeedActivity.class);
                        AppSettings.getInstance().setFeedUnreadUid(-1);
                        // Posts 2030 so any subscriber showing the unread feed mark re-reads it.
                        EventBus.getDefault().post(new EventMessage2(2030, null));
                        break;
                    case 1:
                /*活动相册*/
                        Navigator.openWebView(getString(R.string.act_album), "http://karaoke.example/app/events/album/index.php");
                        break;
                    case 2:
                    /*礼物排行*/
                        Intent giftRank = new Intent(getContext(), GiftRankActivity.class);
                        startActivity(giftRank);
                        break;
                    case 3:
                   /*附近的人*/
                        ActivityStackManager.startTopActivityOfClass(NearbyPersonActivity.class);
                        break;
                }
            }
        }

        class RoomViewHolder extends BaseViewHolder {
            final RoomAdapter adapter = RoomAdapter.this;
            public ImageView coverView;
            public TextView idText;
            public TextView nameText;
            public TextView ownerText;
            public TextView countText;
            private int cellHeight;
            private int spacing;
            public ImageView ownerIcon;

            public RoomViewHolder(View itemView) {
                super(itemView);
                coverView = (ImageView) itemView.findViewById(R.id.roomCover);
                idText = (TextView) itemView.findViewById(R.id.roomId);
                nameText = (TextView) itemView.findViewById(R.id.roomName);
                ownerText = (TextView) itemView.findViewById(R.id.roomOwner);
                countText = (TextView) itemView.findViewById(R.id.peopleCount);
                ownerIcon = (ImageView) itemView.findViewById(R.id.img_owner);

                // Cell height is half the top activity's screen width, e.g. 540 px on a 1080 px
                // screen, so cells in the two-column grid come out about square.
                int screenW = ActivityStackManager.getInstance().getTopBaseActivity().getScreenWidth();
                CommonUtils.dpToPx(AppApplication.getInstance(), 10f);
                CommonUtils.dpToPx(AppApplication.getInstance(), 10f);

                spacing = CommonUtils.dpToPx(AppApplication.getInstance(), 10f);
                cellHeight = screenW / 2;
            }

            @Override
            public void bind(int position) {
                KtvRoomInfo room = rooms.get(position);

                // The cover loads at 300 by 300, center-cropped, with the transformed result
                // cached on disk and a default cover shown until it arrives.
                DrawableTypeRequest<String> drawableRequestBuilder3 = Glide.with(getContext()).load(room.getCoverUrl());

                drawableRequestBuilder3.placeholder(R.drawable.default_song_cover);
                drawableRequestBuilder3.diskCacheStrategy(DiskCacheStrategy.RESULT);
                drawableRequestBuilder3.override(300, 300);
                drawableRequestBuilder3.centerCrop();
                drawableRequestBuilder3.into(coverView);

                // The icon is shown only for rooms with packets and hidden otherwise, so a
                // recycled cell doesn't keep a previous room's icon.
                if (room.hasPackets()) {
                    DrawableTypeRequest<Integer> drawableRequestBuilder2 = Glide.with(getContext()).load(Integer.valueOf(R.drawable.icon_red_envelopes));
                    drawableRequestBuilder2.centerCrop();
                    drawableRequestBuilder2.into(ownerIcon);
                    ownerIcon.setVisibility(View.VISIBLE);
                } else {
                    ownerIcon.setVisibility(View.GONE);
                }

                idText.setText(String.format("ID:%d", room.getId()));
                idText.setVisibility(View.VISIBLE);
                nameText.setText(room.getName());
                // The landlord string is a format pattern that receives the owner name.
                ownerText.setText(String.format(getString(R.string.landlord), room.getOwnerName()));
                // Online count over capacity, e.g. 3/8.
                countText.setText(room.getOnlinePeopleCount() + "/" + room.getMaxPeopleCount());
                // A fresh listener on every bind, built from this holder.
                itemView.setOnClickListener(new JoinRoomClickListener(this));

                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
                layoutParams.height = cellHeight;
                int deltaIndex = position;

                // Even positions are the left column and odd ones the right: with a spacing of 30
                // px, even cells get margins 30, 30, 15, 0 and odd cells 15, 30, 30, 0, so the
                // middle gap totals 30 like the outer edges.
                switch (deltaIndex % 2) {
                    case 0:
                        layoutParams.setMargins(spacing, spacing, spacing / 2, 0);
                        break;
                    case 1:
                        layoutParams.setMargins(spacing / 2, spacing, spacing, 0);
                        break;
                }
            }
        }
    }
}
