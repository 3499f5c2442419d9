/*
 * Bottom dialog that shows share targets in a five-column grid and sends the ShareInfo from its
 * arguments to the one chosen. onCreate reads the height, the item list and ShareData from the
 * arguments and makes a Facebook CallbackManager. onActivityCreated fills the type-to-platform map
 * only when ShareData is present. A click on a grid cell finds its item by the position stored in
 * the view tag, runs the share branch for that item's type and dismisses the dialog.
 * onActivityResult passes results on to the CallbackManager, so the Facebook share started with
 * request code 1001 can report back through shareListener.
 */
package com.fenvovan.ktv.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.fenvovan.R;
import com.fenvovan.activity.ContactActivity;
import com.fenvovan.controller.LoginController;
import com.fenvovan.dialog.BaseCustomDialog;
import com.fenvovan.fragments.ShareResultListener;
import com.fenvovan.ktv.beans.ShareItemInfo;
import com.fenvovan.model.ShareInfo;
import com.fenvovan.model.SongSummary;
import com.fenvovan.util.BaseViewHolder;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.ShareHelper;
import com.fenvovan.util.ToastUtil;
import com.utils.RecyclerHelper;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.List;

import org.json.JSONObject;

public class ShareCompatDialog extends BaseCustomDialog {

    private RecyclerView list;
    private int spanCount = 5;
    private List<ShareItemInfo> items;
    private ShareInfo shareInfo;
    private int dialogHeight;
    private UMImage image;
    private CallbackManager callbackManager;

    /**
     * Maps item types 1 to 4 to share platforms. Until initPlatforms runs the map is empty, and
     * platforms.get returns null.
     */
    private SparseArray<SHARE_MEDIA> platforms = new SparseArray<>();

    private UMShareListener shareListener = new ShareResultListener(this);

    @Override
    protected int getStyleType() {
        return 2;
    }

    public void initPlatforms() {
        platforms.put(2, SHARE_MEDIA.WEIXIN);
        platforms.put(3, SHARE_MEDIA.WEIXIN_CIRCLE);
        platforms.put(4, SHARE_MEDIA.TWITTER);
        platforms.put(1, SHARE_MEDIA.LINE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The height comes from the Height argument. The width -1 is the value of MATCH_PARENT,
        // and the dialog is placed at the bottom.
        dialogHeight = getArguments().getInt("Height");
        setSize(-1, dialogHeight);
        setGravity(Gravity.BOTTOM);
        items = getArguments().getParcelableArrayList("Data");
        shareInfo = getArguments().getParcelable("ShareData");
        // Created here so it exists before any Facebook share starts and before onActivityResult
        // forwards results to it.
        callbackManager = CallbackManager.Factory.create();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_share_compat, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        list = (RecyclerView) findView(R.id.list);
        RecyclerHelper.setupVerticalGrid(list, spanCount);
        list.setAdapter(new ShareItemAdapter() );
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if ( shareInfo != null ) initPlatforms();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ( callbackManager != null )
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    class ShareItemAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            // With no Data argument the grid is empty instead of failing.
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BaseViewHolder holder2 = (BaseViewHolder) holder;
            holder2.bind(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_gv_item, parent, false);
            return new ShareItemHolder(view);
        }
    }

    class ShareItemHolder extends BaseViewHolder implements View.OnClickListener {

        public ImageView icon;
        public TextView label;

        public ShareItemHolder(View view) {
            super(view);
            icon = (ImageView)findItemView(R.id.image);
            label = (TextView)findItemView(R.id.text);
        }

        @Override
        public void bind(int position) {
            ShareItemInfo info = items.get(position);
            icon.setImageResource(info.iconRes);
            label.setText(info.title);
            // Stores the position as the view tag so onClick can look the item up again.
            itemView.setTag(position);
            itemView.setClickable(true);
            itemView.setOnClickListener(this);

            // Cells from the second grid row on get a 12dp top margin. With a span count of 5,
            // position 5 is the first of them.
            GridLayoutManager manager = (GridLayoutManager) list.getLayoutManager();
            if ( manager != null && position >= manager.getSpanCount() ) {
                GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
                params.topMargin = CommonUtils.dpToPx(getContext(), 12.0F);
                itemView.setLayoutParams(params);
            }
        }

        @Override
        public void onClick(View view) {
            // Parses the tag set in bind back into a position. The dialog closes after the share
            // call whatever its outcome.
            int pos = Integer.parseInt(view.getTag().toString());
            ShareItemInfo item = items.get(pos);
            performShare(item);
            dismiss();
        }

        private void performShare(ShareItemInfo item) {
            // Dispatches on item.type: 0 is a Facebook link, 1 is text to the platform mapped to
            // 1, 2 and 3 are rich shares to their mapped platforms, 4 is Twitter text, 5 shares a
            // song, 6 sends to a friend and 7 copies the link. Any other type does nothing but
            // still closes the dialog.
            switch ( item.type ) {
                case 0:
                    ShareHelper.shareLinkFacebook(
                            getActivity(), shareInfo,
                            1001,
                            callbackManager, new FacebookShareCallback(shareListener)
                    );
                    break;
                case 1: {
                    // The text is the content followed directly by the url, with no separator
                    // between them.
                    StringBuffer text = new StringBuffer().append(shareInfo.content).append(shareInfo.url);
                    new ShareAction(getActivity())
                        .withText(text.toString())
                        .setPlatform(platforms.get(item.type))
                        .setCallback(shareListener)
                        .share();
                    break;
                }
                case 2:
                case 3:
                    // The image is built once from imageUrl and reused by later shares for as long
                    // as this dialog lives.
                    if ( image == null ) {
                        image = new UMImage(getContext(), shareInfo.imageUrl);
                    }
                    new ShareAction(getActivity())
                        .withText(shareInfo.content)
                        .withMedia(image)
                        .withTargetUrl(shareInfo.url)
                        .withTitle(shareInfo.title)
                        .setPlatform(platforms.get(item.type))
                        .setCallback(shareListener)
                        .share();
                    break;
                case 4:
                    StringBuffer sb = new StringBuffer();
                    sb.append(shareInfo.content).append(shareInfo.url);
                    ShareHelper.shareToTwitter(getActivity(), sb.toString(), shareListener);
                    break;
                case 5:
                    // Without shareInfo or without a song, a not-supported toast shows instead.
                    // The string form of the extra field is passed along with the song.
                    SongSummary ss = shareInfo == null ? null : shareInfo.song;
                    if ( ss != null )
                        ShareHelper.shareSong(getActivity(), ss, shareInfo.extra.toString());
                    else
                        ToastUtil.showShort(R.string.do_not_support, Gravity.CENTER);
                    break;
                case 6:
                    // When checkLogin(true) returns true, the friend share is skipped.
                    if ( LoginController.getInstance().checkLogin(true) ) break;
                    shareToFriend();
                    break;
                case 7:
                    // Copies the url only when it is not empty; otherwise the tap only closes the
                    // dialog.
                    if ( shareInfo != null && !TextUtils.isEmpty(shareInfo.url) )
                        ShareHelper.copyToClipboard(shareInfo.url);
                    break;
            }
        }
    }

    /**
     * Does nothing when there is no song. Otherwise it packs the song's name, photo, id and nick
     * as JSON and opens ContactActivity with that JSON and type 9. Any exception, JSON building
     * included, shows a get-song-failed toast.
     */
    public void shareToFriend() {
        try
        {
            if ( shareInfo == null || shareInfo.song == null )
                return;
            JSONObject tag = new JSONObject();
            SongSummary ss = shareInfo.song;
            tag.put("shareTitle", getString(R.string.share_song_to_you));
            tag.put("shareContent", ss.name);
            tag.put("shareImageUrl", ss.photo);
            tag.put("shareUrl", ss.id + "");
            tag.put("shareSinger", ss.nick);
            Intent intent = new Intent(getActivity(), ContactActivity.class);
            intent.putExtra("content", tag.toString());
            intent.putExtra("type", 9);
            startActivity(intent);
        }
        catch ( Exception e ) {
            ToastUtil.showShort(R.string.get_song_failed);
        }
    }
}
