/*
 * Shows a bottom sheet about one user of a KTV room, built entirely from fragment arguments.
 * newInstance packs the uid, card type, song and room. onCreate unpacks them and places the sheet
 * at full width along the bottom edge. onViewCreated fills in name, id, role and song, then
 * decides which actions appear from the viewer's uid and the room's owner and admin checks. Taps
 * on follow, chat and gift arrive in onClick, which calls the API, opens a private chat or opens
 * the gift sheet.
 */
package com.fenvovan.ktv.dialog;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.api.ApiClient;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.component.AvatarView;
import com.fenvovan.dialog.BaseCustomDialog;
import com.fenvovan.dialog.GiftGivingDialog;
import com.fenvovan.ktv.beans.KtvRoomInfo;
import com.fenvovan.model.UserInfo;
import com.fenvovan.util.Navigator;
import com.fenvovan.util.ToastUtil;

/**
 * Card of a user in a KTV room: who it is (and the song, for a singer), with follow, private
 * chat and gift; the room owner and admins also get the manage menu.
 */
public class UserInfoCardDialog extends BaseCustomDialog implements View.OnClickListener {

    /**
     * Source of the role label and the manage rights. A null room hides both.
     */
    KtvRoomInfo roomInfo;
    /**
     * uid of the user the card shows.
     */
    int uid;
    /**
     * Card kind; 1 also shows songName under the name.
     */
    private int type;
    private String songName;

    /**
     * type 1 is the current singer's card; songId and isChorus describe the song.
     */
    public static UserInfoCardDialog newInstance(int uid, int type, int songId, String songName,
                                                 boolean isChorus, Parcelable roomInfo) {
        // The keys written here must match the ones read back in onCreate.
        UserInfoCardDialog dialog = new UserInfoCardDialog();
        Bundle args = new Bundle();
        args.putInt("uid", uid);
        args.putInt("type", type);
        args.putInt("songId", songId);
        args.putString("songName", songName);
        args.putBoolean("isChorus", isChorus);
        args.putParcelable("room_info", roomInfo);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Read here, before any view exists. getArguments is set by newInstance, the only factory
        // shown.
        uid = args.getInt("uid");
        type = args.getInt("type");
        songName = args.getString("songName");
        roomInfo = args.getParcelable("room_info");
        // Full width and content height, placed along the bottom edge.
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.BOTTOM);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_user_info_card, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AvatarView avatar = (AvatarView) findView(R.id.avatar);
        avatar.loadUser(uid);
        TextView nameView = (TextView) findView(R.id.tv_name);
        UserInfo info = UserInfoManager.getInstance().getUserInfo(uid);
        // The name falls back to the uid as text when the user is not cached or has no nickname;
        // for example, uid 1024 shows "1024".
        nameView.setText(info == null || TextUtils.isEmpty(info.getNickname()) ? String.valueOf(uid) : info.getNickname());
        TextView idView = (TextView) findView(R.id.tv_number);
        idView.setText("ID: " + uid);
        TextView roleView = (TextView) findView(R.id.tv_designation_more);
        // Owner wins over admin. When the user is neither, or the room is missing, the label is
        // hidden.
        if (roomInfo != null && roomInfo.isOwner(uid)) {
            roleView.setText(R.string.ktv_role_owner);
        } else if (roomInfo != null && roomInfo.isAdmin(uid)) {
            roleView.setText(R.string.ktv_role_admin);
        } else {
            roleView.setVisibility(View.GONE);
        }
        TextView songView = (TextView) findView(R.id.song_desc);
        // Only the singer's card (type 1) with a non-empty title shows the song line.
        if (type == 1 && !TextUtils.isEmpty(songName)) {
            songView.setText(songName);
        } else {
            songView.setVisibility(View.GONE);
        }
        boolean me = UserInfoManager.getInstance().isMyUid(uid);
        View manage = findView(R.id.tv_manage);
        int myUid = UserInfoManager.getInstance().getMyUidValue();
        // Manage shows only on someone else's card, only when the viewer is admin or owner, and
        // never for the owner. So an admin can manage another admin, but nobody manages the owner.
        if (!me && roomInfo != null && roomInfo.isAdminOrOwner(myUid) && !roomInfo.isOwner(uid)) {
            manage.setOnClickListener(new ManageOptionClickListener(this));
        } else {
            manage.setVisibility(View.GONE);
        }
        View actions = findView(R.id.ll_bottom);
        // On the own card the follow, chat and gift row is hidden. Its listeners are still set
        // below.
        actions.setVisibility(me ? View.GONE : View.VISIBLE);
        findView(R.id.tv_attention).setOnClickListener(this);
        findView(R.id.tv_talk).setOnClickListener(this);
        findView(R.id.tv_gift).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_attention:
                ApiClient.getInstance().addFocus(uid);
                ToastUtil.showShort(R.string.focus_success);
                // The toast and the disabled button follow the call at once, without waiting on
                // any reply, so follow can be tapped only once per card.
                v.setEnabled(false);
                break;
            case R.id.tv_talk: {
                UserInfo info = UserInfoManager.getInstance().getUserInfo(uid);
                // The chat title falls back to the uid as text when the user info is not cached.
                Navigator.openChat(uid, info == null ? String.valueOf(uid) : info.getNickname());
                // The card closes once the chat is opened.
                dismissAllowingStateLoss();
                break;
            }
            case R.id.tv_gift:
                // private gift (type 0): the song id argument carries the receiver
                GiftGivingDialog.newInstance(0, String.valueOf(uid)).show(getFragmentManager(), "GiftGiving");
                // The gift sheet is shown first and the card closed after.
                dismissAllowingStateLoss();
                break;
        }
    }
}
