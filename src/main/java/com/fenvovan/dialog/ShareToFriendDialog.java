/*
 * Confirms forwarding a shared item into a chat. newInstance stores a ChatInfo in the arguments,
 * and onCreate parses its JSON content into the title, content, image URL and singer fields that
 * onCreateView displays. Confirm posts the share through ChatMessageManager, sends any typed text
 * as a separate plain message to the same chat, hides the keyboard and finishes the host activity.
 * showInActivity attaches the dialog to the top activity tracked by ActivityStackManager.
 */
package com.fenvovan.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvovan.R;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.im.model.ChatInfo;
import com.fenvovan.im.utils.ChatMessageManager;
import com.fenvovan.im.utils.MsgIdGenerator;
import com.fenvovan.util.StringHelper;
import com.utils.AppLog;

import org.json.JSONObject;

public class ShareToFriendDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Captured when the fragment is constructed and used for both the share message and the
     * optional text message.
     */
    private ChatMessageManager imManager = ChatMessageManager.peekInstance();

    private EditText messageInput;
    private ChatInfo chatInfo;
    private String shareTitle;//分享信息标题
    private String shareContent;//分享的词条内容
    private String shareImageUrl;//分享的图片
    private String shareSinger;//分享的歌手明星
    /**
     * The framework needs this public no-argument constructor; the data arrives through the
     * arguments set in newInstance.
     */
    public ShareToFriendDialog(){
    }

    /**
     * Stored under "info", the key onCreate reads back; putSerializable requires ChatInfo to be
     * Serializable.
     */
    public static ShareToFriendDialog newInstance(ChatInfo info) {

        Bundle args = new Bundle();

        args.putSerializable("info", info);
        ShareToFriendDialog fragment = new ShareToFriendDialog();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void dismiss() {
        // Routes every dismissal, including cancel, through dismissAllowingStateLoss, so closing
        // after state is saved does not throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle);

        // Any failure, such as missing arguments or content that is not valid JSON, is only logged
        // and leaves the fields null; optString gives an empty string for absent keys.
        try {
            chatInfo = (ChatInfo) this.getArguments().getSerializable("info");
            JSONObject jsonObject = new JSONObject(chatInfo.content);

            shareTitle = jsonObject.optString("shareTitle");
            shareContent = jsonObject.optString("shareContent");
            shareImageUrl = jsonObject.optString("shareImageUrl");
            shareSinger = jsonObject.optString("shareSinger");
            String shareUrl = jsonObject.optString("shareUrl");
            // A type of 0 or less is derived from shareUrl: "12345" is numeric and gives 9, while
            // "abc" gives 7.
            if(chatInfo.type <= 0 ) {
                if ( StringHelper.isNumeric(shareUrl) ) {
                    chatInfo.type = 9;
                } else {
                    chatInfo.type = 7;
                }
            }

        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fields filled in onCreate are ready here, because onCreate always runs first.
        View view = inflater.inflate(R.layout.dialog_share_to_friend, container, false);
        ((TextView)view.findViewById(R.id.tv_title)).setText(shareTitle);
        ((TextView)view.findViewById(R.id.tv_content)).setText(shareContent);

        // The singer row becomes visible only for a non-empty singer; otherwise it keeps its
        // layout visibility.
        if ( !TextUtils.isEmpty( shareSinger) ) {
            TextView tvSinger = (TextView) view.findViewById(R.id.tv_singer);
            tvSinger.setVisibility(View.VISIBLE);
            tvSinger.setText(shareSinger);
        }

        ImageView img = (ImageView) view.findViewById(R.id.iv_img);
        // The image is loaded only when a URL was parsed; otherwise the layout's default image
        // stays.
        if ( !TextUtils.isEmpty( shareImageUrl) ) {
            ImageLoader.getInstance().displayImage(shareImageUrl, img);
        }

        messageInput = (EditText) view.findViewById(R.id.edt_msg);

        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_confirm:
                // Each message gets its own id from MsgIdGenerator, so the share and the follow-up
                // text never share one.
                chatInfo.msgId = MsgIdGenerator.nextId();
                imManager.addShareMessage(chatInfo);//显示分享消息

                String content = messageInput.getText().toString();
                // Whitespace-only text is not sent; otherwise the untrimmed text goes out as a
                // type 1 message to the same uid and name as the share.
                if(content.trim().length() > 0) {
                    ChatInfo info = new ChatInfo();
                    info.type = 1;
                    info.uid = chatInfo.uid;
                    info.name = chatInfo.name;
                    info.content = content;
                    info.msgId = MsgIdGenerator.nextId();

                    imManager.sendMessage(info);

                }
                // The keyboard is hidden using the input's window token before the activity is
                // finished.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);//隐藏键盘
                }

                // Finishing the host activity also takes this dialog down with it.
                getActivity().finish();

                break;
        }
    }

    public void showInActivity( ) {
        // The top activity must be a FragmentActivity, or the cast throws a ClassCastException.
        Activity activity =  ActivityStackManager.getInstance().getTopActivity();
        FragmentActivity fgActivity = (FragmentActivity) activity;

        FragmentManager fm = fgActivity.getSupportFragmentManager(); //获取FragmentManager
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(this, "shareToFriendDialog");
        // Allowing state loss permits showing the dialog even after the top activity has saved its
        // state.
        transaction.commitAllowingStateLoss();
    }
}
