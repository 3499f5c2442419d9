/*
 * Shows a dialog with a grid of six share targets and builds the arguments for sharing a song. The
 * static newInstance chain puts the song, a time string, an isFromFragment flag and a ShareInfo
 * with a cover-image fallback into the arguments. onCreateView reads these back, sizes the content
 * to the screen width, fills the grid from parallel icon, title and visibility arrays, and passes
 * taps to ShareDialogItemClickListener. shareSong instead sends the song to an in-app contact
 * picker through shareSongToFriends, and a CallbackManager created in onCreate receives forwarded
 * activity results.
 */
package com.fenvovan.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.fenvovan.AppApplication;
import com.fenvovan.AppConfig;
import com.fenvovan.R;
import com.fenvovan.activity.ContactActivity;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.model.ShareInfo;
import com.fenvovan.model.SongSummary;
import com.fenvovan.model.UserInfo;
import com.fenvovan.util.ToastUtil;
import com.utils.AppLog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

import org.json.JSONObject;

public class ShareDialogFragment extends NormalDialogFragment {

    /**
     * Copied from the "isFromFragment" argument in onCreateView; false when the argument is
     * absent.
     */
    boolean fromFragment = false;
    /**
     * Keyed by grid position: applyFullScreenWidth puts LINE at 0 and TWITTER at 2, which matches
     * "line" and "twitter" in itemKeys.
     */
    SparseArray<SnsPlatform> platforms = new SparseArray<>();
    CallbackManager callbackManager;

    /**
     * Holds one cell's views in the cell's tag, so recycled cells skip findViewById.
     */
    private class ItemHolder {
        ImageView iconView;
        TextView titleView;
    }

    private GridView gridView;

    /**
     * Loaded from R.array.share_items in onCreateView and indexed by grid position, so the array
     * needs at least as many entries as itemIcons.
     */
    private String[] itemTitles;
    /**
     * Six icons; their count sets the grid size, and itemVisible, itemKeys and itemTitles are read
     * at the same positions.
     */
    private int[] itemIcons = {
            R.drawable.share_line_icon,
            R.drawable.share_fb_icon,
            R.drawable.share_twitter_icon,
            R.drawable.share_obtalin_friends,
            R.drawable.share_obtalin,
            R.drawable.share_uri_icon};

    /**
     * A false entry makes that cell GONE in getView.
     */
    private boolean[] itemVisible = {true, true, true, true, true, true};

    public void applyFullScreenWidth(){
        platforms.put(2, SHARE_MEDIA.TWITTER.toSnsPlatform());
        platforms.put(0, SHARE_MEDIA.LINE.toSnsPlatform());
    }
    public void shareSong(){ //分享给好友.
        try {
            // Any failure, such as missing arguments, a null song or a JSON error, ends in the
            // get_song_failed toast.
            SongSummary song = getArguments().getParcelable("song");
            shareSongToFriends(getActivity(), song);
        } catch (Exception e) {
            ToastUtil.showShort(R.string.get_song_failed);
        }
    }

    /**
     * The friend picker with the song as a type 9 share; the song detail page's invite uses it too.
     */
    public static void shareSongToFriends(Context context, SongSummary song) throws Exception {
        JSONObject content = new JSONObject();
        content.put("shareTitle", context.getString(R.string.share_song_to_you));
        content.put("shareContent", song.name);
        content.put("shareImageUrl", song.photo);
        // The link carries the work id as text.
        content.put("shareUrl", song.id+"");
        content.put("shareSinger", song.nick);
        // The JSON is sent as the "content" text extra, and 9 as the "type" extra, to
        // ContactActivity.
        Intent intent = new Intent(context, ContactActivity.class);
        intent.putExtra("content", content.toString());
        intent.putExtra("type", 9);
        context.startActivity(intent);
    }
    UMShareListener shareListener = new ShareResultListener(this);
    private ShareAction shareAction;
    String[] itemKeys = {"line", "fb", "twitter", "shareToFriend", "fenvovan", "link"};

    private class ShareAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count follows the icon array, so adding a target means extending all the
            // parallel arrays together.
            return itemIcons.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the icon resource id boxed as an Integer.
            return itemIcons[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.simple_gv_item, parent, false);
                // AbsListView params let each cell fill the column width and size its height to
                // its content.
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new ItemHolder();
                holder.iconView = (ImageView) convertView.findViewById(R.id.image);
                holder.titleView = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            holder.iconView.setImageResource(itemIcons[position]);
            holder.titleView.setText(itemTitles[position]);

            // Visibility is set on every bind because a recycled cell may still carry the state of
            // another position.
            convertView.setVisibility(itemVisible[position] ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data);
        AppLog.error("SHareDialogF", "onActivityResult:"+resultCode);
        if (callbackManager != null) {
            // Results are passed on only once onCreate has created the manager.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callbackManager = CallbackManager.Factory.create();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.share_layout, container, false);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Makes the content at least as wide as the display, for example 1080 pixels on a screen
        // 1080 pixels wide.
        root.setMinimumWidth(dm.widthPixels);

        gridView = (GridView) root.findViewById(R.id.share_gridview);

        root.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = getDialog();
                // Dismisses only a dialog that exists and is showing; a second tap after dismissal
                // does nothing.
                if(dialog!=null && dialog.isShowing())
                    dialog.dismiss();
            }
        });

        Bundle args = getArguments();
        if (args != null) {
            fromFragment = args.getBoolean("isFromFragment", false);
        }

        itemTitles = getResources().getStringArray(R.array.share_items);

        ShareAdapter adapter = new ShareAdapter();
        gridView.setAdapter(adapter);

        // Registers the grid positions for LINE and TWITTER in platforms before the item click
        // listener is set.
        applyFullScreenWidth();

        initListeners();

        gridView.setOnItemClickListener(new ShareDialogItemClickListener(this));

        return root;
    }

    @Override
    public void onDetach() {
        if (shareAction != null)
            shareAction.setCallback(null);
        super.onDetach();
    }

    //分享的是歌曲
    public static ShareDialogFragment newInstance(SongSummary song, String time) {
        // Same as the three-argument form with isFromFragment set to false.
        return newInstance(song, time, false);
    }

    //分享的是歌曲
    public static ShareDialogFragment newInstance(final SongSummary song, String time, boolean isFromFragment) {
        Bundle args = new Bundle();
        Resources res = AppApplication.getInstance().getResources();
        args.putString("time", time);
        args.putParcelable("song", song);
        args.putBoolean("isFromFragment", isFromFragment);

        // info.imageUrl starts as coverPhoto and may be replaced below.
        ShareInfo info = new ShareInfo();
        info.id = song.id;
        info.title = song.name;
        info.imageUrl = song.coverPhoto;
        info.url = song.getShareUrl();
        String coverUrl = info.imageUrl;
        // When the user shares their own song and it has no cover, their avatar is used instead.
        // If their profile is unavailable, song.photo is used.
        if (song.uid == AppConfig.getInstance().tokenInfo.uid && (coverUrl == null || coverUrl.length() == 0)) {
            UserInfo userInfo = UserInfoManager.getInstance().getMyInfo();
            if (userInfo != null)
                info.imageUrl = userInfo.getHead();
            else
                info.imageUrl = song.photo;
        }
        // The share text is built from the share_song_tips string with the singer nick and the
        // song name.
        info.content = res.getString(R.string.share_song_tips, song.nick, song.name);
        return newInstance(info, args);
    }

    public static ShareDialogFragment newInstance(ShareInfo info, Bundle arguments) {
        ShareDialogFragment fragment = new ShareDialogFragment();
        // A null Bundle is replaced, and "info" is written last, so it overrides any "info"
        // already in the caller's Bundle.
        if (arguments == null) {
            arguments = new Bundle();
        }
        arguments.putParcelable("info", info);
        fragment.setArguments(arguments);
        return fragment;
    }

    private void initListeners() {
    }

}
