/*
 * Shows a room's vote results as an expandable list: loadRecords fetches the vote options and
 * shows each as a type-1 row, and tapping an option row fetches that option's individual records
 * and inserts them as type-2 rows directly below it, while a second tap removes them again.
 * VoteItem wraps both kinds of row with its view type, its payload and, for record rows, the
 * option object it belongs to. The adapter picks a holder from that type and casts the payload to
 * match. One shared loading view is shown for each request and hidden in both callbacks; the room
 * id arrives through the "ROOM_ID" extra that start sets.
 */
package com.fenvovan.ktv.vote;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.support.v7.widget.RecyclerView;

import com.fenvovan.databinding.ItemVoteOptionBinding;
import com.fenvovan.databinding.ItemVoteRecordBinding;

import cn.finalteam.toolsfinal.DateUtils;

import com.base.okhttp.BaseRequest;
import com.base.recyclerview.BaseRecyclerAdapter;
import com.base.util.GSONUtil;
import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.fenvovan.util.ToastUtil;

public class KRoomVoteRecordActivity extends BaseActivity{

    private com.fenvovan.databinding.ActivityKroomVoteRecordBinding binding;
    /**
     * Read from the "ROOM_ID" extra, 0 if absent, and passed unchanged to both requests.
     */
    private int roomId;
    private VoteRecordAdapter adapter;

    private void loadRecords() {
        binding.loadingView.setVisibility(View.VISIBLE);
        com.fenvovan.api.AccountApi.getVoteRecords(roomId, new BaseRequest.DefaultRequestCallback(){
            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                ToastUtil.showText(message);
                binding.loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                binding.loadingView.setVisibility(View.GONE);
                // An empty response leaves whatever list the adapter already holds.
                if (!TextUtils.isEmpty(result)){
                    List<com.fenvovan.model.VoteOption> options = (List<com.fenvovan.model.VoteOption>) GSONUtil.fromJsonArray(result, com.fenvovan.model.VoteOption.class);
                    List<VoteItem> data = new ArrayList<>(options.size());
                    for (com.fenvovan.model.VoteOption option: options) {
                        // Type 1 marks an option row; a null parent keeps it out of the removal
                        // pass when an option is collapsed.
                        data.add(new VoteItem(1, option, null));
                    }

                    // Replaces the whole list, so a reload also drops any expanded record rows.
                    adapter.setItems(data);
                }
            }
        });
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        binding = com.fenvovan.databinding.ActivityKroomVoteRecordBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());

        binding.titleBar.titleText.setText(R.string.ktv_room_vote_record);

        Intent intent = getIntent();
        if (intent != null) {
            roomId = intent.getIntExtra("ROOM_ID", 0);
        }
        // Hidden here, but loadRecords shows it again at once.
        binding.loadingView.setVisibility(View.GONE);
        adapter = new VoteRecordAdapter();
        binding.recyclerView.setAdapter(adapter);
        loadRecords();
    }

    /**
     * Launches this screen for one room; the id travels as the "ROOM_ID" extra read in
     * initContent.
     */
    public static void start(Context context, int roomId) {
        Intent intent = new Intent();
        intent.putExtra("ROOM_ID", roomId);
        intent.setClass(context, KRoomVoteRecordActivity.class);
        context.startActivity(intent);
    }

    /**
     * A row model: type 1 carries a VoteOption with no parent, and type 2 carries a VoteRecord
     * whose parent is the owning VoteOption. selected is used only on option rows, as their
     * expanded flag.
     */
    private class VoteItem {
        int type;
        Object data;
        Object parent;
        boolean selected = false;

        public VoteItem(int type, Object data, Object parent) {
            this.type = type;
            this.data = data;
            this.parent = parent;
        }
    }

    public class VoteRecordAdapter extends BaseRecyclerAdapter<VoteItem> {

        @Override
        protected RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            // viewType is the row's VoteItem.type, supplied by getViewType below.
            if (viewType == 1) {
                ItemVoteOptionBinding binding = ItemVoteOptionBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                return new OptionViewHolder(binding);
            } else if (viewType == 2) {
                ItemVoteRecordBinding binding = ItemVoteRecordBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                return new DetailViewHolder(binding);
            }
            return null;
        }

        @Override
        protected int getViewType(int position) {
            return getItem(position).type;
        }

        @Override
        protected void onBindHolder(RecyclerView.ViewHolder holder, int position) {
            VoteItem item = getItem(position);

            // The holder class decides how item.data is cast: record rows hold a VoteRecord and
            // option rows a VoteOption.
            if (holder instanceof DetailViewHolder) {
                DetailViewHolder h = (DetailViewHolder)holder;
                com.fenvovan.model.VoteRecord detail = (com.fenvovan.model.VoteRecord) item.data;

                h.binding.nameText.setText(detail.nickname);
                // The stored time is multiplied by 1000L, so the product is computed as a long,
                // and the result is used as milliseconds for Date; it is shown as year-month-day
                // hours:minutes:seconds.
                h.binding.timeText.setText(DateUtils.format(new Date(detail.time * 1000L), "yyyy-MM-dd HH:mm:ss"));
                h.binding.avatarView.setAvatarUrl(detail.avatar);
                h.binding.countText.setText(String.valueOf(detail.voteCount));
            } else if (holder instanceof OptionViewHolder) {
                OptionViewHolder h = (OptionViewHolder)holder;
                com.fenvovan.model.VoteOption option = (com.fenvovan.model.VoteOption) item.data;
                h.binding.imageView.loadImage(option.image);
                h.binding.nameText.setText(option.name);
                h.binding.descText.setText(option.description);
                h.binding.countText.setText(String.valueOf(option.voteCount));
            }
        }

        private class DetailViewHolder extends BaseViewHolder{

            ItemVoteRecordBinding binding;

            public DetailViewHolder(ItemVoteRecordBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
        private class OptionViewHolder extends BaseViewHolder {

            ItemVoteOptionBinding binding;

            public OptionViewHolder(ItemVoteOptionBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
                // The holder is registered as the row's click listener; row taps are handled in
                // onItemClick below.
                binding.getRoot().setOnClickListener(this);
            }

            @Override
            protected void onItemClick(View v, int position) {
                super.onItemClick(v, position);

                VoteItem item = getItem(position);

                if (item.selected) {
                    // collapse: drop the detail rows that belong to this option
                    List<VoteItem> newList = new ArrayList<>();
                    // The removal works on a copy of the current rows, and setItems then installs
                    // that copy.
                    copyItemsTo(newList);

                    // Walking backwards means remove(i) only shifts rows already visited; going
                    // forward over rows 2 and 3 would skip row 3 after row 2 is removed.
                    for (int i = newList.size() - 1; i >= 0; i--) {
                        VoteItem newItem = newList.get(i);
                        // Reference comparison works because each record row stores, as its
                        // parent, the same VoteOption object that is this row's data.
                        if (newItem.parent != null && newItem.parent == item.data) {
                            newList.remove(i);
                        }
                    }

                    setItems(newList);
                    item.selected = false;
                } else {
                    // The row is marked expanded before the request returns; if the request fails
                    // it stays marked, so the next tap takes the collapse branch.
                    item.selected = true;
                    KRoomVoteRecordActivity.this.binding.loadingView.setVisibility(View.VISIBLE);

                    com.fenvovan.model.VoteOption option = (com.fenvovan.model.VoteOption) item.data;
                    com.fenvovan.api.AccountApi.getVoteRecordDetails(roomId, option.id, new BaseRequest.DefaultRequestCallback() {
                        @Override
                        public void onError(int code, String message) {
                            super.onError(code, message);
                            KRoomVoteRecordActivity.this.binding.loadingView.setVisibility(View.GONE);
                            ToastUtil.showText(message);
                        }

                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            KRoomVoteRecordActivity.this.binding.loadingView.setVisibility(View.GONE);
                            if (!TextUtils.isEmpty(result)) {
                                List<com.fenvovan.model.VoteRecord> details = GSONUtil.fromJsonArray(result, com.fenvovan.model.VoteRecord.class);
                                List<VoteItem> newList = new ArrayList<>();
                                // The copy is taken when the response arrives, so it reflects the
                                // list at that moment.
                                copyItemsTo(newList);

                                for (com.fenvovan.model.VoteRecord d : details) {
                                    // The parent is the tapped option object itself, which lets
                                    // the collapse branch find these rows by reference.
                                    VoteItem newItem = new VoteItem(2, d, option);
                                    // Each record is inserted at position + 1, so records appear
                                    // under the option in reverse response order: A, B, C become
                                    // option, C, B, A. The option's index is looked up in the copy.
                                    newList.add(newList.indexOf(item) + 1, newItem);
                                }

                                setItems(newList);
                            }
                        }
                    });
                }
            }
        }
    }
}
