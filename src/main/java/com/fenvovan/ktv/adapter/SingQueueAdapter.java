/*
 * Binds the singing queue of a KTV room, one row per KtvSeatInfo, with row 0 shown as the current
 * singer. The action button on each row depends on the viewer: admins get a menu on every row,
 * while other users see a cancel button only on their own entry. An admin tap opens an
 * AttenDialogFragment on the top activity and dismisses the hosting dialog. The choice then goes
 * to AddTimeDialogListener for row 0, or to QueueMoveListener, which gets this adapter and the row
 * position, for other rows; setSongPosition turns a row into a KtvQueueController.changeQueue
 * call.
 */
package com.fenvovan.ktv.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.adapter.BaseRecyclerAdapter;
import com.fenvovan.component.AvatarView;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.im.fragments.AttenDialogFragment;
import com.fenvovan.ktv.KtvQueueController;
import com.fenvovan.ktv.ItemAdapter;
import com.fenvovan.ktv.KtvRoomManager;
import com.fenvovan.ktv.beans.KtvRoundInfo;
import com.fenvovan.ktv.beans.KtvSeatInfo;
import com.fenvovan.ktv.beans.SimpleUserInfo;
import com.fenvovan.ktv.presenter.AddFocusPresenter;
import com.fenvovan.util.ToastUtil;
import com.fenvovan.util.UiUtils;

import java.util.List;

public class SingQueueAdapter extends BaseRecyclerAdapter<SingQueueAdapter.QueueViewHolder> implements ItemAdapter {

    private LayoutInflater inflater;
    private Resources resources;
    private List<KtvSeatInfo> items;
    /**
     * Current user's uid, compared with each row's seatIndex to decide whether the viewer owns
     * that entry.
     */
    private int userId;
    ItemClickListener listener;
    AddFocusPresenter queueInfo;
    private boolean isAdminMode;
    /**
     * The dialog hosting the queue list; it is dismissed whenever a follow-up menu or the
     * short-queue toast is shown.
     */
    private DialogFragment dialog;

    public static class QueueViewHolder extends RecyclerView.ViewHolder {

        AvatarView avatar;
        TextView contentView;
        TextView nameView;
        TextView focusButton;
        TextView numberView;

        public QueueViewHolder(View itemView) {
            super(itemView);

            avatar = (AvatarView) itemView.findViewById(R.id.ktv_pm_item_icon);
            contentView = (TextView) itemView.findViewById(R.id.ktv_pm_item_content);
            nameView = (TextView) itemView.findViewById(R.id.ktv_pm_item_name);
            focusButton = (TextView) itemView.findViewById(R.id.ktv_pm_item_focus);
            numberView = (TextView) itemView.findViewById(R.id.ktv_pm_item_num);

            contentView.setTextColor(itemView.getResources().getColor(R.color.defined_red));
        }
    }

    public SingQueueAdapter(List<KtvSeatInfo> items,  AddFocusPresenter queueInfo, boolean isAdminMode, DialogFragment dialog) {
        this.items = items;
        inflater = LayoutInflater.from(AppApplication.getInstance());
        resources = AppApplication.getInstance().getResources();
        userId = UserInfoManager.getInstance().getMyUidValue();
        this.queueInfo = queueInfo;
        this.isAdminMode = isAdminMode;
        this.dialog = dialog;
    }

    /**
     * For an empty list getCount() - 1 is -1, so every non-negative position counts as last.
     */
    final boolean isLastPosition(int position) {
        return position >= getCount() - 1;
    }

    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * With two or fewer rows there is at most one waiting entry besides the singer, so there is
     * nothing to reorder.
     */
    private boolean isQueueShort() {
        return getCount() <= 2;
    }

    @Override
    public QueueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.ktv_pm_item, parent, false);
        QueueViewHolder holder = new QueueViewHolder(convertView);
        return holder;
    }

    /**
     * Returns the row's seatIndex, the same value loaded as the avatar's user and compared with
     * userId.
     */
    @Override
    public int getUserId(int position) {
        return items.get(position).seatIndex;
    }

    // Package-level access to setSongPosition for the listener classes.
    static void changeSongPosition(SingQueueAdapter adapter, int where, int position) {
        adapter.setSongPosition(where, position);
    }

    final boolean isTopTwo(int position) {
        return position <= 1;
    }

    /**
     * One instance is shared by all rows; onBindViewHolder attaches it only to the viewer's own
     * entry.
     */
    private View.OnClickListener cancelClickListener = new QueueInfoClickListener(this);

    @Override
    public void onBindViewHolder(QueueViewHolder holder, int position) {
        KtvSeatInfo info = items.get(position);
        SimpleUserInfo userInfo = info.user;

        holder.contentView.setText(info.tag);
        holder.avatar.loadUserDelayed(info.seatIndex, false, 0);
        if (userInfo != null) {
            holder.nameView.setText(userInfo.getNickname());
        }

        // Holders are recycled, so the previous row's listener is cleared before the branches
        // below decide whether to set a new one.
        holder.focusButton.setOnClickListener(null);
        // QueueItemClickListener reads this tag back and ignores taps on views without one.
        holder.focusButton.setTag(info.seatIndex);
        holder.numberView.setText(String.valueOf(position + 1));

        // Row 0 reads as the current singer for every viewer; only admins get a click handler on
        // it, which leads to the time and freeze menu.
        if (position == 0) {
            holder.focusButton.setVisibility(View.VISIBLE);
            holder.focusButton.setBackgroundColor(Color.TRANSPARENT);
            holder.focusButton.setText(R.string.singing);
            holder.focusButton.setTextColor(resources.getColor(R.color.defined_red));
            if (isAdminMode) {
                holder.focusButton.setOnClickListener(new QueueItemClickListener(position));
            }
        } else if (isAdminMode) {
            if (position == 0) {
                holder.focusButton.setVisibility(View.GONE);
            } else {
                holder.focusButton.setVisibility(View.VISIBLE);
                holder.focusButton.setBackgroundResource(R.drawable.ktv_icon_more);
                holder.focusButton.setText("");
                holder.focusButton.setTextColor(resources.getColor(R.color.defined_blue));
                holder.focusButton.setOnClickListener(new QueueItemClickListener(position));
            }

        } else {
            // A non-admin sees a cancel button only on the entry whose seatIndex equals their own
            // uid; other rows hide the button.
            if (info.seatIndex == userId) {
                holder.focusButton.setVisibility(View.VISIBLE);
                holder.focusButton.setOnClickListener(cancelClickListener);
                holder.focusButton.setText(R.string.cancel_sing_queue);
                holder.focusButton.setTextColor(resources.getColor(R.color.defined_light_gray));
                holder.focusButton.setBackgroundResource(R.drawable.button_gray_bg);
            } else {
                holder.focusButton.setVisibility(View.GONE);
            }
        }

        // Fresh listeners are created on each bind, capturing this row's position and seat info.
        holder.avatar.setOnClickListener(new SingQueueClickListener(this, position));
        holder.contentView.setOnClickListener(new SeatClickListener(this, info));
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 gets its own type, but onCreateViewHolder ignores viewType and inflates the same
        // layout for both.
        if (position == 0) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The position is fixed when the row is bound; isFirstItem chooses between the head-of-queue
     * menu and the reorder menu.
     */
    class QueueItemClickListener implements View.OnClickListener {
        private int position;
        private boolean isFirstItem;

        public QueueItemClickListener(int position) {
            this.position = position;
            isFirstItem = position == 0;
        }

        private void showAdjustQueueDialog(Context context) {
            AttenDialogFragment dialog = AttenDialogFragment.newInstance(context.getResources().getStringArray(R.array.adjust_the_queue_operations), null);
            QueueMoveListener listener = new QueueMoveListener(SingQueueAdapter.this, position);
            dialog.setListener(listener);
            // The top activity from ActivityStackManager is cast to FragmentActivity to reach its
            // support fragment manager; the queue dialog is dismissed after the new menu is added.
            FragmentManager fm = ((FragmentActivity) ActivityStackManager.getInstance().getTopActivity()).getSupportFragmentManager();
            UiUtils.addFragmentWithTag(fm, dialog, "AdjustQueueFragment");
            SingQueueAdapter.this.dialog.dismissAllowingStateLoss();
        }

        private void showAdminDialog(String[] items) {
            AttenDialogFragment dialog = AttenDialogFragment.newInstance(items, null);
            AddTimeDialogListener listener = new AddTimeDialogListener(this, dialog);
            dialog.setListener(listener);
            FragmentManager fm = ((FragmentActivity) ActivityStackManager.getInstance().getTopActivity()).getSupportFragmentManager();
            UiUtils.addFragmentWithTag(fm, dialog, "AdminDialog");
            SingQueueAdapter.this.dialog.dismissAllowingStateLoss();
        }

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();

            if (tag == null) {
                return;
            }

            int seatIndex = (int) tag;
            Context context = v.getContext();

            // Builds the head-row menu with the toggle at index 0 and the add_time_list labels
            // after it; e.g. three labels give a four-entry array, and picking index 2 maps to the
            // second value of add_time_value_list in AddTimeDialogListener.
            if (isFirstItem) {
                String[] addList = context.getResources().getStringArray(R.array.add_time_list);
                String[] item = new String[addList.length + 1];

                if (KtvRoomManager.getInstanceIfCreated().isVoiceMuted()) {
                    // The label follows the muted state: muted offers del_sing_queue and unmuted
                    // offers control_sing_queue, matching the melt or freeze branch that
                    // AddTimeDialogListener takes for entry 0.
                    item[0] = context.getString(R.string.del_sing_queue);
                } else {
                    item[0] = context.getString(R.string.control_sing_queue);
                }

                System.arraycopy(addList, 0, item, 1, addList.length);
                showAdminDialog(item);
            } else {
                if (isQueueShort()) {
                    ToastUtil.showShort(R.string.only_one_in_queue);
                    SingQueueAdapter.this.dialog.dismissAllowingStateLoss();
                    return;
                }

                showAdjustQueueDialog(context);
            }

        }
    }

    /**
     * Out-of-range positions and seats for which KtvRoomManager has no round are ignored;
     * otherwise the round's number and the target slot go to KtvQueueController.changeQueue.
     */
    void setSongPosition(int where, int position) {
        if (position < 0 || position >= getCount()) {
            return;
        }

        int seatIndex = items.get(position).seatIndex;
        KtvRoundInfo round = KtvRoomManager.getInstanceIfCreated().getSongByKey(seatIndex);
        if (round == null) {
            return;
        }

        KtvQueueController.peekInstance().changeQueue(where, round.number);
    }
}
